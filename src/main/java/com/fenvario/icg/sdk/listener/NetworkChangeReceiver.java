/*
 * Reacts to connectivity broadcasts by telling a service Handler to start or stop the proxy,
 * depending on whether the live network type matches the configured WorkMode. It remembers the
 * last seen mode, so repeated broadcasts for the same kind of connected network send nothing.
 * Every broadcast without a connected network sends a stop.
 */
package com.fenvario.icg.sdk.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.fenvario.icg.sdk.common.Constants;
import com.fenvario.icg.sdk.common.WorkMode;
import com.fenvario.icg.sdk.util.DeviceUtils;
import com.fenvario.icg.sdk.util.Logger;

public class NetworkChangeReceiver extends BroadcastReceiver {
	private Handler handler;
	private WorkMode workMode;
	/**
	 * Captured once in the constructor; onReceive does not refresh it.
	 */
	private int networkType = 0;
	/**
	 * Null until the first broadcast, so the first connected broadcast always acts.
	 */
	private WorkMode currentMode;

	public NetworkChangeReceiver(Context context, Handler h, WorkMode workMode) {
		this.handler = h;
		this.workMode = workMode;
		this.networkType = DeviceUtils.getNetworkType(context);
	}
	
	public int getNetworkType() {
		return this.networkType;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);       
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
		if (networkInfo != null && networkInfo.isConnected()) {
			WorkMode mode = WorkMode.NORMAL;
			// Any connected network whose type name lacks WIFI, mobile or otherwise, counts as
			// NORMAL.
			if(networkInfo.getTypeName().contains("WIFI")){
				mode = WorkMode.WIFI;
			}
			if(!mode.equals(currentMode)){
				currentMode = mode;
				Logger.info("network change to " + DeviceUtils.getNetworkName(context));
				int type = networkInfo.getType();
				// Example: the configured mode is WIFI and the device moves from Wi-Fi to mobile.
				// The mode becomes NORMAL, which differs from WIFI, and the type is MOBILE, so
				// startProxy is false and a stop is sent.
				boolean startProxy = (type == ConnectivityManager.TYPE_WIFI && workMode == WorkMode.WIFI)
						|| (type == ConnectivityManager.TYPE_MOBILE && workMode == WorkMode.NORMAL);
				if(startProxy){
					Logger.info("network changed, start proxy!");
					Message msg = this.handler.obtainMessage();
					msg.what = Constants.REAPPLY_AGENT;
					msg.sendToTarget();
				}else{
					Logger.info("network changed, close proxy!");
					// Dropping a pending delayed agent request keeps it from restarting the proxy
					// after this stop.
					this.handler.removeMessages(Constants.GET_AGENT_DELAY);
					Message msg = this.handler.obtainMessage();
					msg.what = Constants.STOP_AGENET;
					msg.sendToTarget();
				}
			}
		} else {
			currentMode = WorkMode.NONE;
			Logger.info("network close, cancle proxy!");
			this.handler.removeMessages(Constants.GET_AGENT_DELAY);
			Message msg = this.handler.obtainMessage();
			msg.what = Constants.STOP_AGENET;
			msg.sendToTarget();
		}
	}
}
