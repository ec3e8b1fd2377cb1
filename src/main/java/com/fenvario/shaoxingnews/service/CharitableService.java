/*
 * Sends charity commands as JSON through BaseService's sendRequest and, when the reply is a
 * JSONObject, copies its fields into objects or lists the caller passed in before relaying
 * success, fail and complete to the caller's callback. Results come back by mutation rather than
 * return values: the two list queries append to fillList, findDetail fills one CharitableItem, and
 * doSaleReq replaces the contents of payinfo. On the first page, both list replies also carry
 * totals, which are written into a separate summary object. An exception while building or sending
 * only shows a toast, and the caller's callback is not called.
 */
package com.fenvario.shaoxingnews.service;

import android.support.v4.app.FragmentActivity;

import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.my.CharitableDonateItem;
import com.fenvario.shaoxingnews.entity.my.CharitableItem;
import com.fenvario.shaoxingnews.entity.my.CharitableSaleItem;
import com.fenvario.shaoxingnews.entity.my.CharitableTraceItem;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 慈善相关请求
 * 
 */
public class CharitableService extends BaseService
{
    /**
     * The activity is handed to BaseService; the toasts in the catch blocks below use the
     * inherited mActivity.
     */
    public CharitableService(FragmentActivity baseActivity)
    {
        super(baseActivity);
    }
    
