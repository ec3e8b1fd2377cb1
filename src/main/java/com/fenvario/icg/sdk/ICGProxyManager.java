/*
 * Runs a singleton that obtains a proxy channel from a remote platform and routes the host app's
 * HTTP or socket traffic through it. initProxy stores the credentials, builds a main-looper
 * handler and an AgentRequestTask, optionally registers a connectivity receiver, and asks for a
 * channel on a background thread. handleMessage then passes channel results to doHandlerAgent and
 * reminder results to the reminder handlers. A successful channel either starts the native
 * low-level service at once, or first starts a local redirect server whose ports later arrive
 * through RedirectReceiver. proxyStatus, isStartAgent and agentEntity are shared by all these
 * paths, and the public URL and header helpers rewrite only while the status is AGENTING.
 */
package com.fenvario.icg.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fenvario.icg.sdk.common.Constants;
import com.fenvario.icg.sdk.common.ProxyStatus;
import com.fenvario.icg.sdk.common.WorkEnvironment;
import com.fenvario.icg.sdk.common.WorkMode;
import com.fenvario.icg.sdk.exception.ICGProxyException;
import com.fenvario.icg.sdk.listener.NetworkChangeReceiver;
import com.fenvario.icg.sdk.model.AgentEntity;
import com.fenvario.icg.sdk.model.Proxy;
import com.fenvario.icg.sdk.model.ReminderEntity;
import com.fenvario.icg.sdk.model.RouterItem;
import com.fenvario.icg.sdk.model.TcpHeaderItem;
import com.fenvario.icg.sdk.service.FloatBallController;
import com.fenvario.icg.sdk.service.FloatBallService;
import com.fenvario.icg.sdk.service.FloatBallServiceConnection;
import com.fenvario.icg.sdk.service.InHttpServerService;
import com.fenvario.icg.sdk.task.AgentRequestTask;
import com.fenvario.icg.sdk.task.TaskRunner;
import com.fenvario.icg.sdk.util.DeviceUtils;
import com.fenvario.icg.sdk.util.LowServiceUtil;
import com.fenvario.icg.sdk.util.Logger;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the credentials, the current channel (agentEntity), the proxyStatus and isStartAgent
 * flags, the redirect ports and the float-ball connection. These fields are written from the init
 * thread, the main-looper handler and RedirectReceiver, and only networkListenerFlag is volatile;
 * mContext also serves as the initialised flag.
 */
public class ICGProxyManager {
    /**
     * Eagerly created single instance, so every caller of getInstance shares the state below, and
     * initProxy does nothing new until closeProxy clears mContext.
     */
    private static ICGProxyManager instance = new ICGProxyManager();

    //浮球状态控制
    private FloatBallController conn;

    //网络切换监听
    private NetworkChangeReceiver networkListener;

    //上下文
    private Context mContext;

    //工作状态
    private ProxyStatus proxyStatus;

    //工作模式
    private WorkMode workMode;

    //工作环境
    private WorkEnvironment workEnvironment;

    //合作方Id
    private String partyId;

    //合作方密码
    private String partySecret;

    //开发者应用标识
    private String appId;

    //应用签名
    private String xAppId = null;

    //开发者应用签名
    private String appSign;

    //缴费平台地址
    private String icgServer;

    //手机号码
    private String mobile;

    //用户手机号码区号
    private String areacode;

    //SDK监听
    private OnICGProxyListener listener;

    //本地处理线程
    private ManagerHandler handler;

    //任务执行器
    private TaskRunner service;

    //代理通道
    private AgentEntity agentEntity;

    //是否开始代理
    private boolean isStartAgent = false;

    //网络监听标志
    private volatile Boolean networkListenerFlag = false;

    //是否显示浮球
    private boolean isShowFloat = true;

    //http 重定向端口
    private int server_port = 0;

    //https 重定向端口
    private int ssl_server_port = 0;

    //代理类型
    private ICGProxyType proxyType;

    //是否手动设置低层不走转移
    private boolean isManual = false;

    /**
     * Private, so getInstance is the only way to reach the manager.
     */
    private ICGProxyManager() {
    }

    /**
     * 实例化代理服务管理器
     *
     * @return 管理器实例
     */
    public static ICGProxyManager getInstance() {
        return instance;
    }

    /**
     * 设置回调接口
     */
    public void setOnICGProxyListener(OnICGProxyListener listener) {
        // A null listener is rejected with a warning and the earlier one is kept, so this setter
        // never replaces a working listener with null.
        if (listener != null) {
            this.listener = listener;
        } else {
            Logger.warn("ICGProxyManager set listener error");
        }
    }

    /**
     * 设置是否调试模式
     *
     * @param isdebug 是否调试模式
     */
    public static void setDebugEnabled(boolean isdebug) {
        Logger.setDebug(isdebug);
    }

    /**
     * 清除调试缓存
     */
    public static void clearDebugCache() {
        Logger.clearCache(false);
    }

    /**
     * 初始化代理服务管理器（默认打开浮球）
     *
     * @param context    上下文信息
     * @param partyId    合作方Id
     * @param partySecret 合作方密码
     * @param appId      APP标识
     * @param appSign      APP签名
     * @param icgServer  缴费平台地址
     * @param mobile     手机号
     * @param workMode   工作模式   {@link WorkMode}
     * @param listener   回调对象  {@link OnICGProxyListener}
     */
    public void initProxy(Context context, String partyId, String partySecret, String appId, String appSign, String icgServer, String mobile, WorkMode workMode, OnICGProxyListener listener) {
        // Defaults: the float ball is shown, network changes are watched, and the lower layer is
        // not in manual mode.
        this.initProxy(context, partyId, partySecret, appId, appSign, icgServer, mobile, workMode, true, true, false, listener);
    }

    /**
     * 初始化代理服务管理器
     *
     * @param context      上下文信息
     * @param partyId      合作方Id
     * @param partySecret	合作方密码
     * @param appId        APP标识
     * @param appSign      APP签名
     * @param icgServer    缴费平台地址
     * @param mobile       手机号
     * @param workMode     工作模式   {@link WorkMode}
     * @param isShow       是否显示浮球
     * @param isSwitch     是否自动切换
     * @param isManual     是否手动切换低层
     * @param listener     回调对象  {@link OnICGProxyListener}
     */
    public void initProxy(Context context, String partyId, String partySecret, String appId, String appSign, String icgServer, String mobile, WorkMode workMode, boolean isShow, boolean isSwitch, boolean isManual, OnICGProxyListener listener) {
        // Delegates with a null area code, which the full overload stores as an empty string.
        this.initProxy(context, partyId, partySecret, appId, appSign, icgServer, mobile, null, workMode, isShow, isSwitch, isManual, listener);
    }

