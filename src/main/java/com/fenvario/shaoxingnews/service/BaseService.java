/*
 * Builds the JSON request bodies for the news server and sends them through RequestManager,
 * turning each reply into success, fail and complete calls on an INetCallBack. Each create method
 * reads the stored user id and session through Tools.getXinDuParam and the device token from
 * XDApplication. It then adds its own mix of time, address, coordinate, version or network fields
 * plus the command number. The send methods get the RequestManager instance for the host URL, set
 * one ResultCallback on it, add a network-type header and then post, so the handler is in place
 * before the request goes out. findPlayList shows the usual pairing: build the request, send it,
 * parse the reply, then pass it on.
 */
package com.fenvario.shaoxingnews.service;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.fenvario.shaoxingnews.activity.LoginActivity;
import com.fenvario.shaoxingnews.application.XDApplication;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.ADItem;
import com.fenvario.shaoxingnews.entity.FileParam;
import com.fenvario.shaoxingnews.entity.HeaderParam;
import com.fenvario.shaoxingnews.entity.NormalParam;
import com.fenvario.shaoxingnews.entity.PoiItem;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.manager.DatabaseManager;
import com.fenvario.shaoxingnews.manager.LocationManager;
import com.fenvario.shaoxingnews.manager.RequestManager;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基础Service
 */
public class BaseService {
	/**
	 * Activity used to read stored parameters, reach the application object, show dialogs and
	 * toasts, and start the login screen; every request method depends on it.
	 */
	protected FragmentActivity mActivity;
	protected DatabaseManager dbManager;

	public BaseService(FragmentActivity activity) {
		this.mActivity = activity;
		this.dbManager = DatabaseManager.Instance();
	}

	/**
	 * Builds a UserItem from locally stored values only, with no request; the id string becomes a
	 * long through Tools.getStringFormatLong, and only id, session and login name are filled.
	 */
	public UserItem getCurrUser() {
		UserItem item = new UserItem();
		item.id =Tools.getStringFormatLong(Tools.getXinDuParam(mActivity, "userId"));
		item.sessionId = Tools.getXinDuParam(mActivity, "sessionID");
		item.loginName = Tools.getXinDuParam(mActivity, "userPhone");
		return item;
	}

	/**
	 * Fullest request body: besides id, session, device token and cmd it carries timestamp,
	 * avatar, name, IP, MAC and coordinates. It throws whatever the JSON or helper calls throw, so
	 * callers wrap it in try/catch, as findPlayList does.
	 */
	public JSONObject createRequestParam(int cmd) throws Exception {
		JSONObject ret = new JSONObject();

		long userId = Tools.getStringFormatLong(Tools.getXinDuParam(mActivity, "userId"));
		String si = Tools.getXinDuParam(mActivity, "sessionID");
		String hi = Tools.getXinDuParam(mActivity, "userhead");
		String name = Tools.getXinDuParam(mActivity, "userName");
		XDApplication xdApplication = (XDApplication) mActivity.getApplication();
		String did = xdApplication.getDeviceToken();

		String mac = UIHelper.getLocalMacAddress(mActivity);
		// Request time in epoch milliseconds, sent as a string rather than a number.
		String t = String.valueOf(System.currentTimeMillis());
		String ip = UIHelper.getIpAddress(mActivity);
		PoiItem poi = LocationManager.Instance().getPoiItem();

		// Without a current location fix, fixed fallback values are sent, so lon and lat are
		// always present; both go out as strings, e.g. "120.596453".
		String lng =String.valueOf(poi != null ? poi.longitude : 120.596453D);
		String lat =String.valueOf(poi != null ? poi.latitude : 29.996824D);

		ret.putOpt("cn", "N0000001");
		ret.putOpt("id", userId);
		ret.putOpt("t", t);
		ret.putOpt("hi", hi);
		// put is used here instead of putOpt; with org.json a null name removes the key rather
		// than being skipped, so either way no nn entry appears for a null name.
		ret.put("nn", name);
		ret.putOpt("lon", lng);
		ret.putOpt("lat", lat);
		ret.putOpt("ip", ip);
		ret.putOpt("mac", mac);
		ret.putOpt("si", si);
		ret.putOpt("did", did);
		ret.putOpt("cmd", cmd);
		return ret;
	}