    /**
     *  查询捐赠列表
     * @param pageNumber 页码 1 为首页 获取第一页的统计信息
     * @param queryType 查询类型
     * @param donateItem 记录统计信息
     * @param fillList 数据填充的列表
     * @param callBack 回调接口
     */
    public void findDonateList(final int pageNumber, final int queryType, final CharitableDonateItem donateItem, final List<CharitableDonateItem> fillList, final INetCallBack callBack)
    {
        try
        {
            // 请求参数
            JSONObject request = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_CHARITABLE_DONATE_LIST);
            // The page number goes out as "ps" and the query type as "qt"; the callback uses the
            // captured pageNumber to decide whether this reply also carries totals.
            request.putOpt("ps", pageNumber);
            request.putOpt("qt", queryType);
            
            super.sendRequest(request, new INetCallBack()
            {
                @Override
                public void success(Object responseData)
                {
                    if (responseData instanceof JSONObject)
                    {
                        JSONObject result = (JSONObject)responseData;
                        // Totals are read whenever pageNumber is 1 or less, so 0 or a negative
                        // page also counts as the first, and only when a summary object was
                        // supplied. Later pages leave donateItem untouched. A missing key gives
                        // NaN from optDouble and "" from optString, so a first-page reply without
                        // "tda" sets totalCash to NaN.
                        if (pageNumber <= 1 && donateItem != null)
                        {
                            // 第一页时获取统计信息
                            donateItem.totalCash = result.optDouble("tda");
                            donateItem.totalTraffic = result.optDouble("tdt");
                            donateItem.totalSaleCash = result.optDouble("tsa");
                            donateItem.cashUnit = result.optString("atu");
                            donateItem.trafficUnit = result.optString("tu");
                        }
                        
                        // Items are only appended and the list is never cleared, so the caller
                        // decides whether fillList starts empty. A missing "data" array adds
                        // nothing, and a null element is skipped without stopping the loop.
                        JSONArray array = result.optJSONArray("data");
                        if (array != null)
                        {
                            for (int i = 0; i < array.length(); i++)
                            {
                                JSONObject json = array.optJSONObject(i);
                                if (json != null)
                                {
                                    CharitableDonateItem item = new CharitableDonateItem();
                                    item.cid = json.optLong("cid");
                                    item.title = json.optString("title");
                                    item.imageForList = json.optString("img");
                                    item.donateTime = json.optLong("dt");
                                    item.donateType = json.optInt("dst");
                                    item.amount = json.optDouble("am");
                                    item.amountUnit = json.optString("atu");
                                    item.payStatus = json.optInt("payStatus");
                                    
                                    fillList.add(item);
                                }
                            }
                        }
                    }					
                    // Success is relayed with the raw reply even when it was not a JSONObject and
                    // nothing was parsed, so callers cannot tell from this call alone whether
                    // fillList grew.
                    callBack.success(responseData);
                }
                
                @Override
                public void fail(Object responseData)
                {
                    callBack.fail(responseData);
                }
                
                @Override
                public void complete(Object responseData)
                {
                    callBack.complete(responseData);
                } 
            });
        }
        catch (Exception e)
        {
            // Only exceptions raised while the request is built or handed to sendRequest land
            // here. The caller's callBack then receives neither fail nor complete, so a UI waiting
            // for complete is not released by this path.
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }
    /**
     *生成支付订单
     */
    public void doSaleReq(CharitableItem item, CharitableSaleItem saleItem, final int payMode, final List<String> payinfo, final INetCallBack callBack)
    {
        try
        {
            // 请求参数
            JSONObject request = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_TRAFFIC_BUY_ORDER);
            // The item supplies its id and its unit price danjia, the two fields findDetail fills
            // from "cid" and "tp", so an item loaded through findDetail provides both. The
            // quantity comes from saleItem.trafficsize, and payMode is sent as given.
            request.putOpt("charitableId", item.id);
            request.putOpt("trafficPrice", item.danjia);
            request.putOpt("buyAmt", saleItem.trafficsize);
            request.putOpt("payAmt", 0.01);
            request.putOpt("payMode", payMode);
            super.sendRequest(request, new INetCallBack()
            {
                @Override
                public void success(Object responseData)
                {
                    if (responseData instanceof JSONObject)
                    {
                        JSONObject result = (JSONObject)responseData;
                        
                        // 获取信息支付用的。
                        String info =result.optString("payInfo");
                        // 只留这次的订单, 调用方付的是第一条
                        payinfo.clear();
                        // After the clear the list holds exactly one entry. A reply without
                        // "payInfo" still adds one entry, the empty string from optString. A reply
                        // that is not a JSONObject leaves payinfo as it was, including any earlier
                        // order's info.
                        payinfo.add(info);
                    }
                    callBack.success(responseData);
                }
                
                @Override
                public void fail(Object responseData)
                {
                   
                    // Failure passes straight through without touching payinfo, so it may still
                    // hold the previous order's info.
                    callBack.fail(responseData);
                }
                
                @Override
                public void complete(Object responseData)
                {
                    callBack.complete(responseData);
                }
            });
        }
        catch (Exception e)
        {
            // Same handling as the other catches: a toast only, with no fail or complete sent to
            // the caller.
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }
    /**
     * 查询慈善详情
     * @param id 慈善活动ID
     * @param item 填充慈善活动目标信息的对象
     * @param traceType 追踪类型
     * @param callBack 回调接口
     */
    public void findDetail(final long id, final CharitableItem item, final int traceType, final INetCallBack callBack)
    {
        try
        {
            // 请求参数
            JSONObject request = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_CHARITABLE_VIEW);
            // The activity id goes out as "cid" and the trace type as "tct". The reply is written
            // into the caller's item rather than a new object, so the caller should keep that
            // reference to see the result.
            request.putOpt("cid", id);
            request.putOpt("tct", traceType);
            
            super.sendRequest(request, new INetCallBack()
            {
                @Override
                public void success(Object responseData)
                {
                    if (responseData instanceof JSONObject)
                    {
                        JSONObject obj = (JSONObject)responseData;
                        
                        // All detail fields sit under the reply's "data" object. Without it, item
                        // keeps its previous values and success is still relayed with the raw
                        // reply.
                        JSONObject result = obj.optJSONObject("data");
                        if (result != null)
                        {
                            item.id = result.optLong("cid");
                            item.title = result.optString("title");
                            item.summary = result.optString("summary");
                            item.imageForSummary = result.optString("si");
                            item.progress = result.optInt("prog");
                            item.countOfDonations = result.optInt("dc");
                            item.targetAmount = result.optDouble("ta");
                            item.raisedAmount = result.optDouble("ra");
                            item.raisedTraffic = result.optDouble("rt");
                            item.saleTrafficAmount = result.optDouble("sta");
                            item.restTraffic = result.optDouble("rest");//剩余数量
                            item.content = result.optString("cont");
                            item.status = result.optInt("cs");
                            item.receMechanism = result.optString("rm");
                            item.receAccount = result.optString("ra");
                            item.auctionstatus=result.optInt("auctionstatus");
                            item.donorstatus=result.optInt("donorstatus");
                            item.danjia=result.optDouble("tp");//单价
                            
                            // Trace entries are appended to item.traceList without clearing it
                            // first. Loading the same item twice therefore keeps the first load's
                            // entries ahead of the second's.
                            JSONArray array = result.optJSONArray("trace");
                            if (array != null)
                            {
                                for (int i = 0; i < array.length(); i++)
                                {
                                    JSONObject json = array.optJSONObject(i);
                                    
                                    CharitableTraceItem traceItem = new CharitableTraceItem();
                                    traceItem.time = json.optLong("t");
                                    traceItem.title = json.optString("title");
                                    traceItem.content = json.optString("cont");
                                    traceItem.images = json.optString("imgs");
                                    
                                    item.traceList.add(traceItem);
                                }
                            }                            
                        }
                    }
                    // Success is relayed after item and its trace list are filled, so the caller
                    // can read them inside its success handler.
                    callBack.success(responseData);
                }
                
                @Override
                public void fail(Object responseData)
                {
                    callBack.fail(responseData);
                }
                
                @Override
                public void complete(Object responseData)
                {
                    callBack.complete(responseData);
                }
            });
        }
        catch (Exception e)
        {
            // An exception while building the request ends here with a toast, and the caller's
            // callback is not called.
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }
    
