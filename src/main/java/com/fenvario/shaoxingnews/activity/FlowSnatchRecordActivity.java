/*
 * Hosts three FlowSnatchRecordFragment pages in a ViewPager, which are chosen either by swiping or
 * by three radio buttons. The two controls are kept in step: a checked radio button moves the
 * pager to its index, and onPageSelected checks the matching button. An Intent extra named source
 * decides whether the header's right button is shown, and that button opens the goods list screen.
 */
package com.fenvario.shaoxingnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.BasePagerAdapter;
import com.fenvario.shaoxingnews.fragment.FlowSnatchRecordFragment;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝记录
 *
 */

public class FlowSnatchRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	private ViewPager viewPager;
	private ImageButton leftIb;
	private Button rightBt;
	private BasePagerAdapter pagerAdapter;
	/**
	 * allRb, inProgressRb and finishRb stand for pages 0, 1 and 2, in that order.
	 */
	private RadioButton allRb,inProgressRb,finishRb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_flow_snatch_record);
		initViews();
		initListener();
	}

	@Override
	protected void initViews() {
		// The fragments are created here, before any views are found, because the adapter needs
		// only the fragment manager and the list.
		pagerAdapter=new BasePagerAdapter(getSupportFragmentManager(),getViews());

		inProgressRb= (RadioButton) super.findViewById(R.id.activity_flow_snatch_in_progress_rb);
		finishRb= (RadioButton) super.findViewById(R.id.activity_flow_snatch_finish_rb);
		allRb= (RadioButton)super.findViewById(R.id.activity_flow_snatch_all_rb);
		viewPager= (ViewPager) super.findViewById(R.id.activity_flow_snatch_pager_view);
		TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
		leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
		rightBt = (Button) super.findViewById(R.id.header_layout_right_operate_ib);

		// A source of 0, which is also the default when the extra is absent, hides the right
		// button; any other value shows it, and a value of 1 also sets its text.
		int source=super.getIntent().getIntExtra("source",0);
		rightBt.setVisibility(source==0?View.GONE:View.VISIBLE);
		if(source==1){
			rightBt.setText("进入夺宝");
		}
		viewPager.setAdapter(pagerAdapter);
		//viewPager加载内存中数量
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);
		contentTv.setText("夺宝记录");
	}

	@SuppressLint("InflateParams")
	private List<Fragment> getViews() {
		List<Fragment> views=new ArrayList<>();
		// The arguments 0, 1 and 3 go to pager indexes 0, 1 and 2, so on the last page the
		// argument and the index differ; the radio handlers and onPageSelected use the index 2.
		views.add(FlowSnatchRecordFragment.newInstance(0));
		views.add(FlowSnatchRecordFragment.newInstance(1));
		views.add(FlowSnatchRecordFragment.newInstance(3));
		return views;
	}

	@Override
	protected void initListener() {
		allRb.setOnClickListener(new ClickListener());
		finishRb.setOnClickListener(new ClickListener());
		inProgressRb.setOnClickListener(new ClickListener());
		viewPager.addOnPageChangeListener(this);
		leftIb.setOnClickListener(new ClickListener());
		rightBt.setOnClickListener(new ClickListener());
	}

	class ClickListener extends NoDoubleClickListener {

		@Override
		public void onNoDoubleClick(View v) {
			if (v.getId() == R.id.header_layout_left_operate_ib) {
				finish();
			}else if(v.getId()==R.id.activity_flow_snatch_all_rb){
				// The pager moves only if the tapped button is actually checked.
				if(((RadioButton)v).isChecked()){
					viewPager.setCurrentItem(0);
				}
			}else if(v.getId()==R.id.activity_flow_snatch_in_progress_rb){
				if(((RadioButton)v).isChecked()){
					viewPager.setCurrentItem(1);
				}
			}else if(v.getId()==R.id.activity_flow_snatch_finish_rb){
				if(((RadioButton)v).isChecked()){
					viewPager.setCurrentItem(2);
				}
			}else if (v.getId() == R.id.header_layout_right_operate_ib) {
				startActivity(new Intent(mActivity,FlowSnatchActivity.class));
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Runs both for swipes and for setCurrentItem calls from the radio handlers; setChecked
		// does not fire the click listener, so no further paging follows.
		if(position==0){
			allRb.setChecked(true);
		}else if(position==1){
			inProgressRb.setChecked(true);
		}else if(position==2){
			finishRb.setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