	/**
	 * Same base fields without avatar and name, plus the app version code (av) and client type
	 * (at); the device token is also written to the log.
	 */
	public JSONObject createRequestParamWithVersion(int cmd) throws Exception {
		JSONObject ret = new JSONObject();

		long userId = Tools.getStringFormatLong(Tools.getXinDuParam(mActivity, "userId"));
		String si = Tools.getXinDuParam(mActivity, "sessionID");
		XDApplication xdApplication = (XDApplication) mActivity.getApplication();
		String did = xdApplication.getDeviceToken();
		int version = UIHelper.getVersionCode(mActivity);// 版本号
		String mac = UIHelper.getLocalMacAddress(mActivity);
		String t = String.valueOf(System.currentTimeMillis());
		String ip = UIHelper.getIpAddress(mActivity);
		PoiItem poi = LocationManager.Instance().getPoiItem();
		String lng =String.valueOf(poi == null ? 120.596453D : poi.longitude);
		String lat =String.valueOf(poi == null ? 29.996824D : poi.latitude);

		ret.putOpt("cn", "N0000001");
		ret.putOpt("id", userId);
		ret.putOpt("t", t);
		ret.putOpt("lon", lng);
		ret.putOpt("lat", lat);
		ret.putOpt("ip", ip);
		ret.putOpt("mac", mac);
		ret.putOpt("av", version);
		ret.putOpt("at",Constants.APP_CLIENT_TYPE);// 1 android
		ret.putOpt("si", si);
		ret.putOpt("did", did);
		ret.putOpt("cmd", cmd);
		UIHelper.log("----------did--------"+did);
		return ret;
	}

	/**
	 * Adds the network type (nt) from UIHelper.getNetworkType, the same value the send methods put
	 * in the network header.
	 */
	public JSONObject createRequestParamWithNetType(int cmd) throws Exception {
		JSONObject ret = new JSONObject();

		long userId = Tools.getStringFormatLong(Tools.getXinDuParam(mActivity, "userId"));
		String si = Tools.getXinDuParam(mActivity, "sessionID");
		XDApplication xdApplication = (XDApplication) mActivity.getApplication();
		String did = xdApplication.getDeviceToken();
		String mac = UIHelper.getLocalMacAddress(mActivity);
		String t = String.valueOf(System.currentTimeMillis());
		String ip = UIHelper.getIpAddress(mActivity);

		int netType = UIHelper.getNetworkType(mActivity);
		PoiItem poi = LocationManager.Instance().getPoiItem();
		String lng =String.valueOf(poi == null ? 120.596453D : poi.longitude);
		String lat =String.valueOf(poi == null ? 29.996824D : poi.latitude);

		ret.putOpt("cn", "N0000001");
		ret.putOpt("id", userId);
		ret.putOpt("t", t);
		ret.putOpt("lon", lng);
		ret.putOpt("lat", lat);
		ret.putOpt("ip", ip);
		ret.putOpt("mac", mac);
		ret.putOpt("nt", netType);
		ret.putOpt("si", si);
		ret.putOpt("did", did);
		ret.putOpt("cmd", cmd);
		return ret;
	}

	/**
	 * Sends no lon or lat, and the location manager is not queried at all.
	 */
	public JSONObject createRequestParamWithoutCoord(int cmd) throws Exception {
		JSONObject ret = new JSONObject();

		long userId = Tools.getStringFormatLong(Tools.getXinDuParam(mActivity, "userId"));
		String si = Tools.getXinDuParam(mActivity, "sessionID");
		XDApplication xdApplication = (XDApplication) mActivity.getApplication();
		String did = xdApplication.getDeviceToken();
		String mac = UIHelper.getLocalMacAddress(mActivity);
		String t = String.valueOf(System.currentTimeMillis());
		String ip = UIHelper.getIpAddress(mActivity);
		
		ret.putOpt("cn", "N0000001");
		ret.putOpt("id", userId);
		ret.putOpt("t", t);
		ret.putOpt("ip", ip);
		ret.putOpt("mac", mac);
		ret.putOpt("si", si);
		ret.putOpt("did", did);
		ret.putOpt("cmd", cmd);
		return ret;
	}

