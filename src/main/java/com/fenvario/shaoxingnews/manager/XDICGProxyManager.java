/*
 * Starts a traffic-proxy SDK for a user's phone number. First it resets stored state. It then
 * fetches proxy parameters from the server through SystemService, stores the proxy URL, and
 * initialises the SDK on a new thread. The SDK's listener callbacks record the proxy state and the
 * remaining and total traffic through Tools.updateXinDuSp under "isDirectional", "beleftover",
 * "totalflow" and "memberstate". If the network check or the phone-permission check fails, only
 * the reset takes place.
 */
package com.fenvario.shaoxingnews.manager;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.fenvario.icg.sdk.ICGProxyManager;
import com.fenvario.icg.sdk.OnICGProxyListener;
import com.fenvario.icg.sdk.common.WorkMode;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信度定向管理器
 */
public class XDICGProxyManager {
    private volatile static XDICGProxyManager instance = null;

    /**
     * Creates the shared instance on first call and returns that same object afterwards.
     */
    public static XDICGProxyManager Instance() {

        if (instance == null) {
            synchronized (LocationManager.class) {
                instance = new XDICGProxyManager();
            }
        }
        return instance;
    }

    /**
     * 获取信度定向工具
     */
    public ICGProxyManager manager;

    /**
     * 关联流量代理
     */
    public void startIProxy(FragmentActivity activity, final String userPhone) {
        // The SDK object is fetched once and reused by startLoad on later calls.
        if (manager == null) {
            manager = ICGProxyManager.getInstance();
        }
        // These are reset before any check. If the start fails or is skipped, the stored state
        // reads as not proxied with "0" remaining.
        Tools.updateXinDuSp(activity, "beleftover", "0");
        Tools.updateXinDuSp(activity, "isDirectional", "false");
        if (UIHelper.isNetwork(activity) && UIHelper.isGetReadPhonePermission(activity)) {
            // The callbacks and the worker thread use the application context rather than the
            // activity.
            final Context context = activity.getApplicationContext();
            new SystemService(activity).doProxyManage(false, userPhone, new DefaultCallBack() {
                @Override
                public void success(Object value) {
                    UIHelper.log("获取定向参数成功:" + "phone" + userPhone);
                    // A success value that is not a JSONObject is ignored, and no proxy is
                    // started.
                    if (value instanceof JSONObject) {
                        JSONObject data = ((JSONObject) value).optJSONObject("data");
                        String appSecret = data.optString("partySecret");
                        String partyId = data.optString("partyId");
                        String appSign = data.optString("appSign");
                        String appId = data.optString("appId");
                        // If "igsUrl" is missing, url stays "" and becomes "/" below.
                        String url = "";
                        try {
                            url = data.getString("igsUrl");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!url.endsWith("/")) {
                            url = url + "/";
                        }
                        // The normalised URL is stored before the proxy starts.
                        Tools.updateXinDuSp(context, "addressName", url);

                        startLoad(context, partyId, appSecret, appSign, appId, url, userPhone);
                        UIHelper.log("-----------定向-----------");
                    }
                }

                @Override
                public void fail(Object value) {
                    UIHelper.log("获取定向参数失败:" + value);
                    // value + "" turns a null value into the text "null" instead of failing.
                    UIHelper.showToast(activity, value + "");
                }

                @Override
                public void complete(Object value) {

                }
            });
        }
    }

    private void startLoad(final Context context, final String partyId, final String appSecret, final String appSign
            , final String appId, final String url, final String phone) {
        //线程中初始化代理
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // valueOf throws IllegalArgumentException if the enum has no constant with this
                // exact name.
                WorkMode wm = WorkMode.valueOf("NORMAL");
                manager
                        .initProxy(context, partyId, appSecret, appId, appSign, url, phone,
                                wm, false, true, false,
                                new OnICGProxyListener() {
                                    @Override
                                    public void onAgentStateChanged(boolean onUnderProxy, int errorCode, String errorMsg) {
                                        UIHelper.log("定向流量启动状态:" + onUnderProxy + "---状态码:" + errorCode + "---Msg:" + errorMsg);
                                        // Stores the state as the string "true" or "false",
                                        // matching the value written when the state is reset.
                                        Tools.updateXinDuSp(context, "isDirectional", String.valueOf(onUnderProxy));
                                    }

                                    @Override
                                    public void onAppUserInfoReceive(int errorCode, String errorMsg, long surplusF,
                                                                     long sumF) {
                                        // Byte counts are divided by 1024 with integer division.
                                        // For example, surplusF 5000 stores "4" and sumF 10240
                                        // stores "10". When the remaining amount is zero, the
                                        // total is also stored as "0", even if sumF is not zero.
                                        if (surplusF != 0) {
                                            Tools.updateXinDuSp(context, "beleftover", String.valueOf(surplusF / 1024));
                                            Tools.updateXinDuSp(context, "totalflow", String.valueOf(sumF / 1024));
                                        } else {
                                            Tools.updateXinDuSp(context, "beleftover", "0");
                                            Tools.updateXinDuSp(context, "totalflow", "0");
                                        }
                                        Tools.updateXinDuSp(context, "memberstate", errorMsg);
                                    }

                                    @Override
                                    public void onAppUserInfoReceiveForManual(int errorCode, String errorMsg, long surplusF,
                                                                              long sumF) {
                                        // Unlike onAppUserInfoReceive, this always stores both
                                        // divided values, including zero remaining.
                                        Tools.updateXinDuSp(context, "beleftover", String.valueOf(surplusF/1024));
                                        Tools.updateXinDuSp(context, "totalflow", String.valueOf(sumF/1024));
                                        Tools.updateXinDuSp(context, "memberstate", errorMsg);
                                    }

                                    @Override
                                    public void onExceptionResult(int errorCode, String errorMsg) {
                                        // An exception only clears the proxied flag and leaves the
                                        // stored traffic values unchanged.
                                        Tools.updateXinDuSp(context, "isDirectional", "false");
                                        UIHelper.log("定向流量启动错误:" + errorMsg);
                                    }
                                });
            }
        });
        thread.start();
    }
}
