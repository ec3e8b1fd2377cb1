/*
 * Sends the news-related socket commands (channel catalogue, pages of one channel's articles,
 * article detail, reward, recommended friends, chat message, load-more, and command 1610) and
 * turns the replies into caller-supplied lists and entities. Each method builds its request with
 * createRequestParam and sends it through sendRequest or sendSyncRequest. Most methods wrap the
 * caller's INetCallBack in a DefaultCallBack that fills fillList or the entity before delegating
 * to super, so the caller sees the data already in place when its own success runs. The catalogue,
 * and the first page of each channel, are stored in dbManager as Gson JSON under CacheKey keys.
 * That cache is read back when the device is offline or the request fails.
 */
package com.fenvario.shaoxingnews.service;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.CacheContent;
import com.fenvario.shaoxingnews.entity.CacheKey;
import com.fenvario.shaoxingnews.entity.ChatMsgEntity;
import com.fenvario.shaoxingnews.entity.ConsultChannelItem;
import com.fenvario.shaoxingnews.entity.InfomationItem;
import com.fenvario.shaoxingnews.entity.my.RecommendFriendsEntity;
import com.fenvario.shaoxingnews.entity.my.RecommendFriendsList;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on mActivity, dbManager, createRequestParam, sendRequest and sendSyncRequest, none of
 * which are declared here, so they come from BaseService or above.
 */
public class InfoService extends BaseService {

    public InfoService(FragmentActivity activity) {
        super(activity);
    }

    /**
     * 获取分类资讯目录
     *
     * @param needCount
     * @param fillList
     * @param callBack
     */
    public void findTypeList(final int needCount, final List<ConsultChannelItem> fillList, final INetCallBack callBack) {
        // Any exception thrown while reading the cache or building the request ends in a toast,
        // and this method then calls neither success, fail nor complete on the callback.
        try {
            // The offline path serves only the cached catalogue. On a cache hit the callback gets
            // success(null) and then complete(null); on a miss, or when dbManager is null, it gets
            // complete(null) alone, with no success or fail.
            if (!UIHelper.isNetwork(mActivity)) {
                //判断NULL
                if (dbManager != null) {
                    String key = CacheKey.CONSULTSCHANNEL.getKey();
                    List<CacheContent> cacheContents = dbManager.findKeyCache(key);
                    // Only the first cached entry for the key is used; any further entries are
                    // ignored.
                    if (cacheContents.size() > 0) {
                        CacheContent cacheContent = cacheContents.get(0);
                        java.lang.reflect.Type typeOfT = new TypeToken<List<ConsultChannelItem>>() {
                        }.getType();
                        List<ConsultChannelItem> consultChannelItems = new Gson().fromJson(cacheContent.getContent(), typeOfT);
                        fillList.addAll(consultChannelItems);
                        callBack.success(null);
                    }
                }
                callBack.complete(null);
            } else {
                // "ct" is always 0 here; only needCount varies between calls.
                JSONObject req = super.createRequestParam(Constants.SOCKET_CMD.CMD_INFO_TYPE_LIST);
                req.putOpt("ct", 0);//id分组
                req.put("nc", needCount);//每页的个数
                super.sendRequest(true, req, new DefaultCallBack(callBack) {
                    @Override
                    public void success(Object value) {
                        if (value instanceof JSONObject) {
                            JSONArray datas = ((JSONObject) value).optJSONArray("data");
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.optJSONObject(i);
                                ConsultChannelItem item = new ConsultChannelItem();
                                item.name = data.optString("tn");
                                item.image = data.optString("img");
                                item.id = data.optLong("tc");
                                // channelId is derived from the server's "tc" by adding one, e.g.
                                // tc 3 gives id 3 and channelId 4; every item also gets parent
                                // type 2.
                                item.channelId = item.id + 1L;
                                item.setChananlParentsType(2);

                                fillList.add(item);
                            }
                            // The cache is rebuilt from the whole of fillList after appending, so
                            // items the caller already had in the list before this call are cached
                            // as well.
                            String key = CacheKey.CONSULTSCHANNEL.getKey();
                            String content = new Gson().toJson(fillList);
                            CacheContent cacheContent = new CacheContent(key, content);
                            if (dbManager != null) {
                                dbManager.refreshCacheContent(cacheContent);
                            }
                        }
                        // Runs after fillList is filled and cached, so the wrapped callback sees
                        // the full list; a reply that is not a JSONObject is passed on without
                        // touching the list.
                        super.success(value);
                    }

                    @Override
                    public void fail(Object value) {
                        // A failed request falls back to the cached catalogue: on a hit it reports
                        // success(null) and returns, so the failure never reaches the caller;
                        // otherwise the failure is forwarded.
                        if (dbManager != null) {
                            String key = CacheKey.CONSULTSCHANNEL.getKey();
                            List<CacheContent> cacheContents = dbManager.findKeyCache(key);
                            if (cacheContents.size() > 0) {
                                CacheContent cacheContent = cacheContents.get(0);
                                java.lang.reflect.Type typeOfT = new TypeToken<List<ConsultChannelItem>>() {
                                }.getType();
                                List<ConsultChannelItem> consultChannelItems = new Gson().fromJson(cacheContent.getContent(), typeOfT);
                                fillList.addAll(consultChannelItems);
                                super.success(null);
                                return;
                            }
                        }
                        super.fail(value);
                    }
                });
            }
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
    }