	/**
	 * Leaves out IP and MAC but keeps the coordinates.
	 */
	public JSONObject createRequestParamWithoutIp(int cmd) throws Exception {
		JSONObject ret = new JSONObject();

		long userId = Tools.getStringFormatLong(Tools.getXinDuParam(mActivity, "userId"));
		String si = Tools.getXinDuParam(mActivity, "sessionID");
		XDApplication xdApplication = (XDApplication) mActivity.getApplication();
		String did = xdApplication.getDeviceToken();
		String t = String.valueOf(System.currentTimeMillis());

		PoiItem poi = LocationManager.Instance().getPoiItem();
		String lng =String.valueOf(poi == null ? 120.596453D : poi.longitude);
		String lat =String.valueOf(poi == null ? 29.996824D : poi.latitude);
		
		ret.putOpt("cn", "N0000001");
		ret.putOpt("id", userId);
		ret.putOpt("t", t);
		ret.putOpt("si", si);
		ret.putOpt("did", did);
		ret.putOpt("lon", lng);
		ret.putOpt("lat", lat);
		ret.putOpt("cmd", cmd);
		return ret;
	}

	/**
	 * Smallest body: only cn, id, t, si, did and cmd.
	 */
	public JSONObject createRequestParamWithoutCoordAndIp(int cmd) throws Exception {
		JSONObject ret = new JSONObject();

		long userId = Tools.getStringFormatLong(Tools.getXinDuParam(mActivity, "userId"));
		String si = Tools.getXinDuParam(mActivity, "sessionID");
		XDApplication xdApplication = (XDApplication) mActivity.getApplication();
		String did = xdApplication.getDeviceToken();
		String t = String.valueOf(System.currentTimeMillis());
		ret.putOpt("cn", "N0000001");
		ret.putOpt("id", userId);
		ret.putOpt("t", t);
		ret.putOpt("si", si);
		ret.putOpt("did", did);
		ret.putOpt("cmd", cmd);
		return ret;
	}

	/**
	 * Shorthand that always shows the progress dialog.
	 */
	public void sendRequest(JSONObject params, final INetCallBack callBack) {
		sendRequest(true, params, callBack);
	}
	
	/**
	 * Posts params asynchronously and maps the reply. Code 1 calls success with the whole JSON
	 * object. Code -200 shows a toast and opens LoginActivity without calling success or fail. Any
	 * other code calls fail with the msg field, a transport error calls fail with the raw value,
	 * and no network calls fail with a fixed text.
	 */
	public void sendRequest(final boolean isShowDialog,JSONObject params, final INetCallBack callBack) {
		final String url = Tools.hostIPUrl(mActivity);
		final RequestManager requestManager = RequestManager.Instance(url);
		if(isShowDialog)
		requestManager.showDialog(mActivity.getFragmentManager(), false);

		requestManager.initCallBack(new RequestManager.ResultCallback() {
			@Override
			public void requestResult(boolean isError, Object value) {
				UIHelper.log("服务器返回:" + value);
				try {
					// Connectivity is checked when the reply arrives, not before sending, so an
					// offline device reports the fixed message even when the request returned an
					// error value.
					if (UIHelper.isNetwork(mActivity)) {
						if (!isError) {
							// A non-error reply is cast straight to JSONObject; optInt gives 0
							// when code is missing, which lands in the fail branch with msg.
							JSONObject json = (JSONObject) value;
							int code = json.optInt("code");
							if (code == 1) {
								callBack.success(value);
							}else if(code==-200){
								Intent intent = new Intent(mActivity, LoginActivity.class);
							    UIHelper.showToast(mActivity, "登录异常,请重新登录!");
								mActivity.startActivity(intent);
							}else {
								callBack.fail(json.optString("msg"));
							}
						} else {
							callBack.fail(value);
						}
					} else {
						callBack.fail("网络未连接!");
					}
				} finally {
					if(isShowDialog)
					requestManager.dismissDialog();
					callBack.complete(value);
				}
			}
		});
		// Every request carries the current network type as a "network" header.
		List<HeaderParam> headerParams = new ArrayList<HeaderParam>();
		String netWork = String.valueOf(UIHelper.getNetworkType(mActivity));
		headerParams.add(new HeaderParam("network", netWork));
		requestManager.postAsync(params.toString(), headerParams);
	}