    /**
     * 初始化代理服务管理器
     *
     * @param context      上下文信息
     * @param partyId      合作方Id
     * @param partySecret		合作方密码
     * @param appId        APP标识
     * @param appSign      APP签名
     * @param icgServer    缴费平台地址
     * @param mobile       手机号
     * @param areacode     手机号区号
     * @param workMode     工作模式   {@link WorkMode}
     * @param isShow       是否显示浮球
     * @param isSwitch     是否自动切换
     * @param isManual     是否手动切换低层
     * @param listener     回调对象  {@link OnICGProxyListener}
     */
    public void initProxy(Context context, String partyId, String partySecret, String appId, String appSign, String icgServer, String mobile, String areacode, WorkMode workMode, boolean isShow, boolean isSwitch, boolean isManual, OnICGProxyListener listener) {
        // mContext stays non-null from here until closeProxy resets it, so a second call without
        // closeProxy goes to the else branch instead of initialising again.
        if (mContext == null) {
            Logger.info("init proxy");
            // The application context is kept rather than the caller's context, so an Activity
            // passed in is not held by the singleton.
            mContext = context.getApplicationContext();
            // Null credentials become empty strings and all others are trimmed, so later string
            // building never meets null in these fields.
            this.partyId = partyId == null ? "" : partyId.trim();
            this.partySecret = partySecret == null ? "" : partySecret.trim();
            this.appId = appId == null ? "" : appId.trim();
            this.appSign = appSign == null ? "" : appSign.trim();
            this.icgServer = icgServer == null ? "" : icgServer.trim();
            // The handler is bound to the main looper, so every message dispatched to
            // handleMessage, channel results included, runs on the UI thread.
            handler = new ManagerHandler(this, context);
            // Always production; nothing else in this class assigns the environment.
            workEnvironment = WorkEnvironment.PRODUCTION;
            // The task runner is given the handler, which is how its work reports back to
            // handleMessage as messages.
            service = new AgentRequestTask(handler);
            this.workMode = workMode;
            // No channel is held until doHandlerAgent stores a successful result.
            agentEntity = null;
            this.listener = listener;

            this.areacode = areacode == null ? "" : areacode.trim();
            this.mobile = mobile == null ? "" : mobile.trim();
            this.isManual = isManual;
            this.isShowFloat = isShow;
            // The receiver gets the handler and the work mode, but it is only registered through
            // setOnNetworkChange.
            networkListener = new NetworkChangeReceiver(context, handler, this.workMode);

            // Points the static RedirectReceiver at this manager so port broadcasts from the
            // redirect service can finish an HTTP start.
            RedirectReceiver.setICGProxyManager(this);
            isStartAgent = false;
            // Drops any delayed channel request still queued on the handler.
            handler.removeMessages(Constants.GET_AGENT_DELAY);

            // With isSwitch false no connectivity receiver is registered here; beginAgentMonitor
            // registers it later when a REAPPLY_AGENT message is handled.
            if (isSwitch) {
                setOnNetworkChange(mContext);
            }
            DeviceUtils.init(context);
            // Copied into a final local so the anonymous Runnable can use it.
            final String msisdn = this.mobile;
            // getAgent runs off the calling thread; it may post a request, bind the float ball and
            // queue the first reminder one second later.
            new Thread(new Runnable() {
                public void run() {
                    getAgent(msisdn);
                }
            }).start();
        } else {
            // A repeat call only reports SDK_REPEAT_INIT to the listener set earlier and changes
            // no other state.
            this.listener.onExceptionResult(ICGProxyStatus.SDK_REPEAT_INIT, "SDK\u91cd\u590d\u521d\u59cb\u5316");
        }
    }

    /**
     * 关闭代理管理器
     */
    public void closeProxy() {
        // Order matters: stopAgentMonitor and stopFBService both read mContext, so it is cleared
        // only after they run; clearing it lets initProxy run again.
        try {
            Logger.info("close proxy");
            Logger.info("stopAgentMonitor 111111");
            // Does nothing unless isStartAgent is true.
            stopAgentMonitor();
            // Throws when mContext is already null, which the catch below only logs, so closing
            // twice just logs an error.
            stopFBService();
            mContext = null;
        } catch (Exception e) {
            Logger.error("close proxy error:" + e.getMessage());
        }
    }

    /**
     * 设置获取用户剩余流量
     */
    public void getAppUserInfo() {
        // Posts APP_USER_REMIND_MANUAL; handleMessage queries only when mobile is non-empty, and
        // the reply goes to onAppUserInfoReceiveForManual. Before initProxy the handler is null
        // and the call does nothing.
        if (handler != null) {
            handler.sendEmptyMessage(Constants.APP_USER_REMIND_MANUAL);
        }
    }

