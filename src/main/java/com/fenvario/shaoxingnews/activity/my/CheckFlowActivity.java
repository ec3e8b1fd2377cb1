/*
 * Animates a wave view up to the share currentflow / totalflow, read from two stored parameters.
 * initViews turns that share into a whole percent and starts a timer task whose ticks count
 * upward. On the main thread, the handler raises the wave's progress each tick and cancels the
 * timer once the tick passes the target. onDestroy cancels the timer so the ticks stop when the
 * screen closes.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.WaveView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class CheckFlowActivity extends BaseActivity{
	/** 圆形进度*/
	private WaveView waveViewCicle;
	private Timer timerCircle;
	private MyTimerTaskCircle mTaskCircle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.checkflowview);
		initViews();
		initListener();
	}

	@Override
	protected void initViews() {
		((TextView) super.findViewById(R.id.header_layout_content_tv)).setText("定向剩余流量");
		String currentflow=Tools.getXinDuParam(this,"beleftover");
		String totalflow=Tools.getXinDuParam(this,"totalflow");

		waveViewCicle=(WaveView) super.findViewById(R.id.showflow);
		// Nothing is animated when totalflow is empty or not positive, which also keeps the
		// division below away from zero.
		if(!StringUtils.isNullOrEmpty(totalflow)&&Integer.parseInt(totalflow)>0) {
			waveViewCicle.setTotalflow(Integer.parseInt(totalflow));
			float flowScale=(float)Integer.parseInt(currentflow)/Integer.parseInt(totalflow);
			DecimalFormat df = new DecimalFormat("0.0000");
			// For example, 37 of 120 gives 0.30833334, which formats to 0.3083 and rounds to 0.31;
			// the task turns that into 31.
			BigDecimal bg = new BigDecimal(df.format(flowScale));
			// The remaining share formats to four places, and HALF_UP to two places gives the
			// task's target in percent.
			float endScale = bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			mTaskCircle = new MyTimerTaskCircle(updateHandler, endScale);

			timerCircle = new Timer();
			// Fires every 100 ms on the timer thread. Ticks 0 up to the target run before the next
			// tick cancels the timer.
			timerCircle.schedule(mTaskCircle, 0, 100);
		}
	}

	/**
	 * The handler is created on the main thread, so handleMessage runs there and may touch the
	 * view. msg.what carries the target percent and msg.obj the tick number.
	 */
	Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int total = msg.what;
			int complete = (int)msg.obj;
			if(complete > total) {
				timerCircle.cancel();
			}else {
				waveViewCicle.setProgress(complete);
				waveViewCicle.start();
			}

		}
	};

	class MyTimerTaskCircle extends TimerTask {
		private Handler handler;
		/**
		 * Counts timer firings from 0. Each run sends the current value and then increments it.
		 */
		private int tickCount = 0;
		private int flowScale;
		public MyTimerTaskCircle(Handler handler, float flowScale) {
			this.handler = handler;
            this.flowScale=(int)(100*flowScale);
		}

		@Override
		public void run() {
			Message message =  handler.obtainMessage();
			message.what = flowScale;
			message.obj=tickCount++;
			handler.sendMessage(message);
		}
	}

	@Override
	protected void initListener() {
		findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckFlowActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timerCircle stays null when the guard in initViews skipped the animation.
		if (timerCircle != null) {
			timerCircle.cancel();
		}
	}
}
