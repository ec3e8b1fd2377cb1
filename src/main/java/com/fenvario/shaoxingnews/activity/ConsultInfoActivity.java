/*
 * Shows one information item in a web view and lets a logged-in user claim a data reward for
 * viewing it. The item comes from the "item" extra, and the screen closes at once if the extra is
 * missing. Otherwise the screen fetches fresh details, loads the page and wires the buttons. The
 * fetched details replace the item. A give limit of 1 starts a countdown of the minimum view time,
 * and when it ends the get button is enabled; a limit of 4 marks the reward as already claimed. A
 * claim sets isDraw, and backFinish hands isDraw and the info id back to the caller.
 */
package com.fenvario.shaoxingnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.InfomationItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.InfoService;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.SDCard;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.FlowGetSuccessDialog;
import com.fenvario.shaoxingnews.view.ProgressWebView;

import java.io.File;

import org.json.JSONObject;

public class ConsultInfoActivity extends BaseActivity implements FlowGetSuccessDialog.FlowGetListener, ProgressWebView.WebViewFinishListener{

	private Button getBt,checkBt;
	private TextView  timeTv;
	private ProgressWebView progressWebView;
	private CountDownTimer countDownTimer;
	private boolean isDraw;
    private ImageButton leftIb;
    private InfomationItem infomationItem;
	private InfoService infoService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_consult_info);
        initViews();
    }

    @Override
    protected void initViews() {
		infoService = new InfoService(mActivity);
		getBt = (Button) super.findViewById(R.id.activity_consult_info_get_bt);
		timeTv = (TextView) super.findViewById(R.id.activity_consult_info_time_tv);
		checkBt = (Button) super.findViewById(R.id.activity_consult_info_check_bt);
		leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
		TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
		// getSerializableExtra returns null when the extra is absent; the check below handles that
		// case.
		infomationItem = (InfomationItem) super.getIntent().getSerializableExtra("item");
		progressWebView = (ProgressWebView) super.findViewById(R.id.activity_consult_info_progress_web);

		// The early return skips initData, initWebView and initListener, because all of them read
		// infomationItem.
		if (infomationItem == null){
            UIHelper.showToast(mContext,"访问受限!");
            super.finish();
            return;
		}
		initData();
		initWebView();
		initListener();
		contentTv.setText(infomationItem.getTitle());
    }

	// 初始化WebView
	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		WebSettings settings = progressWebView.getSettings();
		// The cache is set up only when an SD card exists. With LOAD_CACHE_ELSE_NETWORK, a cached
		// copy is used even if it is stale.
		if (SDCard.SDCardExist(this)) {
			// 设置缓存路径
			File cacheDirPath = new File(SDCard.getSDCardPath(this),Constants.CACHE_HTML_PATH);
			if (!cacheDirPath.exists()) {
				cacheDirPath.mkdirs();
			}
			settings.setAppCacheEnabled(true);
			// 设置缓存路径
			settings.setAppCachePath(cacheDirPath.getAbsolutePath());
			// 设置如果有缓存则从缓存里面读取数据
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		settings.setJavaScriptEnabled(true);//是否允许执行js，默认为false
		settings.setJavaScriptCanOpenWindowsAutomatically(true); //设置js可以直接打开窗口，如window.open()，默认为false
		settings.setAllowFileAccess(false); // 设置是否允许访问文件数据
		// 禁止缩放
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);// 保存表单数据

		// The page address is the resource base URL followed by the item's embed content path.
		String url = Tools.resourcesUrl(mContext)+infomationItem.getEmbedContent();
		// Exposes this activity to the page's scripts under the name "android".
		progressWebView.addJavascriptInterface(this, "android");
		progressWebView.setOnFinishListener(this);
        progressWebView.loadUrl(url);
    }

    @Override
	protected void initListener() {
		getBt.setOnClickListener(new ClickListener());
		leftIb.setOnClickListener(new ClickListener());
		checkBt.setOnClickListener(new ClickListener());
	}

	private void initData() {
		infoService.getInfoView(infomationItem.getInfoId(), new DefaultCallBack() {
			@Override
			public void success(Object value) {
				// If the response is not a JSONObject, the item from the intent is kept and only
				// the button text is set.
				if (value instanceof JSONObject){
					String data = ((JSONObject) value).optString("data");
					infomationItem = new Gson().fromJson(data, InfomationItem.class);
					// The minimum view time is treated as seconds and converted to milliseconds.
					// Example: 30 gives a 30000 ms countdown.
					if (infomationItem.getGiveLimit() == 1)
						setTimer(infomationItem.getMinViewTime()*1000);
				}
				setButtonText();
			}
		});
	}

	private void setButtonText(){
		String text = "0M领取";
		// Give limit 1 shows the reward amount, for example 50 gives "50M领取". Limit 4 shows "已领取"
		// and sets isDraw. Any other value shows "0M领取".
		if (infomationItem.getGiveLimit() == 1){
			text = infomationItem.getGiveFruit()+"M领取";
		}else if (infomationItem.getGiveLimit() == 4){
			isDraw = true;
			text = "已领取";
		}
		getBt.setText(text);
	}

	private void setEnabled(boolean aFlag) {
		timeTv.setEnabled(aFlag);
	}

	/**
	 * 按下返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cancels the countdown so that its callbacks do not update views after the activity
			// finishes.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			backFinish();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void setTimer(final long untilFinished) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		setEnabled(true);
		// The tick interval is 1 ms, so onTick runs as often as the timer can deliver ticks.
		countDownTimer = new CountDownTimer(untilFinished, 1) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The remaining time is split into digits and shown as seconds and hundredths.
				// Example: 27450 ms gives tm=2, gm=7, ts=4 and gs=5, so the text is "27:45".
				int millis = (int) millisUntilFinished;
				final int tm = millis / 10000;
				final int gm = millis % 10000 / 1000;
				final int ts = millis % 10000 % 1000 / 100;
				final int gs = millis % 10000 % 1000 % 100 / 10;
				timeTv.setText("" + tm + gm + ":" + ts + gs);
				// At "00:01" (10–19 ms left) the text is snapped to "00:00" and disabled, because
				// no tick may arrive at exactly zero.
				if (gs == 1 && ts == 0 && gm == 0 && tm == 0) {
					timeTv.setText("00:00");
					timeTv.setEnabled(false);
				}
			}
			@Override
			public void onFinish() {
				setEnabled(false);
				// Reads the give limit again when the countdown ends, since the item may have been
				// replaced while it ran.
				if (infomationItem.getGiveLimit() == 1)
					getBt.setEnabled(true);
				else
					getBt.setEnabled(false);
			}
		};
		countDownTimer.start();
	}

	@Override
	public void findFlowDetails() {
		Intent intent = new Intent(mContext,GetFlowListActivity.class);
		// Type 0 is passed to the flow list screen as its list selector.
		intent.putExtra("type",0);
		startActivity(intent);
	}

	@Override
	public void onPageFinished() {
	}

	class ClickListener extends NoDoubleClickListener {
		@Override
		public void onNoDoubleClick(View v) {
			if (v.getId() == R.id.header_layout_left_operate_ib) {
				backFinish();
			} else if (v.getId() == R.id.activity_consult_info_get_bt) {
				// Login state comes from the stored "is_login" string, converted to a boolean.
				boolean isLogin = Tools.getStringFormatBoolean(Tools.getXinDuParam(mContext,"is_login"));
				if (isLogin){
					getFlow();
				}else{
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					UIHelper.showToast(mContext,"请先登录!");
					mContext.startActivity(intent);
				}
			} else if (v.getId() == R.id.activity_consult_info_check_bt) {
				boolean isLogin = Tools.getStringFormatBoolean(Tools.getXinDuParam(mContext,"is_login"));
				if (isLogin)
					findFlowDetails();
				else{
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					UIHelper.showToast(mContext,"请先登录!");
					mContext.startActivity(intent);
				}
			}
		}
	}

	private void backFinish(){
		Intent intent = new Intent();
		intent.putExtra("isDraw",isDraw);
		// Uses the current item, which after initData is the refreshed copy.
		intent.putExtra("infoId",infomationItem.getInfoId());
		super.setResult(RESULT_OK,intent);
		finish();
	}

	private void getFlow(){
		infoService.doReward(infomationItem.getInfoId(), new DefaultCallBack() {
			@Override
			public void success(Object value) {
				String msgInfo = "恭喜您获取" + infomationItem.getGiveFruit() + "M流量！";

				FlowGetSuccessDialog dialog = new FlowGetSuccessDialog(ConsultInfoActivity.this, msgInfo);
				dialog.show(getFragmentManager(), "FlowGetSuccessDialog");
				// Disabling the button and setting isDraw means backFinish reports the claim to
				// the caller.
				getBt.setEnabled(false);
				isDraw = true;
			}
			@Override
			public void fail(Object value) {
				// Shows the failure value's text, or a default message when the value is null.
				UIHelper.showToast(ConsultInfoActivity.this.mContext,value==null?"领取失败!":value.toString());
			}
		});
	}
}
