/*
 * Bottom-tab home screen: it builds five tabs, each hosting its own activity, with an inflated
 * icon-and-label indicator. When it is launched with a "pushDTO" extra, it adds the tabs first and
 * then asks XDApplication to open the screen that payload names.
 */
package com.fenvario.shaoxingnews.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.application.XDApplication;
import com.fenvario.shaoxingnews.entity.PushDTO;

/**
 * 主界面
 */
public class MainActivity extends TabActivity {
	private TabHost mTabHost;
	private PushDTO pushDTO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_main);
		initTabHost();
	}

	/**
	 * 初始化底部Tab
	 */
	private void initTabHost() {
		mTabHost = super.getTabHost();
		// 透传到Tab和activity
		pushDTO = (PushDTO) super.getIntent().getSerializableExtra("pushDTO");
		// The three arrays are parallel, so index i in each describes the same tab. addTabSpec
		// loops over classes.length, so resId and lables need at least that many entries.
		Class[] classes = {NewsActivity.class, ConsultsActivity.class, LifeActivity.class, ParticipateActivity.class, MyActivity.class};
		int[] resId = {R.drawable.tab_but_news, R.drawable.tab_but_consult, R.drawable.tab_but_life, R.drawable.tab_but_participate, R.drawable.tab_but_my};
		String[] lables = {"新闻", "阅赢", "乐活", "参与", "我的"};
		addTabSpec(classes, resId, lables);

		if (pushDTO != null) {
			// 切换到指定的activity
			XDApplication xdApplication = (XDApplication) super.getApplication();
			xdApplication.startActivity(pushDTO);
		}

	}

	@SuppressLint("InflateParams")
	private void addTabSpec(Class[] classes, int[] resId, String[] lables) {
		for (int i = 0; i < classes.length; i++) {
			// The label also serves as the tab's tag.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(lables[i]);
			TextView tabTextView = (TextView) getLayoutInflater().inflate( R.layout.activity_tab_item, null);
			// A resId of 0 means the tab gets no top icon.
			tabTextView.setCompoundDrawablesWithIntrinsicBounds(null, (resId[i] == 0) ? null : ContextCompat.getDrawable(this, resId[i]), null, null);
			tabTextView.setText(lables[i]);
			tabSpec.setIndicator(tabTextView);
			tabSpec.setContent(new Intent(this, classes[i]));
			mTabHost.addTab(tabSpec);
		}
	}
}
