/*
 * Shows a paged list of goods items in a pull-to-refresh list wrapped in a SwipeRefreshLayout, and
 * fetches each page through GoodsService. A swipe from the top reloads from page 1, while the
 * list's own pull gesture moves on to the next page; both paths end in initData, whose callback
 * hands the fetched page to the adapter and then stops both spinners. The shared pageNumber field
 * links these steps: it is changed before the request, read again when the callback runs, and
 * moved back when a later page fails. Tapping a row opens its detail screen, and the header
 * buttons close this screen or open the record screen.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.FlowSnatchAdapter;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.my.GoodsItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.GoodsService;
import com.fenvario.shaoxingnews.utils.SkipActivityUtils;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import java.util.ArrayList;

/**
 * 夺宝首页
 *
 */
public class FlowSnatchActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private View emptyLayout;
	private Button rightBt;
	private GoodsService goodsService;
	private GeneralAdapter baseAdapter;
	private XDPullToRefreshListView mListView;
	private ImageButton leftIb;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Page currently requested; it starts at 1 and every swipe refresh sets it back to 1.
	 */
	private int pageNumber=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_flow_snatch);
		initViews();
		initListener();
	}
	@Override
	protected void initViews() {
		goodsService=new GoodsService(mActivity);
		baseAdapter=new FlowSnatchAdapter(mContext);
		emptyLayout = super.findViewById(R.id.empty_data_item_view);
		rightBt = (Button) super.findViewById(R.id.header_layout_right_operate_ib);
		TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
		leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
		mListView = (XDPullToRefreshListView) super.findViewById(R.id.pull_refresh_list);
		refreshLayout = (SwipeRefreshLayout) super.findViewById(R.id.swipe_refresh_layout);
		//下拉上拉的颜色
		refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);
		mListView.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#00000000")));
		mListView.setAdapter(baseAdapter);
		// Shows the spinner and, through setRefreshing, also starts the first page load, so
		// onCreate makes no separate load call.
		setRefreshing(refreshLayout, true);

		rightBt.setText("夺宝记录");
		contentTv.setText("流量夺宝");

	}

	@Override
	protected void initListener() {
		mListView.setOnRefreshListener(this);
		refreshLayout.setOnRefreshListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		emptyLayout.setOnClickListener(new ClickListener());
		leftIb.setOnClickListener(new ClickListener());
		rightBt.setOnClickListener(new ClickListener());
	}

	/**
	 * Swipe-to-refresh entry: paging restarts at page 1, so the callback in initData passes true
	 * as its first-page flag.
	 */
	@Override
	public void onRefresh() {
		pageNumber = 1; initData();
	}
	/**
	 * Pull entry from the list view: the page number is advanced before loading, e.g. from 1 to 2,
	 * and a failed load moves it back.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNumber+=1; initData();
	}

	private void initData(){
		// A new list for each request, which the callback reads, so two overlapping requests never
		// hand the adapter the same list object.
		final ArrayList<GoodsItem> goodsItems=new ArrayList<>();
		goodsService.findList(false,pageNumber,goodsItems,new DefaultCallBack(){
			@Override
			public void success(Object data) {
				// The flag is true only for page 1, and pageNumber is read when the callback runs
				// rather than when the request was sent.
				baseAdapter.onRefresh(goodsItems, pageNumber==1);
			}

			@Override
			public void fail(Object data) {
				// A failed first page still goes to the adapter as a first page, so complete() can
				// then show the empty view if the adapter holds no rows.
				if(pageNumber==1){
					baseAdapter.onRefresh(goodsItems, true);
				}else{
					// The failed page is asked for again by the next pull.
					pageNumber-=1;
				}
			}

			@Override
			public void complete(Object data) {
				// Runs after success or fail: stops both refresh indicators; passing false to
				// setRefreshing starts no further load.
				mListView.onRefreshComplete();
				setRefreshing(refreshLayout, false);
				emptyLayout.setVisibility(baseAdapter.getCount() == 0 ? View.VISIBLE: View.GONE);
			}
		});
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Swipe refresh is allowed only when the list sits at its very top, meaning the first
		// visible position is 0 and that row's top edge is at 0. A list with no children keeps it
		// enabled. E.g. first visible position 3 disables it, so scrolling back up is not taken as
		// a refresh.
		boolean enable = true;
		if (view != null && view.getChildCount() > 0) {
			boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
			boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
			enable = firstItemVisible && topOfFirstItemVisible;
		}
		refreshLayout.setEnabled(enable);
	}

	private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
		// Posted to the layout's queue so it runs after the view is laid out; when refreshing is
		// true it also calls onRefresh(), so every caller that shows the spinner also reloads page
		// 1.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The clicked position is shifted down by one before the adapter lookup, so position 1
		// maps to adapter item 0.
		GoodsItem goodsItem= (GoodsItem) baseAdapter.getItem(position-1);
		Intent intent=new Intent(FlowSnatchActivity.this,FlowSnatchDetailActivity.class);
		// The detail screen reads glid back with getLongExtra, and gets 0 when it is absent.
		intent.putExtra("glid",goodsItem.id);
		intent.putExtra("url",goodsItem.url);
		startActivity(intent);
	}

	class ClickListener extends NoDoubleClickListener {

		@Override
		public void onNoDoubleClick(View v) {
			if (v.getId() == R.id.header_layout_left_operate_ib) {
				finish();
			} else if (v.getId() == R.id.header_layout_right_operate_ib) {
				SkipActivityUtils.skipActivityIsLogin(mContext, FlowSnatchRecordActivity.class);
			}else if (v.getId()==R.id.empty_data_item_view){
				// Tapping the empty view shows the spinner and reloads from page 1.
				setRefreshing(refreshLayout, true);
			}
		}
	}
}
