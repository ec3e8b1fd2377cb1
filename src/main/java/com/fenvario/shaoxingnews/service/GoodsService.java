/*
 * Builds request objects for the goods, round and gift commands, sends them through the inherited
 * sendRequest, and turns each JSON reply into entity objects that the caller passed in. Most
 * methods wrap the caller's INetCallBack in an anonymous DefaultCallBack whose success fills the
 * target first and then calls super.success with the unchanged reply. List methods only append to
 * the caller's list, while fillDetail and doSearch fill one GoodsItem in place and rebuild its
 * saleList. doInvolve and doConvertGift pass the callback straight to sendRequest without parsing
 * anything. An exception thrown while a method builds or sends its request is caught, and only a
 * toast is shown.
 */
package com.fenvario.shaoxingnews.service;

import android.support.v4.app.FragmentActivity;

import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.ADItem;
import com.fenvario.shaoxingnews.entity.ADType;
import com.fenvario.shaoxingnews.entity.PoiItem;
import com.fenvario.shaoxingnews.entity.my.GoodsContentItem;
import com.fenvario.shaoxingnews.entity.my.GoodsItem;
import com.fenvario.shaoxingnews.entity.my.GoodsSaleItem;
import com.fenvario.shaoxingnews.manager.LocationManager;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 夺宝服务
 */

public class GoodsService extends BaseService {
    /**
     * The activity goes to BaseService; the mActivity used for the error toasts in every catch
     * block is inherited from there.
     */
    public GoodsService(FragmentActivity activity) {
        super(activity);
    }


