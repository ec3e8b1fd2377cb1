/*
 * Bound service that owns one overlay TextView and attaches it to or detaches it from the window
 * manager. onCreate builds the view and its rounded background. show, hide, update and display
 * then change visibility, colour and text, and onDestroy detaches the view. The shown flag tracks
 * whether the view is attached, so repeated show or hide calls do nothing.
 */
package com.fenvario.icg.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvario.icg.sdk.common.Constants;
import com.fenvario.icg.sdk.util.Logger;

/**
 * 浮球服务：在应用之上显示代理状态浮球（绑定方式使用）
 */
public class FloatBallService extends Service {
	private WindowManager windowManager;
	private TextView ball;
	private GradientDrawable background;
	private boolean shown = false;

	public class FloatBallBinder extends Binder {
		public FloatBallService getService() {
			return FloatBallService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new FloatBallBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		background = new GradientDrawable();
		background.setCornerRadius(30);
		ball = new TextView(this);
		ball.setTextColor(Color.WHITE);
		ball.setTextSize(10);
		ball.setPadding(20, 10, 20, 10);
		ball.setBackground(background);
		update(Constants.FLOAT_BALL_STARTING);
	}

	public void show() {
		if (shown)
			return;
		// From Android O on, apps must use TYPE_APPLICATION_OVERLAY for overlay windows; earlier
		// releases take TYPE_PHONE.
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP | Gravity.RIGHT;
		try {
			windowManager.addView(ball, lp);
			// Set only after addView succeeds, so a refused overlay leaves the ball hidden and a
			// later show tries again.
			shown = true;
		} catch (RuntimeException e) {
			// 没有悬浮窗权限时不显示
			Logger.error("float ball show error:" + e.getMessage());
		}
	}

	public void hide() {
		if (shown) {
			// removeView throws for a view that is not attached, which is why the shown check
			// comes first.
			windowManager.removeView(ball);
			shown = false;
		}
	}

	/**
	 * @param status Constants.FLOAT_BALL_STOP 为灰色，其余为绿色
	 */
	public void update(int status) {
		background.setColor(status == Constants.FLOAT_BALL_STOP ? 0xCC888888 : 0xCC2E9E4F);
	}

	public void display(String msg) {
		ball.setText(msg);
	}

	@Override
	public void onDestroy() {
		hide();
		super.onDestroy();
	}
}
