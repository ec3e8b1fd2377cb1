/*
 * Builds JSON requests for news-related socket commands, sends them through
 * BaseService.sendRequest, and parses each response's "data" into lists and objects the caller
 * supplies before passing the original response on through the wrapped callback. The channel and
 * news-list queries share a local cache through dbManager. Fresh responses are written under
 * CacheKey entries, and the same keys are read back when there is no network or the request fails,
 * so the caller still gets success with cached rows. Output lists are only appended to, so
 * repeated calls accumulate unless the caller clears them. Each request method catches any
 * exception while building or sending and shows a retry toast instead of calling the callback.
 */
package com.fenvario.shaoxingnews.service;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.ADItem;
import com.fenvario.shaoxingnews.entity.CacheContent;
import com.fenvario.shaoxingnews.entity.CacheKey;
import com.fenvario.shaoxingnews.entity.ClickType;
import com.fenvario.shaoxingnews.entity.InfomationItem;
import com.fenvario.shaoxingnews.entity.ModuleType;
import com.fenvario.shaoxingnews.entity.NewsChannelItem;
import com.fenvario.shaoxingnews.entity.NewsCommentItem;
import com.fenvario.shaoxingnews.entity.NewsItem;
import com.fenvario.shaoxingnews.entity.TrafficRainItem;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on mActivity, dbManager, createRequestParam and sendRequest inherited from BaseService;
 * dbManager may be null, so every cache step here checks it first.
 */
public class NewsService extends BaseService {
	public NewsService(FragmentActivity activity) {
		super(activity);
	}

