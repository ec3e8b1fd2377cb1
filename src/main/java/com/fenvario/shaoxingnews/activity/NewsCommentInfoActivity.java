/*
 * Shows one comment as a fixed list header, lists its replies below page by page, and lets the
 * user reply through the bottom bar. setRefreshing(true) posts onRefresh, which resets to page 1,
 * and the list's own pull gesture moves pageNumber to the next page. initData asks NewsService for
 * one page, passing the comment and a fresh list. On success, the header is redrawn from the
 * comment and the list goes to the adapter, with the replace flag on page 1 only. The swipe
 * gesture is enabled only while the list sits at its top.
 */
package com.fenvario.shaoxingnews.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.NewsCommentInfoAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.NewsCommentItem;
import com.fenvario.shaoxingnews.listener.CommentZanClickListener;
import com.fenvario.shaoxingnews.listener.NewsCommentClickListener;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.manager.DatabaseManager;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情:"newsCommentItem" 评论显示在列表头部,下面是它的回复,按页加载。底部栏回复这条评论。
 */
public class NewsCommentInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private ImageButton leftIb;
    private TextView rightTv;
    private XDPullToRefreshListView mListView;
    private NewsCommentInfoAdapter baseAdapter;
    private View emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private NewsService newsService;
    private Button sendCommentBt;
    private View commentView;
    /**
     * 1-based page of replies; reset on swipe refresh and advanced by the list's pull gesture.
     */
    private int pageNumber = 1;
    /**
     * News id from the intent, 0 when absent. It goes to the adapter, both click listeners and
     * every page request.
     */
    private long nId;
    /**
     * 被回复的评论,每次加载由服务器数据覆盖
     */
    private NewsCommentItem comment;

    private TextView nickTv;
    private TextView timeTv;
    private TextView supportTv;
    private TextView contentTv;
    private ImageView headIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment_info);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        newsService = new NewsService(mActivity);
        nId = super.getIntent().getLongExtra("nId", 0L);
        // Required: showComment and initListener read its fields, so a missing extra fails at
        // startup.
        comment = (NewsCommentItem) super.getIntent().getSerializableExtra("newsCommentItem");
        emptyLayout = super.findViewById(R.id.empty_data_item_view);
        TextView headerTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        rightTv = (TextView) super.findViewById(R.id.header_layout_right_operate_ib);
        mListView = (XDPullToRefreshListView) super.findViewById(R.id.pull_refresh_list);
        refreshLayout = (SwipeRefreshLayout) super.findViewById(R.id.swipe_refresh_layout);
        commentView = super.findViewById(R.id.activity_news_comment_info_send_comment_layout);
        sendCommentBt = (Button) super.findViewById(R.id.activity_news_comment_info_send_comment_bt);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        // 头部沿用 news_comment_item 的布局显示被回复的评论
        View headerView = View.inflate(mContext, R.layout.news_comment_item, null);
        nickTv = (TextView) headerView.findViewById(R.id.news_comment_item_name_tv);
        timeTv = (TextView) headerView.findViewById(R.id.news_comment_item_time_tv);
        supportTv = (TextView) headerView.findViewById(R.id.news_comment_item_support_tv);
        contentTv = (TextView) headerView.findViewById(R.id.news_comment_item_content_tv);
        headIv = (ImageView) headerView.findViewById(R.id.news_comment_item_user_head_iv);
        // Passing false for isSelectable keeps the header from acting as a list item. On older
        // Android versions headers must be added before setAdapter, as done here.
        mListView.getRefreshableView().addHeaderView(headerView, null, false);
        showComment();

        baseAdapter = new NewsCommentInfoAdapter(mContext, nId, newsService);
        // A fully transparent colour, so rows show no divider line.
        mListView.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#00ffffff")));
        mListView.setAdapter(baseAdapter);
        // Posts the spinner start and the page-1 load, so the first request runs after onCreate
        // returns.
        setRefreshing(refreshLayout, true);

        headerTv.setText("评论详情");
    }

    @Override
    protected void initListener() {
        mListView.setOnScrollListener(this);
        mListView.setOnRefreshListener(this);
        // Swipe-down calls onRefresh(), which reloads page 1; the list's pull gesture calls
        // onRefresh(refreshView), which loads the next page.
        refreshLayout.setOnRefreshListener(this);
        leftIb.setOnClickListener(new ClickListener());
        emptyLayout.setOnClickListener(new ClickListener());
        // 类型4:回复这条评论
        sendCommentBt.setOnClickListener(new NewsCommentClickListener(comment.id, nId,
                4, mContext, true, newsService, commentView, new DefaultCallBack() {

            @Override
            public void fail(Object value) {
                UIHelper.showToast(mActivity, "回复失败,请稍后重试!");
            }

            @Override
            public void success(Object value) {
                UIHelper.showToast(mActivity, "回复成功!");
                // After a successful reply, reload from page 1 so the new reply and the count
                // appear.
                setRefreshing(refreshLayout, true);
            }
        }));
    }

    /**
     * 显示被回复的评论,点赞类型同评论列表(1)
     */
    private void showComment() {
        // The liked state is looked up locally by comment id to pick the icon. This runs again
        // after each load, so the icon and counts follow the latest comment data.
        boolean isZan = Tools.isCommentZan(comment.id, mContext, DatabaseManager.Instance());
        supportTv.setCompoundDrawablesWithIntrinsicBounds(isZan ? R.mipmap.ic_zan_sel : R.mipmap.ic_zan_nor, 0, 0, 0);
        supportTv.setText(String.valueOf(comment.supportTotal));
        timeTv.setText(Tools.getTimeDesc(comment.commentTime));
        contentTv.setText(comment.content);
        nickTv.setText(comment.peopleName);
        // The avatar URL is the resource base URL plus headImg. Glide loads it at the item_40 size
        // in both directions, through GlideCircleTransform.
        String image = Tools.resourcesUrl(mContext) + comment.headImg;
        int wh = getResources().getDimensionPixelSize(R.dimen.item_40);
        Glide.with(mContext).load(image).diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(wh, wh)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(mContext))
                .into(headIv);
        // Each call sets a new like listener, replacing the one from the previous showComment.
        supportTv.setOnClickListener(new CommentZanClickListener(comment, nId, 1, mContext, newsService));
    }

    @Override
    public void onRefresh() {
        // Swipe refresh and setRefreshing(true) both land here and restart from the first page.
        pageNumber = 1;
        initData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The list's pull gesture asks for the page after the current one.
        pageNumber++;
        initData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Without this check, the SwipeRefreshLayout would catch downward drags in mid-list. It is
        // enabled only when the first row sits flush at the top, or when the list has no children.
        boolean enable = true;
        if (view != null && view.getChildCount() > 0) {
            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        refreshLayout.setEnabled(enable);
    }

    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
        // Posting defers the call until the layout is attached; calling setRefreshing(true)
        // directly in onCreate may not show the spinner. With true, it also starts a page-1 load,
        // so one call both shows the spinner and reloads.
        mSRLayout.post(new Runnable() {

            @Override
            public void run() {
                mSRLayout.setRefreshing(refreshing);
                if (refreshing) {
                    NewsCommentInfoActivity.this.onRefresh();
                }
            }
        });
    }

    private void initData() {
        // A new list per request; success hands whatever the request put in it to the adapter.
        final List<NewsCommentItem> dataList = new ArrayList<>();
        newsService.doGetCommnetSonList(nId, comment.id, pageNumber, comment, dataList, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                // comment 已被服务器数据覆盖
                showComment();
                // Page 1 is passed with the replace flag so a reload discards earlier pages; later
                // pages are passed without it.
                if (pageNumber == 1) {
                    baseAdapter.onRefresh(dataList, true);
                } else
                    baseAdapter.onRefresh(dataList);
                // The reply count comes from the refreshed comment, shown as, for example, "12条".
                rightTv.setText(comment.replyCount + "条");
            }

            @Override
            public void fail(Object value) {
                // A failed first page clears the list; a failed later page keeps the rows already
                // shown.
                if (pageNumber == 1) {
                    baseAdapter.clear();
                }
            }

            @Override
            public void complete(Object value) {
                // Stops both the list's pull indicator and the swipe spinner; passing false does
                // not start a reload.
                mListView.onRefreshComplete();
                setRefreshing(refreshLayout, false);
                // The empty view also works as a retry button through ClickListener.
                emptyLayout.setVisibility(baseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Routes taps by view id: back closes the screen, and tapping the empty view reloads page 1
     * with the spinner.
     */
    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                NewsCommentInfoActivity.this.finish();
            } else if (v.getId() == R.id.empty_data_item_view) {
                NewsCommentInfoActivity.this.setRefreshing(refreshLayout, true);
            }
        }
    }
}
