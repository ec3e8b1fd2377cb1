/*
 * Hosts three VoteRecordFragment pages in a ViewPager, with three radio buttons kept in step both
 * ways. Tapping a radio moves the pager, and onPageSelected checks the radio for the page shown.
 * The header's left button closes the screen. The right button is shown only when the "source"
 * extra is non-zero and opens VoteListActivity.
 */
package com.fenvario.shaoxingnews.activity.my;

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
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.activity.VoteListActivity;
import com.fenvario.shaoxingnews.adapter.BasePagerAdapter;
import com.fenvario.shaoxingnews.fragment.VoteRecordFragment;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class VoteRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener  {

    private ViewPager viewPager;
    private BasePagerAdapter pagerAdapter;
    private RadioButton allRb, inProgressRb, finishRb;
    private ImageButton leftIb;
    private Button rightBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_vote_record);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        // The fragment order from getViews fixes the page positions that the radio handlers and
        // onPageSelected rely on.
        pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), getViews());
        inProgressRb = (RadioButton) super.findViewById(R.id.activity_vote_record_in_progress_rb);
        finishRb = (RadioButton) super.findViewById(R.id.activity_vote_record_finish_rb);
        allRb = (RadioButton) super.findViewById(R.id.activity_vote_record_all_rb);
        viewPager = (ViewPager) super.findViewById(R.id.activity_vote_record_pager_view);
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        rightBt = (Button) super.findViewById(R.id.header_layout_right_operate_ib);

        // Source defaults to 0, which hides the right button. A value of 1 also relabels it, and
        // other non-zero values show it with the layout's own text.
        int source = super.getIntent().getIntExtra("source", 0);
        rightBt.setVisibility(source == 0 ? View.GONE : View.VISIBLE);
        if (source == 1) {
            rightBt.setText("进入投票");
        }
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every fragment alive while the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        contentTv.setText("参与记录");
    }

    @SuppressLint("InflateParams")
    private List<Fragment> getViews() {
        List<Fragment> views = new ArrayList<>();

        // Positions 0, 1 and 2 pair with the all, in-progress and finished radios, and each
        // fragment gets its own integer argument.
        views.add(VoteRecordFragment.newInstance(3));
        views.add(VoteRecordFragment.newInstance(1));
        views.add(VoteRecordFragment.newInstance(2));
        return views;
    }

    @Override
    protected void initListener() {
        // Each view gets its own listener instance, and every click lands in onNoDoubleClick.
        allRb.setOnClickListener(new ClickListener());
        finishRb.setOnClickListener(new ClickListener());
        inProgressRb.setOnClickListener(new ClickListener());
        viewPager.addOnPageChangeListener(this);
        leftIb.setOnClickListener(new ClickListener());
        rightBt.setOnClickListener(new ClickListener());

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the radios in step with swipes; for example, swiping to page 2 checks finishRb.
        if (position == 0) {
            allRb.setChecked(true);
        } else if (position == 1) {
            inProgressRb.setChecked(true);
        } else if (position == 2) {
            finishRb.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {

            // Ids are tested in turn, and each match returns at once.
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                finish();
                return;
            }
            if (v.getId() == R.id.activity_vote_record_all_rb) {
                // The pager moves only if the radio is checked after the click.
                if (((RadioButton) v).isChecked()) {
                    viewPager.setCurrentItem(0);
                }
                return;
            }

            if (v.getId() == R.id.activity_vote_record_in_progress_rb) {
                if (((RadioButton) v).isChecked()) {
                    viewPager.setCurrentItem(1);
                }
                return;
            }
            if (v.getId() == R.id.activity_vote_record_finish_rb) {
                if (((RadioButton) v).isChecked()) {
                    viewPager.setCurrentItem(2);
                }
                return;
            }
            if (v.getId() == R.id.header_layout_right_operate_ib) {
                // Opens the vote list on top of this screen without finishing it.
                startActivity(new Intent(mActivity, VoteListActivity.class));
                return;
            }

        }
    }
}
