/*
 * Sends account, version, traffic-package, message, sharing, feedback and news requests to the
 * server through the BaseService helpers, and turns the replies into app objects. Each method
 * builds a JSON request for one Constants.SOCKET_CMD command (or delegates a fixed ad query), adds
 * its own keys and hands it to sendRequest. Methods that need data back wrap the caller's
 * INetCallBack in an anonymous DefaultCallBack. Its success copies fields from the reply into a
 * caller-owned object or list and only then calls super.success, so the caller reads that object
 * or list once the callback fires. Most methods catch exceptions thrown while the request is built
 * or sent and show a toast instead, and the lastId field is the one piece of state kept between
 * calls.
 */
package com.fenvario.shaoxingnews.service;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.ADItem;
import com.fenvario.shaoxingnews.entity.CommonItem;
import com.fenvario.shaoxingnews.entity.InfomationItem;
import com.fenvario.shaoxingnews.entity.MessageEntity;
import com.fenvario.shaoxingnews.entity.ModuleType;
import com.fenvario.shaoxingnews.entity.SharedBean;
import com.fenvario.shaoxingnews.entity.TrafficPackageItem;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.entity.VersionItem;
import com.fenvario.shaoxingnews.entity.my.NewsDishItem;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统管理服务
 */
public class SystemService extends BaseService {
    public SystemService(FragmentActivity activity) {
        super(activity);
    }

    /**
     * 检测版本
     */
    public void doCheckVersion(boolean isShowDialog, final VersionItem item, INetCallBack callBack) {
        try {
            // Uses the version-carrying request builder and adds no keys of its own, so the
            // request holds only what createRequestParamWithVersion puts in it.
            JSONObject request = super.createRequestParamWithVersion(Constants.SOCKET_CMD.CMD_VERSION_CHECK);

            super.sendRequest(isShowDialog, request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object netData) {
                    if (netData instanceof JSONObject) {
                        JSONObject json = (JSONObject) netData;
                        // The reply fields sit under "data": hv and nu are read as ints and the
                        // rest as strings, with optInt giving 0 and optString giving "" for any
                        // missing key.
                        JSONObject resp = json.optJSONObject("data");
                        item.hasNewVersion = resp.optInt("hv");
                        item.forceUpdate = resp.optInt("nu");
                        item.versionName = resp.optString("vn");
                        item.versionRemark = resp.optString("ar");
                        item.downloadUrl = resp.optString("adu");
                        item.CurrentVersion = resp.optString("av");
                    }
                    // Called after the fields are copied, so whatever DefaultCallBack does next
                    // sees the filled VersionItem; it also runs when the reply is not a
                    // JSONObject, and item then keeps its earlier values.
                    super.success(netData);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "登录异常!");
        }
    }

