/*
 * Sends discover and social-feed commands through BaseService and parses JSON replies into
 * DiscoverItem objects, each with a nested list of LiftCommentItem comments, appended to a
 * caller-supplied list. Three list queries share identical item parsing, but only the channel list
 * keeps its first page in a local cache through dbManager. That cache is keyed per channel and
 * stored as Gson JSON. It is read instead of the network when the device is offline on page 1, and
 * again when the network request for page 1 fails. The parsing callbacks extend DefaultCallBack
 * built around the caller's callback and end with its own success or fail. The write commands pass
 * their parameters and the caller's callback straight through.
 */
package com.fenvario.shaoxingnews.service;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.CacheContent;
import com.fenvario.shaoxingnews.entity.CacheKey;
import com.fenvario.shaoxingnews.entity.DiscoverItem;
import com.fenvario.shaoxingnews.entity.LiftCommentItem;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现
 * 
 */
public class DiscoverService extends BaseService
{
    /**
     * The activity goes to BaseService; mActivity and dbManager used below are inherited from
     * there.
     */
    public DiscoverService(FragmentActivity baseActivity)
    {
        super(baseActivity);
    }
    /******************************************发现相关begin******************************************/
    /**
     * 查询生活圈列表
     * @param currentTime
     * @param pageNumber
     * @param channelType
     * @param fillList
     * @param callBack
     */
    public void findLifeList(final Long currentTime,final int pageNumber,final int channelType,final List<DiscoverItem> fillList, final INetCallBack callBack)
    {
        try
        {
        	// The cache path is taken only when there is no network and page 1 is requested.
        	// Offline with a later page still goes down the network branch.
        	if(!UIHelper.isNetwork(mActivity) && pageNumber==1)
        	{
        		// If dbManager is null, nothing is filled and the caller receives only complete.
        		if(dbManager!=null)
        		{
        			// The key is the LIFELIST key with the channel number appended, so each
        			// channelType has its own cached page. For example, channel 2 reads the
        			// LIFELIST key followed by "2", the same key the success branch below writes.
        			String key=CacheKey.LIFELIST.getKey()+channelType;
        			List<CacheContent> cacheContents=dbManager.findKeyCache(key);
        			// Only the first cache row is used. With no rows, success is skipped and the
        			// caller sees complete alone.
        			if(cacheContents.size()>0)
        			{
        				CacheContent cacheContent=cacheContents.get(0);
        				// The TypeToken keeps the generic List<DiscoverItem> type, so Gson builds
        				// DiscoverItem objects, comments included, instead of plain maps.
        				Type listType = new TypeToken<List<DiscoverItem>>(){}.getType();
						Gson gson = new Gson();
						List<DiscoverItem> discoverItems=gson.fromJson(cacheContent.getContent(), listType);
						fillList.addAll(discoverItems);	
						// success receives null rather than a JSONObject, so on the cached path
						// callers must read fillList and not cast the argument.
						callBack.success(null);
        			}
					
        		}
        		// complete(null) runs on every offline page-1 call, after success when the cache
        		// had data.
        		callBack.complete(null);
        	}
        	else{
                // 请求参数
                JSONObject params = super.createRequestParam(Constants.SOCKET_CMD.CMD_DISCOVER_LIFE_LIST);
                // The page number goes out as "lastPage", the channel as "channelType" and the
                // time as "it"; each returned item's own "it" lands in dishTime.
                params.putOpt("lastPage", pageNumber);
                params.putOpt("channelType", channelType);
                params.putOpt("it", currentTime);
                // The DefaultCallBack is built around the caller's callBack; both overrides do
                // their own work first and then call the base success or fail.
                super.sendRequest(false, params, new DefaultCallBack(callBack)
                {
                    @Override
                    public void success(Object responseData)
                    {
                        if (responseData instanceof JSONObject)
                        {
                            JSONObject result = (JSONObject)responseData;
                            JSONArray array = result.optJSONArray("data");
                            // A missing or empty "data" array adds nothing and also skips the
                            // cache write below. An empty first page therefore leaves the earlier
                            // cached page in place.
                            if (array != null && array.length() > 0)
                            {
                                for (int i = 0; i < array.length(); i++)
                                {
                                    JSONObject json = array.optJSONObject(i);
                                    
                                    DiscoverItem item = new DiscoverItem();
                                    item.id = json.optLong("id");
                                    item.imageForList = json.optString("img");
                                    item.title = json.optString("title");
                                    item.content = json.optString("cont"); 
                                    item.type = json.optInt("mt"); 
                                    item.clickType = json.optInt("ct"); 
                                    item.reqUrl = json.optString("cu"); 
                                    item.nickName = json.optString("nn");
                                    item.socialPeopleId=json.optLong("socialPeopleId");
                                    item.imageForHeader = json.optString("hi");
                                    item.approveCount = json.optInt("ac");
                                    item.dishTime = json.optLong("it");
                                    item.address = json.optString("daddr");
                                    item.isSupport=json.optInt("isSupport");
                                    
                                    // Comments are nested per item under "cmts" and are added to
                                    // item.list in reply order; an item without that array keeps
                                    // an empty list.
                                    JSONArray commentList=json.optJSONArray("cmts");
                                    if(commentList!=null && commentList.length()>0){
                                    	for(int m=0;m<commentList.length();m++){
                                    		JSONObject commentjson=commentList.optJSONObject(m);
                                    		
                                    		LiftCommentItem comment=new LiftCommentItem();
                                    		comment.id=commentjson.optLong("ctId");
                                    		comment.content=commentjson.optString("content");
                                    		comment.lifeId=commentjson.optLong("socId");
                                    		comment.name=commentjson.optString("pNick");
                                    		comment.pid=commentjson.optString("plId");
                                    		comment.sname=commentjson.optString("socialPeopleNick");
                                    		comment.spid=commentjson.optString("socialPeopleId");
                                    		comment.time=commentjson.optLong("ctime");
                                    		comment.type=commentjson.optInt("flag");
                                    		item.list.add(comment);
                                    	}
                                    }
                                    
                                    fillList.add(item);
                                }
                                //缓存数据
    							if(dbManager!=null && pageNumber==1)
    							{
    								String key=CacheKey.LIFELIST.getKey()+channelType;		
    								Gson gson = new Gson();
    				                String content = gson.toJson(fillList);
    				                CacheContent cacheContent=new CacheContent(key,content);
    								dbManager.refreshCacheContent(cacheContent);
    							}
                                
                            }
                        }
                        // The base success receives the raw reply whether or not anything was
                        // parsed or cached.
                        super.success(responseData);
                    }
                    // When page 1 fails, a cached page, if one exists, is delivered as
                    // success(null), and the return keeps fail from also being reported. With no
                    // cache, no dbManager, or a later page, the failure passes on unchanged.
                    @Override
					public void fail(Object responseData) {
						//重新查询缓存
						if(dbManager!=null && pageNumber==1)
            			{
            				String key=CacheKey.LIFELIST.getKey()+channelType;
            				List<CacheContent> cacheContents=dbManager.findKeyCache(key);
            				if(cacheContents.size()>0)
            				{
            					CacheContent cacheContent=cacheContents.get(0);
            					Type listType = new TypeToken<List<DiscoverItem>>(){}.getType();
								Gson gson = new Gson();
								List<DiscoverItem> discoverItems=gson.fromJson(cacheContent.getContent(), listType);
								fillList.addAll(discoverItems);	
								// As on the offline path, the argument is null, so the caller must
								// read fillList rather than the reply.
								super.success(null);
								return;
            				}
        					
            			}
						super.fail(responseData);
					}
                    
                });
        	}
           
        }
        catch (Exception e)
        {
            // Only exceptions raised while reading the cache or building and sending the request
            // reach here. The offline path may already have called the callback by then; the
            // network path has not.
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
    }
    
    /**
     * 
     * 获取我的未读生活圈消息
     * @param fillList
     * @param callBack
     */
	public void findMyUnReadLifeList(final List<DiscoverItem> fillList, final INetCallBack callBack) {
        try
        {
            // 请求参数
            JSONObject params = super.createRequestParam(Constants.SOCKET_CMD.CMD_MY_UN_READ_LIFE_LIST);
            // Only the command is sent, with no paging or channel. Parsing matches findLifeList,
            // but nothing is cached, there is no offline path, and a failure goes to
            // DefaultCallBack's fail unchanged.
            super.sendRequest(false, params, new DefaultCallBack(callBack)
            {
                @Override
                public void success(Object responseData)
                {
                    if (responseData instanceof JSONObject)
                    {
                        JSONObject result = (JSONObject)responseData;
                        // These item and comment keys are parsed line for line the same in
                        // findLifeList, this method and findMyLifeList, so a change to the keys
                        // needs repeating in all three.
                        JSONArray array = result.optJSONArray("data");
                        if (array != null && array.length() > 0)
                        {
                            for (int i = 0; i < array.length(); i++)
                            {
                                JSONObject json = array.optJSONObject(i);
                                
                                DiscoverItem item = new DiscoverItem();
                                item.id = json.optLong("id");
                                item.imageForList = json.optString("img");
                                item.title = json.optString("title");
                                item.content = json.optString("cont"); 
                                item.type = json.optInt("mt"); 
                                item.clickType = json.optInt("ct"); 
                                item.reqUrl = json.optString("cu"); 
                                item.nickName = json.optString("nn");
                                item.socialPeopleId=json.optLong("socialPeopleId");
                                item.imageForHeader = json.optString("hi");
                                item.approveCount = json.optInt("ac");
                                item.dishTime = json.optLong("it");
                                item.address = json.optString("daddr");
                                item.isSupport=json.optInt("isSupport");
                                
                                JSONArray commentList=json.optJSONArray("cmts");
                                if(commentList!=null && commentList.length()>0){
                                	for(int m=0;m<commentList.length();m++){
                                		JSONObject commentjson=commentList.optJSONObject(m);
                                		
                                		LiftCommentItem comment=new LiftCommentItem();
                                		comment.id=commentjson.optLong("ctId");
                                		comment.content=commentjson.optString("content");
                                		comment.lifeId=commentjson.optLong("socId");
                                		comment.name=commentjson.optString("pNick");
                                		comment.pid=commentjson.optString("plId");
                                		comment.sname=commentjson.optString("socialPeopleNick");
                                		comment.spid=commentjson.optString("socialPeopleId");
                                		comment.time=commentjson.optLong("ctime");
                                		comment.type=commentjson.optInt("flag");
                                		item.list.add(comment);
                                	}
                                }
                                
                                fillList.add(item);
                            }
                        }
                    }
                    // The base success receives the raw reply after the items are appended.
                    super.success(responseData);
                }
            });
        }
        catch (Exception e)
        {
            // A toast only; the caller's callback is not called.
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
    }
	
	/**
	 * 获取用户的生活圈信息
	 * @param pageNumber 当前页码
	 * @param fillList 数据填充的列表
	 * @param callBack 回调接口
	 */
    public void findMyLifeList(final int pageNumber, final List<DiscoverItem> fillList, final INetCallBack callBack)
    {
        try
        {
            // 请求参数
            JSONObject params = super.createRequestParam(Constants.SOCKET_CMD.CMD_MY_LIFE_LIST);
            // The page goes out as "lastPage". Unlike findLifeList, no channel or time is sent and
            // nothing is cached.
            params.putOpt("lastPage", pageNumber);
            
            super.sendRequest(false, params, new DefaultCallBack(callBack)
            {
                @Override
                public void success(Object responseData)
                {
                    if (responseData instanceof JSONObject)
                    {
                        JSONObject result = (JSONObject)responseData;
                        JSONArray array = result.optJSONArray("data");
                        if (array != null && array.length() > 0)
                        {
                            for (int i = 0; i < array.length(); i++)
                            {
                                JSONObject json = array.optJSONObject(i);
                                
                                DiscoverItem item = new DiscoverItem();
                                item.id = json.optLong("id");
                                item.imageForList = json.optString("img");
                                item.title = json.optString("title");
                                item.content = json.optString("cont"); 
                                item.type = json.optInt("mt"); 
                                item.clickType = json.optInt("ct"); 
                                item.reqUrl = json.optString("cu"); 
                                item.nickName = json.optString("nn");
                                item.socialPeopleId=json.optLong("socialPeopleId");
                                item.imageForHeader = json.optString("hi");
                                item.approveCount = json.optInt("ac");
                                item.dishTime = json.optLong("it");
                                item.address = json.optString("daddr");
                                item.isSupport=json.optInt("isSupport");
                                
                                JSONArray commentList=json.optJSONArray("cmts");
                                if(commentList!=null && commentList.length()>0){
                                	for(int m=0;m<commentList.length();m++){
                                		JSONObject commentjson=commentList.optJSONObject(m);
                                		
                                		LiftCommentItem comment=new LiftCommentItem();
                                		comment.id=commentjson.optLong("ctId");
                                		comment.content=commentjson.optString("content");
                                		comment.lifeId=commentjson.optLong("socId");
                                		comment.name=commentjson.optString("pNick");
                                		comment.pid=commentjson.optString("plId");
                                		comment.sname=commentjson.optString("socialPeopleNick");
                                		comment.spid=commentjson.optString("socialPeopleId");
                                		comment.time=commentjson.optLong("ctime");
                                		comment.type=commentjson.optInt("flag");
                                		item.list.add(comment);
                                	}
                                }
                                
                                fillList.add(item);
                            }
                        }
                    }
                    // The base success receives the raw reply whether or not items were appended.
                    super.success(responseData);
                }
            });
        }
        catch (Exception e)
        {
            // A toast only; the caller's callback is not called.
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
    }
    
   
	/**
	 * 
	 * 删除生活信息
	 * @param id
	 * @param callBack
	 */
	public void deleteLifeInfo(final long id, final INetCallBack callBack){
		try {
	        // 请求参数
	        JSONObject params = super.createRequestParam(Constants.SOCKET_CMD.CMD_DELETE_LIFE_IFNO);
	        params.putOpt("sid", id);
	        
	        // This is the only request in the file sent with true as the first sendRequest
	        // argument. The id goes out as "sid", and the caller's callback receives the reply
	        // unparsed.
	        super.sendRequest(true, params, callBack);
		}
		catch (Exception e)
		{
		    UIHelper.showToast(mActivity, "操作异常，请重试!");
		}
	}
    /**
     * 提交生活圈评论
     * @param id
     * @param callBack
     */
    public void doShowComment(final long id, final int flag,final long supId,final String socialPeopleId, final String socialPeopleNick,final String content, final INetCallBack callBack)
	{
        try
        {
            // 请求参数
            JSONObject params = super.createRequestParam(Constants.SOCKET_CMD.CMD_LIFE_SHOW_COMMENTS);
            // Every argument except the callback is sent unchanged under its own key, with id as
            // "sid". The new comment is not added to any local item list, so the caller has to
            // update or reload the display itself.
            params.putOpt("sid", id);
            params.putOpt("flag", flag);
            params.putOpt("supId", supId);
            params.putOpt("content", content);
            params.putOpt("socialPeopleId", socialPeopleId);
            params.putOpt("socialPeopleNick",socialPeopleNick);
            super.sendRequest(false, params, callBack);
        }
        catch (Exception e)
        {
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
        
	}
    
    /**
     * 
     * 執行生活圈信息提交操作
     * @param isShowDialog
     * @param item
     * @param callBack
     */
	public void doLifeShow(boolean isShowDialog,final DiscoverItem item, final INetCallBack callBack) {
		try {
			// 请求参数
			JSONObject params = super.createRequestParam(Constants.SOCKET_CMD.CMD_DISCOVER_LIFE_SHOW_ADD);
			params.putOpt("title", item.title);
			params.putOpt("content", item.content);
			params.putOpt("dlat", item.latitude);
			params.putOpt("dlon", item.longitude);
			params.putOpt("daddr", item.address);
			params.putOpt("channelType", item.channelType);
			
			// Unlike the other sends, this one goes through sendUpdataRequest with item.fileList
			// next to the JSON params. The caller's isShowDialog flag and callback are passed
			// through unchanged.
			super.sendUpdataRequest(isShowDialog,params, item.fileList,callBack);
		} catch (Exception e) {
		    // This is the only catch in the file that notifies the caller: complete(null) runs
		    // before the toast, so the caller's complete handler fires even when building the
		    // request throws.
		    callBack.complete(null);
			UIHelper.showToast(mActivity, "操作异常，请重试!");
		}
	}
    
    /**
     * 执行生活圈点赞或者取消点赞
     * @param id
     * @param isSupport
     */
    public void doLifeSupport(long id,boolean isSupport){
    	try {
    		//请求参数
    		JSONObject params = super.createRequestParam(Constants.SOCKET_CMD.CMD_SOCIAL_SHOW_SUPPORT);
    		// The entry id goes out as "sid", and isSupport is sent as a JSON boolean, true to
    		// like and false to unlike.
    		params.putOpt("sid", id);
    		params.putOpt("isSupport", isSupport);
    		// A DefaultCallBack without a wrapped caller callback is used, so the caller learns
    		// nothing of the outcome and has to update any like count or flag it shows by itself.
    		super.sendRequest(false, params, new DefaultCallBack());
		} catch (Exception e) {
			// A toast only; no callback is involved in this method.
			UIHelper.showToast(mActivity, "操作异常，请重试!");
		}
    }
    /******************************************发现相关end******************************************/
}
