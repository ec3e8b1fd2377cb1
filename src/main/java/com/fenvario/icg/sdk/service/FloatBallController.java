/*
 * Binding connection that also exposes show, hide, colour and text controls for the status ball.
 */
package com.fenvario.icg.sdk.service;

import android.content.ServiceConnection;

/**
 * 浮球控制：绑定FloatBallService的连接，控制浮球显示
 */
public interface FloatBallController extends ServiceConnection {
	void show();

	void hide();

	/**
	 * @param status Constants.FLOAT_BALL_STARTING 或 Constants.FLOAT_BALL_STOP
	 */
	void update(int status);

	void display(String msg);
}