    /**
     * 获取指定Url的代理地址（直接数据交互）
     *
     * @param url 目标服务器Url
     * @return 转换成代理后的地址
     * @throws ICGProxyException
     */
    public String getDirectAddress(String url) throws ICGProxyException {
        // Null or empty URLs fail with PARAM_ERROR, unlike getDirectUrl, which returns them
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            throw new ICGProxyException(ICGProxyStatus.PARAM_ERROR, ICGProxyStatus.getDescription(ICGProxyStatus.PARAM_ERROR));
        }
        String tmpUrl = url.trim();
        if (tmpUrl.toLowerCase().startsWith("http://") || tmpUrl.toLowerCase().startsWith("https://")) {
        } else {
            throw new ICGProxyException(ICGProxyStatus.PARAM_ERROR, ICGProxyStatus.getDescription(ICGProxyStatus.PARAM_ERROR));
        }
        // Rewriting needs a live channel; any other status, including null before the first
        // request, throws SDK_NOT_INIT.
        if (proxyStatus == ProxyStatus.AGENTING) {
            try {
                // Three query parameters are built: the original host with its port, the channel
                // token and the channel app id.
                String position_token = "x_app_token=" + agentEntity.token;
                String position_xappid = "x_app_id=" + agentEntity.xAppId;
                URL tmpUrlObj = new URL(tmpUrl);
                String oldHost = tmpUrlObj.getHost();
                int oldPort = tmpUrlObj.getPort();
                String position_hostport = null;
                // getPort returns -1 when the URL names no port, so x_app_host carries a port only
                // when one was written explicitly.
                if (oldPort > 0) {
                    position_hostport = "x_app_host=" + oldHost + ":" + oldPort;
                } else {
                    position_hostport = "x_app_host=" + oldHost;
                }
                String newServerPre = null;
                String newServer = null;
                String newPosition = null;
                if (tmpUrlObj.getProtocol().toLowerCase().endsWith("http")) {
                    newPosition = tmpUrl.substring(7);
                    newServer = agentEntity.proxyIp + ":" + agentEntity.proxyPort;
                    newServerPre = "http://";
                } else if (tmpUrlObj.getProtocol().toLowerCase().endsWith("https")) {
                    newPosition = tmpUrl.substring(8);
                    newServer = agentEntity.proxyIp + ":" + agentEntity.proxySslPort;
                    newServerPre = "https://";
                } else {
                    throw new ICGProxyException(ICGProxyStatus.PARAM_ERROR, ICGProxyStatus.getDescription(ICGProxyStatus.PARAM_ERROR) + "not http");
                }
                String position = "";
                if (newPosition.contains("/")) {
                    String position_string = newPosition.substring(newPosition.indexOf("/"));
                    if (position_string.contains("?")) {
                        position = position_string + "&" + position_hostport + "&" + position_token + "&" + position_xappid;
                    } else {
                        position = position_string + "?" + position_hostport + "&" + position_token + "&" + position_xappid;
                    }
                } else {
                    // Without a slash, only the parameters are appended after the proxy address;
                    // the list starts with & when a ? already appears after the host.
                    if (newPosition.contains("?")) {
                        position = "&" + position_hostport + "&" + position_token + "&" + position_xappid;
                    } else {
                        position = "?" + position_hostport + "&" + position_token + "&" + position_xappid;
                    }
                }
                return newServerPre + newServer + position;
            } catch (MalformedURLException eMalformedURLException) {
                // URL parse failures surface as PARAM_ERROR carrying the parser message followed
                // by a fixed suffix.
                throw new ICGProxyException(ICGProxyStatus.PARAM_ERROR, eMalformedURLException.getMessage() + "44444444");
            }
        } else {
            throw new ICGProxyException(ICGProxyStatus.SDK_NOT_INIT, ICGProxyStatus.getDescription(ICGProxyStatus.SDK_NOT_INIT));
        }
    }

    /**
     * 获取指定Url的代理地址 (协议栈模式）
     *
     * @param url 目标服务器Url
     * @return 转换成代理后的地址
     * @throws ICGProxyException
     */
    public String getDirectUrl(String url) throws ICGProxyException {
        // Same rewrite as getDirectAddress but lenient: empty input, a non-http(s) URL or any
        // status other than AGENTING returns the URL as given instead of throwing.
        if (!TextUtils.isEmpty(url)) {
            String tmpUrl = url.trim();
            if (tmpUrl.toLowerCase().startsWith("http://") || tmpUrl.toLowerCase().startsWith("https://")) {
                if (proxyStatus == ProxyStatus.AGENTING) {
                    try {
                        String position_token = "x_app_token=" + agentEntity.token;
                        String position_xappid = "x_app_id=" + agentEntity.xAppId;
                        URL tmpUrlObj = new URL(tmpUrl);
                        String oldHost = tmpUrlObj.getHost();
                        int oldPort = tmpUrlObj.getPort();
                        String position_hostport = null;
                        if (oldPort > 0) {
                            position_hostport = "x_app_host=" + oldHost + ":" + oldPort;
                        } else {
                            position_hostport = "x_app_host=" + oldHost;
                        }
                        String newServer = null;
                        String newServerPre = null;
                        String newPosition = null;
                        if (tmpUrlObj.getProtocol().toLowerCase().endsWith("http")) {
                            newPosition = tmpUrl.substring(7);
                            newServer = agentEntity.proxyIp + ":" + agentEntity.proxyPort;
                            newServerPre = "http://";
                        } else if (tmpUrlObj.getProtocol().toLowerCase().endsWith("https")) {
                            newPosition = tmpUrl.substring(8);
                            newServer = agentEntity.proxyIp + ":" + agentEntity.proxySslPort;
                            newServerPre = "https://";
                        } else {
                            // Unlike getDirectAddress, an unrecognised protocol returns the
                            // original URL.
                            return url;
                        }
                        String position = "";
                        if (newPosition.contains("/")) {
                            String position_string = newPosition.substring(newPosition.indexOf("/"));
                            if (position_string.contains("?")) {
                                position = position_string + "&" + position_hostport + "&" + position_token + "&" + position_xappid;
                            } else {
                                position = position_string + "?" + position_hostport + "&" + position_token + "&" + position_xappid;
                            }
                        } else {
                            if (newPosition.contains("?")) {
                                position = "&" + position_hostport + "&" + position_token + "&" + position_xappid;
                            } else {
                                position = "?" + position_hostport + "&" + position_token + "&" + position_xappid;
                            }
                        }
                        // The rewritten address replaces the parameter and is returned by the
                        // final return below.
                        url = newServerPre + newServer + position;
                    } catch (MalformedURLException eMalformedURLException) {
                        // A malformed URL is the one failure that still throws in this method.
                        throw new ICGProxyException(ICGProxyStatus.PARAM_ERROR, eMalformedURLException.getMessage() + "44444444");
                    }
                } else {
                    return url;
                }
            } else {
                return url;
            }
        }
        return url;
    }

    /**
     * Socket 模式 通过tcp发起请求，发送信息中需要包含Authentication Header 信息,用于描述header以及一些参数信息
     *
     * @param urlOrHost url 或host+port
     * @return Authentication Header 信息
     * @throws ICGProxyException
     */
    public TcpHeaderItem getAuthHeader(String urlOrHost) throws ICGProxyException {
        if (TextUtils.isEmpty(urlOrHost)) {
            throw new ICGProxyException(ICGProxyStatus.PARAM_ERROR, ICGProxyStatus.getDescription(ICGProxyStatus.PARAM_ERROR));
        } else {
            // The header is built only while a channel is live; any other status throws
            // SDK_NOT_INIT.
            if (proxyStatus == ProxyStatus.AGENTING) {
                TcpHeaderItem tcpHeaderItem = null;
                try {
                    // Layout: two marker bytes, the token, the channel app id, a 16-byte field, a
                    // zero-padded decimal length of urlOrHost, then urlOrHost itself, with widths
                    // taken from Constants. Example: for h:80, which has 4 characters, the length
                    // field holds the text 0004.
                    int headbodyLen = 1 + 1 + Constants.LENGTH_TOKEN + Constants.LENGTH_APPID + 16 + Constants.LENGTH_XHOST_TCP + urlOrHost.length();
                    byte[] authHeader = new byte[headbodyLen];
                    // Two fixed marker bytes open every header.
                    authHeader[0] = (byte) 0xEF;
                    authHeader[1] = (byte) 0xEE;
                    // Exactly LENGTH_TOKEN bytes are copied, so a token whose byte form is shorter
                    // makes arraycopy throw, and the method then returns null through the empty
                    // catch.
                    System.arraycopy(agentEntity.token.getBytes(), 0, authHeader, 1 + 1, Constants.LENGTH_TOKEN);
                    System.arraycopy(agentEntity.xAppId.getBytes(), 0, authHeader, 1 + 1 + Constants.LENGTH_TOKEN, Constants.LENGTH_APPID);
                    // A fixed 16-character text fills the 16-byte slot.
                    System.arraycopy("0123456789012345".getBytes(), 0, authHeader, 1 + 1 + Constants.LENGTH_TOKEN + Constants.LENGTH_APPID, 16);
                    // %04d gives four digits for lengths up to 9999, and LENGTH_XHOST_TCP bytes of
                    // that text are copied.
                    System.arraycopy(String.format("%04d", urlOrHost.length()).getBytes(), 0, authHeader, 1 + 1 + Constants.LENGTH_TOKEN + Constants.LENGTH_APPID + 16, Constants.LENGTH_XHOST_TCP);
                    System.arraycopy(urlOrHost.getBytes(), 0, authHeader, 1 + 1 + Constants.LENGTH_TOKEN + Constants.LENGTH_APPID + 16 + Constants.LENGTH_XHOST_TCP, urlOrHost.length());
                    // The header is returned together with the proxy address and both ports, so
                    // the caller can choose the port it connects to.
                    tcpHeaderItem = new TcpHeaderItem(agentEntity.proxyIp, agentEntity.proxyPort, agentEntity.proxySslPort, authHeader);

                } catch (Exception e) {
                }
                // Null when any copy above threw.
                return tcpHeaderItem;
            } else {
                throw new ICGProxyException(ICGProxyStatus.SDK_NOT_INIT, ICGProxyStatus.getDescription(ICGProxyStatus.SDK_NOT_INIT));
            }
        }
    }

    /**
     * 开始代理检测
     *
     * @param mobile 手机号
     */
    private void beginAgentMonitor(String mobile) {
        // Reads mContext once, so every use in this method sees the same value.
        Context mContext = this.mContext;
        // Marks the agent as started before the request, so the stop paths and reminder polling
        // treat it as active.
        isStartAgent = true;
        this.mobile = mobile;
        // Re-registers the connectivity receiver when it is not already registered; the flag
        // checked inside makes repeat calls harmless.
        setOnNetworkChange(mContext);
        DeviceUtils.init(mContext);
        final String msisdn = mobile;
        // The request runs on a new thread, as it does in initProxy.
        new Thread(new Runnable() {
            public void run() {
                getAgent(msisdn);
            }
        }).start();
    }

    /**
     * 停止代理流程
     */
    private void stopAgentMonitor() {
        Logger.info("To stop proxy service...");
        // A no-op unless the agent is started, so repeated stops from the reminder and agent paths
        // notify the listener only once.
        if (isStartAgent) {
            // Only this variant unregisters the connectivity receiver.
            cancleNetworkChange(mContext);
            handler.removeMessages(Constants.APP_USER_REMIND);
            if (listener != null) {
                listener.onAgentStateChanged(false, ICGProxyStatus.AGENT_NOT_NEED, ICGProxyStatus.getDescription(ICGProxyStatus.AGENT_NOT_NEED));
            }
            // The ball is shown in the stopped state with the STOPED description.
            updateFBService(true, true, ICGProxyStatus.getDescription(ICGProxyStatus.STOPED));
            // Each teardown step is wrapped on its own, so the redirect server is still stopped
            // when stopping the low-level service throws; with isManual both steps do nothing.
            try {
                stopLowerService();
            } catch (Exception e) {

            }
            try {
                stopRedirectServer();
            } catch (Exception e) {

            }
            // Leaving the status at AGENT_NOT_NEED lets a later getAgent pass its AGENTING and
            // AGENT_INITING guards.
            proxyStatus = ProxyStatus.AGENT_NOT_NEED;
            isStartAgent = false;
        }
    }

    /**
     * Same teardown as stopAgentMonitor, except that the connectivity receiver stays registered;
     * handleMessage runs it for STOP_AGENET.
     */
    private void stopAgentMonitorWithoutListener() {
        Logger.info("To stop proxy service...");
        if (isStartAgent) {
            handler.removeMessages(Constants.APP_USER_REMIND);
            if (listener != null) {
                listener.onAgentStateChanged(false, ICGProxyStatus.AGENT_NOT_NEED, ICGProxyStatus.getDescription(ICGProxyStatus.AGENT_NOT_NEED));
            }
            updateFBService(true, true, ICGProxyStatus.getDescription(ICGProxyStatus.STOPED));
            try {
                stopLowerService();
            } catch (Exception e) {

            }
            try {
                stopRedirectServer();
            } catch (Exception e) {

            }
            proxyStatus = ProxyStatus.AGENT_NOT_NEED;
            isStartAgent = false;
        }
    }

    /**
     * 设置ISUP网络状态检测
     *
     * @param context 上下文信息
     */
    private void setOnNetworkChange(Context context) {
        // The flag check and registration are synchronised on the manager, so concurrent callers
        // cannot register the same receiver twice.
        synchronized (this) {
            try {
                if (!networkListenerFlag) {
                    IntentFilter intentFilter = new IntentFilter(
                            ConnectivityManager.CONNECTIVITY_ACTION);
                    // Listens for CONNECTIVITY_ACTION broadcasts; an exception during registration
                    // is ignored and leaves the flag false.
                    context.registerReceiver(networkListener, intentFilter);
                    networkListenerFlag = true;
                    Log.e("1111", "setOnNetworkChange: ");
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 移除ISUP网络状态检测
     */
    private void cancleNetworkChange(Context context) {
        // Unregisters only when the flag says the receiver is registered, which avoids the
        // IllegalArgumentException Android throws when an unregistered receiver is removed.
        synchronized (this) {
            try {
                if (networkListenerFlag) {
                    context.unregisterReceiver(networkListener);
                    networkListenerFlag = false;
                    Log.e("2222", "cancleNetworkChange: ");
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 请求一个新的代理任务
     *
     * @param mobile 手机号码
     */
    private void getAgent(String mobile) {
        // Reads mContext once, so the null check and the later calls see the same value.
        Context mContext = this.mContext;
        // Before initProxy or after closeProxy, a SDK_NOT_INIT notice is posted instead of a
        // request.
        if (mContext == null) {
            Logger.debug("sendNotice.. 111111");
            sendNotice(ICGProxyStatus.SDK_NOT_INIT);
        } else {
            // Nothing happens while a channel is active or a request is in flight; AGENT_INITING
            // is set just before posting, so overlapping calls, such as from initProxy and a
            // GET_AGENT message, send a single request.
            if (proxyStatus != ProxyStatus.AGENTING) {
                if (proxyStatus == ProxyStatus.AGENT_INITING) {
                    return;
                } else {
                    Logger.debug("To start appliing the proxy...");
                    // A SIM identity is required, otherwise NETWORK_ERROR is sent and the status
                    // becomes AGENT_ERROR. Both that branch and the request branch fall through to
                    // binding the float ball and queuing APP_USER_REMIND one second later; only
                    // the not-needed branch returns first.
                    if (DeviceUtils.hasImsi(mContext)) {
                        // isNeedAgent checks the work mode against the connected network type.
                        if (isNeedAgent()) {
                            proxyStatus = ProxyStatus.AGENT_INITING;
                            String imsi = DeviceUtils.getImsi(mContext);
                            // Request parameters use the keys bk_mobile, bk_imsi and bk_areacode.
                            Bundle param = new Bundle();
                            param.putString("bk_mobile", mobile);
                            param.putString("bk_imsi", imsi);
                            param.putString("bk_areacode", areacode);
                            if (service != null) {
                                try {
                                    // isStartAgent is set before posting so that doHandlerAgent
                                    // accepts the result; a posting failure rolls both flags back.
                                    isStartAgent = true;
                                    service.postRequest(Constants.GET_AGENT, param);
                                } catch (Exception exectask) {
                                    isStartAgent = false;
                                    proxyStatus = ProxyStatus.AGENT_ERROR;
                                    Logger.error("excute task[GET_AGENT] failure\uff1a" + exectask.getMessage());
                                }
                            }
                        } else {
                            // When no proxy is needed the method returns early, so neither the
                            // float ball nor reminder polling starts.
                            Logger.debug("sendNotice.. 222222");
                            proxyStatus = ProxyStatus.AGENT_NOT_NEED;
                            isStartAgent = false;
                            sendNotice(ICGProxyStatus.AGENT_NOT_NEED);
                            return;
                        }
                    } else {
                        Logger.debug("sendNotice.. 333333");
                        sendNotice(ICGProxyStatus.NETWORK_ERROR);
                        isStartAgent = false;
                        proxyStatus = ProxyStatus.AGENT_ERROR;
                    }
                    //显示浮球
                    startFBService();
                    //检测是否需要请求推送
                    handler.sendEmptyMessageDelayed(Constants.APP_USER_REMIND, 1000);
                    return;
                }
            }
        }
    }

    /**
     * 请求用户心跳数据
     *
     * @param mobile 手机号
     */
    private void getAppUserRemind(String mobile) {
        // Reminder request keyed by bk_mobile; handleMessage passes APP_USER_REMIND_RESULT to
        // doHandlerReminder, which queues the next request.
        Bundle param = new Bundle();
        param.putString("bk_mobile", mobile);
        try {
            // A posting failure is only logged, so polling stops until something else queues
            // APP_USER_REMIND.
            service.postRequest(Constants.APP_USER_REMIND, param);
        } catch (Exception exectask) {
            Logger.error("excute task[getAppUserRemind] failure\uff1a" + exectask.getMessage());
        }
    }

    /**
     * 手动获取余额
     */
    private void getAppUserRemindManual(String mobile) {
        // Same request under the manual code, so handleMessage routes its result to
        // doHandlerReminderManual, which does not queue another request.
        Bundle param = new Bundle();
        param.putString("bk_mobile", mobile);
        try {
            service.postRequest(Constants.APP_USER_REMIND_MANUAL, param);
        } catch (Exception exectask) {
            Logger.error("excute task[getAppUserRemindManual] failure\uff1a" + exectask.getMessage());
        }
    }

    /**
     * 获取当前网络状态
     *
     * @return 当前网络状态
     */
    public int getNetworkType() {
        // Prefers the receiver's view of the network; DeviceUtils is asked only before initProxy
        // has built the receiver.
        if (networkListener != null) {
            return networkListener.getNetworkType();
        } else {
            return DeviceUtils.getNetworkType(mContext);
        }
    }

    /**
     * 获取工作模式
     * @return WorkMode
     */
    public WorkMode getWorkMode() {
        return workMode;
    }
    /**
     * 获取工作环境
     * @return WorkEnvironment
     */
    public WorkEnvironment getWorkEnvironment() {
        return workEnvironment;
    }

    /**
     * 获取合作方标识ID
     * @return partyId
     */
    public String getPartyId() {
        return partyId;
    }
    /**
     * 获取合作方密码
     * @return partySecret
     */
    public String getPartySecret() {
        return partySecret;
    }

    /**
     * 获取开发者应用标识ID
     * @return appId
     */
    public String getAppId() {
        return appId;
    }
    public String getXAppId() {
        return xAppId;
    }

    /**
     * 获取应用签名
     * @return appSign
     */
    public String getAppSign() {
        return appSign;
    }

    /**
     * 开通代理后响应处理
     *
     * @param entity 状态信息
     */
    private void doHandlerAgent(AgentEntity entity) {
        // A result that arrives after the agent was stopped is reported as unsuccessful and
        // nothing is started; a null entity is reported as STOPED with an empty message.
        if (!isStartAgent) {
            if (entity != null) {
                listener.onAgentStateChanged(false, entity.getResult(), entity.getMsg());
            } else {
                listener.onAgentStateChanged(false, ICGProxyStatus.STOPED, "");
            }
            return;
        }
        // isfinish marks the deferred case: once the redirect server is started, the listener and
        // float-ball updates wait for RedirectReceiver.
        boolean isfinish = false;
        if (entity != null) {
            if (entity.result == ICGProxyStatus.SUCCESS) {
                try {
                    // The stored channel is given this manager's credentials, so startLowerService
                    // can read the party secret from it.
                    agentEntity = entity;
                    agentEntity.partyId = this.partyId;
                    agentEntity.partySecret = this.partySecret;
                    agentEntity.appId = this.appId;
                    agentEntity.appSign = this.appSign;

                    // The status stays AGENT_INITING while services start, so getAgent keeps
                    // ignoring calls.
                    proxyStatus = ProxyStatus.AGENT_INITING;
                    int appProxyType = entity.proxyType;
                    // proxyType picks the path: HTTP with a URL list starts the redirect server
                    // first, while HTTP with * and SOCKET start the low-level service at once. Any
                    // other type starts nothing but still reaches AGENTING.
                    if (appProxyType == ICGProxyType.HTTP.getProxyType()) {
                        proxyType = ICGProxyType.HTTP;
                        //是http
                        if (!entity.appRequestUrl.trim().equalsIgnoreCase("*")) {
                            // Starts InHttpServerService; RedirectReceiver later calls
                            // startLowerService once both redirect ports are known.
                            startRedirectServer(entity);
                            isfinish = true;
                        } else {
                            startLowerService(entity);
                        }
                    } else if (appProxyType == ICGProxyType.SOCKET.getProxyType()) {
                        //是socket
                        proxyType = ICGProxyType.SOCKET;
                        startLowerService(entity);
                    }
                    // Reached only when no start step threw.
                    proxyStatus = ProxyStatus.AGENTING;

                } catch (ICGProxyException eicgpe) {
                    // Any start failure tears down both services, and exceptions during that
                    // teardown are ignored.
                    proxyStatus = ProxyStatus.AGENT_ERROR;
                    try {
                        stopLowerService();
                    } catch (ICGProxyException e) {
                    }
                    try {
                        stopRedirectServer();
                    } catch (ICGProxyException e) {
                    }
                }
            } else if (entity.result == ICGProxyStatus.AGENT_NOT_NEED) {
                proxyStatus = ProxyStatus.AGENT_NOT_NEED;
            } else if (entity.result == ICGProxyStatus.NETWORK_ERROR) {
                proxyStatus = ProxyStatus.AGENT_ERROR;
            } else {
                proxyStatus = ProxyStatus.AGENT_ERROR;
            }
            // Skipped in the deferred case, where RedirectReceiver reports the outcome instead.
            if (!isfinish) {
                if (listener != null) {
                    listener.onAgentStateChanged(entity.result == ICGProxyStatus.SUCCESS, entity.getResult(), entity.getMsg());
                }
            }
        } else {
            // A null entity while the agent is started counts as an error and leads to a stop
            // below.
            proxyStatus = ProxyStatus.AGENT_ERROR;
        }
        if (!isfinish) {
            // Any status other than AGENTING shows the stopped ball and stops the monitor, which
            // also sends the listener a second callback with AGENT_NOT_NEED.
            if (proxyStatus != ProxyStatus.AGENTING) {
                updateFBService(true, true, ICGProxyStatus.getDescription(ICGProxyStatus.STOPED));
                Logger.info("stopAgentMonitor 222222");
                stopAgentMonitor();
            } else {
                // Success shows the ball in the starting state with no message.
                updateFBService(true, false, null);
            }
        }
    }

    /**
     * 延迟后请求用户心跳数据
     *
     * @param second 延迟时间(毫秒)
     */
    private void getAppUserRemindWithDelay(long second) {
        // Polling is queued again only while the agent is started, and stopAgentMonitor removes
        // any pending APP_USER_REMIND, so stopping ends the cycle.
        if (isStartAgent) {
            handler.sendEmptyMessageDelayed(Constants.APP_USER_REMIND, second);
        }
    }

    /**
     * 统一事件处理
     *
     * @param msg 消息对象
     */
    private void handleMessage(Message msg) {
        Logger.debug("handle message-->" + msg);
        Bundle bundle = msg.getData();
        // Dispatch for every message on the main-looper handler: request cases read the current
        // mobile field, and result cases read the bk_result extra.
        switch (msg.what) {
            // REAPPLY_AGENT registers the connectivity receiver again and requests a new channel.
            case Constants.REAPPLY_AGENT:
                beginAgentMonitor(mobile);
                break;
            case Constants.STOP_AGENET:
                stopAgentMonitorWithoutListener();
                break;
            case Constants.GET_AGENT:
                getAgent(mobile);
                break;
            // A fetched result and a notice built by sendNotice both go through doHandlerAgent.
            case Constants.GET_AGENT_RESULT:
                Logger.info("doHandlerAgent GET_AGENT_RESULT");
                doHandlerAgent((AgentEntity) bundle.getSerializable("bk_result"));
                break;
            case Constants.AGENT_NOTICE:
                Logger.info("doHandlerAgent AGENT_NOTICE");
                doHandlerAgent((AgentEntity) bundle.getSerializable("bk_result"));
                break;
            case Constants.APP_USER_REMIND:
                getAppUserRemind(mobile);
                break;
            case Constants.APP_USER_REMIND_RESULT:
                doHandlerReminder((ReminderEntity) bundle.getSerializable("bk_result"));
                break;
            // Manual queries need a mobile number; with an empty one the request is dropped.
            case Constants.APP_USER_REMIND_MANUAL:
                if (!TextUtils.isEmpty(mobile)) {
                    getAppUserRemindManual(mobile);
                }
                break;
            case Constants.APP_USER_REMIND_MANUAL_RESULT:
                doHandlerReminderManual((ReminderEntity) bundle.getSerializable("bk_result"));
                break;
            default:
                break;
        }
    }

    /**
     * 处理余额提醒
     *
     * @param entity 提醒信息
     */
    private void doHandlerReminder(ReminderEntity entity) {
        // A successful reply whose code equals APP_NOT_RUNNING stops the agent and returns before
        // the reschedule below, ending polling.
        if (entity.result == ICGProxyStatus.SUCCESS) {
            if (entity.code.equals(String.valueOf(ICGProxyStatus.APP_NOT_RUNNING))) {
                Logger.info("stopAgentMonitor 333333");
                stopAgentMonitor();
                return;
            }
            // Every other successful reply goes to the app listener before the float ball changes.
            listener.onAppUserInfoReceive(entity.remindType, ICGProxyStatus.getRemindCodeDescription(entity.remindType), entity.currTrafficBalance, entity.currTrafficLimit);
            // The balance is shown after integer division by 1024 with an MB label; for example
            // 5120 shows as 5.
            String msg = "\u63d0\u9192\u7c7b\u578b:" + ICGProxyStatus.getRemindCodeDescription(entity.remindType) + "\r\n" + "\u5269\u4f59\u6d41\u91cf:" + entity.currTrafficBalance / 1024L + "MB";
            boolean isStopped = false;
            String fbContent = msg;
            // When the agent was stopped meanwhile, the ball shows the stopped text instead of the
            // balance.
            if (!isStartAgent) {
                isStopped = true;
                fbContent = ICGProxyStatus.getDescription(ICGProxyStatus.STOPED);
            }
            updateFBService(true, isStopped, fbContent);
            // Any remind type other than REMINDER_USER_NORMAL stops the agent, after the listener
            // and the ball have been updated.
            if (entity.remindType != ICGProxyStatus.REMINDER_USER_NORMAL) {
                Logger.info("stopAgentMonitor 444444");
                stopAgentMonitor();
            }
        } else {
            // Only OTHER_ERROR stops a running agent; other failures just show the stopped ball
            // and keep polling.
            if (isStartAgent && entity.result == ICGProxyStatus.OTHER_ERROR) {
                Logger.info("stopAgentMonitor 555555");
                stopAgentMonitor();
            }
            updateFBService(true, true, ICGProxyStatus.getDescription(ICGProxyStatus.STOPED));
        }
        // Queues the next query after QUERY_MEMBER_INTERVAL; getAppUserRemindWithDelay skips it
        // once isStartAgent is false.
        getAppUserRemindWithDelay(Constants.QUERY_MEMBER_INTERVAL);
    }

    /**
     * 余额提醒处理
     *
     * @param entity 余额信息
     */
    private void doHandlerReminderManual(ReminderEntity entity) {
        // Only successful replies reach the listener; null or failed ones are dropped, and no
        // further query is queued.
        if (null != entity) {
            if (entity.result == ICGProxyStatus.SUCCESS) {
                listener.onAppUserInfoReceiveForManual(entity.remindType, ICGProxyStatus.getRemindCodeDescription(entity.remindType), entity.currTrafficBalance, entity.currTrafficLimit);

            }
        }
    }

    /**
     * 获取服务器域名
     */
    public String getIcgServer() {
        return icgServer;
    }

    /**
     * 获取手机号码
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 开启http 重定向服务器
     *
     * @param entity 代理信息
     * @throws ICGProxyException
     */
    private void startRedirectServer(AgentEntity entity) throws ICGProxyException {
        // With isManual set, this class never starts the redirect server.
        if (!this.isManual) {
            Context mContext = this.mContext;
            if (mContext == null) {
                stopRedirectServer();
                throw new ICGProxyException(ICGProxyStatus.SDK_NOT_INIT, ICGProxyStatus.getDescription(ICGProxyStatus.SDK_NOT_INIT));
            } else {
                // Runs only for HTTP channels. Both receiver ports are reset to 0 first, so ports
                // from an earlier run cannot trigger startLowerService before the new server has
                // reported both.
                if (ICGProxyType.HTTP.equals(proxyType)) {
                    RedirectReceiver.setPort(0);
                    RedirectReceiver.setSslPort(0);
                    Intent intent = new Intent(mContext, InHttpServerService.class);
                    // The service gets the channel and the preferred ports from Constants, and
                    // RedirectReceiver then waits for a broadcast carrying port and sslport.
                    intent.putExtra("agentEntity", entity);

                    intent.putExtra("server_port", Constants.SERVER_PORT);
                    intent.putExtra("ssl_server_port", Constants.SSL_SERVER_PORT);
                    mContext.startService(intent);
                    try {
                        // Blocks the calling thread for one second after starting the service;
                        // when reached through doHandlerAgent this is the main-looper thread, and
                        // interrupts are ignored.
                        Thread.currentThread().sleep(1000);
                    } catch (InterruptedException ie) {}
                }
            }
        }
    }

    /**
     * 关闭http重定向服务器
     *
     * @throws ICGProxyException
     */
    private void stopRedirectServer() throws ICGProxyException {
        // A no-op in manual mode; without a context it throws SDK_NOT_INIT, otherwise it stops
        // InHttpServerService.
        if (!this.isManual) {
            Context mContext = this.mContext;
            if (mContext == null) {
                throw new ICGProxyException(ICGProxyStatus.SDK_NOT_INIT, ICGProxyStatus.getDescription(ICGProxyStatus.SDK_NOT_INIT));
            } else {
                Intent intent = new Intent(mContext, InHttpServerService.class);
                mContext.stopService(intent);
            }
        }
    }

    /**
     * 开启代理隧道服务
     *
     * @param entity 代理配置信息
     * @throws ICGProxyException
     */
    private void startLowerService(AgentEntity entity) throws ICGProxyException {
        // Manual mode skips both the routing and the native start, so callers see success.
        if (!this.isManual) {
            String host = "";

            // For HTTP with a URL list, each comma-separated URL adds one route from its host to
            // the host's resolved addresses.
            if (ICGProxyType.HTTP.equals(proxyType)) {
                if (!entity.appRequestUrl.trim().equalsIgnoreCase("*")) {
                    Pattern urlHostPattern = Pattern.compile("[a-zA-z]+://([^\\s\\/]*)/?");
                    List<String> urlList = Arrays.asList(String.valueOf(entity.appRequestUrl).split(","));
                    for (String url : urlList) {
                        Matcher urlHostMatcher = urlHostPattern.matcher(url);
                        if (urlHostMatcher.find()) {
                            RouterItem router;
                            host = urlHostMatcher.group(1);
                            // http URLs route to proxyPort and resolve with default port 80; the
                            // others route to proxySslPort with default port 443.
                            if (url.toLowerCase().startsWith("http://")) {
                                String ipPortList = strList2String(getIPPortList(host, false));
                                router = new RouterItem(url, ipPortList,
                                        entity.proxyIp, entity.proxyPort);
                            } else {
                                String ipPortList = strList2String(getIPPortList(host, true));
                                router = new RouterItem(url, ipPortList,
                                        entity.proxyIp, entity.proxySslPort);
                            }
                            // This method only adds routes to Proxy and never removes any.
                            Proxy.add(router);
                        }
                    }
                }
            } else if (ICGProxyType.SOCKET.equals(proxyType)) {
                // SOCKET entries are root|name pairs separated by commas; taking index 1 needs the
                // | to be present.
                if (!entity.appRequestUrl.trim().equalsIgnoreCase("*")) {
                    String name = "";
                    String rootUrl = "";
                    int port = 0;
                    List<String> socketRouteList = Arrays.asList(String.valueOf(entity.appRequestUrl).split(","));
                    for (String url : socketRouteList) {
                        if (url != null && url.length() > 0) {
                            // For h:9000|n the route is host h, port 9000, name n; for h|n the
                            // port defaults to 80.
                            name = url.split("\\|")[1];
                            rootUrl = url.split("\\|")[0];
                            //判断url中是否包含有端口号，如包含，则分隔IP地址和端口号
                            if (rootUrl.indexOf(":") != -1) {
                                // The greedy host group takes everything up to the last colon that
                                // is followed by digits.
                                Pattern socketIPPortPattern = Pattern.compile("([^\\s]+):([0-9]+)");
                                Matcher m = socketIPPortPattern.matcher(rootUrl);
                                if (m.find()) {
                                    host = m.group(1);
                                    port = Integer.valueOf(m.group(2));
                                }
                            } else {
                                port = 80;
                                host = rootUrl;
                            }

                            // Socket routes always point at proxyPort, never at the SSL port.
                            RouterItem router = new RouterItem(host, port, entity.proxyIp, entity.proxyPort, name);
                            Proxy.add(router);
                        }
                    }
                }
            }
            // Stays -1 for proxy types other than HTTP and SOCKET, which then fail the check
            // below.
            int result = -1;
            // The proxy address is passed as ip:port:sslport.
            String proxyAddr = entity.proxyIp + ":" + entity.proxyPort + ":" + entity.proxySslPort;

            if (ICGProxyType.HTTP.equals(proxyType)) {
                // Wildcard HTTP sends * plus the two redirect ports joined by :::, using whatever
                // values RedirectReceiver last set, or 0 if it never ran.
                if (entity.appRequestUrl.trim().equalsIgnoreCase("*")) {
                    result = LowServiceUtil.getInstance().startLowService(entity.xAppId, entity.token,entity.partySecret, entity.appRequestUrl, "HTTP", "*" + ":::" + String.valueOf(server_port) + ":::" + String.valueOf(ssl_server_port),
                            Build.MANUFACTURER.toLowerCase().trim() + ":" + Build.MODEL.toLowerCase().trim() + ":" + "android" + String.valueOf(Build.VERSION.SDK_INT),
                            proxyAddr);
                } else {
                    Log.i("111111", "startLowerService: begin");
                    // A URL list sends Proxy's router string with the same port suffix; this
                    // branch runs only from RedirectReceiver, after both ports have arrived.
                    result = LowServiceUtil.getInstance().startLowService(entity.xAppId, entity.token, entity.partySecret, entity.appRequestUrl, "HTTP", Proxy.getRouterStr() + ":::" + String.valueOf(server_port) + ":::" + String.valueOf(ssl_server_port),
                            Build.MANUFACTURER.toLowerCase().trim() + ":" + Build.MODEL.toLowerCase().trim() + ":" + "android" + String.valueOf(Build.VERSION.SDK_INT),
                            proxyAddr);
                    Log.i("111111", "startLowerService: end");
                }
            } else if (ICGProxyType.SOCKET.equals(proxyType)) {
                if (entity.appRequestUrl.trim().equalsIgnoreCase("*")) {
                    // SOCKET sends * or the router string, with no ports. Every call also passes a
                    // device string of manufacturer:model:android followed by the SDK level,
                    // lower-cased and trimmed.
                    result = LowServiceUtil.getInstance().startLowService(entity.xAppId, entity.token, entity.partySecret, entity.appRequestUrl, "SOCKET", "*",
                            Build.MANUFACTURER.toLowerCase().trim() + ":" + Build.MODEL.toLowerCase().trim() + ":" + "android" + String.valueOf(Build.VERSION.SDK_INT),
                            proxyAddr);
                } else {
                    result = LowServiceUtil.getInstance().startLowService(entity.xAppId, entity.token, entity.partySecret, entity.appRequestUrl, "SOCKET", Proxy.getRouterStr(),
                            Build.MANUFACTURER.toLowerCase().trim() + ":" + Build.MODEL.toLowerCase().trim() + ":" + "android" + String.valueOf(Build.VERSION.SDK_INT),
                            proxyAddr);
                }
            }
            //调用失败
            if (result < 0) {
                // A negative native result stops the service before AGENT_LOW_LAYER_ERROR is
                // thrown.
                stopLowerService();
                throw new ICGProxyException(ICGProxyStatus.AGENT_LOW_LAYER_ERROR, ICGProxyStatus.getDescription(ICGProxyStatus.AGENT_LOW_LAYER_ERROR));
            }
        }
    }

    /**
     * 关闭代理隧道服务
     *
     * @throws ICGProxyException
     */
    private void stopLowerService() throws ICGProxyException {
        // A no-op in manual mode; a negative native result throws AGENT_LOW_LAYER_ERROR, which the
        // stop paths ignore.
        if (!this.isManual) {
            int result = LowServiceUtil.getInstance().stopLowService();
            if (result < 0) {
                throw new ICGProxyException(ICGProxyStatus.AGENT_LOW_LAYER_ERROR, ICGProxyStatus.getDescription(ICGProxyStatus.AGENT_LOW_LAYER_ERROR));
            }
        }
    }

    /**
     * 显示浮球
     *
     * @return 始终为true
     */
    private boolean startFBService() {
        // With isShowFloat false nothing is bound, conn stays null and every ball update is
        // skipped.
        if (this.isShowFloat) {
            //使用bindservice 进行浮球显示
            Context mContext = this.mContext;
            // Binds only once; later calls reuse the connection until stopFBService clears it.
            if (conn == null) {
                conn = new FloatBallServiceConnection();
                Intent fbservice = new Intent(mContext, FloatBallService.class);
                // BIND_AUTO_CREATE creates the service when needed and keeps it for as long as the
                // binding exists.
                mContext.bindService(fbservice, conn, Context.BIND_AUTO_CREATE);
            }
        }
        return true;
    }

    /**
     * 移除浮球
     *
     * @throws ICGProxyException
     */
    private void stopFBService() throws ICGProxyException {
        Context mContext = this.mContext;
        // Throws AGENT_FB_STOP_ERROR once the context is gone, as it is after closeProxy.
        if (mContext == null) {
            throw new ICGProxyException(ICGProxyStatus.AGENT_FB_STOP_ERROR, ICGProxyStatus.getDescription(ICGProxyStatus.AGENT_FB_STOP_ERROR));
        } else {
            // Unbinds and forgets the connection, so a later startFBService binds afresh.
            if (conn != null) mContext.unbindService(conn);
            conn = null;
        }
    }

    /**
     * 更新浮球内容
     *
     * @param isShowBall 是否显示浮球
     * @param isStopped  是否为停止状态
     * @param msg        提醒内容
     */
    private void updateFBService(boolean isShowBall, boolean isStopped, String msg) {
        // Does nothing until the ball is bound.
        if (conn != null) {
            if (isShowBall) {
                conn.show();
                if (isStopped) {
                    // The stopped and starting states use different ball codes, and the message is
                    // shown in both.
                    conn.update(Constants.FLOAT_BALL_STOP);
                    conn.display(msg);
                } else {
                    conn.update(Constants.FLOAT_BALL_STARTING);
                    conn.display(msg);
                }
            } else {
                conn.hide();
            }
        }
    }

    /**
     * 是否需要代理
     *
     * @return 是否需要代理
     */
    private boolean isNeedAgent() {
        Context mContext = this.mContext;
        // WIFI mode needs Wi-Fi connected and NORMAL mode needs mobile data; any other mode or a
        // missing context gives false.
        return mContext != null && ((this.getWorkMode() == WorkMode.WIFI && DeviceUtils.isWifiConnected(mContext)) ||
                (this.getWorkMode() == WorkMode.NORMAL && DeviceUtils.isMobileConnected(mContext)));
    }

    /**
     * 通知事件
     *
     * @param status 事件信息
     */
    private void sendNotice(int status) {
        try {
            // Wraps the status in an AgentEntity under bk_result and posts it to the task runner
            // with the AGENT_NOTICE code, which handleMessage sends to doHandlerAgent; a posting
            // failure is only logged.
            AgentEntity initEntity = new AgentEntity(status);
            Bundle param = new Bundle();
            param.putSerializable("bk_result", initEntity);
            Logger.info("send AGENT_NOTICE 111");
            service.postRequest(Constants.AGENT_NOTICE, param);
        } catch (Exception exectask) {
            Logger.error("excute task[GET_AGENT] failure\uff1a" + exectask.getMessage());
        }
    }

    /**
     * 获取服务器路由配置
     *
     * @param hostandport 域名:端口
     * @return 服务器地址列表
     */
    private List<String> getIPPortList(String hostandport, boolean isSSL) {
        final List<String> ipPorts = new ArrayList<>();
        final String host;
        final String port;
        // Splits at the first colon: h:8443 gives host h and port 8443, and a bare host gets 443
        // when isSSL is true, else 80.
        if (hostandport.contains(":")) {
            host = hostandport.substring(0, hostandport.indexOf(":"));
            port = hostandport.substring(hostandport.indexOf(":") + 1);
        } else {
            host = hostandport;
            if (isSSL) {
                port = "443";
            } else {
                port = "80";
            }
        }
        try {
            // The DNS lookup runs on a helper thread that is joined at once, because Android
            // forbids network access on the main thread, where the handler and RedirectReceiver
            // call this; the caller still waits for the result.
            Thread addrThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        InetAddress[] addrs = InetAddress.getAllByName(host);
                        for (InetAddress addr : addrs) {
                            // Each resolved address becomes address:port; an unknown host leaves
                            // the list empty.
                            ipPorts.add(addr.getHostAddress() + ":" + port);
                        }
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
            });
            addrThread.start();
            addrThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ipPorts;
    }

    /**
     * 将域名列表转换成字符串
     */
    private String strList2String(List<String> strsList) {
        StringBuilder strsStr = new StringBuilder();
        if (strsList != null) {
            // Entries are joined with ! inside brackets, so A:80 and B:80 give [A:80!B:80], and an
            // empty list gives [].
            strsStr.append("[");
            for (String ips : strsList) {
                strsStr.append(ips + "!");
            }
        }
        // The ! after the last entry is cut off before the closing bracket is added.
        if (strsStr.toString().endsWith("!")) {
            return strsStr.toString().substring(0, strsStr.toString().length() - 1) + "]";
        } else {
            return strsStr.toString() + "]";
        }
    }

    /**
     * Receives port broadcasts from the redirect server and finishes the HTTP start that
     * doHandlerAgent deferred; its static fields hold the latest ports and the manager.
     */
    public static class RedirectReceiver extends BroadcastReceiver {
        private static int port;
        private static int sslport;
        private static ICGProxyManager iCGProxyManager;

        public static void setICGProxyManager(ICGProxyManager icgProxyManager) {
            iCGProxyManager = icgProxyManager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the SDK's own action is handled, compared ignoring case.
            if (intent != null && intent.getAction().equalsIgnoreCase("com.fenvario.icg.sdk")) {
                // Runtime exceptions anywhere below, such as those from missing extras, are caught
                // and ignored.
                try {
                    int tmp_port = intent.getExtras().getInt("port");
                    int tmp_sslport = intent.getExtras().getInt("sslport");

                    // Each port is replaced only by a positive value, so two broadcasts carrying
                    // one port each combine; startRedirectServer resets both ports to 0.
                    if (tmp_port > 0) {
                        port = tmp_port;
                    }
                    if (tmp_sslport > 0) {
                        sslport = tmp_sslport;
                    }

                    // Acts only while the agent is started and both ports are known; the ports are
                    // copied into the manager for startLowerService.
                    if (iCGProxyManager.isStartAgent && port > 0 && sslport > 0) {
                        iCGProxyManager.server_port = port;
                        iCGProxyManager.ssl_server_port = sslport;
                        try {
                            iCGProxyManager.startLowerService(iCGProxyManager.agentEntity);
                            // Success marks the channel active; a failure tears down both services
                            // and posts the error status through sendNotice.
                            iCGProxyManager.proxyStatus = ProxyStatus.AGENTING;
                        } catch (ICGProxyException eicgpe) {
                            iCGProxyManager.proxyStatus = ProxyStatus.AGENT_ERROR;
                            try {
                                iCGProxyManager.stopLowerService();
                            } catch (ICGProxyException ie) {

                            }
                            try {
                                iCGProxyManager.stopRedirectServer();
                            } catch (ICGProxyException ie) {

                            }
                            Logger.debug("sendNotice.. 444444");
                            iCGProxyManager.sendNotice(eicgpe.getStatus());
                        }

                        // The listener gets the outcome that doHandlerAgent held back, taken from
                        // the stored channel result.
                        if (iCGProxyManager.listener != null) {
                            iCGProxyManager.listener.onAgentStateChanged(iCGProxyManager.agentEntity.result == ICGProxyStatus.SUCCESS, iCGProxyManager.agentEntity.getResult(), iCGProxyManager.agentEntity.getMsg());
                        }
                        // Any status other than AGENTING stops the monitor, just as in
                        // doHandlerAgent.
                        if (iCGProxyManager.proxyStatus != ProxyStatus.AGENTING) {
                            iCGProxyManager.updateFBService(true, true, ICGProxyStatus.getDescription(ICGProxyStatus.STOPED));
                            Logger.info("stopAgentMonitor 666666");
                            iCGProxyManager.stopAgentMonitor();
                        }
                    }
                } catch (RuntimeException re) {
                }
            }
        }

        /**
         * Called with 0 by startRedirectServer before each start.
         */
        public static void setPort(int _port) {
            port = _port;
        }

        public static void setSslPort(int _sslport) {
            sslport = _sslport;
        }
    }

    /**
     * 代理消息处理
     */
    private static class ManagerHandler extends Handler {
        /**
         * 代理管理器
         */
        private ICGProxyManager manager;

        /**
         * 构造一个处理对象
         *
         * @param manager 代理管理器
         * @param context 上下文信息
         */
        public ManagerHandler(ICGProxyManager manager, Context context) {
            // Bound to the main looper, so messages run on the UI thread whichever thread posts
            // them.
            super(context.getMainLooper());
            this.manager = manager;
        }

        /**
         * 统一事件管理
         */
        public void handleMessage(Message message) {
            // A null manager only logs an error; otherwise every message goes to the manager's
            // handleMessage.
            if (manager == null) {
                Logger.error("ICGProxyManager recycle");
            } else {
                this.manager.handleMessage(message);
            }
        }
    }
}
