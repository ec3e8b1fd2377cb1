/*
 * Builds a row of channel tabs as radio buttons inside a horizontal scroll view above a fragment
 * ViewPager, and keeps the two in step. The item width is worked out from the screen width minus
 * the styled margins and padding when the view is inflated, then refined in setChannels.
 * setChannels must be called to create the tabs and the pager adapter. Checking a tab moves the
 * pager to the page with the same index, and selecting a page checks the matching tab and scrolls
 * the strip to centre it.
 */
package com.fenvario.shaoxingnews.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.BasePagerAdapter;
import com.fenvario.shaoxingnews.entity.ConsultChannelItem;
import com.fenvario.shaoxingnews.utils.DensityUtils;

import java.util.List;

public class ConsultsColumnView extends LinearLayout implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private View rootView;

    private HorizontalScrollView mHorizontalScrollView;

    private RadioGroup mRadioGroup;

    private ViewPager mViewPager;

    private BasePagerAdapter basePagerAdapter;

    /**
     * At most this many tabs share the visible width; with more than five channels the strip
     * scrolls.
     */
    private int mDisplayItemNum = 5;

    private int mItemAllWidth;

    private int mItemWidth;

    private int mScreenWidth;


    public ConsultsColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        initListener();
    }

    public ConsultsColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {

        mScreenWidth = DensityUtils.getDeviceWidth(context);

        int marginAll = 0, paddingAll = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChannelView);
            int marginLeft = typedArray.getDimensionPixelSize(R.styleable.ChannelView_marginLeft, 0);
            int marginRight = typedArray.getDimensionPixelSize(R.styleable.ChannelView_marginRight, 0);
            int paddingLeft = typedArray.getDimensionPixelSize(R.styleable.ChannelView_paddingLeft, 0);
            int paddingRight = typedArray.getDimensionPixelSize(R.styleable.ChannelView_paddingRight, 0);
            marginAll = marginLeft + marginRight;
            paddingAll = paddingLeft + paddingRight;
            typedArray.recycle();
        }

        // Width available for tabs. A 1080-pixel screen with 30 px of padding and no margin gives
        // 1050, so each of five tabs gets 210.
        mItemAllWidth = mScreenWidth - paddingAll - marginAll;
        mItemWidth = mItemAllWidth / mDisplayItemNum;

        rootView = LayoutInflater.from(context).inflate(R.layout.consults_column, this, true);
        mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.consults_column_hsv);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.consults_column_content_rb);
        mViewPager = (ViewPager) rootView.findViewById(R.id.consults_column_vp);
    }

    public void setChannels(FragmentManager fragmentManager, List<Fragment> fragments, List<ConsultChannelItem> channelItems) {
        mRadioGroup.removeAllViews();
        // A null or empty list clears the tabs and returns without touching the pager, so the old
        // adapter stays.
        if (channelItems == null || channelItems.isEmpty()) {
            return;
        }

        // Fewer than five channels share the full width; three channels on 1050 px get 350 px
        // each.
        mItemWidth = mItemAllWidth / Math.min(mDisplayItemNum, channelItems.size());
        LayoutParams layoutParams = new LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        Drawable drawable = ContextCompat.getDrawable(getContext(), android.R.color.transparent);

        for (int i = 0; i < channelItems.size(); i++) {
            ConsultChannelItem channelItem = channelItems.get(i);
            RadioButton radioButton = new RadioButton(getContext());
            // The id equals the list index, so onCheckedChanged can pass checkedId straight to the
            // pager as a page number; the fragments must be in the same order as channelItems.
            radioButton.setId(i);
            radioButton.setButtonDrawable(drawable);
            radioButton.setText(channelItem.name);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.radio_text_color));
            radioButton.setChecked(i == 0);
            mRadioGroup.addView(radioButton, layoutParams);
        }
        mHorizontalScrollView.scrollTo(0, 0);
        initFragment(fragmentManager, fragments);
    }

    private void initFragment(FragmentManager fragmentManager, List<Fragment> fragments) {
        basePagerAdapter = new BasePagerAdapter(fragmentManager, fragments);
        // Keeps up to five fragments beside the current one alive, matching the tab cap.
        int offscreenLimit = Math.min(mDisplayItemNum, fragments.size());
        mViewPager.setAdapter(basePagerAdapter);
        mViewPager.setOffscreenPageLimit(offscreenLimit);
        mViewPager.setCurrentItem(0);
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mViewPager.setCurrentItem(checkedId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(position);
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            // Scroll so that the selected tab is centred on the screen
            int scrollX = (radioButton.getMeasuredWidth() / 2 + radioButton.getLeft() - mScreenWidth / 2);
            mHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        // Checking the tab fires onCheckedChanged, which sets the pager to the page it is already
        // on.
        radioButton.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
