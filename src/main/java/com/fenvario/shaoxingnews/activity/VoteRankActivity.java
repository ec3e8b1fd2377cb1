/*
 * Shows the ranking for the vote whose id arrives in the "voteId" extra, paging through
 * VoteService.findVoteRank. The first three entries of page 1 fill a podium header above the list,
 * with a smaller avatar for each lower place, and are then removed so only the rest reach the
 * adapter. Later pages go to the adapter whole. Loading follows two paths that share pageNumber:
 * the initial post, a swipe or a tap on the empty view reset to page 1, while the pull-to-refresh
 * list advances the page. The empty view appears only when both the podium and the list are empty.
 */
package com.fenvario.shaoxingnews.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.adapter.VoteRankAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.VoteRankItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.VoteService;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import java.util.ArrayList;

/**
 * 投票排行榜
 */
public class VoteRankActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Read once from the intent; it is 0 when the extra is missing and is sent with every request.
     */
    private long voteId;
    /**
     * The only paging state here. There is no time cursor, so each request is addressed by page
     * number alone.
     */
    private int pageNumber = 1;//当前页数

    private ImageButton leftIb;//返回按钮
    private XDPullToRefreshListView mListView;//下拉刷新listView
    private View emptyLayout;//empty页面
    private SwipeRefreshLayout refreshLayout;//swipeRefreshLayout

    /**
     * Views of the podium slot for first place; the groups numbered 2 and 3 mirror it for second
     * and third place.
     */
    private TextView costTv1;
    private TextView nameTv1;
    private ImageView iconIv1;
    private View layout1;

    private TextView costTv2;
    private TextView nameTv2;
    private ImageView iconIv2;
    private View layout2;

    private TextView costTv3;
    private TextView nameTv3;
    private ImageView iconIv3;
    private View layout3;

    private VoteService voteService;//投票功能的service
    private GeneralAdapter baseAdapter;//投票排行榜适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_vote_rank);

        this.initViews();
        this.initListener();
    }

    @Override
    protected void initViews() {
        voteService = new VoteService(mActivity);
        baseAdapter = new VoteRankAdapter(mContext);

        voteId = super.getIntent().getLongExtra("voteId", 0);//voteId

        emptyLayout = super.findViewById(R.id.empty_data_item_view);
        mListView = ((XDPullToRefreshListView) super.findViewById(R.id.pull_refresh_list));
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        // Inflated without a parent, since the list view takes it as a header below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.vote_rank_item_header, null);
        this.costTv1 = (TextView) view.findViewById(R.id.vote_rank_item_header_cost1_tv);
        this.nameTv1 = (TextView) view.findViewById(R.id.vote_rank_item_header_name1_tv);
        this.iconIv1 = (ImageView) view.findViewById(R.id.vote_rank_item_header_iv1);
        this.layout1 = view.findViewById(R.id.vote_rank_item_header_layout1);

        this.costTv2 = (TextView) view.findViewById(R.id.vote_rank_item_header_cost2_tv);
        this.nameTv2 = (TextView) view.findViewById(R.id.vote_rank_item_header_name2_tv);
        this.iconIv2 = (ImageView) view.findViewById(R.id.vote_rank_item_header_iv2);
        this.layout2 = view.findViewById(R.id.vote_rank_item_header_layout2);

        this.costTv3 = (TextView) view.findViewById(R.id.vote_rank_item_header_cost3_tv);
        this.nameTv3 = (TextView) view.findViewById(R.id.vote_rank_item_header_name3_tv);
        this.iconIv3 = (ImageView) view.findViewById(R.id.vote_rank_item_header_iv3);
        this.layout3 = view.findViewById(R.id.vote_rank_item_header_layout3);

        // Added before setAdapter, with no data object and as not selectable, so the podium does
        // not act as a clickable row.
        mListView.getRefreshableView().addHeaderView(view, null, false);

        mListView.setAdapter(baseAdapter);
        // Starts the first page-1 load after the runnable is posted; that load also fills the
        // podium.
        setRefreshing(refreshLayout, true);//默认下拉刷新

        contentTv.setText("投票排行榜");
    }

    @Override
    protected void initListener() {
        mListView.setOnRefreshListener(this);
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        emptyLayout.setOnClickListener(new ClickListener());
        leftIb.setOnClickListener(new ClickListener());
    }

    @Override
    public void onRefresh() {
        // Resets to page 1, so the next successful response redraws the podium.
        pageNumber = 1;
        initData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Next page: from page 2 on, the podium is skipped and every entry goes straight to the
        // adapter.
        pageNumber++;
        initData();
    }

    /**
     * 获取数据
     */
    private void initData() {
        final ArrayList<VoteRankItem> voteRankItems = new ArrayList<VoteRankItem>();
        voteService.findVoteRank(false, voteId, pageNumber, voteRankItems, new DefaultCallBack() {

            @Override
            public void success(Object value) {
                // Only page 1 holds the top three, so only page 1 touches the header.
                if (pageNumber == 1) {
                    if (voteRankItems.size() > 0) {
                        VoteRankItem item = voteRankItems.get(0);
                        layout1.setVisibility(View.VISIBLE);
                        nameTv1.setText(item.name);
                        costTv1.setText(item.voteCount + "票");

                        // Each slot has its own square size: item_100 for first place, item_85 for
                        // second, item_70 for third.
                        int wh = getResources().getDimensionPixelSize(R.dimen.item_100);
                        // The avatar URL is the resource base from Tools.resourcesUrl followed by
                        // the item's imageForList path.
                        String avatar = Tools.resourcesUrl(mContext) + item.imageForList;
                        // Glide caches the image on disk, crops it to a square of wh pixels and
                        // draws it through the circle transform. default_head shows until the
                        // image loads.
                        Glide.with(mContext).load(avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop().override(wh, wh).placeholder(R.mipmap.default_head).transform(new GlideCircleTransform(mContext)).into(iconIv1);
                    } else {
                        // No entries at all, so all three slots are hidden. INVISIBLE keeps their
                        // space in the header, and the complete callback checks this state of slot
                        // 1.
                        layout1.setVisibility(View.INVISIBLE);
                        layout2.setVisibility(View.INVISIBLE);
                        layout3.setVisibility(View.INVISIBLE);
                    }

                    if (voteRankItems.size() > 1) {
                        VoteRankItem item = voteRankItems.get(1);
                        layout2.setVisibility(View.VISIBLE);
                        nameTv2.setText(item.name);
                        costTv2.setText(item.voteCount + "票");

                        int wh = getResources().getDimensionPixelSize(R.dimen.item_85);
                        String avatar = Tools.resourcesUrl(mContext) + item.imageForList;
                        Glide.with(mContext).load(avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop().override(wh, wh).placeholder(R.mipmap.default_head).transform(new GlideCircleTransform(mContext)).into(iconIv2);
                    } else {
                        // Fewer than two entries, so slots 2 and 3 are hidden and the podium shows
                        // only first place.
                        layout2.setVisibility(View.INVISIBLE);
                        layout3.setVisibility(View.INVISIBLE);
                    }

                    if (voteRankItems.size() > 2) {
                        VoteRankItem item = voteRankItems.get(2);
                        layout3.setVisibility(View.VISIBLE);
                        nameTv3.setText(item.name);
                        costTv3.setText(item.voteCount + "票");

                        int wh = getResources().getDimensionPixelSize(R.dimen.item_70);
                        String avatar = Tools.resourcesUrl(mContext) + item.imageForList;
                        Glide.with(mContext).load(avatar).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop().override(wh, wh).placeholder(R.mipmap.default_head).transform(new GlideCircleTransform(mContext)).into(iconIv3);
                    } else {
                        layout3.setVisibility(View.INVISIBLE);
                    }

                    // Removes the podium entries from the front so the list starts at fourth
                    // place. count is fixed before removing and caps the removals: 10 entries
                    // leave 7 starting with the 4th, and 2 entries leave an empty list.
                    int count = voteRankItems.size();
                    for (int i = 0; i < 3; i++) {
                        if (i < count) {
                            voteRankItems.remove(0);
                        }
                    }
                }

                // On page 1 the list now holds only the entries below the podium. The flag is true
                // only for page 1.
                baseAdapter.onRefresh(voteRankItems, pageNumber == 1);
            }

            @Override
            public void fail(Object value) {
                if (pageNumber == 1) {
                    // The header is not touched on failure, so the podium keeps whatever it showed
                    // before this request.
                    baseAdapter.onRefresh(voteRankItems, true);
                }
            }

            @Override
            public void complete(Object value) {
                // Stops both indicators, since either gesture may have started this request.
                mListView.onRefreshComplete();
                setRefreshing(refreshLayout, false);

                // Slot 1 is INVISIBLE only after an empty first page. With 1 to 3 entries the
                // adapter count is 0, but the podium is shown, so the empty view stays hidden.
                emptyLayout.setVisibility(layout1.getVisibility() == View.INVISIBLE && baseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Same top-of-list check as the vote list. Here child 0 at the top is the podium header,
        // so the swipe works only while the header's top edge is at the list's top.
        boolean enable = true;
        if (view != null && view.getChildCount() > 0) {
            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        refreshLayout.setEnabled(enable);
    }

    /**
     * 设置刷新
     */
    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
        // Posted to the layout's queue. With true it also calls onRefresh() and reloads from page
        // 1; with false it only hides the spinner.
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

    /**
     * Handles the back button, which closes the screen, and the empty view, which retries with a
     * full reload from page 1.
     */
    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                finish();
            } else if (v.getId() == R.id.empty_data_item_view) {
                setRefreshing(refreshLayout, true);
            }
        }
    }

}