    /**
     * 代理管理
     */
    public void doProxyManage(boolean isShowDialog, String mobile, INetCallBack callBack) {
        try {
            // Sends only the mobile number with CMD_IGS_CONF; the reply is not parsed here and
            // goes straight to a plain DefaultCallBack around callBack.
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_IGS_CONF);
            request.put("mobile", mobile);
            super.sendRequest(isShowDialog, request, new DefaultCallBack(callBack));
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "登录异常!");
        }
    }

    /**
     * 流量提取下单
     */
    public void getTrafficGetOrder(final TrafficPackageItem item,String mobile, INetCallBack callBack) {
        try {
            // packCode comes from item.packageCode, while both packAmt and payAmt take
            // item.packageSize; callBack is passed directly, so no reply field is copied into
            // item.
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_TRAFFIC_EXTRACT_ORDER);
            request.put("packCode", item.packageCode);
            request.put("packAmt", item.packageSize);
            request.put("payAmt", item.packageSize);
            request.put("chargeMobile", mobile);
            super.sendRequest(request, callBack);
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    public void getTrmsService(final List<String> list, INetCallBack callBack) {
        try {
            // Fetches the terms-of-service reply and appends the "cu" value from its data object
            // to list, for the caller to read after the callback.
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_TERMS_SERVICE);
            super.sendRequest(request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object netData) {
                    // Starts as null so that a failed read of "cu" still leaves a defined value to
                    // add.
                    String termsUrl = null;
                    if (netData instanceof JSONObject) {
                        JSONObject json = (JSONObject) netData;
                        JSONObject resp = json.optJSONObject("data");
                        if (resp != null) {
                            // getString throws when "cu" is missing or null. The exception is only
                            // printed, termsUrl stays null, and null is still added, so the list gains
                            // one entry whenever "data" is an object.
                            try {
                                termsUrl = resp.getString("cu");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            list.add(termsUrl);
                        }
                    }
                    super.success(netData);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    public void findDishList(int pageSize, int source, final List<NewsDishItem> fillList, INetCallBack callBack) {
        // Short form with no lottery list; it passes null as lotteryList to the five-argument
        // overload.
        findDishList(pageSize, source, null, fillList, callBack);
    }

    public void findDishList(int pageSize, int source, List<NewsDishItem> lotteryList, final List<NewsDishItem> fillList, INetCallBack callBack) {
        try {
            // Requests one page of dish entries, with ps as the page size and st as the source,
            // both added with putOpt. Parsed entries are appended to fillList in reply order and
            // fillList is not cleared here, so clearing it for a fresh load is left to the caller.
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_NEWS_DISH_LIST);
            request.putOpt("ps", pageSize);
            request.putOpt("st", source);
            super.sendRequest(request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object netData) {
                    JSONArray datas;
                    if (netData instanceof JSONObject) {
                        JSONObject resp = ((JSONObject) netData).optJSONObject("data");
                        // Entries come from data.dishlist; a reply without a dishlist array adds
                        // nothing to fillList.
                        datas = resp.optJSONArray("dishlist");
                        if (datas != null) {
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.optJSONObject(i);
                                // Each entry maps one-for-one onto a new NewsDishItem: nid and dt
                                // as longs, st, ac and oc as ints, the text fields as strings,
                                // with missing keys giving 0 or "".
                                NewsDishItem item = new NewsDishItem();
                                item.id = data.optLong("nid");
                                item.imageForList = data.optString("img");
                                item.title = data.optString("title");
                                item.content = data.optString("cont");
                                item.status = data.optInt("st");
                                item.address = data.optString("daddr");
                                item.dishTime = data.optLong("dt");
                                item.nickName = data.optString("nn");
                                item.headerImg = data.optString("hi");
                                item.approveCount = data.optInt("ac");
                                item.opposeCount = data.optInt("oc");
                                item.stautsName = data.optString("esn");
                                fillList.add(item);
                            }
                        }
                    }
                    super.success(netData);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 获取流量公司提取列表
     */
    public void getTrafficPackage(final String phoneNum, final int type, final List<TrafficPackageItem> tiquList, final List<TrafficPackageItem> rechList, INetCallBack callBack) {
        try {
            // Sends phoneNum and type. The reply carries two arrays at its top level, not under
            // "data": withdrawData entries go to tiquList and chargeData entries go to rechList.
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_TRAFFIC_PACKAGE_LIST);
            request.put("phoneNum", phoneNum);
            request.put("type", type);
            super.sendRequest(request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object netData) {
                    TrafficPackageItem item;
                    JSONArray withdrawDatas;
                    JSONArray chargeDatas;
                    if (netData instanceof JSONObject) {
                        JSONObject json = (JSONObject) netData;
                        withdrawDatas = json.optJSONArray("withdrawData");
                        chargeDatas = json.optJSONArray("chargeData");
                        // Both arrays are mapped with the same five fields. Non-object entries are
                        // skipped, and a missing array leaves its list untouched: a reply with
                        // three withdrawData objects and no chargeData adds three items to
                        // tiquList and none to rechList.
                        if (withdrawDatas != null) {
                            for (int i = 0; i < withdrawDatas.length(); i++) {
                                JSONObject data = withdrawDatas.optJSONObject(i);
                                if (data != null) {
                                    item = new TrafficPackageItem();
                                    // amount is read with optDouble, which yields NaN when the key
                                    // is absent; trfCode and trfNum are read as ints.
                                    item.money = data.optDouble("amount");
                                    item.packageCode = data.optInt("trfCode");
                                    item.packageSize = data.optInt("trfNum");
                                    item.name = data.optString("pkName");
                                    item.opname = data.optString("opName");
                                    tiquList.add(item);
                                }
                            }
                        }
                        if (chargeDatas != null) {
                            for (int i = 0; i < chargeDatas.length(); i++) {
                                JSONObject data = chargeDatas.optJSONObject(i);
                                if (data != null) {
                                    item = new TrafficPackageItem();
                                    item.money = data.optDouble("amount");
                                    item.packageCode = data.optInt("trfCode");
                                    item.packageSize = data.optInt("trfNum");
                                    item.name = data.optString("pkName");
                                    item.opname = data.optString("opName");
                                    rechList.add(item);
                                }
                            }
                        }
                    }
                    // Both lists are filled before this call, so each holds every parsed entry by
                    // the time the callback side runs.
                    super.success(netData);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 生成订单
     */
    public void getTrafficExchangeOrder(TrafficPackageItem item, int payMode, String mobile, final List<String> payinfo, INetCallBack callBack) {
        try {
            // Builds the top-up order from item's packageCode and packageSize plus the caller's
            // payMode and mobile.
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_TRAFFIC_TOP_UP_ORDER);
            request.put("packCode", item.packageCode);
            request.put("packAmt", item.packageSize);
            request.put("payAmt", 0.01);
            request.put("payMode", payMode);
            request.put("chargeMobile", mobile);
            super.sendRequest(request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object netData) {
                    if (netData instanceof JSONObject) {
                        JSONObject json = (JSONObject) netData;
                        // payInfo is read from the reply's top level, and optString yields "" when
                        // it is absent, so payinfo gains exactly one entry for every JSONObject
                        // reply.
                        payinfo.add(json.optString("payInfo"));
                    }
                    super.success(netData);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    public void getCommonView(final int type, final CommonItem item, INetCallBack callBack) {
        try {
            // Uses createRequestParamWithoutCoordAndIp, unlike the other requests in this class;
            // rt carries the caller's type.
            JSONObject request = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_COMMON_VIEW);
            request.put("rt", type);
            super.sendRequest(request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object netData) {
                    JSONObject data = null;
                    if (netData instanceof JSONObject) {
                        data = ((JSONObject) netData).optJSONObject("data");
                        // item is filled only when data is an object and otherwise keeps its
                        // previous values; ct is read as an int, cont and cu as strings.
                        if (data != null) {
                            item.contentType = data.optInt("ct");
                            item.content = data.optString("cont");
                            item.url = data.optString("cu");
                        }
                    }
                    // Runs even when data is absent, and item is then left unchanged.
                    super.success(netData);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 获取手机、邮箱验证码
     */
    public void getValidateCode(int codeType, String mobile, INetCallBack callBack) {
        try {
            // Sends vt as the code type and m as the mobile; the reply goes straight to callBack
            // without parsing.
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_VALIDATE_CODE);
            request.put("vt", codeType);
            request.put("m", mobile);
            super.sendRequest(request, callBack);
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * 投诉意见反馈
     */
    public void doFeedBack(boolean isShowDialog, String content, String phone, INetCallBack callBack) {
        try {
            // Sends the feedback text as con and the contact number as phone through the
            // two-argument sendRequest, with callBack passed directly.
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_FEEDBACK);
            request.put("con", content);
            request.put("phone", phone);
            super.sendRequest(request, callBack);
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    /**
     * Set from the lid argument at the start of each getMessage call and then replaced by ids
     * parsed in its success. Between calls it holds the id of the last message received, or the
     * lid that was passed if no message came back. It is shared by every getMessage call on this
     * instance.
     */
    long lastId = 0L;

    public void getMessage(final int msgType, long lid, Long lastTime, final List<MessageEntity> fillList, INetCallBack callBack) {
        // Assigned before the try, so lastId already equals lid even if building the request
        // fails.
        this.lastId = lid;
        try {
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_MSG_LIST);
            request.put("msgType", msgType);
            // The request carries lid exactly as passed, since lastId was just assigned from it.
            request.put("lid", this.lastId);
            super.sendRequest(request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object netData) {
                    MessageEntity item;
                    JSONArray datas;
                    if (netData instanceof JSONObject) {
                        // Messages come as an array directly under "data"; entries that are not
                        // objects are skipped and do not change lastId.
                        datas = ((JSONObject) netData).optJSONArray("data");
                        if (datas != null) {
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.optJSONObject(i);
                                if (data != null) {
                                    item = new MessageEntity();
                                    item.id = data.optLong("id");
                                    // Overwritten for each entry, so after success lastId holds the
                                    // id of the last message in the array. For ids 9, 7, 5 it ends
                                    // as 5.
                                    lastId = item.id;
                                    item.title = data.optString("title");
                                    item.context = data.optString("content");
                                    item.suorce = data.optString("source");
                                    item.unionId = data.optLong("unionId");
                                    item.unionTypeId = data.optInt("uniodTypeId");
                                    item.unionMiniTypeId = data.optInt("unionMiniTypeId");
                                    // createTime and viewTime are read as longs, so missing values
                                    // become 0.
                                    item.time = data.optLong("createTime");
                                    item.viewTime = data.optLong("viewTime");
                                    fillList.add(item);
                                }
                            }
                        }
                    }
                    super.success(netData);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

    public void findAppStartAdList(boolean isShowDialog, List<ADItem> adList, INetCallBack callBack) {
        // Start-up ads come from BaseService.findPlayList with fixed arguments, ModuleType.INFO's
        // value among them; adList and callBack are passed through unchanged.
        super.findPlayList(isShowDialog, 1, ModuleType.INFO.getValue(), 1, 1, adList, callBack);
    }

    /**
     * 获取分享奖励
     */
    public void findShareAward(int ct, int type, INetCallBack callBack) {
        try {
            JSONObject request = super.createRequestParamWithVersion(Constants.SOCKET_CMD.CMD_SHARE_AWARD);
            // ct and type are converted to strings before being added, and sendRequest is always
            // asked to show the dialog by passing true.
            request.put("ct", String.valueOf(ct));
            request.put("type", String.valueOf(type));
            super.sendRequest(true, request, new DefaultCallBack(callBack));
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "登录异常!");
        }
    }

    /**
     * 分享
     */
    public void findShareDetail(boolean isShowDialog, final SharedBean sharedBean, INetCallBack callBack) {
        try {
            // Sends only the base request fields; the share title, description, image, link and
            // referral code come back under data and are copied into sharedBean through its
            // setters.
            JSONObject request = super.createRequestParamWithVersion(Constants.SOCKET_CMD.CMD_SHARE_CECOMMEND);

            super.sendRequest(isShowDialog, request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object netData) {
                    if (netData instanceof JSONObject) {
                        JSONObject json = (JSONObject) netData;
                        JSONObject share = json.optJSONObject("data");
                        if (share != null) {
                            sharedBean.setTitle(share.optString("title"));
                            sharedBean.setDescription(share.optString("cont"));
                            sharedBean.setUrl_img(share.optString("img"));
                            sharedBean.setSharedurl(share.optString("url"));
                            sharedBean.setReferralCode(share.optString("ic"));
                        }
                    }
                    super.success(netData);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "登录异常!");
        }
    }

    /**
     * 分享好友列表
     */
    public void findShareFriendList(boolean isShowDialog, final SharedBean sharedBean, INetCallBack callBack) {
        try {
            // Sends the same CMD_SHARE_CECOMMEND command and fills sharedBean from the same keys
            // as findShareDetail, so both methods give the same result for the same reply.
            JSONObject request = super.createRequestParamWithVersion(Constants.SOCKET_CMD.CMD_SHARE_CECOMMEND);

            super.sendRequest(isShowDialog, request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object netData) {
                    if (netData instanceof JSONObject) {
                        JSONObject json = (JSONObject) netData;
                        JSONObject share = json.optJSONObject("data");
                        if (share != null) {
                            sharedBean.setTitle(share.optString("title"));
                            sharedBean.setDescription(share.optString("cont"));
                            sharedBean.setUrl_img(share.optString("img"));
                            sharedBean.setSharedurl(share.optString("url"));
                            sharedBean.setReferralCode(share.optString("ic"));
                        }
                    }
                    super.success(netData);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "登录异常!");
        }
    }

    /**
     * 登录
     */
    public void doLogin(boolean isShowDialog, String username, final String password, final UserItem item, INetCallBack callBack) {
        try {
            JSONObject request = super.createRequestParamWithVersion(Constants.SOCKET_CMD.CMD_LOGIN);
            // The account name goes out as act and the password as pwd; loginName is set on item
            // before sending, so it holds the name whatever the reply says.
            request.put("act", username);
            request.put("pwd", password);
            item.loginName = username;

            super.sendRequest(isShowDialog, request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object netData) {
                    JSONObject json;
                    JSONObject userInfo;
                    if (netData instanceof JSONObject) {
                        json = (JSONObject) netData;
                        userInfo = json.optJSONObject("data");
                        // User fields are copied only when code is the string "1", and any other
                        // code leaves item with just loginName; super.success runs in both cases.
                        // The id arrives as a string under "id" and is parsed into a Long.
                        if (json.optString("code").equals("1")) {
                            item.nickName = userInfo.optString("nn");
                            item.sessionId = userInfo.optString("si");
                            item.id = Long.valueOf(userInfo.optString("id"));
                            item.imageForHeader = userInfo.optString("hi");
                            item.inviteCode = userInfo.optString("inviteCode");
                        }
                    }

                    super.success(netData);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "登录异常!");
        }
    }

    public void findList(final List<InfomationItem> fillList, INetCallBack callBack) {
        try {
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_INFO_LIST);
            // Requests the info list with nc and adType both fixed at 1, and passes false so that
            // no dialog is requested.
            request.put("nc", 1);
            request.put("adType", 1);
            super.sendRequest(false, request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object netData) {
                    if (netData instanceof JSONObject) {
                        // optString returns the data array as JSON text, which Gson then parses
                        // back into InfomationItem objects.
                        String data = ((JSONObject) netData).optString("data");
                        Gson gson = new Gson();
                        // The TypeToken subclass keeps the generic List<InfomationItem> type,
                        // which a plain class literal would lose to erasure, so Gson builds
                        // InfomationItem elements.
                        Type type = new TypeToken<List<InfomationItem>>() {
                        }.getType();
                        List<InfomationItem> nItems = gson.fromJson(data, type);
                        // Results are appended, so the caller decides when to clear fillList. A
                        // missing "data" gives null, which adds nothing, as an empty list does.
                        if (nItems != null) {
                            fillList.addAll(nItems);
                        }
                    }
                    super.success(netData);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
    }

    /**
     * 获取资讯的详情信息
     */
    public void getInfoView(long id) {
        try {
            // Sends iid through putOpt and adType 1 with no dialog. There is no caller callback:
            // the reply goes only to a no-argument DefaultCallBack, so this method returns nothing
            // to its caller.
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_INFO_VIEW);
            request.putOpt("iid", id);
            request.put("adType", 1);
            super.sendRequest(false, request, new DefaultCallBack());
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试！");
        }
    }

}
