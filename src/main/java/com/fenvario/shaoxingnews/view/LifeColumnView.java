/*
 * Shows a scrollable strip of column tabs above a pager of LifeFragment pages, plus a banner for
 * unread messages. The constructor builds the fixed column list, sizes the tabs from the screen
 * width minus the styled margins and padding, inflates life_column and wires the listeners.
 * setChannels must then be called with a FragmentManager to create one tab and one fragment per
 * column. Checking a tab moves the pager, and selecting a page scrolls the strip to center its tab
 * and checks it. Fragments report unread counts through unReadSocialCount, which shows or hides
 * the banner.
 */
package com.fenvario.shaoxingnews.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.MyCorrelationLifeActivity;
import com.fenvario.shaoxingnews.adapter.BasePagerAdapter;
import com.fenvario.shaoxingnews.entity.KeyValue;
import com.fenvario.shaoxingnews.fragment.LifeFragment;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:生活列表
 */

public class LifeColumnView extends LinearLayout implements
        RadioGroup.OnCheckedChangeListener
        , ViewPager.OnPageChangeListener
        , LifeFragment.UnReadCountListener {
    private RadioGroup mRadioGroup;
    private HorizontalScrollView mHorizontalScrollView;
    private ViewPager mViewPager;
    /**
     * 栏目集合
     **/
    private List<KeyValue> keyValues;
    /**
     * Width of one tab, the width shared by all tabs (screen minus margins and padding), and the
     * device width used to center the selected tab.
     */
    private int mItemWidth, mItemAllWidth, mScreenWidth;
    /**
     * How many tabs fit across the strip at once; it also caps the pager's offscreen page limit.
     */
    private int mDisplayItemNum = 5;

    private BasePagerAdapter basePagerAdapter;
    private TextView unReadCountTv;
    private View closeView;
    private View rootView;
    private View unReadView;

    /**
     * Builds the nine columns, each keyed by its label with values 0 to 8 in display order; a
     * column's list position is also its tab id and page index.
     */
    private List<KeyValue> getKeyValues() {
        //栏目集合
        List<KeyValue> keyValues = new ArrayList<>();
        keyValues.add(new KeyValue("全部", 0));
        keyValues.add(new KeyValue("吃货", 1));
        keyValues.add(new KeyValue("晒图", 2));
        keyValues.add(new KeyValue("游玩", 3));
        keyValues.add(new KeyValue("约饭", 4));
        keyValues.add(new KeyValue("户外", 5));
        keyValues.add(new KeyValue("健康", 6));
        keyValues.add(new KeyValue("夜生活", 7));
        keyValues.add(new KeyValue("渔乐", 8));
        return keyValues;
    }

    public LifeColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setChannels reads the column list, and initListener needs the views found by initView, so
     * these three steps must run in this order.
     */
    public LifeColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        keyValues = getKeyValues();
        initView(context, attrs);
        initListener();
    }

    private void initView(Context context, AttributeSet attrs) {
        mScreenWidth = DensityUtils.getDeviceWidth(context);
        int margin = 0;
        int draw_padding = 0;
        if (attrs != null) {
            // Reads the ChannelView attributes; the left and right values are summed so they can
            // be subtracted from the screen width together.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChannelView);
            int margin_left = typedArray.getDimensionPixelSize(R.styleable.ChannelView_marginLeft, 0);
            int margin_right = typedArray.getDimensionPixelSize(R.styleable.ChannelView_marginRight, 0);
            int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.ChannelView_paddingLeft, 0);
            int paddingRight = typedArray.getDimensionPixelSize(R.styleable.ChannelView_paddingRight, 0);
            margin = margin_left + margin_right;
            draw_padding = paddingLeft + paddingRight;
            typedArray.recycle();
        }
        // Example: a 1080 px screen with 20 px margins and 40 px padding on each side leaves 1080
        // - 40 - 80 = 960, so each of the five visible tabs is 192 px.
        mItemAllWidth = mScreenWidth - draw_padding - margin;
        mItemWidth = mItemAllWidth / mDisplayItemNum;
        rootView = LayoutInflater.from(context).inflate(R.layout.life_column, this, true);
        mHorizontalScrollView = rootView.findViewById(R.id.life_column_hsv);
        unReadCountTv = rootView.findViewById(R.id.life_column_un_read_msg_count_tv);
        mRadioGroup = rootView.findViewById(R.id.life_column_content_rb);
        closeView = rootView.findViewById(R.id.life_column_un_read_msg_close_bt);
        unReadView = rootView.findViewById(R.id.life_column_un_read_msg_layout);
        mViewPager = rootView.findViewById(R.id.life_column_vp);
    }

    /**
     * Rebuilds the tabs and pages from scratch; calling it again clears the old buttons first.
     */
    public void setChannels(FragmentManager fragmentManager) {
        mRadioGroup.removeAllViews();

        // With fewer than five columns the width is split among the columns that exist, so the
        // tabs still fill the strip; an empty list would divide by zero here.
        mItemWidth = mItemAllWidth / Math.min(mDisplayItemNum, keyValues.size());
        int index = 0;
        LayoutParams localLayoutParams = new LayoutParams(mItemWidth, LayoutParams.WRAP_CONTENT, 1);
        Drawable drawable = ContextCompat.getDrawable(getContext(), android.R.color.transparent);
        for (KeyValue k_v : keyValues) {
            RadioButton localRadioButton = new RadioButton(getContext());
            // The button id equals its position, so onCheckedChanged can pass the checked id
            // straight to the pager as a page index.
            localRadioButton.setId(index);
            // A transparent drawable hides the radio circle and leaves only the text, whose color
            // follows the checked state through radio_text_color1.
            localRadioButton.setButtonDrawable(drawable);
            localRadioButton.setText(k_v.getKey());
            localRadioButton.setGravity(Gravity.CENTER);
            localRadioButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.radio_text_color1));

            // Only the first tab starts checked, which matches page 0 chosen in initFragment.
            localRadioButton.setChecked(index == 0);
            mRadioGroup.addView(localRadioButton, localLayoutParams);
            index++;
        }
        mHorizontalScrollView.scrollTo(0, 0);

        List<Fragment> fragments = new ArrayList<>();
        for (KeyValue k_v : keyValues) {
            LifeFragment lifeFragment = new LifeFragment();
            Bundle bundle = new Bundle();
            // Each page receives its column under the "keyValue" key and reports its unread count
            // back to this view.
            bundle.putSerializable("keyValue", k_v);
            lifeFragment.setArguments(bundle);
            lifeFragment.setUnReadCountListener(this);
            fragments.add(lifeFragment);
        }


        initFragment(fragmentManager, fragments);

    }

    private void initFragment(FragmentManager fragmentManager, List<Fragment> fragments) {
        basePagerAdapter = new BasePagerAdapter(fragmentManager, fragments);
        // Keeps up to five pages on each side of the current one alive, so with nine columns most
        // pages stay loaded while swiping.
        int limit = Math.min(mDisplayItemNum, fragments.size());
        mViewPager.setAdapter(basePagerAdapter);
        mViewPager.setOffscreenPageLimit(limit);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Both parts of the banner use the same click handler type, which tells them apart by view id.
     */
    private void initListener() {
        mViewPager.addOnPageChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        closeView.setOnClickListener(new ClickListener());
        unReadView.setOnClickListener(new ClickListener());
    }

    public void goneUnRead() {
        unReadView.setVisibility(GONE);
    }

    /**
     * Handles taps on the banner: the close button only hides it, while a tap on the banner itself
     * hides it and opens MyCorrelationLifeActivity.
     */
    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.life_column_un_read_msg_close_bt) {
                unReadView.setVisibility(GONE);
            } else if (v.getId() == R.id.life_column_un_read_msg_layout) {
                Intent intent = new Intent(getContext(), MyCorrelationLifeActivity.class);
                unReadView.setVisibility(GONE);
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is the tab position assigned in setChannels, so it is used directly as the
        // page index.
        mViewPager.setCurrentItem(checkedId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tabs and pages are built from the same list, so the tab at this position belongs to the
        // selected page.
        RadioButton localRadioButton = (RadioButton) this.mRadioGroup.getChildAt(position);
        int i = 0;
        while (true) {
            int childCount = this.mRadioGroup.getChildCount();
            if (i >= childCount) {
                break;
            }
            int width = localRadioButton.getMeasuredWidth();
            int left = localRadioButton.getLeft();
            // Scroll offset that puts the tab's center at the screen center; for example, a 192 px
            // tab at left 576 on a 1080 px screen gives 96 + 576 - 540 = 132.
            int scrollX = (width / 2 + left - this.mScreenWidth / 2);
            this.mHorizontalScrollView.smoothScrollTo(scrollX, 0);
            ++i;
        }
        // Checking the tab also fires onCheckedChanged, which asks the pager for the page it
        // already shows.
        localRadioButton.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void unReadSocialCount(int count) {
        // The text is updated on every call, but the banner is visible only when the count is
        // above zero.
        unReadCountTv.setText("有" + count + "条新消息");
        unReadView.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
