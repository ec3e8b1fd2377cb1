/*
 * Shows the image paths from the intent in a full-screen pager, starting at the "position" extra,
 * and lets the user remove images before returning the rest. Each path becomes a BigImageFragment
 * marked as native, and the page counter is refreshed whenever a page is selected. Deleting
 * removes the path from the shared list and rebuilds every fragment from it. Confirm, or deleting
 * the last image, returns the list under "select_result" with RESULT_OK. Cancel finishes without
 * setting a result.
 */
package com.fenvario.shaoxingnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.BasePagerAdapter;
import com.fenvario.shaoxingnews.fragment.BigImageFragment;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class BigImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private Button exitBt, enterBt, deleteBt;
	private TextView pageTv;
	private ViewPager viewPager;
	private BasePagerAdapter pagerAdapter;
	private ArrayList<String> imagePaths;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_big_image);
		initViews();
		initListener();
	}

	@Override
	protected void initViews() {
		// Defaults to the first page when no position extra is given.
		position = super.getIntent().getIntExtra("position", 0);
		exitBt = (Button) super.findViewById(R.id.activity_big_image_cancel_bt);
		viewPager = (ViewPager) super.findViewById(R.id.activity_big_image_vp);
		deleteBt = (Button) super.findViewById(R.id.activity_big_image_delete_bt);
		enterBt = (Button) super.findViewById(R.id.activity_big_image_confirm_bt);
		View bgView = super.findViewById(R.id.activity_big_image_content_layout);
		pageTv = (TextView) super.findViewById(R.id.activity_big_image_page_tv);
		 // The delete button shrinks this list in place; getViews and setPageText iterate it, so
		 // it must be non-null.
		 imagePaths = super.getIntent().getStringArrayListExtra("imagePaths");
		pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), getViews());
		viewPager.setAdapter(pagerAdapter);
		// Called after setAdapter so the index refers to pages the adapter already holds.
		viewPager.setCurrentItem(position);
		// 半透明背景设置
		bgView.setBackgroundColor(0x70000000);
		setPageText();
	}

	// 初始化被选择的图片 view
	@SuppressLint("InflateParams")
	private List<Fragment> getViews() {
		List<Fragment> fragments = new ArrayList<>();
		Fragment fragment;
		// One fragment per path, in list order, so a pager index is also an index into imagePaths;
		// delete depends on this.
		for (String filePath : imagePaths) {
			fragment = initFragment(filePath);
			fragments.add(fragment);
		}
		return fragments;
	}

	// 设置当前页和页数
	private void setPageText() {
		int page = viewPager.getCurrentItem();
		int count = imagePaths.size();
		// Setting the offscreen limit to the count keeps every page alive instead of destroying
		// pages while swiping.
		viewPager.setOffscreenPageLimit(count);
		// Example: the first of three images gives page 0, so the counter shows "1/3".
		pageTv.setText((page + 1) + "/" + count);
	}

	private Fragment initFragment(String filePath) {
		Bundle bundle = new Bundle();
		bundle.putString("imageUrl",filePath);
		bundle.putBoolean("isNative",true);
		BigImageFragment fragment = new BigImageFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initListener() {
		exitBt.setOnClickListener(new ClickListener());
		enterBt.setOnClickListener(new ClickListener());
		deleteBt.setOnClickListener(new ClickListener());
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// Reads the current item from the pager rather than using the passed position.
		setPageText();
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	class ClickListener extends NoDoubleClickListener {
		@Override
		public void onNoDoubleClick(View v) {
			if (v.getId() == R.id.activity_big_image_cancel_bt) {
				// No setResult here, so the caller receives the default cancelled result and the
				// unchanged selection.
				finish();
			} else if (v.getId() == R.id.activity_big_image_delete_bt) {
				// The pager index matches the list index because getViews builds the fragments in
				// list order.
				int position = viewPager.getCurrentItem();
				imagePaths.remove(position);
				// An empty list still goes back to the caller, so the caller learns that every
				// image was removed.
				if (imagePaths.size() == 0) {
					Intent data = new Intent();
					data.putStringArrayListExtra("select_result", imagePaths);
					setResult(RESULT_OK, data);
					finish();
				} else {
					// Rebuilds all fragments from the remaining paths. Example: with three images,
					// deleting the one at index 1 leaves two, and setPageText then shows the
					// current item plus one over 2.
					pagerAdapter.setFragments(getViews());
					setPageText();
				}
			} else if (v.getId() == R.id.activity_big_image_confirm_bt) {
				Intent data = new Intent();
				data.putStringArrayListExtra("select_result", imagePaths);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