    /**
     * 商品列表
     */
    public void findList(boolean isShowDialog, int pageSize, final List<GoodsItem> fillList, final INetCallBack callBack) {
        // The try covers building the request and calling sendRequest. A JSONException from put,
        // or anything sendRequest throws, ends in the toast, and this method never hands callBack
        // a result.
        try {
            JSONObject req = createRequestParam(Constants.SOCKET_CMD.CMD_GOODS_LIST);
            // The page size goes under "ps". It is the only paging value this command sends.
            req.put("ps", pageSize);
            sendRequest(isShowDialog, req, new DefaultCallBack(callBack) {

                @Override
                public void success(Object value) {
                    // A reply that is not a JSONObject adds nothing, but it still reaches
                    // super.success below.
                    if (value instanceof JSONObject) {
                        // Here "data" is read as a top-level array. In fillPlayList it is an
                        // object that holds a "roll" array.
                        JSONArray datas = ((JSONObject) value).optJSONArray("data");
                        if (datas != null) {
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.optJSONObject(i);
                                GoodsItem item = new GoodsItem();
                                item.id = data.optLong("glid");
                                item.goodsId = data.optLong("gid");
                                item.name = data.optString("title");
                                item.imageForList = data.optString("gimg");
                                // optDouble gives NaN when "gt" is missing. The optLong and optInt
                                // reads give 0 and optString gives "", so a sparse entry still
                                // yields an item with those defaults.
                                item.involveAmount = data.optDouble("gt");
                                item.lotteryProgress = data.optInt("lp");
                                item.url = data.optString("url");
                                item.needInvoleCount = data.optInt("nic");
                                item.originalPrice = data.optString("gp");
                                item.summary = data.optString("gs");
                                // Items are appended and never cleared. Calling this twice with
                                // the same list, first for 10 items and then for 10 more, leaves
                                // 20 items in reply order.
                                fillList.add(item);
                            }
                        }
                    }
                    // The list is filled before super.success runs, so anything that super.success
                    // triggers already sees the new items.
                    super.success(value);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * Parses a reply the caller already holds and sends no request. Each entry of data.roll
     * becomes an ADItem with only id, imageUrl and title set. If "data" or "roll" is missing,
     * adList is left as it was.
     */
    public void fillPlayList(Object value, List<ADItem> adList) {
        if (value instanceof JSONObject && ((JSONObject) value).optJSONObject("data") != null) {
            JSONArray datas = ((JSONObject) value).optJSONObject("data").optJSONArray("roll");
            // The null check sits in the loop condition, so a missing "roll" array just runs zero
            // iterations.
            for (int i = 0; datas != null && i < datas.length(); i++) {
                JSONObject data = datas.optJSONObject(i);
                ADItem item = new ADItem();
                item.id = data.optLong("glid");
                item.imageUrl = data.optString("gimg");
                item.title = data.optString("title");
                adList.add(item);
            }
        }
    }

    /**
     * 查询轮播列表
     */
    public void fillPlayList(boolean isShowDialog, final List<ADItem> adList, final INetCallBack callBack) {
        // Delegates to BaseService.findPlayList with the GOODS ad type value, passing adList and
        // callBack through unchanged.
        super.findPlayList(isShowDialog, ADType.GOODS.getValue(), adList, callBack);
    }

    /**
     * Fills the single GoodsItem given by the caller rather than returning a new one. Fields the
     * reply omits are overwritten with the opt defaults, and nested groups that are absent keep
     * their old values.
     */
    public void fillDetail(boolean isShowDialog, Long id, final GoodsItem item, final INetCallBack callBack) {
        try {
            JSONObject req = createRequestParam(Constants.SOCKET_CMD.CMD_GOODS_VIEW);
            // Android's JSONObject.put removes the key when the value is null, so a null id sends
            // the request without "glid".
            req.put("glid", id);

            sendRequest(isShowDialog, req, new DefaultCallBack(callBack) {
                @Override
                public void success(Object value) {
                    if (value instanceof JSONObject) {
                        // When "data" is missing, item is not touched at all and the reply is
                        // still forwarded.
                        JSONObject data = ((JSONObject) value).optJSONObject("data");
                        if (data != null) {
                            item.id = data.optLong("glid");
                            item.goodsId = data.optLong("gid");
                            item.name = data.optString("title");
                            item.url = data.optString("url");
                            item.images = data.optString("gimg");
                            item.summary = data.optString("gs");
                            item.beginInvolveTime = data.optLong("beginInvolveTime");
                            item.involveAmount = data.optDouble("gt");
                            item.lotteryProgress = data.optInt("lp");
                            item.needInvoleCount = data.optInt("nic");
                            item.restInvoleCount = data.optInt("ric");
                            item.status = data.optInt("ls");
                            item.issue = data.optInt("gn");
                            item.lotteryNum = data.optString("ln");
                            item.lotteryRestTime = data.optInt("lrt");

                            // The "you" object is optional. When it is absent, myInvolveCount and
                            // myLuckNum keep whatever an earlier fill put there.
                            JSONObject mySale = data.optJSONObject("you");
                            if (mySale != null) {
                                item.myInvolveCount = mySale.optInt("cc");
                                item.myLuckNum = mySale.optString("cn");
                            }

                            // The winner block is optional in the same way. Without "lottery", the
                            // lottery fields of item stay unchanged.
                            JSONObject lottery = data.optJSONObject("lottery");
                            if (lottery != null) {
                                item.lotteryTime = lottery.optLong("lt");
                                item.lotteryPeopleId = lottery.optLong("cid");
                                item.lotteryHeaderImg = lottery.optString("cimg");
                                item.lotteryNickName = lottery.optString("cnn");
                                item.lotteryFruitNum = lottery.optString("cgl");
                                item.lotteryInvolveCount = lottery.optInt("cc");
                                item.lotteryAddress = lottery.optString("ca");
                            }

                            JSONArray involves = data.optJSONArray("involve");
                            // The list is cleared before the null check. A reply whose data has no
                            // "involve" array therefore empties saleList: 5 old entries become 0.
                            item.saleList.clear();
                            if (involves != null) {
                                for (int i = 0; i < involves.length(); i++) {
                                    JSONObject involve = involves.optJSONObject(i);
                                    GoodsSaleItem saleItem = new GoodsSaleItem();
                                    saleItem.lotteryTime = involve.optLong("ct");
                                    saleItem.peopleId = involve.optLong("cid");
                                    saleItem.headerImg = involve.optString("img");
                                    saleItem.nickName = involve.optString("nn");
                                    saleItem.involveCount = involve.optInt("cc");
                                    saleItem.address = involve.optString("ca");
                                    item.saleList.add(saleItem);
                                }
                            }
                        }
                    }
                    // super.success runs after item is fully updated, including saleList.
                    super.success(value);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 商品内容获取
     */
    public void fillContentDetail(long id, final List<GoodsContentItem> fillList, final INetCallBack callBack) throws Exception {
        // This method always shows the dialog and uses the request builder that leaves out
        // coordinates and IP.
        try {
            JSONObject req = createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_GOODS_VIEW_DETAIL);
            // The key is "gid", the value that the list and detail parsers store in
            // GoodsItem.goodsId, not the round's "glid".
            req.put("gid", id);

            sendRequest(true, req, new DefaultCallBack(callBack) {

                @Override
                public void success(Object value) {
                    if (value instanceof JSONObject && ((JSONObject) value).optJSONObject("data") != null) {
                        // Each entry of data.imgs becomes one GoodsContentItem, with its "value"
                        // as source and its "type" as sourceType. Both default to "" when absent.
                        JSONArray imgs = ((JSONObject) value).optJSONObject("data").optJSONArray("imgs");
                        if (imgs != null) {
                            for (int i = 0; i < imgs.length(); i++) {
                                JSONObject img = imgs.optJSONObject(i);
                                GoodsContentItem item = new GoodsContentItem();
                                item.source = img.optString("value");
                                item.sourceType = img.optString("type");
                                // Entries are appended, so reusing fillList across calls
                                // accumulates content.
                                fillList.add(item);
                            }
                        }
                    }
                    super.success(value);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 具体一期的投注记录列表
     */
    public void findContentSaleList(boolean isShowDialog, long id, int pageSize, final List<GoodsSaleItem> fillList,
                                    final INetCallBack callBack) {
        try {
            // This is one of the methods built with createRequestParamWithoutCoordAndIp rather
            // than createRequestParam.
            JSONObject req = createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_GOODS_VIEW_INVOLVE_LIST);
            // The round is selected by "glid", the value that other parsers store in GoodsItem.id,
            // and "ps" limits the page size.
            req.put("glid", id);
            req.put("ps", pageSize);
            sendRequest(isShowDialog, req, new DefaultCallBack(callBack) {
                @Override
                public void success(Object value) {
                    if (value instanceof JSONObject && ((JSONObject) value).optJSONObject("data") != null) {
                        // The records are read from data.involve. A missing "data" object or array
                        // adds nothing.
                        JSONArray involve = ((JSONObject) value).optJSONObject("data").optJSONArray("involve");

                        for (int i = 0; involve != null && i < involve.length(); i++) {
                            JSONObject data = involve.optJSONObject(i);
                            GoodsSaleItem item = new GoodsSaleItem();
                            item.peopleId = data.optLong("cid");
                            item.headerImg = data.optString("img");
                            item.nickName = data.optString("nn");
                            item.involveCount = data.optInt("cc");
                            item.lotteryTime = data.optLong("ct");
                            item.address = data.optString("ca");
                            // Each record is appended. Unlike fillDetail, this method never clears
                            // the list it fills.
                            fillList.add(item);
                        }
                    }
                    super.success(value);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 历史夺宝结果
     */
    public void fillHostoryList(boolean isShowDialog, long id, int pageSize, final List<GoodsItem> fillList, final INetCallBack callBack) {
        try {
            JSONObject req = createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_GOODS_HISTORY_LIST);
            // The request is keyed by "gid", so the reply lists past rounds of one goods item,
            // limited to pageSize entries.
            req.put("gid", id);
            req.put("ps", pageSize);

            sendRequest(isShowDialog, req, new DefaultCallBack(callBack) {
                @Override
                public void success(Object value) {
                    if (value instanceof JSONObject) {
                        // "data" is a top-level array here. Each element describes one finished
                        // round.
                        JSONArray data = ((JSONObject) value).optJSONArray("data");

                        for (int i = 0; data != null && i < data.length(); i++) {
                            JSONObject issueJson = data.optJSONObject(i);
                            GoodsItem item = new GoodsItem();
                            item.id = issueJson.optLong("glid");
                            item.goodsId = issueJson.optLong("gid");
                            // Only round and winner fields are set. name, images and the progress
                            // fields stay at the GoodsItem defaults.
                            item.issue = issueJson.optInt("gn");
                            item.lotteryNum = issueJson.optString("ln");
                            item.lotteryTime = issueJson.optLong("lt");
                            item.lotteryPeopleId = issueJson.optLong("cid");
                            item.lotteryHeaderImg = issueJson.optString("cimg");
                            item.lotteryNickName = issueJson.optString("cnn");
                            item.lotteryFruitNum = issueJson.optString("cgl");
                            item.lotteryInvolveCount = issueJson.optInt("cc");
                            item.lotteryAddress = issueJson.optString("ca");

                            // Rounds are appended in reply order. Earlier contents of fillList are
                            // kept.
                            fillList.add(item);
                        }
                    }
                    super.success(value);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 参与
     */
    public void doInvolve(boolean isShowDialog, long id, int count, int cycle, INetCallBack callBack) {
        try {
            JSONObject req = createRequestParam(Constants.SOCKET_CMD.CMD_GOODS_INVOLVE);
            // The city comes from the LocationManager singleton's current PoiItem. With no
            // PoiItem, "addr" is sent as an empty string rather than omitted.
            PoiItem poiItem = LocationManager.Instance().getPoiItem();
            req.putOpt("addr", (poiItem == null ? "" : poiItem.city));
            // putOpt skips a key only when its value is null. The primitive id, count and cycle
            // are always sent under "glid", "cc" and "cd".
            req.putOpt("glid", id);
            req.putOpt("cc", count);
            req.putOpt("cd", cycle);
            // The caller's callBack is passed directly, so handling the reply is left entirely to
            // the caller.
            sendRequest(isShowDialog, req, callBack);
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 查询
     */
    public void doSearch(boolean isShowDialog, long id, int number, final GoodsItem item, final INetCallBack callBack) {
        try {
            // The request selects a round by goods id under "gid" and round number under "gn",
            // instead of by the round's "glid" as fillDetail does.
            JSONObject req = createRequestParam(Constants.SOCKET_CMD.CMD_GOODS_VIEW_HISTORY);
            req.put("gid", id);
            req.put("gn", number);
            sendRequest(isShowDialog, req, new DefaultCallBack(callBack) {
                @Override
                public void success(Object value) {
                    // Compared with fillDetail, this path does not set url, summary,
                    // beginInvolveTime or lotteryRestTime. Those fields keep values from any
                    // earlier fill of the same item.
                    if (value instanceof JSONObject && ((JSONObject) value).optJSONObject("data") != null) {
                        JSONObject data = ((JSONObject) value).optJSONObject("data");
                        item.id = data.optLong("glid");
                        item.goodsId = data.optLong("gid");
                        item.name = data.optString("title");
                        item.images = data.optString("gimg");
                        item.involveAmount = data.optDouble("gt");
                        item.lotteryProgress = data.optInt("lp");
                        item.needInvoleCount = data.optInt("nic");
                        item.restInvoleCount = data.optInt("ric");
                        item.status = data.optInt("ls");
                        item.issue = data.optInt("gn");
                        item.lotteryNum = data.optString("ln");

                        // Absent "you" or "lottery" objects leave the related fields of item
                        // unchanged, as in fillDetail.
                        JSONObject mySale = data.optJSONObject("you");
                        if (mySale != null) {
                            item.myInvolveCount = mySale.optInt("cc");
                            item.myLuckNum = mySale.optString("cn");
                        }

                        JSONObject lottery = data.optJSONObject("lottery");
                        if (lottery != null) {
                            item.lotteryTime = lottery.optLong("lt");
                            item.lotteryPeopleId = lottery.optLong("cid");
                            item.lotteryHeaderImg = lottery.optString("cimg");
                            item.lotteryNickName = lottery.optString("cnn");
                            item.lotteryFruitNum = lottery.optString("cgl");
                            item.lotteryInvolveCount = lottery.optInt("cc");
                            item.lotteryAddress = lottery.optString("ca");
                        }

                        JSONArray involves = data.optJSONArray("involve");
                        // As in fillDetail, a new search replaces the item's entries.
                        item.saleList.clear();
                        for (int i = 0; involves != null && i < involves.length(); i++) {
                            JSONObject involve = involves.optJSONObject(i);
                            GoodsSaleItem saleItem = new GoodsSaleItem();
                            saleItem.lotteryTime = involve.optLong("ct");
                            saleItem.peopleId = involve.optLong("cid");
                            saleItem.headerImg = involve.optString("img");
                            saleItem.nickName = involve.optString("nn");
                            saleItem.involveCount = involve.optInt("cc");
                            saleItem.address = involve.optString("ca");
                            item.saleList.add(saleItem);
                        }
                    }
                    // super.success is reached whether or not "data" was present.
                    super.success(value);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 投注记录列表
     */
    public void fillSaleList(boolean isShowDialog, int type, int pageSize, final List<GoodsSaleItem> fillList,
                             final INetCallBack callBack) {
        try {
            // type is sent under "ls", the same key the detail parsers read into item.status.
            JSONObject req = createRequestParam(Constants.SOCKET_CMD.CMD_GOODS_INVOLVE_LIST);
            req.putOpt("ls", type);
            req.putOpt("ps", pageSize);
            sendRequest(isShowDialog, req, new DefaultCallBack(callBack) {

                @Override
                public void success(Object value) {
                    if (value instanceof JSONObject) {
                        JSONArray data = ((JSONObject) value).optJSONArray("data");
                        if (data != null) {
                            for (int i = 0; i < data.length(); i++) {
                                // Null array entries are skipped, so fillList can grow by fewer
                                // items than data.length(). For example, 3 entries with one null
                                // add 2 items.
                                GoodsSaleItem item = null;
                                JSONObject involve = data.optJSONObject(i);
                                if (involve != null) {
                                    item = new GoodsSaleItem();
                                    item.id = involve.optLong("glid");
                                    item.lotteryProgress = involve.optInt("lp");
                                    item.goodsId = involve.optLong("gid");
                                    item.name = involve.optString("title");
                                    item.imageForList = involve.optString("gimg");
                                    item.issue = involve.optInt("gn");

                                    // Per-user counts come from the nested "you" object. Without
                                    // it, involveCount, luckNum and result stay at GoodsSaleItem's
                                    // defaults.
                                    JSONObject mySale = involve.optJSONObject("you");
                                    if (mySale != null) {
                                        item.involveCount = mySale.optInt("cc");
                                        item.luckNum = mySale.optString("cn");
                                        item.result = mySale.optInt("il");
                                    }
                                    fillList.add(item);
                                }
                            }

                        }
                    }
                    // super.success runs after all entries are appended.
                    super.success(value);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 查询投注幸运号列表
     */
    public void fillMyNumber(boolean isShowDialog, long id, final List<String> fillList, final INetCallBack callBack) {
        try {
            // The command is given as a literal number rather than a Constants.SOCKET_CMD entry.
            JSONObject req = createRequestParam(1308);
            req.putOpt("glid", id);
            sendRequest(isShowDialog, req, new DefaultCallBack(callBack) {
                @Override
                public void success(Object value) {
                    // A reply that is not a JSONObject adds no string but is still forwarded
                    // below.
                    if (value instanceof JSONObject) {
                        JSONObject data = ((JSONObject) value).optJSONObject("data");
                        // Exactly one string is added per call: the whole "cn" value, unsplit. It
                        // is "" when the key or "data" is missing.
                        fillList.add(data == null ? "" : data.optString("cn"));
                    }
                    super.success(value);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * Always shows the dialog. A null time is skipped by putOpt, so "it" is left out of the
     * request.
     */
    public void findListForGift(Long time, int pageSize, final List<GoodsItem> fillList, final INetCallBack callBack) {
        try {
            JSONObject req = createRequestParam(Constants.SOCKET_CMD.CMD_GIFT_LIST);
            req.putOpt("ps", pageSize);
            req.putOpt("it", time);
            sendRequest(true, req, new DefaultCallBack(callBack) {
                @Override
                public void success(Object value) {
                    if (value instanceof JSONObject) {
                        JSONArray data = ((JSONObject) value).optJSONArray("data");
                        if (data != null) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject gift = data.optJSONObject(i);
                                GoodsItem item = new GoodsItem();
                                // Gift entries use their own keys, for example "fid" for the id
                                // rather than "glid".
                                item.id = gift.optLong("fid");
                                item.name = gift.optString("fn");
                                item.imageForList = gift.optString("img");
                                // The same "img" value goes into both imageForList and images.
                                item.images = gift.optString("img");
                                item.convertAmount = gift.optString("fc");
                                item.originalPrice = gift.optString("fv");
                                item.stockCount = gift.optInt("sc");
                                item.convertCountForPer = gift.optInt("ac");
                                item.convertCount = gift.optInt("cc");
                                // Each item keeps its own "it" value, the same key that this
                                // method sends as the request's time.
                                item.time = gift.optLong("it");
                                fillList.add(item);
                            }
                        }
                    }
                    super.success(value);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 查询
     */
    public void findGiftView(long id, final GoodsItem item, final INetCallBack callBack) {
        try {
            JSONObject req = createRequestParam(Constants.SOCKET_CMD.CMD_GIFT_VIEW);
            // The gift is selected by "fid", the key that findListForGift reads into GoodsItem.id.
            req.putOpt("fid", id);
            sendRequest(true, req, new DefaultCallBack(callBack) {
                @Override
                public void success(Object value) {
                    if (value instanceof JSONObject) {
                        JSONObject data = ((JSONObject) value).optJSONObject("data");
                        if (data != null) {
                            item.id = data.optLong("fid");
                            item.name = data.optString("fn");
                            item.images = data.optString("img");
                            item.originalPrice = data.optString("fv");
                            item.convertAmount = data.optString("fc");
                            item.stockCount = data.optInt("sc");
                            item.convertCountForPer = data.optInt("ac");
                            item.convertCount = data.optInt("cc");

                            // Remark entries from "fr" are appended to item.contentList, which is
                            // not cleared first. Repeated calls on the same item add to the
                            // entries already there.
                            JSONArray remark = data.optJSONArray("fr");
                            if (remark != null) {
                                for (int i = 0; i < remark.length(); i++) {
                                    JSONObject img = remark.optJSONObject(i);
                                    GoodsContentItem cItem = new GoodsContentItem();
                                    cItem.source = img.optString("value");
                                    cItem.sourceType = img.optString("type");
                                    item.contentList.add(cItem);
                                }
                            }
                        }
                    }
                    super.success(value);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * Sends the convert command and passes callBack on unparsed. A null friend is skipped by
     * putOpt, so "fm" is omitted, while gid, type and count are always sent under "gid", "ct" and
     * "cc".
     */
    public void doConvertGift(boolean isShowDialog, long gid, int type, String friend, int count, INetCallBack callBack) {
        try {
            JSONObject req = createRequestParam(Constants.SOCKET_CMD.CMD_GIFT_CONVERT);
            req.putOpt("gid", gid);
            req.putOpt("ct", type);
            req.putOpt("cc", count);
            req.putOpt("fm", friend);
            sendRequest(isShowDialog, req, callBack);
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }
}
