/*
 * Shows a horizontal strip of channel tabs above a ViewPager of channel pages, plus a banner
 * asking the user to log in. The constructor inflates the layout and wires listeners, then reads
 * the stored login flag: if the user is logged out, the banner fades out over ten seconds and is
 * hidden; otherwise it is hidden at once. setChannels must be called after construction to build
 * the tabs and pages. The two stay in sync both ways: checking a tab moves the pager to the page
 * with the same index, and selecting a page checks its tab and scrolls that tab toward the centre
 * of the screen.
 */
package com.fenvario.shaoxingnews.view;

import android.content.Context;
import android.content.Intent;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.LoginActivity;
import com.fenvario.shaoxingnews.activity.NewsSearchActivity;
import com.fenvario.shaoxingnews.adapter.BasePagerAdapter;
import com.fenvario.shaoxingnews.entity.NewsChannelItem;
import com.fenvario.shaoxingnews.fragment.H5WebFragment;
import com.fenvario.shaoxingnews.fragment.NewsFragment;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.utils.DensityUtils;
import com.fenvario.shaoxingnews.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻栏目view
 */

public class NewsChannelView extends LinearLayout implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private HorizontalScrollView mHorizontalScrollView;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;

    /**
     * Used to centre the selected tab; it comes from DensityUtils, so it is the device width, not
     * this view's width.
     */
    private int mScreenWidth;
    /**
     * Width given to each tab; it is recomputed in setChannels once the channel count is known.
     */
    private int mItemWidth;
    /**
     * Screen width minus the four ChannelView margin and padding attributes, shared out among the
     * visible tabs.
     */
    private int mItemAllWidth;
    /**
     * At most five tabs share the usable width at once; with more channels the strip is wider than
     * the screen and scrolls.
     */
    private final int mDisplayItemNum = 5;

    private View rootView;
    private View titleContentView;
    private View titleCloseView;
    /**
     * Assigned only by startTitleAlphaAnimation, so it stays null when the user is already logged
     * in.
     */
    private AlphaAnimation alphaAnimation;
    private View loginView;
    private ImageButton leftIb;
    private ImageButton rightIb;
    private BasePagerAdapter basePagerAdapter;

    /**
     * Two-argument form used when the view is inflated from XML.
     */
    public NewsChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsChannelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
        initListener();
        // The stored "is_login" parameter is converted to a boolean by Tools and only decides
        // whether the banner fades or is hidden at once.
        boolean isLogin = Tools.getStringFormatBoolean(Tools.getXinDuParam(context, "is_login"));
        if (!isLogin) {
            startTitleAlphaAnimation();
        } else {
            titleContentView.setVisibility(GONE);
        }
    }


    /**
     * The four ChannelView attributes, margin left and right and padding left and right, each
     * default to 0.
     */
    private void initView(Context context, AttributeSet attrs) {
        mScreenWidth = DensityUtils.getDeviceWidth(context);
        int padding_Right = 0, padding_left = 0, margin_Right = 0, margin_Left = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChannelView);
            margin_Left = typedArray.getDimensionPixelSize(R.styleable.ChannelView_marginLeft, 0);
            margin_Right = typedArray.getDimensionPixelSize(R.styleable.ChannelView_marginRight, 0);
            padding_left = typedArray.getDimensionPixelSize(R.styleable.ChannelView_paddingLeft, 0);
            padding_Right = typedArray.getDimensionPixelSize(R.styleable.ChannelView_paddingRight, 0);
            typedArray.recycle();
        }
        int margin = margin_Left + margin_Right;
        int padding = padding_left + padding_Right;

        // With a 1080 px screen and 16 px margins and padding on each side, this is 1080 - 32 - 32
        // = 1016 px.
        mItemAllWidth = mScreenWidth - padding - margin;
        // Default width before any channels arrive: 1016 / 5 = 203 px in the example above.
        mItemWidth = mItemAllWidth / mDisplayItemNum;
        // Inflating with attachToRoot true adds the layout's children to this LinearLayout, so the
        // lookups below search inside this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.news_channel_column, this, true);
        mHorizontalScrollView = rootView.findViewById(R.id.news_channel_column_hsv);
        mRadioGroup = rootView.findViewById(R.id.news_channel_column_content_rb);

        // Both image buttons are null-checked in initListener, so the layout may leave them out.
        leftIb = rootView.findViewById(R.id.news_channel_column_search_ib);
        rightIb = rootView.findViewById(R.id.news_channel_column_more_ib);

        titleContentView = rootView.findViewById(R.id.news_channel_column_no_login_content_layout);
        titleCloseView = rootView.findViewById(R.id.news_channel_column_no_login_close_bt);
        mViewPager = rootView.findViewById(R.id.news_channel_column_vp);
        loginView = rootView.findViewById(R.id.news_channel_column_no_login_bt);
    }

    /**
     * Rebuilds the tabs and pages from scratch each time it is called; on a null or empty list it
     * returns after clearing the tabs and leaves the pager's adapter as it was.
     */
    public void setChannels(FragmentManager fm, List<NewsChannelItem> channelItems) {
        //重置RadioGroup所有状态
        mRadioGroup.removeAllViews();
        if (channelItems == null || channelItems.isEmpty()) {
            return;
        }

        //核心代码计算ITEM宽度
        mItemWidth = mItemAllWidth / Math.min(mDisplayItemNum, channelItems.size());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mItemWidth, LayoutParams.WRAP_CONTENT, 1);
        // The transparent drawable replaces the radio circle, so each tab shows only its coloured
        // text.
        Drawable drawable = ContextCompat.getDrawable(getContext(), android.R.color.transparent);
        for (int i = 0; i < channelItems.size(); i++) {
            NewsChannelItem channelItem = channelItems.get(i);
            // initFragment makes pages only for type 1 and 0, so other items get no tab either.
            if (channelItem.getType() != 1 && channelItem.getType() != 0) continue;
            RadioButton radioButton = new RadioButton(getContext());
            // The id is the tab's index, which is the index of its page, and onCheckedChanged
            // passes it straight to the ViewPager as the page number.
            radioButton.setId(mRadioGroup.getChildCount());
            radioButton.setButtonDrawable(drawable);
            radioButton.setText(channelItem.getTitle());
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.radio_text_color));
            // Only the first tab added starts checked; adding a checked child updates the
            // RadioGroup's checked id.
            radioButton.setChecked(mRadioGroup.getChildCount() == 0);
            mRadioGroup.addView(radioButton, layoutParams);
        }

        //默认选择第一个,滚动位置为起始
        mHorizontalScrollView.scrollTo(0, 0);
        // Pages are built after the tabs, from the same list and with the same type filter, so tab
        // and page indexes line up.
        initFragment(fm, channelItems);
    }

    /**
     * Creates a news page for type 1 and a web page for type 0, skips every other type, and
     * installs a new adapter over these fragments.
     */
    private void initFragment(FragmentManager fm, List<NewsChannelItem> channelItems) {
        List<Fragment> fragments = new ArrayList<>();

        for (NewsChannelItem newsChannelItem : channelItems) {
            if (newsChannelItem.getType() == 1) {
                fragments.add(NewsFragment.newInstance(newsChannelItem));
            } else if (newsChannelItem.getType() == 0) {
                fragments.add(H5WebFragment.newInstance(newsChannelItem));
            }
        }

        basePagerAdapter = new BasePagerAdapter(fm, fragments);
        // The pager keeps this many pages alive on each side of the current one; with 8 pages that
        // is 5, with 2 pages it is 2.
        int offscreenLimit = Math.min(mDisplayItemNum, fragments.size());
        mViewPager.setAdapter(basePagerAdapter);
        mViewPager.setOffscreenPageLimit(offscreenLimit);//ViewPager的缓存为N个数据
        mViewPager.setCurrentItem(0);
    }

    /**
     * The pager and RadioGroup listeners give the two-way tab/page sync; the click listener
     * handles the banner, search and more buttons.
     */
    private void initListener() {
        mViewPager.addOnPageChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        loginView.setOnClickListener(new ClickListener());
        titleCloseView.setOnClickListener(new ClickListener());
        if (leftIb != null) {
            leftIb.setOnClickListener(new ClickListener());
        }
        if (rightIb != null) {
            rightIb.setOnClickListener(new ClickListener());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //点击页面内任意一个RadioButton, 当选中发生变化时View自行处理
        mViewPager.setCurrentItem(checkedId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The tab at the same index as the selected page.
        RadioButton cb = (RadioButton) mRadioGroup.getChildAt(position);
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            // Scroll offset that puts the tab's centre at mid-screen: a tab at left 800 px and 200
            // px wide in a 1080 px screen gives 900 - 540 = 360.
            int x = (cb.getMeasuredWidth() / 2) + cb.getLeft() - mScreenWidth / 2;
            //核心代码,居中滚动处理
            mHorizontalScrollView.smoothScrollTo(x, 0);
        }
        //选中ViewPaper对应的将RadioButton选中，会调用onCheckedChanged()
        cb.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Routes clicks by view id; the NoDoubleClickListener base decides which taps reach
     * onNoDoubleClick.
     */
    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {

            if (v.getId() == R.id.news_channel_column_search_ib) {
                getContext().startActivity(new Intent(getContext(), NewsSearchActivity.class));

            } else if (v.getId() == R.id.news_channel_column_more_ib) {

            } else if (v.getId() == R.id.news_channel_column_no_login_close_bt) {
                // Hides the banner at once and stops the fade if it is still running.
                titleContentView.setVisibility(GONE);
                if (!alphaAnimation.hasEnded()) {
                    alphaAnimation.cancel();
                }

            } else if (v.getId() == R.id.news_channel_column_no_login_bt) {
                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
            }
        }
    }

    /**
     * Fades the banner from full to 20% opacity over 10000 ms and hides it when the animation
     * ends.
     */
    private void startTitleAlphaAnimation() {
        alphaAnimation = new AlphaAnimation(1.0F, 0.2F);
        alphaAnimation.setDuration(10000);
        titleContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleContentView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