	/**
	 * 发表评论
	 * @param isShowDialog
	 * @param nid
	 * @param cid
	 * @param content
	 * @param tp
	 * @param callBack
	 */
	public void doCommentPublish(boolean isShowDialog, long nid, long cid, String content, int tp, final INetCallBack callBack){
		try {
			JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_NEWS_COMMENT);
			jo.putOpt("nid", nid);
			jo.putOpt("tp", tp);
			jo.putOpt("content", content);
			// A cid of 0 or less leaves the key out of the request entirely, so the server sees no
			// cid rather than a zero one.
			if(cid>0){
				jo.putOpt("cid", cid);
			}
			// The caller's callback is passed straight through with no parsing here, so the caller
			// reads the raw response itself.
			super.sendRequest(isShowDialog, jo, callBack);
		} catch (Exception e) {
			// This handler does not invoke the callback, so a caller hit by an exception here
			// receives neither success nor fail.
			UIHelper.showToast(mActivity, "操作异常，请重试！");
		}
	}

	/**
	 * 查询新闻频道列表
	 * @param isShowDialog 是否需要弹出等待对话框
	 * @param callBack 数据回调接口
	 */
    public void findChannelList(boolean isShowDialog, final List<NewsChannelItem> newsChannelItems, final INetCallBack callBack) {
        try {
            // With no network, no request is sent; a cached channel list, if one exists, is parsed
            // and appended and success(null) fires.
            if (!UIHelper.isNetwork(mActivity)) {
                if(dbManager!=null) {
                    String key = CacheKey.NEWSCHANNEL.getKey();
                    List<CacheContent> cacheContents = dbManager.findKeyCache(key);
                    // Only the first row stored under the key is used.
                    if (cacheContents.size() > 0) {
                        CacheContent cacheContent = cacheContents.get(0);
                        Type listType = new TypeToken<List<NewsChannelItem>>() {}.getType();
                        List<NewsChannelItem> channelItems = new Gson().fromJson(cacheContent.getContent(), listType);
                        newsChannelItems.addAll(channelItems);
                        callBack.success(null);
                    }
                }
                // complete fires whether or not a cache row was found, so with an empty cache the
                // caller gets complete without success or fail.
                callBack.complete(null);
                return;
            }
            JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_FIND_CHANNEL_LIST);
            // DefaultCallBack wraps the caller's callback; the overrides below fill the list and
            // then call super so the wrapped callback still runs.
            super.sendRequest(isShowDialog, jo, new DefaultCallBack(callBack) {
                @Override
                public void success(Object object) {
                    // The raw "data" text is stored as is, so the cache holds the same JSON that
                    // Gson parses below and that the offline and failure paths parse later.
                    String dataStr =  ((JSONObject) object).optString("data");
                    //刷新本地缓存数据
                    String key = CacheKey.NEWSCHANNEL.getKey();
                    CacheContent cacheContent = new CacheContent(key, dataStr);
                    if(dbManager!=null) {
                        // The cache is refreshed before parsing, so the stored text is already
                        // replaced even if the Gson step below throws.
                        dbManager.refreshCacheContent(cacheContent);
                    }

                    Type listType = new TypeToken<List<NewsChannelItem>>() {}.getType();
                    List<NewsChannelItem> channelItems = new Gson().fromJson(dataStr, listType);
                    newsChannelItems.addAll(channelItems);
                    // super.success gets the original response, not the parsed list; the channels
                    // reach the caller only through newsChannelItems.
                    super.success(object);
                }

                @Override
                public void fail(Object resp) {
                    // On failure a cached list, if present, is delivered as success(null) and the
                    // failure is swallowed; fail is forwarded only when dbManager is null or no
                    // row exists.
                    if(dbManager!=null) {
                        String key = CacheKey.NEWSCHANNEL.getKey();
                        List<CacheContent> cacheContents = dbManager.findKeyCache(key);
                        if (cacheContents.size() > 0) {
                            CacheContent cacheContent = cacheContents.get(0);
                            Type listType = new TypeToken<List<NewsChannelItem>>() {}.getType();
                            List<NewsChannelItem> channelItems = new Gson().fromJson(cacheContent.getContent(), listType);
                            newsChannelItems.addAll(channelItems);
                            super.success(null);
                            return;
                        }
                    }
                    super.fail(resp);
                }
            });
        } catch (Exception e){
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
    }

	/**
	 * 查询新闻资讯列表
	 * @param isShowDialog 是否对话等待对话框
	 * @param type
	 * @param rainItem
	 * @param pid 栏目ID
	 * @param channelId 频道ID
	 * @param pageNumber 页码
	 * @param newsItems 新闻列表
	 * @param adItems 轮播图
	 * @param callBack 数据回调接口
	 */
	public void findList(boolean isShowDialog, final Long lastTime, long type, final TrafficRainItem rainItem,final int pid, final int channelId, final int pageNumber, final List<NewsItem> newsItems, final List<ADItem> adItems, final INetCallBack callBack){
		try {
			// The cache is used offline only for page 1; for later pages the request is still sent
			// with no network, and its failure path also falls back only for page 1.
			if (!UIHelper.isNetwork(mActivity)  && pageNumber == 1) {
                if(dbManager!=null) {
                    // Each channel/pid pair has its own key: channelId 3 with pid 5 gives the
                    // NEWSONEPAGE key followed by "3_5"; a top-level channel (pid 0) keeps "3".
                    String key = CacheKey.NEWSONEPAGE.getKey() + channelId + (pid == 0 ? "" : "_" + pid);
                    List<CacheContent> cacheContents = dbManager.findKeyCache(key);
                    if (cacheContents.size() > 0) {
                        CacheContent cacheContent = cacheContents.get(0);
                        Type listType = new TypeToken<List<NewsItem>>() {}.getType();
                        List<NewsItem> nItems = new Gson().fromJson(cacheContent.getContent(), listType);
                        newsItems.addAll(nItems);
                        callBack.success(null);
                    }
                }
				callBack.complete(null);
				return;
			}
			JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_NEWS_LIST);
			// mt is always 1; tc carries type, whose values -1 and -2 also pick the module type of
			// the roll items parsed below.
			jo.put("mt", 1);
			jo.put("tc", type);
			jo.put("pid", pid);
			jo.put("channelId", channelId);
			jo.put("ps", pageNumber);
			// lastTime is a boxed Long, so a null value goes through org.json's put(String,
			// Object), which removes the key and leaves "it" out of the request.
			jo.put("it", lastTime);

			super.sendRequest(isShowDialog, jo, new DefaultCallBack(callBack) {
				@Override
				public void success(Object object) {
					// A response that is not a JSONObject skips all parsing but still reaches
					// super.success below.
					if (object instanceof JSONObject) {
						JSONObject json = (JSONObject) object;
						JSONObject newsJson = json.optJSONObject("data");

						if(newsJson!=null) {
							JSONArray datas = newsJson.optJSONArray("list");
							if (datas != null) {
								// Rows are gathered in dataList first so that page 1 can be cached
								// as exactly this page's rows, apart from whatever newsItems
								// already held.
								List<NewsItem> dataList = new ArrayList<NewsItem>();
								for (int i = 0; i < datas.length(); i++) {
									JSONObject data = datas.optJSONObject(i);
									NewsItem item = new NewsItem();
									item.content = data.optString("ns");
									item.title = data.optString("title");
									item.imageForList = data.optString("img");
									item.newsUrl = data.optString("cu");
									item.readNum = data.optInt("vc");
									item.newsType = data.optLong("tp");
									item.time = data.optLong("it");
									item.id = data.optLong("nid");
									item.address = data.optString("addr");
									item.displayType = data.optInt("dt");
									item.audioFilePath = data.optString("an");
									item.vedioFilePath = data.optString("vn");
									item.source = data.optString("label");
									item.sourceType = data.optString("tpofshow");
                                    // Each fresh item starts with palyfalge false and islook "0";
                                    // islook may be replaced from the per-item cache just below.
                                    item.palyfalge = false;
                                    item.islook = "0";

                                    if (dbManager != null) {
                                        // The per-item key is the NEWSITEM prefix plus the news
                                        // id, e.g. id 42 gives the prefix followed by "42"; an
                                        // existing entry contributes only its islook value.
                                        String key = CacheKey.NEWSITEM.getKey() + item.id;
                                        List<CacheContent> cacheContents = dbManager.findKeyCache(key);
                                        if (cacheContents.size() > 0) {
                                            CacheContent cacheContent = cacheContents.get(0);
                                            NewsItem newsItem = new Gson().fromJson(cacheContent.getContent(), NewsItem.class);
                                            item.islook = newsItem.islook;
                                        }

                                        // Items on pages 1 and 2 are written back to their
                                        // per-item entry with the preserved islook; items from
                                        // page 3 on are read for islook but never stored.
                                        if (pageNumber <= 2) {
                                            String content = new Gson().toJson(item);
                                            CacheContent cacheContent = new CacheContent(key, content);
                                            dbManager.refreshCacheContent(cacheContent);
                                        }
                                    }

									dataList.add(item);
								}
								// Appended once after the loop, so newsItems grows only after the
								// whole array has been read.
								newsItems.addAll(dataList);
                                //缓存第一页列表，方便没有网络时显示
                                if(dbManager!=null && pageNumber == 1) {
                                    // Page 1 is cached under the same key that the offline
                                    // and failure paths read.
                                    String key = CacheKey.NEWSONEPAGE.getKey() + channelId + (pid == 0 ? "" : "_" + pid);
                                    String content = new Gson().toJson(dataList);
                                    CacheContent cacheContent = new CacheContent(key, content);
                                    dbManager.refreshCacheContent(cacheContent);
                                }
							}

							JSONArray imageArray = newsJson.optJSONArray("roll");
							if (imageArray != null) {
								for (int i = 0; i < imageArray.length(); i++) {
									JSONObject adObj = imageArray.optJSONObject(i);
									ADItem ad = new ADItem();
									// Type -1 tags roll items as NEWS and -2 as INFO; any other
									// type leaves ad.type unassigned here.
									if(type==-1){
										ad.type = ModuleType.NEWS.getValue();
									}else if(type==-2){
										ad.type = ModuleType.INFO.getValue();
									}
									ad.id = adObj.optLong("nid");
									ad.title = adObj.optString("title");
									ad.imageUrl = adObj.optString("img");
									ad.link = adObj.optString("cu");
									// Every roll item gets the HTML_INNER link type, whatever its
									// "cu" value.
									ad.linkType = ClickType.HTML_INNER.getValue();
									ad.utid = adObj.optInt("utid");
									ad.umtid = adObj.optInt("umtid");
									adItems.add(ad);
								}
							}

							JSONObject trafficRains = newsJson.optJSONObject("trafficRain");
							// The trafficRain fields are copied into the caller's rainItem; when
							// the object is absent, rainItem keeps whatever values it had.
							if (trafficRains != null) {
								rainItem.setId(trafficRains.optLong("id"));
								rainItem.setImg(trafficRains.optString("img"));
								rainItem.setTitle(trafficRains.optString("title"));
							}

						}
					}
					// Reached even when "data", "list" or "roll" is missing, so success does not
					// mean any rows were added.
					super.success(object);
				}

				@Override
				public void fail(Object resp) {
                    // Same page-1 fallback as the offline path: cached rows become success(null),
                    // otherwise the failure is forwarded.
                    if(dbManager!=null && pageNumber == 1) {
                        String key = CacheKey.NEWSONEPAGE.getKey() + channelId + (pid == 0 ? "" : "_" + pid);
                        List<CacheContent> cacheContents = dbManager.findKeyCache(key);
                        if (cacheContents.size() > 0) {
                            CacheContent cacheContent = cacheContents.get(0);
                            Type listType = new TypeToken<List<NewsItem>>() {}.getType();
                            List<NewsItem> nItems = new Gson().fromJson(cacheContent.getContent(), listType);
                            newsItems.addAll(nItems);
                            super.success(null);
                            return;
                        }
                    }
					super.fail(resp);
				}
			});
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试!");
		}
	}

	public void redPackCallBack(String activeId,String score,int packWinCount, int packCount){
		try {
			// Offline, the method returns silently with no toast and no request.
			if (!UIHelper.isNetwork(mActivity)){
				return;
			}
			JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_TRAFFIC_RAIN_CALL_BACK);
			jo.put("activeId", activeId);
			jo.put("score", score);
			jo.put("packWinCount", packWinCount);
			jo.put("packCount", packCount);

			// No dialog and no caller callback, so the outcome of this report is not passed back
			// to anyone.
			super.sendRequest(false, jo, new DefaultCallBack());
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试!");
		}
	}


	/**
	 * Overload of findList for information items: no dialog, no network check and no cache; nc is
	 * always 1.
	 */
	public void findList(final List<InfomationItem> fillList, final int pid, final int channelId,final int adType,final INetCallBack callBack){
		try {
			JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_INFO_LIST);
			jo.put("nc", 1);
			jo.put("adType", adType);
			jo.put("pid", pid);
			jo.put("channelId", channelId);

			// Only the "data" text is parsed, as a JSON array of InfomationItem via Gson, unlike
			// the field-by-field mapping of the news list.
			super.sendRequest(false, jo, new DefaultCallBack(callBack) {
				@Override
				public void success(Object object) {
					if(object instanceof JSONObject){
						JSONObject json = (JSONObject) object;
						String dataStr = json.optString("data");
						Type listType = new TypeToken<List<InfomationItem>>() {}.getType();
						// If "data" is absent, optString gives an empty string and Gson yields
						// null, which adds nothing, as an empty list does.
						List<InfomationItem> nItems = new Gson().fromJson(dataStr, listType);
						if (nItems != null) {
							fillList.addAll(nItems);
						}
					}
					// Called after parsing, even when the response was not a JSONObject or held no
					// items.
					super.success(object);
				}
			});
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试!");
		}
	}

	public void getInfoView(long id,final int pid,final int channelId,final int adType){
		try {
			// putOpt is used for iid while the other keys use put; with a primitive id both store
			// the value.
			JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_INFO_VIEW);
			jo.putOpt("iid", id);
			jo.put("adType", adType);
			jo.put("pid", pid);
			jo.put("channelId", channelId);

			// No dialog and no caller callback: the response is neither parsed nor returned.
			super.sendRequest(false, jo, new DefaultCallBack());
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试！");
		}
	}

	public void bbsWonder(){
		try {
			JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_BBS_WONDER);
			// Sends only the base parameters of the command, with no dialog and no caller
			// callback.
			super.sendRequest(false, jo, new DefaultCallBack());
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试！");
		}
	}

	public void bbsAdd(){
		try {
			JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_BBS_ADD);
			// Like bbsWonder, only the base parameters are sent and the response is not handed to
			// any caller.
			super.sendRequest(false, jo, new DefaultCallBack());
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试！");
		}
	}

	/**
	 * 请求新闻详情页数据
	 * @param nid 新闻id
	 * @param callBack 回调
	 */
	public void initNewsData(long nid,final INetCallBack callBack){
		try {
			JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_NEWS_VIEW);
			jo.put("nid", nid);

			// The waiting dialog is always shown, and the raw response goes straight to the
			// caller's callback, which must parse the detail itself.
			super.sendRequest(true, jo, callBack);
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试！");
		}
	}

	/**
	 * 获取新闻评论列表
	 * @param isShowDialog
	 * @param nid
	 * @param ps
	 * @param list
	 * @param callBack
	 */
	public void doGetNewsCommentList(boolean isShowDialog, long nid, int ps, final List<NewsCommentItem> hotList, final List<NewsCommentItem> list,  final INetCallBack callBack){
		try {
			JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_NEWS_COMMENT_LIST);
			jo.putOpt("nid", nid);
			jo.putOpt("ps", ps);
			super.sendRequest(isShowDialog, jo, new DefaultCallBack(callBack) {
				@Override
				public void success(Object object) {
					if(object instanceof JSONObject){
						// The "list" array fills list and the "hot" array fills hotList, each
						// appended as one batch once its array has been read; a missing array
						// leaves its list unchanged.
						JSONObject msgJson = ((JSONObject)object).optJSONObject("data");
						if(msgJson!=null) {
							JSONArray datas = msgJson.optJSONArray("list");
							if(datas!=null) {
								List<NewsCommentItem> dataList = new ArrayList<NewsCommentItem>();
								for(int i=0; i<datas.length(); i++){
									JSONObject data = datas.optJSONObject(i);
									NewsCommentItem item = new NewsCommentItem();
									item.content = data.optString("content");
									item.id = data.optLong("id");
									item.commentTime = data.optLong("ct");
									item.replyCount = data.optInt("rc");
									item.supportTotal = data.optInt("st");
									item.peopleName = data.optString("name");
									// The response key "pid" fills peopleId here; it is unrelated
									// to the pid request parameter of findList.
									item.peopleId = data.optLong("pid");
									item.newsId = data.optLong("nid");
									item.headImg = data.optString("hi");
									item.default_head = data.optString("default_head");
									dataList.add(item);
								}
								list.addAll(dataList);
							}

							// Hot comments use the same key mapping as the ordinary list above.
							JSONArray hot = msgJson.optJSONArray("hot");
							if (hot != null) {
								List<NewsCommentItem> hotCommentList = new ArrayList<NewsCommentItem>();
								for (int i = 0; i < hot.length(); i++) {
									JSONObject data = hot.optJSONObject(i);
									NewsCommentItem item = new NewsCommentItem();
									item.content = data.optString("content");
									item.id = data.optLong("id");
									item.commentTime = data.optLong("ct");
									item.replyCount = data.optInt("rc");
									item.supportTotal = data.optInt("st");
									item.peopleName = data.optString("name");
									item.peopleId = data.optLong("pid");
									item.newsId = data.optLong("nid");
									item.headImg = data.optString("hi");
									item.default_head = data.optString("default_head");
									hotCommentList.add(item);
								}

								hotList.addAll(hotCommentList);
							}
						}
					}
					// Called even when "data" is missing, so callers should check the lists rather
					// than assume rows arrived.
					super.success(object);
				}
			});
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试！");
		}
	}

	/**
	 * 新闻资讯搜索
	 */
	public void newsSearch(String keyword,final List<NewsItem> newsItems,final INetCallBack callBack){
		try {
			JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_NEWS_SEARCH);
			jo.putOpt("keyword", keyword);
			// Uses the sendRequest overload without a dialog flag; here "data" is itself the array
			// of results.
			super.sendRequest(jo, new DefaultCallBack(callBack) {
				@Override
				public void success(Object object) {
					if(object instanceof JSONObject){
						JSONObject json = (JSONObject) object;
						JSONArray dataArrays = json.optJSONArray("data");
						if(dataArrays!=null){
							for(int i=0; i<dataArrays.length(); i++){
								JSONObject data =dataArrays.optJSONObject(i);
								// The keys match the news-list mapping, but palyfalge and islook
								// are not assigned and nothing is cached.
								NewsItem item = new NewsItem();
								item.content = data.optString("ns");
								item.title = data.optString("title");
								item.imageForList = data.optString("img");
								item.newsUrl = data.optString("cu");
								item.readNum = data.optInt("vc");
								item.newsType = data.optLong("tp");
								item.time = data.optLong("it");
								item.id =data.optLong("nid");
								item.address = data.optString("addr");
								item.displayType = data.optInt("dt");
								item.audioFilePath = data.optString("an");
								item.vedioFilePath = data.optString("vn");
								item.source = data.optString("label");
								item.sourceType = data.optString("tpofshow");
								// Items are added one at a time, so newsItems is partly filled if
								// an entry fails mid-loop.
								newsItems.add(item);
							}
						}
					}
					super.success(object);
				}
			});
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试！");
		}
	}

	/**
	 * 查询二级评论
	 */
	public void doGetCommnetSonList(long nid, long id, int ps,
			final NewsCommentItem comment,
			final List<NewsCommentItem> list, final INetCallBack callBack) {
		try {
			JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_NEWS_COMMENT_SON_LIST);
			jo.putOpt("nid", nid);
			jo.putOpt("ps", ps);
			jo.putOpt("cid", id);
			// The top-level fields of "data" are copied into comment, while its "list" array
			// supplies items appended to list.
			super.sendRequest(false, jo, new DefaultCallBack(callBack) {
				@Override
				public void success(Object object) {
					if(object instanceof JSONObject){
						JSONObject msgJson = ((JSONObject)object).optJSONObject("data");
						if(msgJson!=null) {
							JSONArray datas = msgJson.optJSONArray("list");
							// These fields are written before "list" is checked, so comment is
							// updated even when no list comes back.
							comment.commentTime = msgJson.optLong("ct");
							comment.content = msgJson.optString("content");
							comment.headImg = msgJson.optString("hi");
							comment.id = msgJson.optLong("id");
							comment.newsId = msgJson.optLong("nid");
							comment.peopleId = msgJson.optLong("pid");
							comment.peopleName = msgJson.optString("name");
							comment.replyCount = msgJson.optInt("rc");
							comment.supportTotal = msgJson.optInt("st");
							if(datas!=null) {
								List<NewsCommentItem> dataList = new ArrayList<NewsCommentItem>();
								for(int i=0; i<datas.length(); i++){
									JSONObject data = datas.optJSONObject(i);
									NewsCommentItem item = new NewsCommentItem();
									item.content = data.optString("content");
									item.id = data.optLong("id");
									item.commentTime = data.optLong("ct");
									// Child items do not read "rc", and default_head is read for
									// them but not for comment.
									item.supportTotal = data.optInt("st");
									item.peopleName = data.optString("name");
									item.peopleId = data.optLong("pid");
									item.newsId = data.optLong("nid");
									item.headImg = data.optString("hi");
									item.default_head = data.optString("default_head");
									dataList.add(item);
								}
								list.addAll(dataList);
							}
						}
					}
					// Called even when "data" is missing, in which case comment and list are left
					// as they were.
					super.success(object);
				}
			});
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试！");
		}

	}

}