    /**
     * 执行捐赠
     * @param id 捐赠的慈善ID
     * @param amount 捐赠金额
     */
    public void doDonate(final long id, final double amount, final int amountType, final INetCallBack callBack)
    {
        try
        {
            // 请求参数
            JSONObject request = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_CHARITABLE_DONATE);
            // The caller's callBack is passed straight to sendRequest, so the reply reaches it
            // unparsed and nothing local is updated. The amount goes out as "am" and amountType as
            // "at".
            request.putOpt("cid", id);
            request.putOpt("am", amount);
            request.putOpt("at", amountType);
            
            super.sendRequest(request, callBack);
        }
        catch (Exception e)
        {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }
    /**
     * 查询慈善列表
     * @param time 时间
     * @param pageSize 页码 1 为首页 获取第一页的统计信息
     * @param saleType 售卖类型
     * @param statItem 记录统计信息
     * @param fillList 数据填充的列表
     * @param callBack 回调接口
     */
    public void findList(final Long time, final int pageSize,final int saleType, final CharitableItem statItem, final List<CharitableItem> fillList, final INetCallBack callBack)
    {
        try
        {
            // 请求参数
            JSONObject request = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_CHARITABLE_LIST);
            // pageSize is sent as "ps", the same key findDonateList uses for its page number. The
            // time goes out as "it", and each returned item keeps its own "it" in item.time, which
            // the caller can pass back in as the time of a later call.
            request.putOpt("ps", pageSize);
            request.putOpt("st", saleType);
            request.putOpt("it", time);
            
            super.sendRequest(request, new INetCallBack()
            {
                @Override
                public void success(Object responseData)
                {
                    if (responseData instanceof JSONObject)
                    {
                        JSONObject result = (JSONObject)responseData;
                        // Unlike findDonateList, the total is read only when pageSize is exactly
                        // 1, not 0 or below. Only the count "tdc" goes into
                        // statItem.countOfDonations, which is 0 if the key is missing.
                        if (pageSize == 1 && statItem != null)
                        {
                            // 如果在请求第一页则会返回总数
                            statItem.countOfDonations = result.optInt("tdc");
                        }
                        
                        JSONArray array = result.optJSONArray("data");
                        if (array != null)
                        {
                            for (int i = 0; i < array.length(); i++)
                            {
                                JSONObject json = array.optJSONObject(i);
                                if (json != null)
                                {
                                    // List items read their state from "status", while findDetail
                                    // reads it from "cs". List items also carry logo fields that
                                    // the detail parser does not set, so keep the two parsers'
                                    // keys apart when editing either one.
                                    CharitableItem item = new CharitableItem();
                                    item.id = json.optLong("cid");
                                    item.imageForList = json.optString("img");
                                    item.imageForSummary = json.optString("si");
                                    item.title = json.optString("title");
                                    item.summary = json.optString("summary");
                                    item.progress = json.optInt("prog");
                                    item.countOfDonations = json.optInt("dc");
                                    item.targetAmount = json.optDouble("ta");
                                    item.status = json.optInt("status");
                                    item.raisedTraffic = json.optDouble("rt");
                                    item.restTraffic = json.optDouble("rest");
                                    item.showForPlay = json.optInt("isForPlay");
                                    item.saleTrafficAmount = json.optDouble("sta");
                                    item.logo=json.optString("logo");
                                    item.logoName=json.optString("logoname");
                                    item.time=json.optLong("it");
                                    
                                    // Each parsed item is appended after any already in fillList;
                                    // a null array element adds nothing.
                                    fillList.add(item);
                                }
                            }
                        }
                    }					
                    // Success is relayed with the raw reply even when nothing was parsed.
                    callBack.success(responseData);
                }
                
                @Override
                public void fail(Object responseData)
                {
                    callBack.fail(responseData);
                }
                
                @Override
                public void complete(Object responseData)
                {
                    callBack.complete(responseData);
                } 
            });
        }
        catch (Exception e)
        {
            // A toast only; the caller's callback is not called.
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }
}
