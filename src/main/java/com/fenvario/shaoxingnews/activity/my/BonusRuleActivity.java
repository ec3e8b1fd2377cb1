/*
 * Shows the bonus rules screen: it sets the header title, then asks SystemService.getCommonView
 * for type 5 content. When the request completes, the content goes into a progress web view either
 * as a URL or as inline HTML. No web view settings are changed here. The header's left button
 * closes the screen.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.CommonItem;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.ProgressWebView;

/**
 * 我的-奖励规则
 * 
 */
public class BonusRuleActivity extends BaseActivity {
	private ProgressWebView webView;
	private SystemService systemService;
	private CommonItem item = new CommonItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bonusruleview);
		systemService = new SystemService(this);
		initViews();
		initListener();
		// Runs after initViews so webView has been found before complete can use it.
		getData();
	}

	@Override
	protected void initViews() {
		TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
		contentTv.setText("奖励规则");

		webView = (ProgressWebView) findViewById(R.id.webViewRule);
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

	private void getData() {
		systemService.getCommonView(5, item, new INetCallBack() {

            @Override
            public void success(Object values) {

            }

            @Override
            public void fail(Object values) {

            }

            @Override
            public void complete(Object values) {
				// contentType 1 appends item.url to the resources base URL; any other value
				// renders item.content as HTML with that base.
				if (item.contentType == 1) {
					webView.loadUrl(Tools.resourcesUrl(BonusRuleActivity.this) + item.url);
				} else {
					webView.loadDataWithBaseURL(Tools.resourcesUrl(BonusRuleActivity.this), item.content, "text/html", "UTF-8", null);
				}
            }
        });
	}
}