	/**
	 * Same reply handling as sendRequest, but no dialog is shown and the body goes through
	 * postSync.
	 */
	public void sendSyncRequest(JSONObject params, final INetCallBack callBack) {
		final String url = Tools.hostIPUrl(mActivity);
		final RequestManager requestManager = RequestManager.Instance(url);
		requestManager.initCallBack(new RequestManager.ResultCallback() {
			@Override
			public void requestResult(boolean isError, Object value) {
				UIHelper.log("服务器返回:" + value);
				try {
					if (UIHelper.isNetwork(mActivity)) {
						if (!isError) {
							JSONObject json = (JSONObject) value;
							int code = json.optInt("code");
							if (code == 1) {
								callBack.success(value);
							}else if(code==-200){
								Intent intent = new Intent(mActivity, LoginActivity.class);
							    UIHelper.showToast(mActivity, "登录异常,请重新登录!");
								mActivity.startActivity(intent);
							} else {
								callBack.fail(json.optString("msg"));
							}
						} else {
							callBack.fail(value);
						}
					} else {
						callBack.fail("网络未连接!");
					}
				} finally {
					callBack.complete(value);
				}
			}
		});
		List<HeaderParam> headerParams = new ArrayList<HeaderParam>();
		String netWork = String.valueOf(UIHelper.getNetworkType(mActivity));
		headerParams.add(new HeaderParam("network", netWork));
		requestManager.postSync(params.toString(), headerParams);
	}
	/**
	 * Passes straight through to sendPersionRequest.
	 */
	public void sendUpdataPersionRequest(final boolean isShowDialog,JSONObject params,final INetCallBack callBack) {  
		sendPersionRequest(isShowDialog, params, callBack);
	}
	/**
	 * Passes straight through to sendRequestUp.
	 */
	public void sendUpdataRequest(final boolean isShowDialog,JSONObject params, List<String> fileList,final INetCallBack callBack) {  
		sendRequestUp(isShowDialog, params, fileList, callBack);
	}

	/**
	 * Multipart upload to the hostIPUrlLoad address: the JSON goes as one form field named params
	 * and each listed file as a file part. Reply handling matches sendRequest, except nothing is
	 * logged.
	 */
	public void sendRequestUp(final boolean isShowDialog,JSONObject params, List<String> fileList, final INetCallBack callBack) {
		final String url = Tools.hostIPUrlLoad(mActivity);
		final RequestManager requestManager = RequestManager.Instance(url);

		if(isShowDialog)
		requestManager.showDialog(mActivity.getFragmentManager(), false);

		requestManager.initCallBack(new RequestManager.ResultCallback() {
			@Override
			public void requestResult(boolean isError, Object value) {
				try {
					if (UIHelper.isNetwork(mActivity)) {
						if (!isError) {
							JSONObject json = (JSONObject) value;
							int code = json.optInt("code");
							if (code == 1) {
								callBack.success(value);
							}else if(code==-200){
								Intent intent = new Intent(mActivity, LoginActivity.class);
							    UIHelper.showToast(mActivity, "登录异常,请重新登录!");
								mActivity.startActivity(intent);
							} else {
								callBack.fail(json.optString("msg"));
							}
						} else {
							callBack.fail(value);
						}
					} else {
						callBack.fail("网络未连接!");
					}
				} finally {
					if(isShowDialog)
					requestManager.dismissDialog();
					callBack.complete(value);
				}
			}
		});

		List<HeaderParam> headerParams = new ArrayList<HeaderParam>();
		String netWork = String.valueOf(UIHelper.getNetworkType(mActivity));
		headerParams.add(new HeaderParam("network", netWork));

		List<FileParam> fileParams = new ArrayList<FileParam>();
		// A null list means no files, and paths that do not exist are dropped without notice; with
		// two paths and one missing, one file is uploaded and the request is still sent.
		if (fileList != null)
			for (String fileName : fileList) {
				File file = new File(fileName);
				if (file.exists()) {
					fileParams.add(new FileParam(fileName, file));
				}
			}

		List<NormalParam> normalParams = new ArrayList<NormalParam>();
		normalParams.add(new NormalParam("params", params.toString()));

		requestManager.upLoadAsync(normalParams, headerParams, fileParams);
	}

