/*
 * Runs agent requests on the worker thread. Each command posted through TaskRunner is mapped here
 * to an AgentService call, and the outcome goes back to the caller's Handler under a reply code.
 * The constructor reads the party and app credentials once from the ICGProxyManager singleton and
 * builds the service from them, so later credential changes do not reach an existing task. A
 * missing result, or one with result -1, is retried once before being reported.
 */
package com.fenvario.icg.sdk.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvario.icg.sdk.ICGProxyManager;
import com.fenvario.icg.sdk.common.Constants;
import com.fenvario.icg.sdk.model.AgentEntity;
import com.fenvario.icg.sdk.model.BaseEntity;
import com.fenvario.icg.sdk.service.AgentService;
import com.fenvario.icg.sdk.service.ServiceFactory;
import com.fenvario.icg.sdk.util.Logger;

public class AgentRequestTask extends TaskRunner {
	private String partyId;
	private String partySecret;
	private String appId;
	private String appSign;
	private String icgServer;
	private Handler handler = null;
	private AgentService service = null;
	private ICGProxyManager proxyManager;
	/**
	 * Counts repeats of the current command; in this flow it is touched only from handleRequest on
	 * the single worker thread.
	 */
	private int retryCount = 0;
	
	public AgentRequestTask(Handler h){
		super();
		this.handler = h;
		this.proxyManager = ICGProxyManager.getInstance();
		this.partyId = this.proxyManager.getPartyId();
		this.partySecret = this.proxyManager.getPartySecret();
		this.appId = this.proxyManager.getAppId();
		this.appSign = this.proxyManager.getAppSign();
		this.icgServer = proxyManager.getIcgServer();
		this.service = ServiceFactory.create(this.proxyManager.getWorkEnvironment(), icgServer, partyId, partySecret, appId, appSign);
	}
	
	@Override
	protected void handleRequest(int cmd, Bundle data) {
		Logger.info("Request:" + cmd + "-->" + data);
		// -2 equals GET_AGENT_RESULT, and every handled case overwrites it.
		int RcvCmd = -2;
		BaseEntity baseResult = null;
		switch (cmd) {
		// data must be non-null, because every handled case reads from it and the reply is written
		// into it.
		case Constants.GET_AGENT:
			String mobile = data.getString(Constants.BK_MOBILE);
			String areaCode = data.getString(Constants.BK_AREACODE);
			String imsi = data.getString(Constants.BK_IMSI);
			baseResult = service.getToken(imsi, mobile, proxyManager.getNetworkType(), areaCode);
			RcvCmd = Constants.GET_AGENT_RESULT;
			break;
		case Constants.APP_USER_REMIND:
			mobile = data.getString(Constants.BK_MOBILE);
			baseResult = service.queryReminder(appId, mobile);
			RcvCmd = Constants.APP_USER_REMIND_RESULT;
			break;
		case Constants.APP_USER_REMIND_MANUAL:
			mobile = data.getString(Constants.BK_MOBILE);
			baseResult = service.queryReminder(appId, mobile);
			RcvCmd = Constants.APP_USER_REMIND_MANUAL_RESULT;
			break;
		case Constants.AGENT_NOTICE:
			// Passes back an entity already in the Bundle without any service call.
			baseResult = (AgentEntity)data.getSerializable(Constants.BK_RESULT);
			RcvCmd = Constants.AGENT_NOTICE;
			Logger.debug("send AGENT_NOTICE 222");
			break;
		default:
			Logger.info("can not handler cmd");
			return;
		}
		
		Logger.info("Response:" + (baseResult == null ? null : baseResult.getResult() + ":" + baseResult.getMsg()));
		// a result of -1 marks a network error; retry once
		if (baseResult == null || baseResult.getResult() == -1) {
			// The counter is cleared after the repeated attempt also failed, or once a result arrives.
			if(retryCount < 1){
				retryCount ++;
				Logger.warn("network error, re request!");
				// Example: the first attempt returns -1, so retryCount goes from 0 to 1 and this
				// call repeats. If the repeat also returns -1, retryCount drops back to 0 and that
				// -1 result is sent on.
				handleRequest(cmd, data);
				return;
			}else{
				retryCount = 0;
			}
		} else {
			retryCount = 0;
		}
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = RcvCmd;
			// The reply reuses the request Bundle, so the caller gets its own inputs back next to
			// BK_RESULT, which may be null.
			data.putSerializable(Constants.BK_RESULT, baseResult);
			msg.setData(data);
			msg.sendToTarget();
		}				
	}
}
