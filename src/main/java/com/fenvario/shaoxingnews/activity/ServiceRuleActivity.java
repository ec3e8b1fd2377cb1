/*
 * Shows the terms of service in a WebView. initViews sets up JavaScript, DOM storage and a
 * cache-first WebView whose app cache and database live under Constants.CACHE_HTML_PATH.
 * initListener then wires the back button and calls getData. getData passes the list field to
 * SystemService.getTrmsService and, on success, loads the first entry appended to
 * Tools.resourcesUrl. initViews must run before initListener because that callback uses webView.
 */
package com.fenvario.shaoxingnews.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ServiceRuleActivity extends BaseActivity{

	private WebView webView;
	private SystemService systemService;
	private List<String> list=new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_rule_layout);
		systemService=new SystemService(this);
		initViews();
		initListener();
	}
	@Override
	protected void initViews() {
		((TextView)(findViewById(R.id.header_layout_content_tv))).setText("服务条款");
		webView= (WebView) findViewById(R.id.mWebView);
		WebSettings wSet=webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		// The cache directory is created if missing before it is handed to setAppCachePath and
		// setDatabasePath.
		File htmlCache=new File(Constants.CACHE_HTML_PATH);
		if (!htmlCache.exists()) {
			htmlCache.mkdirs();
		}
		wSet.setAppCachePath(Constants.CACHE_HTML_PATH);
		wSet.setAppCacheEnabled(true);
		wSet.setDomStorageEnabled(true);
		wSet.setDatabasePath(Constants.CACHE_HTML_PATH);
		wSet.setDatabaseEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy even if it is stale, and goes to the
		// network only when nothing is cached.
		wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wSet.setAllowFileAccess(true);
		wSet.setLoadWithOverviewMode(true);
		wSet.setTextSize(WebSettings.TextSize.SMALLER);	
	}
	@Override
	protected void initListener() {
		findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceRuleActivity.this.finish();
			}
		});
		getData();
	}
	
	private void getData() {
		// The same list instance is passed in and read back in success, so the service is expected
		// to fill it. fail and complete do nothing, so the page stays blank on failure.
		systemService.getTrmsService(list, new INetCallBack() {
			@Override
			public void success(Object obj) {
				// Nothing is loaded if the list is empty. Only element 0 is used and any further
				// entries are ignored.
				if (ServiceRuleActivity.this.list!=null&&ServiceRuleActivity.this.list.size()>0) {
					webView.loadUrl(Tools.resourcesUrl(ServiceRuleActivity.this)
								+ServiceRuleActivity.this.list.get(0));
				}
			}
			
			@Override
			public void fail(Object obj) {
				
			}
			
			@Override
			public void complete(Object obj) {
				
			}
		});
	}
}
