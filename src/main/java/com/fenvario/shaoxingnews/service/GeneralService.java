/*
 * Wraps the app's user-account requests: each public method builds a JSON request with one of the
 * BaseService parameter builders, adds short-keyed fields and sends it through the inherited
 * sendRequest, or sendUpdataPersionRequest for profile edits. Methods that expect data wrap the
 * caller's INetCallBack in an anonymous DefaultCallBack. Its overridden success copies response
 * fields into caller-supplied objects or appends new entities to caller-supplied lists, then hands
 * the same result to the base success. The class keeps no state of its own, and output reaches the
 * caller only through the arguments. Exceptions raised while building or dispatching a request
 * become callBack.fail with a fixed message.
 */
package com.fenvario.shaoxingnews.service;

import android.support.v4.app.FragmentActivity;

import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.GeneralItem;
import com.fenvario.shaoxingnews.entity.GrowItem;
import com.fenvario.shaoxingnews.entity.GrowSecondItem;
import com.fenvario.shaoxingnews.entity.IntegralItem;
import com.fenvario.shaoxingnews.entity.MessageItem;
import com.fenvario.shaoxingnews.entity.MyActEntity;
import com.fenvario.shaoxingnews.entity.OrderItem;
import com.fenvario.shaoxingnews.entity.TrafficItem;
import com.fenvario.shaoxingnews.entity.TrafficListItem;
import com.fenvario.shaoxingnews.entity.TrafficPlansItem;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.Tools;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 基本业务操作
 */
public class GeneralService extends BaseService {

    /**
     * The activity is only handed to BaseService; this class keeps no reference of its own.
     */
    public GeneralService(FragmentActivity activity) {
        super(activity);
    }


    /**
     * 获取用户信息
     *
     * @param isShowDialog
     * @param item
     * @param callBack
     */
    public void getPeopleView(boolean isShowDialog, UserItem item, INetCallBack callBack) {
        try {
            // No fields are added beyond what createRequestParamWithoutCoord supplies; the whole
            // profile comes back in the response's data object.
            JSONObject reqParm = super.createRequestParamWithoutCoord(Constants.SOCKET_CMD.CMD_PEOPLE_VIEW);
            // The caller's callback is what DefaultCallBack is constructed with, and only success
            // is overridden, so failures are left entirely to DefaultCallBack.
            super.sendRequest(isShowDialog, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    // A result that is not a JSONObject, or one without a data object, skips the
                    // copy and leaves item untouched, but super.success still runs afterwards.
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONObject dataObj = resultObj.optJSONObject("data");
                        if (dataObj != null) {
                            // Each opt call falls back to a default when its key is absent: an
                            // empty string for text, 0 for sex, lev and grow, and NaN for the
                            // doubles. So a response missing cf sets trafficAmount to NaN, not 0.
                            item.imageForHeader = dataObj.optString("hi");
                            item.nickName = dataObj.optString("nn");
                            item.sex = dataObj.optInt("sex");
                            item.realName = dataObj.optString("rn");
                            item.address = dataObj.optString("addr");
                            item.career = dataObj.optString("w");
                            item.birthday = dataObj.optString("bd");
                            item.qq = dataObj.optString("qq");
                            item.phone = dataObj.optString("m");
                            item.email = dataObj.optString("email");
                            item.receAddress = dataObj.optString("sa");
                            item.hobby = dataObj.optString("ih");
                            item.trafficAmount = dataObj.optDouble("cf");
                            item.level = dataObj.optInt("lev");
                            item.grow = dataObj.optInt("grow");
                            item.trafficAmountYet = dataObj.optDouble("ycf");
                        }
                    }
                    // Runs after the copy, so whatever the base success triggers already sees the
                    // filled UserItem.
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            // Exceptions thrown while building the parameters or inside the sendRequest call land
            // here; only a fixed message is passed on, not the exception.
            callBack.fail("获取用户信息异常!");
        }
    }

