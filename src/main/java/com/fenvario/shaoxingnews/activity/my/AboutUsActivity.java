/*
 * Shows the about screen: a header title, the app's version name, and a web view filled from
 * SystemService.getCommonView with type 2. initViews configures the web view and then starts the
 * request. The completion callback either loads a URL or renders HTML, depending on the returned
 * item. The header's left button closes the screen.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.CommonItem;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.Tools;

import java.io.File;

/**
 * 我的-关于我们
 * 
 */
public class AboutUsActivity extends BaseActivity {
	private TextView version;
	private WebView webView;
	private String versionname;
	private SystemService systemService;
	
	/**
	 * Passed to getCommonView and read back in complete, so the request and its callback share
	 * this one instance.
	 */
	private CommonItem item = new CommonItem();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_info_layout);
		systemService = new SystemService(this);
		initViews();
		initListener();
	}
	
	@Override
	protected void initViews() {
		TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
		contentTv.setText("关于我们");
		version = (TextView) findViewById(R.id.appversion);
		webView = (WebView) findViewById(R.id.mWebView);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		// Creates the cache folder before the app cache and database paths are pointed at it.
		File folder = new File(Constants.CACHE_HTML_PATH);// 路径是设置缓存路径文件夹路径
		if (!folder.exists()) {
			folder.mkdirs();
		}
		ws.setAppCachePath(Constants.CACHE_HTML_PATH);// 设置缓存路径。
		ws.setAppCacheEnabled(true);// 启用缓存
		ws.setDomStorageEnabled(true);
		ws.setDatabasePath(Constants.CACHE_HTML_PATH);// 数据库路径与缓存路径相同
		ws.setDatabaseEnabled(true);// 启用数据库。
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式。
		ws.setAllowFileAccess(true);
		ws.setLoadWithOverviewMode(true);
		ws.setTextSize(WebSettings.TextSize.SMALLER);
		webView.setWebChromeClient(new WebChromeClient());
		versionname = getVersionName();
		version.setText("version " + versionname);
		// getData runs last so the web view is fully configured before any content is loaded into
		// it.
		getData();
	}

	@Override
	protected void initListener() {
		findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns this package's versionName, or an empty string if the lookup throws; in that case
	 * the label shows just "version ".
	 */
	private String getVersionName() {
		String versionName="";
		// 获取packagemanager的实例
		try {
			PackageManager packageManager = getPackageManager();
			// 获取当前应用的包信息
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return versionName;
	}
	private void getData() {
		// Type 2 selects this screen's content. success and fail are empty, so loading happens
		// only in complete.
		systemService.getCommonView(2, item, new INetCallBack() {

            @Override
            public void success(Object values) {

            }

            @Override
            public void fail(Object values) {

            }

            @Override
            public void complete(Object values) {
                // contentType 1 means item.url is a path appended to the resources base URL. Any
                // other value renders item.content as HTML against that same base, so relative
                // links resolve there.
                if (item.contentType == 1) {
                    webView.loadUrl(Tools.resourcesUrl(AboutUsActivity.this) + item.url);
                } else {
                    webView.loadDataWithBaseURL(Tools.resourcesUrl(AboutUsActivity.this), item.content, "text/html", "UTF-8", null);
                }
            }
        });

	}
}