	/**
	 * Same as sendRequest, except it posts to the hostIPUrlLoad address instead of hostIPUrl and
	 * does not log the reply.
	 */
	public void sendPersionRequest(final boolean isShowDialog,JSONObject params,final INetCallBack callBack) {
		final String url = Tools.hostIPUrlLoad(mActivity);
		final RequestManager requestManager = RequestManager.Instance(url);
		if(isShowDialog)
		requestManager.showDialog(mActivity.getFragmentManager(), false);
		requestManager.initCallBack(new RequestManager.ResultCallback() {
			@Override
			public void requestResult(boolean isError, Object value) {
				try {
					if (UIHelper.isNetwork(mActivity)) {
						if (!isError) {
							JSONObject json = (JSONObject) value;
							int code = json.optInt("code");
							if (code == 1) {
								callBack.success(value);
							}else if(code==-200){
								Intent intent = new Intent(mActivity, LoginActivity.class);
							    UIHelper.showToast(mActivity, "登录异常,请重新登录!");
								mActivity.startActivity(intent);
							} else {
								callBack.fail(json.optString("msg"));
							}
						} else {
							callBack.fail(value);
						}
					} else {
						callBack.fail("网络未连接!");
					}
				} finally {
					if(isShowDialog)
					requestManager.dismissDialog();
					callBack.complete(value);
				}
			}
		});

		List<HeaderParam> headerParams = new ArrayList<HeaderParam>();
		String netWork = String.valueOf(UIHelper.getNetworkType(mActivity));
		headerParams.add(new HeaderParam("network", netWork));
		requestManager.postAsync(params.toString(), headerParams);
	} 

	/**
	 * Fills in source type 1, display position 5 and display space 2.
	 */
	public void findPlayList(boolean isShowDialog,int moduleType, final List<ADItem> adList, final INetCallBack callBack) {

		findPlayList(isShowDialog,1, moduleType,5, 2, adList, callBack);
	}

	/**
	 * Requests command 15 with the given source, module, position and spacing, then adds one
	 * ADItem per data entry to adList before passing the reply on.
	 */
	public void findPlayList(boolean isShowDialog,int sourceType, final int moduleType, int displayPosition, int displaySpace,
			final List<ADItem> adList, final INetCallBack callBack) {
		try {
			JSONObject req = createRequestParam(15);
			req.put("st", sourceType);
			req.put("mt", moduleType);
			req.put("dp", displayPosition);
			req.put("df", displaySpace);
			// Items are appended and adList is never cleared here, so a refresh into the same list
			// repeats entries; each item's type is the requested moduleType, not a value from the
			// reply.
			this.sendRequest(isShowDialog,req, new DefaultCallBack(callBack) {
				@Override
				public void success(Object value) {
					if (value instanceof JSONObject) {
						JSONArray datas = ((JSONObject) value).optJSONArray("data");
						for (int i = 0; datas != null && i < datas.length(); i++) {
							JSONObject data = datas.optJSONObject(i);
							ADItem item = new ADItem();
							item.id = data.optLong("uid");
							item.imageUrl = data.optString("sa");
							item.title = data.optString("sr");
							item.link = data.optString("ru");
							item.linkType = data.optInt("ct");
							item.type = moduleType;
							item.utid = data.optLong("utid");
							item.umtid = data.optLong("umtid");
							adList.add(item);
						}
					}

					// Parsing is done before this call, so anyone notified after it already sees a
					// filled adList.
					super.success(value);
				}

			});
		} catch (Exception e) {
			// Only errors while building or sending land here; callBack gets fail but not
			// complete.
			callBack.fail("操作异常，请重试!");
		}
	}
}
