/*
 * Remembers the last requested visibility, colour status and text. It pushes all three to the
 * bound FloatBallService whenever one changes or the service connects, so calls made before
 * binding completes are not lost.
 */
package com.fenvario.icg.sdk.service;

import android.content.ComponentName;
import android.os.IBinder;

import com.fenvario.icg.sdk.common.Constants;

/**
 * 浮球服务连接：记住最后的浮球状态，连接上服务后显示
 */
public class FloatBallServiceConnection implements FloatBallController {
	private FloatBallService service;
	private boolean visible = false;
	private int status = Constants.FLOAT_BALL_STARTING;
	private String msg;

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((FloatBallService.FloatBallBinder) binder).getService();
		apply();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	@Override
	public void show() {
		visible = true;
		apply();
	}

	@Override
	public void hide() {
		visible = false;
		apply();
	}

	@Override
	public void update(int status) {
		this.status = status;
		apply();
	}

	@Override
	public void display(String msg) {
		this.msg = msg;
		apply();
	}

	private void apply() {
		// Before onServiceConnected, or after a disconnect, state is only stored; the next
		// connection replays it.
		if (service == null)
			return;
		service.update(status);
		service.display(msg);
		if (visible) {
			service.show();
		} else {
			service.hide();
		}
	}
}
