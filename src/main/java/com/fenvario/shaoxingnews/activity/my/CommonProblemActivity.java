/*
 * Shows the common-questions page in a progress web view. initViews configures the WebView and
 * adds an on-disk app cache when external storage is present. initListener then asks SystemService
 * for the page and loads it. The address is built in complete from the resource base URL plus
 * item.url, so it uses whatever the service left in item.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.CommonItem;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.SDCard;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.ProgressWebView;

import java.io.File;

/**
 * 常见问题
 */
public class CommonProblemActivity extends BaseActivity implements
		ProgressWebView.WebViewFinishListener {
	private SystemService systemService;
	private ProgressWebView webView;
	private CommonItem item = new CommonItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonproblemview);
		systemService = new SystemService(this);
		initViews();
		initListener();
	}

	@Override
	protected void initViews() {
		((TextView) super.findViewById(R.id.header_layout_content_tv))
				.setText("常见问题");
		webView = (ProgressWebView) findViewById(R.id.activity_news_quetion_web);
		WebSettings webSettings = webView.getSettings();
		// Without external storage, the cache path and cache-first mode are skipped and the
		// WebView keeps its default cache behaviour.
		if (SDCard.SDCardExist(this)) {
			// 缓存保存地址
			File cacheFile = new File(SDCard.getSDCardPath(this),
					Constants.CACHE_HTML_PATH);
			if (!cacheFile.exists()) {
				cacheFile.mkdirs();
			}
			// 利用这3个设置和方法来达到缓存的效果
			webSettings.setAppCacheEnabled(true);
			webSettings.setAppCachePath(cacheFile.getAbsolutePath());
			// LOAD_CACHE_ELSE_NETWORK serves cached copies even when they are stale and goes to
			// the network only on a miss.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setSaveFormData(true);
		webView.setOnFinishListener(this);
	}

	@Override
	protected void initListener() {
		// This runs after initViews in onCreate, so webView is already set when complete loads the
		// page.
		getData();
		findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonProblemActivity.this.finish();
					}
				});
	}

	private void getData() {
		// The empty success and fail leave all the work to complete, which loads the page from
		// item.url.
		systemService.getCommonView(1, item, new INetCallBack() {
			@Override
			public void success(Object value) {

			}

			@Override
			public void fail(Object value) {
			}

			@Override
			public void complete(Object value) {
				webView.loadUrl(Tools.resourcesUrl(CommonProblemActivity.this)
						+ item.url);
			}
		});
	}

	@Override
	public void onPageFinished() {// 加载完成
	}
}