    /**
     * 更新个人资料
     *
     * @param isShowDialog
     * @param updateType   int    0 昵称 ,1 地址,2 姓名 3职业 4爱好 5改手机 6改邮箱 7改qq 8改收货地址 9改性别  10改头像 11改生日
     * @param item
     * @param callBack
     */
    public void updatePeople(boolean isShowDialog, int updateType, UserItem item, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParamWithoutCoord(Constants.SOCKET_CMD.CMD_PEOPLE_UPDATE);
            // Each updateType adds exactly one group of fields. For example, 5 adds m and sc, and
            // 9 adds sex as an int. A value outside 0 to 11, say 12, adds nothing, and the request
            // is still sent with only the builder's fields.
            switch (updateType) {
                case 0:
                    reqParm.put("nn", item.nickName);
                    break;
                case 1:
                    reqParm.put("addr", item.address);
                    break;
                case 2:
                    reqParm.put("rn", item.realName);
                    break;
                case 3:
                    reqParm.put("w", item.career);
                    break;
                case 4:
                    reqParm.put("ih", item.hobby);
                    break;
                case 5:
                    reqParm.put("m", item.phone);
                    reqParm.put("sc", item.smsCode);//验证码
                    break;
                case 6:
                    reqParm.put("email", item.email);
                    break;
                case 7:
                    reqParm.put("qq", item.qq);
                    break;
                case 8:
                    reqParm.put("sa", item.receAddress);
                    break;
                case 9:
                    reqParm.put("sex", item.sex);
                    break;
                case 10:
                    reqParm.put("hi", item.imageForHeader);
                    break;
                case 11:
                    reqParm.put("bd", item.birthday);
                    break;
            }
            // Profile edits go through sendUpdataPersionRequest instead of sendRequest, with the
            // same DefaultCallBack wrapping to post-process the response.
            super.sendUpdataPersionRequest(isShowDialog, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        // Only an avatar update (type 10) writes a value back into imageForHeader,
                        // read from the response's sa key; other types keep whatever was sent.
                        if (updateType == 10)
                            item.imageForHeader = resultObj.optString("sa");
                        // resultMsg is set for every update type and becomes an empty string when
                        // the response carries no msg.
                        item.resultMsg = resultObj.optString("msg");
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("更新用户信息异常!");
        }
    }

