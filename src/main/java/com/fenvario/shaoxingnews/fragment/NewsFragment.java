/*
 * Shows one news channel as a list that fills from NewsService, with a rolling ad banner added as
 * a list header only while ads exist. A swipe-down, a tap on the empty view, a radio button change
 * or first visibility goes through setRefreshing, which calls onRefresh. onRefresh resets the
 * cursor and asks for news and ad data. A pull-up calls findNewsData alone and continues from
 * lastTime. The pid and channelId fields pick what every request loads. For the channel titled 绍兴,
 * a child channel chosen by title replaces them.
 */
package com.fenvario.shaoxingnews.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jude.rollviewpager.RollPagerView;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.AdLoopAdapter;
import com.fenvario.shaoxingnews.adapter.NewsAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.ADItem;
import com.fenvario.shaoxingnews.entity.InfomationItem;
import com.fenvario.shaoxingnews.entity.NewsChannelItem;
import com.fenvario.shaoxingnews.entity.NewsItem;
import com.fenvario.shaoxingnews.entity.TrafficRainItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
        , RadioGroup.OnCheckedChangeListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * 信息Api
     */
    private NewsService newsService;
    /**
     * RQid
     */
    private int pid, channelId;
    /**
     * 新闻列表适配器
     */
    private NewsAdapter baseAdapter;

    /**
     * Adloop适配器
     */
    private AdLoopAdapter adLoopAdapter;

    /**
     * ViewList
     **/
    private XDPullToRefreshListView mListView;

    /**
     * Swipe-down reload; onScroll enables it only while the list sits at its very top, so swiping
     * does not fight normal list scrolling.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * 数据页数
     */
    private int pageNumber = 1;
    /**
     * 数据modelTime
     */
    private Long lastTime;
    /**
     * 空数据视图
     */
    private View emptyLayout;

    /**
     * Banner row holding rollPagerView; findNewsData adds it to the list when a first page brings
     * ads and removes it when none come.
     */
    private View headerView;

    private RollPagerView rollPagerView;

    /**
     * Last value from setUserVisibleHint, read by onActivityCreated to start the first load when
     * the hint arrived before the view existed.
     */
    private boolean isVisible;

    /**
     * Read from the arguments in onCreateView; its title and children decide pid and channelId.
     */
    private NewsChannelItem channelItem;

    /**
     * Channel picker shown only for the channel titled 绍兴; its radio buttons drive
     * onCheckedChanged.
     */
    private View sxHeaderView;

    private RadioGroup radioGroup;

    /**
     * Passes the channel through the arguments bundle, which a Fragment keeps when the system
     * recreates it.
     */
    public static NewsFragment newInstance(NewsChannelItem channelItem) {
        NewsFragment fragment = new NewsFragment();
        Bundle data = new Bundle();
        data.putParcelable("channelItem", channelItem);
        fragment.setArguments(data);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        // Needs the argument set by newInstance; a fragment built any other way fails here or in
        // initViews.
        channelItem = super.getArguments().getParcelable("channelItem");
        FragmentActivity activity = super.getActivity();
        Context context = activity.getApplicationContext();
        // Views must exist before the banner adapter and listeners are set up, so the order of
        // these three calls matters.
        initViews(activity, context, view);
        initBannerView(activity);
        initListener();
        return view;
    }

    private void initViews(FragmentActivity activity, Context context, View view) {
        // Defaults come from the channel itself and stay unless the 绍兴 case below finds a child
        // titled 全部.
        pid = channelItem.getPid();
        newsService = new NewsService(activity);
        channelId = channelItem.getChannelId();
        emptyLayout = view.findViewById(R.id.empty_data_item_view);
        sxHeaderView = view.findViewById(R.id.fragment_news_list_header_layout);
        radioGroup = (RadioGroup) view.findViewById(R.id.fragment_news_list_rg);
        mListView = (XDPullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        mListView.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#00ffffff")));
        if (channelItem.getTitle().equals("绍兴")) {
            sxHeaderView.setVisibility(View.VISIBLE);
            // The loop variable shadows the field, so inside the loop channelItem is each child;
            // if several children match, the last one wins.
            for (NewsChannelItem channelItem : channelItem.getChildrens()) {
                if ("全部".equals(channelItem.getTitle())) {
                    pid = channelItem.getPid();
                    channelId = channelItem.getChannelId();
                }
            }
        }
        baseAdapter = new NewsAdapter(context, mListView.getRefreshableView(), newsService);
        mListView.setAdapter(baseAdapter);
    }

    private void initBannerView(Activity activity) {
        headerView = View.inflate(getActivity(), R.layout.banner_player_item, null);
        rollPagerView = (RollPagerView) headerView.findViewById(R.id.banner_player_item_rpv);
        rollPagerView.setHintView(null);
        rollPagerView.setAdapter(adLoopAdapter = new AdLoopAdapter(rollPagerView, activity));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a visibility hint that came before the view existed, when setUserVisibleHint
        // could not start the load itself.
        if (isVisible) {
            setRefreshing(refreshLayout, true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        // Reloads only for a visible, created fragment whose news and ad adapters are both empty.
        // Returning to a tab that already shows items therefore does not reload it, and a hint
        // before onCreateView is skipped.
        boolean isInteriorVerify = isVisibleToUser && super.getView() != null;
        boolean isNewsEmpty = baseAdapter != null && baseAdapter.getCount() == 0;
        boolean isAdEmpty = adLoopAdapter != null && adLoopAdapter.getRealCount() == 0;
        if (isInteriorVerify && isNewsEmpty && isAdEmpty) {
            setRefreshing(refreshLayout, true);
        }
    }

    private void initListener() {
        mListView.setOnScrollListener(this);
        mListView.setOnRefreshListener(this);
        refreshLayout.setOnRefreshListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        emptyLayout.setOnClickListener(new ClickListener());

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
        String title = radioButton.getText().toString();
        // Only the 绍兴 channel reacts; a button title with no matching child leaves pid and
        // channelId unchanged but still reloads.
        if ("绍兴".equals(channelItem.getTitle())) {
            for (NewsChannelItem channelItem : channelItem.getChildrens()) {
                if (title.equals(channelItem.getTitle())) {
                    pid = channelItem.getPid();
                    channelId = channelItem.getChannelId();
                }
            }
            // Jumps to the top before the reload so the refreshed first page is what the user
            // sees.
            mListView.getRefreshableView().setSelection(0);
            setRefreshing(refreshLayout, true);
        }
    }

    @Override
    public void onRefresh() {
        // A null lastTime marks a first-page load, and the findNewsData callbacks use it to decide
        // on banner changes and list replacement.
        pageNumber = 1;
        lastTime = null;
        findNewsData();
        // News and ads are requested at once, and each callback fills its own adapter.
        findAdData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean enable = true;
        // With no child rows, for example an empty list, swipe-down stays enabled.
        if (view != null && view.getChildCount() > 0) {
            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        refreshLayout.setEnabled(enable);
    }


    /**
     * 设置刷新
     *
     * @param mSRLayout
     * @param refreshing
     */
    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
        // Posting runs the change after the layout's pending work. Because calling
        // setRefreshing(true) on a SwipeRefreshLayout does not fire its listener, the runnable
        // calls onRefresh itself.
        mSRLayout.post(new Runnable() {

            @Override
            public void run() {
                mSRLayout.setRefreshing(refreshing);
                if (refreshing) {
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up keeps pageNumber and lastTime, so the request continues after the time of the
        // last item already loaded.
        findNewsData();
    }

    private void findAdData() {
        final List<InfomationItem> infomationItems = new ArrayList<>();
        // Only the first returned item is handed to the news adapter along with the current pid
        // and channelId.
        newsService.findList(infomationItems, pid, channelId, 2, new DefaultCallBack() {

            @Override
            public void success(Object value) {
                if (infomationItems.size() > 0) {
                    InfomationItem infomationItem = infomationItems.get(0);
                    baseAdapter.onRefresh(infomationItem, pid, channelId);
                }
            }
        });
    }

    /**
     * 查找News數據
     */
    private void findNewsData() {
        final List<ADItem> adItems = new ArrayList<>();
        final List<NewsItem> newsItems = new ArrayList<>();
        final TrafficRainItem rainItem = new TrafficRainItem();
        newsService.findList(false, lastTime, -1L, rainItem, pid, channelId, pageNumber, newsItems, adItems, new DefaultCallBack() {

            @Override
            public void success(Object value) {
                if (lastTime == null) {
                    if (adItems.size() > 0) {
                        // A count below 2 is taken to mean the banner header is not yet in the
                        // list, so it is added only once.
                        if (mListView.getRefreshableView().getHeaderViewsCount() < 2) {
                            mListView.getRefreshableView().addHeaderView(headerView, null, false);
                        }
                        adLoopAdapter.onRefresh(adItems, pid, channelId);
                    } else if (adItems.size() == 0 && mListView.getRefreshableView().getHeaderViewsCount() == 2) {
                        adLoopAdapter.clear();
                        mListView.getRefreshableView().removeHeaderView(headerView);
                    }
                }
                // The flag is true only on a first-page load, set by onRefresh clearing lastTime.
                baseAdapter.onRefresh(newsItems, rainItem, lastTime == null, pid, channelId);
                if (newsItems.size() > 0) {
                    // The cursor becomes the time of the last item received; an empty page leaves
                    // it, so the next pull-up repeats the same request.
                    lastTime = newsItems.get(newsItems.size() - 1).time;
                }
            }

            @Override
            public void fail(Object value) {
                // Only a failed first-page load clears the list and drops the banner; a failed
                // pull-up keeps what is shown.
                if (lastTime == null) {
                    if (newsItems.size() == 0) {
                        baseAdapter.onRefresh(newsItems, true);
                    }
                    if (adItems.size() == 0) {
                        mListView.getRefreshableView().removeHeaderView(headerView);
                    }
                }
            }

            @Override
            public void complete(Object value) {
                mListView.onRefreshComplete();
                setRefreshing(refreshLayout, false);
                // The empty view appears only when both news and ads are empty, so a banner alone
                // hides it.
                boolean isNewsEmpty = baseAdapter.getCount() == 0;
                boolean isAdEmpty = adLoopAdapter.getRealCount() == 0;
                emptyLayout.setVisibility((isAdEmpty && isNewsEmpty) ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Tapping the empty view starts a reload through setRefreshing.
     */
    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.empty_data_item_view) {
                setRefreshing(refreshLayout, true);
            }
        }
    }
}