    /**
     * 获取某一分类资讯列表
     *
     * @param isShowDialog
     * @param lid
     * @param nc
     * @param type
     * @param fillList
     * @param callBack
     */
    public void findList(boolean isShowDialog, final int lid, final int nc, final long type, final List<InfomationItem> fillList, final INetCallBack callBack) {
        try {
            // The cache is used only for the first page (lid 0). Offline requests for later pages
            // still take the network branch and rely on the fail handler.
            if (!UIHelper.isNetwork(mActivity) && lid == 0) {
                //请求第一页缓存
                if (dbManager != null) {
                    // Each channel has its own cache entry: the CONSULTSONEPAGE key with the
                    // channel type appended, e.g. type 12 appends "12".
                    String key = CacheKey.CONSULTSONEPAGE.getKey() + type;
                    List<CacheContent> cacheContents = dbManager.findKeyCache(key);
                    if (cacheContents.size() > 0) {
                        CacheContent cacheContent = cacheContents.get(0);
                        java.lang.reflect.Type typeOfT = new TypeToken<List<InfomationItem>>() {
                        }.getType();
                        List<InfomationItem> infomationItems = new Gson().fromJson(cacheContent.getContent(), typeOfT);
                        fillList.addAll(infomationItems);
                        callBack.success(null);
                    }
                }
                callBack.complete(null);
            } else {
                JSONObject req = super.createRequestParam(Constants.SOCKET_CMD.CMD_INFO_LIST);
                // lid carries the id of the last article already loaded, and 0 asks for the first
                // page; adType is always 5.
                req.put("nc", nc);//每页的个数
                req.put("adType", 5);//广告位方式
                req.put("lid", lid);//最后一个的资讯id
                req.put("tc", type);//资讯目录类型
                super.sendRequest(isShowDialog, req, new DefaultCallBack(callBack) {
                    @Override
                    public void success(Object value) {
                        if (value instanceof JSONObject) {
                            String data = ((JSONObject) value).optString("data");
                            java.lang.reflect.Type typeOfT = new TypeToken<List<InfomationItem>>() {
                            }.getType();
                            List<InfomationItem> nItems = new Gson().fromJson(data, typeOfT);
                            // Without "data" Gson gives null: an empty page, cached as such.
                            if (nItems == null) {
                                nItems = new ArrayList<InfomationItem>();
                            }
                            fillList.addAll(nItems);
                            //判断NULL
                            if (dbManager != null && lid == 0) {
                                String key = CacheKey.CONSULTSONEPAGE.getKey() + type;
                                String content = new Gson().toJson(nItems);
                                CacheContent cacheContent = new CacheContent(key, content);
                                dbManager.refreshCacheContent(cacheContent);
                            }
                        }
                        super.success(value);
                    }

                    @Override
                    public void fail(Object value) {
                        //失败读取缓存
                        if (dbManager != null && lid == 0) {
                            String key = CacheKey.CONSULTSONEPAGE.getKey() + type;
                            List<CacheContent> cacheContents = dbManager.findKeyCache(key);
                            if (cacheContents.size() > 0) {
                                CacheContent cacheContent = cacheContents.get(0);
                                java.lang.reflect.Type typeOfT = new TypeToken<List<InfomationItem>>() {
                                }.getType();
                                List<InfomationItem> infomationItems = new Gson().fromJson(cacheContent.getContent(), typeOfT);
                                fillList.addAll(infomationItems);
                                super.success(null);
                                return;
                            }
                        }
                        super.fail(value);
                    }
                });
            }
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
    }


    /**
     * 资讯详情
     *
     * @param id
     * @param callBack
     */
    public void getInfoView(long id, INetCallBack callBack) {
        try {
            JSONObject req = super.createRequestParam(Constants.SOCKET_CMD.CMD_INFO_VIEW);
            // Unlike the list methods, the caller's callback is passed unwrapped, so it must parse
            // the detail reply itself; adType 5 matches findList.
            req.putOpt("iid", id);
            req.put("adType", 5);
            super.sendRequest(true, req, callBack);
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }


    /**
     * 打赏接口
     */

    public void doReward(long id, INetCallBack callBack) {
        try {
            JSONObject req = super.createRequestParam(Constants.SOCKET_CMD.CMD_INFO_GIVE_REWARD);
            // Sends only the article id ("iid"), and the raw reply goes straight to the caller's
            // callback.
            req.putOpt("iid", id);
            super.sendRequest(true, req, callBack);
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 获取推荐好友列表
     *
     * @param entity
     * @param callBack
     */
    public void RecommendFriendsList(final RecommendFriendsEntity entity, final INetCallBack callBack) {

        try {
            // The request carries no parameters beyond what createRequestParam sets for the
            // command.
            JSONObject req = super.createRequestParam(Constants.SOCKET_CMD.CMD_RECOMEND_RECORED);

            super.sendRequest(true, req, new DefaultCallBack(callBack) {
                @Override
                public void success(Object value) {
                    UIHelper.log("----------获取推荐好友列表-----" + value.toString());
                    if (value instanceof JSONObject) {
                        JSONObject json = (JSONObject) value;
                        // The counts and list are set only when "code" is the string "1"; any
                        // other reply leaves the entity unchanged, but success is still forwarded.
                        if (json.optString("code").equals("1")) {

                            entity.today = json.optInt("dct");
                            entity.monther = json.optInt("mct");
                            entity.total = json.optInt("act");

                            JSONArray jsonarray = json.optJSONArray("data");
                            int lengths = jsonarray.length();
                            List<RecommendFriendsList> friends = new ArrayList<RecommendFriendsList>();
                            for (int i = 0; i < lengths; i++) {
                                RecommendFriendsList friend = new RecommendFriendsList();
                                JSONObject friendJson = (JSONObject) jsonarray.opt(i);
                                friend.nickName = friendJson.optString("mb");
                                friend.time = friendJson.optString("rt");
                                friend.score = friendJson.optString("ra");
                                friends.add(friend);

                                // The same list is assigned on every pass, so after the loop
                                // FriendsList holds every friend. When "data" is empty the loop
                                // never runs and FriendsList keeps its earlier value.
                                entity.FriendsList = friends;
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
     * 发送消息
     */
    public void FriendsInfortionList(String receiverId, String receiverNick, String SendInformation, ArrayList<ChatMsgEntity> entity, INetCallBack callBack) {

        try {
            JSONObject req = super.createRequestParam(Constants.SOCKET_CMD.CMD_FRIEND_INFORTION);
            // Each value is concatenated with "", so a null argument is sent as the text "null".
            req.put("receiverId", "" + receiverId);
            req.put("receiverNick", "" + receiverNick);
            req.put("content", "" + SendInformation);
            // chatType and sourceType are always sent as the string "1".
            req.put("chatType", "1");
            req.put("sourceType", "1");
            super.sendRequest(true, req, new DefaultCallBack(callBack) {
                @Override
                public void success(Object value) {
                    UIHelper.log("----------发送消息-----" + value.toString());
                    super.success(value);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 上拉加载
     *
     * @param callBack
     */
    public void FriendsLoadMoreInfortion(INetCallBack callBack) {
        try {
            // No paging parameters are added to this request.
            JSONObject req = super.createRequestParam(Constants.SOCKET_CMD.CMD_FRIEND_INFORTIONMORE);
            // Uses sendSyncRequest instead of sendRequest and passes the caller's callback
            // straight through, without a DefaultCallBack wrapper.
            super.sendSyncRequest(req, callBack);
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * Sends command 1610 with no parameters beyond the base request.
     */
    public void LohasNewsItem(String entity, INetCallBack callBack) {
        try {
            JSONObject req = super.createRequestParam(1610);
            // Passes false in the position where findList passes its isShowDialog flag. The
            // overridden success and fail only delegate, so the caller's callback receives the raw
            // reply.
            super.sendRequest(false, req, new DefaultCallBack(callBack) {
                @Override
                public void success(Object value) {
                    super.success(value);
                }

                @Override
                public void fail(Object value) {
                    super.fail(value);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }


}