    /**
     * 按日期查看 交易申请列表
     *
     * @param queryDate
     * @param circulateType
     * @param pageSize
     * @param fillList
     * @param callBack
     */
    public void findTrafficList(String queryDate, final int circulateType, int pageSize, final List<TrafficItem> fillList, INetCallBack callBack) {
        try {
            // qd, ct and ps are copied straight from the arguments; with org.json, putting a null
            // queryDate removes the qd key instead of adding it.
            JSONObject reqParm = super.createRequestParam(Constants.SOCKET_CMD.CMD_PEOPLE_CIRCULATE_LIST);
            reqParm.put("qd", queryDate);
            reqParm.put("ct", circulateType);
            reqParm.put("ps", pageSize);
            // The progress dialog flag is hard-coded to true here instead of being taken from the
            // caller.
            super.sendRequest(true, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONArray dataArr = resultObj.optJSONArray("data");
                        if (dataArr != null) {
                            // Each array element becomes a new TrafficItem appended after any
                            // existing entries, so a caller wanting a fresh list has to clear it
                            // before calling.
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject itemObj = dataArr.optJSONObject(i);
                                TrafficItem item = new TrafficItem();
                                item.id = itemObj.optLong("rid");
                                item.reqTime = itemObj.optLong("rt");
                                item.reqStatus = itemObj.optInt("rs");
                                item.reqAmount = itemObj.optDouble("ra");
                                item.reqMsg = itemObj.optString("rm");
                                item.reqResult = itemObj.optInt("result");
                                // circulateType decides which keys hold the counterpart. Values 1
                                // or 2 read id, act and nn, and 3 or 4 read fid, fm and fnn. Any
                                // other value, such as 0, leaves the three friend fields at
                                // TrafficItem's defaults.
                                if (circulateType == 1 || circulateType == 2) {
                                    item.friendId = itemObj.optLong("id");
                                    item.friendLoginName = itemObj.optString("act");
                                    item.friendNickName = itemObj.optString("nn");
                                } else if (circulateType == 3 || circulateType == 4) {
                                    item.friendId = itemObj.optLong("fid");
                                    item.friendLoginName = itemObj.optString("fm");
                                    item.friendNickName = itemObj.optString("fnn");
                                }
                                fillList.add(item);
                            }
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 通过交易申请记录获取
     *
     * @param isShowDialog
     * @param id
     * @param item
     * @param callBack
     */
    public void getTraffic(boolean isShowDialog, long id, final TrafficItem item, INetCallBack callBack) {
        try {
            // Fetches one record by its rid and overwrites the fields of the passed item in place.
            JSONObject reqParm = super.createRequestParam(Constants.SOCKET_CMD.CMD_PEOPLE_CIRCULATE_LIST_VIEW);
            reqParm.put("rid", id);
            super.sendRequest(isShowDialog, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONObject dataObj = resultObj.optJSONObject("data");
                        // Fields are copied only when data is an object; otherwise item keeps its
                        // previous contents while super.success still runs.
                        if (dataObj != null) {
                            item.id = dataObj.optLong("bid");
                            item.id = dataObj.optLong("rid");
                            item.reqPeopleId = dataObj.optLong("rpid");
                            item.reqTime = dataObj.optLong("rt");
                            item.reqStatus = dataObj.optInt("rs");
                            item.reqAmount = dataObj.optDouble("ra");
                            item.reqMsg = dataObj.optString("rm");
                            item.friendId = dataObj.optLong("fid");
                            item.friendHeaderImg = dataObj.optString("fhi");
                            item.friendLoginName = dataObj.optString("flg");
                            item.friendNickName = dataObj.optString("fnn");
                            item.friendMsg = dataObj.optString("fm");
                            item.reqResult = dataObj.optInt("result");
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 处理交易申请
     *
     * @param isShowDialog
     * @param id
     * @param result
     * @param callBack
     */
    public void saveTrafficReq(boolean isShowDialog, long id, int result, INetCallBack callBack) {
        try {
            // rr carries the caller's result code unchanged; the caller's callback goes straight
            // to sendRequest, so no response parsing happens in this class.
            JSONObject reqParm = super.createRequestParam(Constants.SOCKET_CMD.CMD_PEOPLE_CIRCULATE_UPATE);
            reqParm.put("rid", id);
            reqParm.put("rr", result);
            super.sendRequest(isShowDialog, reqParm, callBack);
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /***
     * 交易申请
     *
     * @param isShowDialog
     * @param item
     * @param callBack
     */
    public void addTrafficReq(boolean isShowDialog, TrafficItem item, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParam(Constants.SOCKET_CMD.CMD_PEOPLE_CIRCULATE_ADD);
            // The counterpart is identified by login name (flg), not by id.
            reqParm.put("flg", item.friendLoginName);
            reqParm.put("rs", item.reqStatus);
            // A NaN or infinite reqAmount makes JSONObject.put throw JSONException, which the
            // catch turns into fail before anything is sent.
            reqParm.put("ra", item.reqAmount);
            reqParm.put("rm", item.reqMsg);
            super.sendRequest(isShowDialog, reqParm, callBack);
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 根据会员账号获取基本信息
     *
     * @param isShowDialog
     * @param loginName
     * @param item
     * @param callBack
     */
    public void findGeneralByLoginName(boolean isShowDialog, String loginName, final GeneralItem item, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_PEOPLE_VIEW_BY_LOGIN);
            reqParm.put("ln", loginName);
            // loginName is stored on item before sending, so it stays set even when the request
            // fails or returns no data.
            item.loginName = loginName;
            super.sendRequest(isShowDialog, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONObject dataObj = resultObj.optJSONObject("data");
                        if (dataObj != null) {
                            // id comes from gid; absent keys give 0 and empty strings.
                            item.id = dataObj.optLong("gid");
                            item.nickName = dataObj.optString("nn");
                            item.headerImg = dataObj.optString("hi");
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 我的福分明细
     *
     * @param isShowDialog
     * @param pageSize
     * @param fillList
     * @param callBack
     */
    public void findMyIntegralList(boolean isShowDialog, int queryType, String queryDate, final int pageSize, final IntegralItem statItem, final List<IntegralItem> fillList, INetCallBack callBack) {
        try {
            // The command is passed as a literal number instead of a Constants entry; query type,
            // date and page size follow as qt, qd and ps.
            JSONObject reqParm = super.createRequestParamWithoutCoordAndIp(35);
            reqParm.put("qt", queryType);
            reqParm.put("qd", queryDate);
            reqParm.put("ps", pageSize);
            super.sendRequest(isShowDialog, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        // Totals are read only when pageSize is 1 and a statItem was supplied.
                        // With pageSize 1, a response holding tia and toa fills both totals. With
                        // pageSize 20, statItem is left unchanged even if the totals are present.
                        if (pageSize == 1 && statItem != null) {
                            statItem.totalInAmount = resultObj.optDouble("tia");
                            statItem.totalOutAmount = resultObj.optDouble("toa");
                        }
                        JSONArray dataArr = resultObj.optJSONArray("data");
                        if (dataArr != null) {
                            // Each entry becomes a new IntegralItem appended after existing items;
                            // amount comes from fc and is NaN when that key is absent.
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject dataObj = dataArr.optJSONObject(i);
                                IntegralItem item = new IntegralItem();
                                item.source = dataObj.optString("sn");
                                item.createTime = dataObj.optLong("ct");
                                item.status = dataObj.optInt("status");
                                item.imageForList = dataObj.optString("img");
                                item.amountUnit = dataObj.optString("atu");
                                item.amount = dataObj.optDouble("fc");
                                fillList.add(item);
                            }
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 我的成长明细
     *
     * @param isShowDialog
     * @param pageSize
     * @param fillList
     * @param callBack
     */
    public void findMyGrowList(boolean isShowDialog, String queryDate, final int pageSize, GrowItem statItem, final List<GrowItem> fillList, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_PEOPLE_GROW_LIST);
            reqParm.put("qd", queryDate);
            reqParm.put("ps", pageSize);
            super.sendRequest(isShowDialog, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        // Same gate as the credit list: tg is read only for pageSize 1 with a
                        // non-null statItem, and becomes 0 when absent.
                        if (pageSize == 1 && statItem != null) {
                            statItem.totalGrow = resultObj.optInt("tg");
                        }
                        JSONArray dataArr = resultObj.optJSONArray("data");
                        if (dataArr != null) {
                            // Parses two levels: each outer entry is one GrowItem holding its time
                            // string, and its inner list entries become GrowSecondItem children.
                            // For instance, two outer entries with three inner entries each add
                            // two GrowItems holding three children apiece.
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject dataObj = dataArr.optJSONObject(i);
                                GrowItem item = new GrowItem();
                                item.createTime = dataObj.optString("time");
                                JSONArray growArr = dataObj.optJSONArray("list");
                                if (growArr != null) {
                                    for (int n = 0; n < growArr.length(); n++) {
                                        JSONObject growObj = growArr.optJSONObject(n);
                                        GrowSecondItem growItem = new GrowSecondItem();
                                        growItem.source = growObj.optString("sn");
                                        growItem.grow = growObj.optInt("fc");
                                        // Relies on GrowItem providing a non-null itemsForDay
                                        // list; an entry without an inner list keeps that list as
                                        // GrowItem created it.
                                        item.itemsForDay.add(growItem);
                                    }
                                }
                                fillList.add(item);
                            }
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 我的订单查询
     *
     * @param queryDate
     * @param type
     * @param pageSize
     * @param fillList
     * @param callBack
     */
    public void findMyOrderList(String queryDate, long type, int pageSize, final List<OrderItem> fillList, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_ORDER_LIST);
            reqParm.put("qd", queryDate);
            reqParm.put("os", type);
            reqParm.put("ps", pageSize);
            // lid is always sent as 0, whatever pageSize or type is.
            reqParm.put("lid", 0);

            // The dialog flag is fixed to true for every order list request.
            super.sendRequest(true, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONArray dataArr = resultObj.optJSONArray("data");
                        if (dataArr != null) {
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject itemObj = dataArr.optJSONObject(i);
                                // Array elements that are not JSON objects are skipped here
                                // instead of producing empty orders.
                                if (itemObj != null) {
                                    OrderItem item = new OrderItem();
                                    item.id = itemObj.optLong("oid");
                                    item.osn = itemObj.optString("osn");
                                    item.status = itemObj.optInt("status");
                                    item.imageForList = itemObj.optString("img");
                                    item.amount = itemObj.optDouble("cf");
                                    item.amountUnit = itemObj.optString("atu");
                                    item.time = itemObj.optString("ot");
                                    item.title = itemObj.optString("on");
                                    fillList.add(item);
                                }
                            }
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 我的订单详情
     *
     * @param id
     * @param osn
     * @param item
     * @param callBack
     */
    public void getOrderView(long id, String osn, final OrderItem item, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_ORDER_VIEW);
            // Both the numeric id and the order serial osn are sent, and the response later
            // overwrites item's id and osn along with its other fields.
            reqParm.put("oid", id);
            reqParm.put("osn", osn);

            super.sendRequest(true, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONObject dataObj = resultObj.optJSONObject("data");
                        if (dataObj != null) {
                            item.id = dataObj.optLong("oid");
                            item.osn = dataObj.optString("osn");
                            item.title = dataObj.optString("on");
                            item.imageForList = dataObj.optString("img");
                            item.status = dataObj.optInt("status");
                            item.time = dataObj.optString("ot");
                            // cv, cc and ct fill the convert fields; a missing cv gives NaN, and
                            // missing cc or ct give 0.
                            item.convertAmount = dataObj.optDouble("cv");
                            item.convertCount = dataObj.optInt("cc");
                            item.convertType = dataObj.optInt("ct");
                            item.amount = dataObj.optDouble("cf");

                            item.amountUnit = dataObj.optString("atu");
                            item.friendNickName = dataObj.optString("fnn");
                            item.friendMobile = dataObj.optString("fm");
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 根据messageType获取信息列表
     *
     * @param messageType
     * @param pageSize
     * @param fillList
     * @param callBack
     */
    public void findMessageList(long messageType, int pageSize, final List<MessageItem> fillList, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_MSG_LIST);
            // The message type is sent under mt, while in each response entry mt is read back as
            // the message title.
            reqParm.put("mt", messageType);
            reqParm.put("ps", pageSize);
            super.sendRequest(true, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONArray dataArr = resultObj.optJSONArray("data");
                        if (dataArr != null) {
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject itemObj = dataArr.optJSONObject(i);
                                // Non-object array elements are skipped; the other entries keep
                                // their response order in fillList.
                                if (itemObj != null) {
                                    MessageItem item = new MessageItem();
                                    item.title = itemObj.optString("mt");
                                    item.time = itemObj.optString("md");
                                    item.content = itemObj.optString("mc");
                                    item.imgUrl = itemObj.optString("img");
                                    fillList.add(item);
                                }
                            }
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 获取用户签到列表
     *
     * @param isShowDialog
     * @param fillList
     * @param callBack
     */
    public void findSignList(boolean isShowDialog, final List<Date> fillList, INetCallBack callBack) {
        try {
            // Dates come from the top-level sd array, not from data. Each element is read as a
            // string and converted by Tools.getDate with the yyyy-MM-dd pattern before being
            // appended.
            JSONObject reqParm = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_PEOPLE_SIGN_LIST);
            super.sendRequest(isShowDialog, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONArray dataArr = resultObj.optJSONArray("sd");
                        if (dataArr != null) {
                            for (int i = 0; i < dataArr.length(); i++) {
                                fillList.add(Tools.getDate(dataArr.optString(i), "yyyy-MM-dd"));
                            }
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }


    /**
     * @Title: doSign
     * @Description: 执行签到功能
     */
    public void doSign(boolean isShowDialog, INetCallBack callBack) {
        try {
            // Sends the sign-in command with only the builder's fields and passes the caller's
            // callback through untouched.
            JSONObject reqParm = super.createRequestParamWithoutCoordAndIp(Constants.SOCKET_CMD.CMD_PEOPLE_SIGN);
            super.sendRequest(isShowDialog, reqParm, callBack);
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * @Description: 执行注册功能
     */
    public void doRegist(boolean isShowDialog, String code, String inviteCode, UserItem item, INetCallBack callBack) {
        try {
            // Registration is the only request here built with createRequestParamWithVersion.
            JSONObject reqParm = super.createRequestParamWithVersion(Constants.SOCKET_CMD.CMD_REGISTER);
            // The verification code and invite code come from the arguments; nick name, avatar,
            // login name and password come from item and are sent exactly as held there.
            reqParm.put("sc", code);
            reqParm.put("nn", item.nickName);
            reqParm.put("hi", item.imageForHeader);
            reqParm.put("act", item.loginName);
            reqParm.put("pwd", item.password);
            reqParm.put("ic", inviteCode);

            super.sendRequest(isShowDialog, reqParm, callBack);
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * @Description: 执行修改密码
     */
    public void doModifyPwd(boolean isShowDialog, String oldPwd, String newPwd, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParam(Constants.SOCKET_CMD.CMD_PWD_UPDATE);
            // The login name is read from the current user; if getCurrUser() returns null, the
            // resulting NullPointerException is caught below and reported through fail.
            reqParm.put("act", super.getCurrUser().loginName);
            // Both passwords go through Tools.getMd5Value before being put, so callers pass the
            // plain values.
            reqParm.put("opwd", Tools.getMd5Value(oldPwd));
            reqParm.put("npwd", Tools.getMd5Value(newPwd));

            super.sendRequest(isShowDialog, reqParm, callBack);
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * @Description: 执行找回密码
     */
    public void doFindPwd(boolean isShowDialog, String loginName, String code, int findType, String password, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParam(Constants.SOCKET_CMD.CMD_PWD_FIND);
            // findType is sent as ft alongside the verification code vc, and npwd is put as
            // supplied, without the Tools.getMd5Value step that doModifyPwd applies.
            reqParm.put("act", loginName);
            reqParm.put("vc", code);
            reqParm.put("ft", findType);
            reqParm.put("npwd", password);

            super.sendRequest(isShowDialog, reqParm, callBack);
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * @Description: 执行绑定手机
     */
    public void doBindMobile(boolean isShowDialog, String mobile, String code, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParam(Constants.SOCKET_CMD.CMD_BIND_MOBILE);
            // Sends the mobile number with its sms code under m and sc; no response parsing
            // happens here.
            reqParm.put("m", mobile);
            reqParm.put("sc", code);

            super.sendRequest(isShowDialog, reqParm, callBack);
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 获取资金方案列表
     *
     * @param callBack
     */
    public void findTrafficPlansList(int plansType, final List<TrafficPlansItem> fillList, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParam(Constants.SOCKET_CMD.CMD_PLANS_LIST);
            // Plans of the requested type are appended to fillList with id, name from pn, amount
            // from am and unit from atu; an empty or absent data array leaves the list unchanged.
            reqParm.put("pt", plansType);
            super.sendRequest(true, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONArray dataArr = resultObj.optJSONArray("data");
                        if (dataArr != null && dataArr.length() > 0) {
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject dataObj = dataArr.optJSONObject(i);
                                TrafficPlansItem plansItem = new TrafficPlansItem();
                                plansItem.id = dataObj.optLong("id");
                                plansItem.name = dataObj.optString("pn");
                                plansItem.amount = dataObj.optDouble("am");
                                plansItem.amountUnit = dataObj.optString("atu");
                                fillList.add(plansItem);
                            }
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 我的资金记录
     */
    public void findMyTrafficRecordList(String queryDate, int recordType, int pageSize, final List<IntegralItem> fillList, INetCallBack callBack) {
        try {
            // Uses a literal command number. Entries are stored as IntegralItem objects with the
            // keys pn, am and atu, as in the plan list, and time filling createTime.
            JSONObject reqParm = super.createRequestParam(1704);
            reqParm.put("qd", queryDate);
            reqParm.put("rt", recordType);
            reqParm.put("ps", pageSize);
            super.sendRequest(true, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONArray dataArr = resultObj.optJSONArray("data");
                        if (dataArr != null && dataArr.length() > 0) {
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject dataObj = dataArr.optJSONObject(i);
                                IntegralItem item = new IntegralItem();
                                item.id = dataObj.optLong("id");
                                item.name = dataObj.optString("pn");
                                item.amount = dataObj.optDouble("am");
                                item.amountUnit = dataObj.optString("atu");
                                item.createTime = dataObj.optLong("time");
                                fillList.add(item);
                            }
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 使用资金分成
     *
     * @param trafficPlansItem
     * @param callBack
     */
    public void trafficExt(boolean isShowDialog, TrafficPlansItem trafficPlansItem, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParam(Constants.SOCKET_CMD.CMD_TRAFFIC_EXT);
            // Echoes the chosen plan's id, name, amount and unit back to the server. As in
            // addTrafficReq, a NaN amount makes put throw and the call ends in fail.
            reqParm.put("tid", trafficPlansItem.id);
            reqParm.put("pn", trafficPlansItem.name);
            reqParm.put("am", trafficPlansItem.amount);
            reqParm.put("atu", trafficPlansItem.amountUnit);
            super.sendRequest(isShowDialog, reqParm, callBack);
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }


    /**
     * 获取贡献详情
     *
     * @param isShowDialog
     * @param queryDate
     * @param callBack
     */
    public void findMonthlyBill(boolean isShowDialog, String queryDate, final TrafficListItem traItem, final List<TrafficListItem> inListData, final List<TrafficListItem> outListData, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParam(Constants.SOCKET_CMD.CMD_MY_MONTHLY_BILL);
            reqParm.put("qd", queryDate);
            super.sendRequest(isShowDialog, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        // inlist and outlist share one field mapping but fill separate caller
                        // lists; non-object elements in either are skipped.
                        JSONArray inArr = resultObj.optJSONArray("inlist");
                        if (inArr != null && inArr.length() > 0) {
                            for (int i = 0; i < inArr.length(); i++) {
                                JSONObject itemObj = inArr.optJSONObject(i);
                                if (itemObj != null) {
                                    TrafficListItem item = new TrafficListItem();
                                    item.size = itemObj.optInt("tt");
                                    item.sourceName = itemObj.optString("tsn");
                                    item.source = itemObj.optInt("ts");
                                    inListData.add(item);
                                }
                            }
                        }
                        JSONArray outArr = resultObj.optJSONArray("outlist");
                        if (outArr != null && outArr.length() > 0) {
                            for (int i = 0; i < outArr.length(); i++) {
                                JSONObject itemObj = outArr.optJSONObject(i);
                                if (itemObj != null) {
                                    TrafficListItem item = new TrafficListItem();
                                    item.size = itemObj.optInt("tt");
                                    item.sourceName = itemObj.optString("tsn");
                                    item.source = itemObj.optInt("ts");
                                    outListData.add(item);
                                }
                            }
                        }
                        // Totals are set whenever the result is a JSONObject, even when both lists
                        // are absent, and default to 0. traItem therefore has to be non-null or
                        // this handler throws.
                        traItem.totalin = resultObj.optInt("in");
                        traItem.totalout = resultObj.optInt("out");
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("操作异常，请重试!");
        }
    }

    /**
     * 获取个人帐户信息
     *
     * @param isShowDialog
     * @param item
     * @param callBack
     */
    public void getPeopleTraf(boolean isShowDialog, UserItem item, INetCallBack callBack) {
        try {
            // Overwrites only the three amount fields of item, each becoming NaN when its key is
            // missing; the rest of the UserItem keeps its values.
            JSONObject reqParm = super.createRequestParamWithoutCoord(Constants.SOCKET_CMD.CMD_MY_TRAFFIC);
            super.sendRequest(isShowDialog, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONObject dataObj = resultObj.optJSONObject("data");
                        if (dataObj != null) {
                            item.trafficAmount = dataObj.optDouble("cf");
                            item.trafficAmountYet = dataObj.optDouble("ycf");
                            item.trafficAmountTod = dataObj.optDouble("tcf");
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            callBack.fail("获取用户信息异常!");
        }
    }

    /**
     * 获取个人活动统计
     *
     * @param isShowDialog
     * @param item
     * @param callBack
     */
    public void getMyActivity(boolean isShowDialog, MyActEntity item, INetCallBack callBack) {
        try {
            JSONObject reqParm = super.createRequestParamWithoutCoord(Constants.SOCKET_CMD.CMD_MY_ACTIVITY_LIST);
            super.sendRequest(isShowDialog, reqParm, new DefaultCallBack(callBack) {
                @Override
                public void success(Object result) {
                    if (result instanceof JSONObject) {
                        JSONObject resultObj = (JSONObject) result;
                        JSONObject dataObj = resultObj.optJSONObject("data");
                        if (dataObj != null) {
                            // Keys here are full field names, not the short keys used elsewhere;
                            // each count becomes 0 when its key is absent.
                            item.goodsOnCount = dataObj.optInt("goodsOnCount");
                            item.goodsOverCount = dataObj.optInt("goodsOverCount");
                            item.voteOnCount = dataObj.optInt("voteOnCount");
                            item.voteOverConut = dataObj.optInt("voteOverConut");
                        }
                    }
                    super.success(result);
                }
            });
        } catch (Exception ex) {
            // Reuses the same fixed failure message as the profile lookup, so callers cannot tell
            // the two failures apart by text.
            callBack.fail("获取用户信息异常!");
        }
    }
}
