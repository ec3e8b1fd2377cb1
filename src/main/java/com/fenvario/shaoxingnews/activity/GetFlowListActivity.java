/*
 * Shows a paged list of flow records for one month, filtered by an integer type from the launching
 * intent; an intent without "type" closes the screen at once. Swipe-down refresh goes back to page
 * 1, while the pull-to-refresh list's own callback moves to the next page, and both then call
 * initData, which queries GeneralService for the month on the month button and hands the results
 * to the adapter. The month button's text is shared state: it is the displayed month, the query
 * key and the value passed to the monthly bill screen. setRefreshing(true) both shows the spinner
 * and starts a page-1 reload, so the first load, the empty-view retry and a month change all go
 * through it.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.adapter.GetFlowInfoAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.IntegralItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;
import com.fenvario.shaoxingnews.view.YearMonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 流量详细列表
 * 
 */
public class GetFlowListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView>, DatePickerDialog.OnDateSetListener {
	private SwipeRefreshLayout refreshLayout;
	private XDPullToRefreshListView mListView;
	private View emptyLayout;
	private ImageButton leftIb;
	/**
	 * Filter code read from the "type" extra; -1 means the extra was absent.
	 */
	private int type;
	/**
	 * Page requested next; the adapter receives pageNumber == 1 as its second argument, marking a
	 * first page.
	 */
	private int pageNumber = 1;
	private GeneralAdapter baseAdapter;
	private GeneralService generalService;
	private Button monthBillBt;
	/**
	 * Its yyyy-MM text is the month every query uses and the month handed to the bill screen.
	 */
	private Button monthBt;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		super.setContentView(R.layout.activity_get_flow_list);
		type = super.getIntent().getIntExtra("type", -1);
		// Without a type there is nothing to query, so the screen shows an error toast and
		// finishes before any view is wired.
		if (type == -1) {
			UIHelper.showToast(mContext, "数据错误!");
			super.finish();
		} else {
			initViews();
			initListener();
		}
	}

	@Override
	protected void initViews() {
		baseAdapter = new GetFlowInfoAdapter(mContext);
		generalService = new GeneralService(mActivity);
		emptyLayout = super.findViewById(R.id.empty_data_item_view);
		monthBt = (Button) super.findViewById(R.id.activity_get_flow_list_month_bt);
		mListView = (XDPullToRefreshListView) super.findViewById(R.id.pull_refresh_list);
		refreshLayout = (SwipeRefreshLayout) super.findViewById(R.id.swipe_refresh_layout);
		monthBillBt = (Button) super.findViewById(R.id.activity_get_flow_list_month_bill_bt);
		refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
		leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
		TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
		mListView.setAdapter(baseAdapter);
		// The posted runnable runs later from the message queue, after initListener, and its true
		// flag starts the first page-1 load.
		setRefreshing(refreshLayout, true);
		// Falls back to a default heading when the type has no name.
		String title = IntegralItem.getTypeName(type);
		if (StringUtils.isEmpty(title)) {
			title = "我的流量";
		}
		contentTv.setText(title);
		// Seeds the query month with the current month, so the first load asks for this month.
		String month = Tools.getDateStr("yyyy-MM");
		monthBt.setText(month);
	}
	@Override

	protected void initListener() {
		mListView.setOnRefreshListener(this);
		refreshLayout.setOnRefreshListener(this);
		mListView.setOnScrollListener(this);
		leftIb.setOnClickListener(new ClickListener());
		emptyLayout.setOnClickListener(new ClickListener());
		monthBt.setOnClickListener(new ClickListener());
		monthBillBt.setOnClickListener(new ClickListener());
	}

	@Override
	public void onRefresh() {
		pageNumber = 1;
		initData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNumber++;
		initData();
	}

	/**
	 * Fresh holders are built on each call; the service fills integralItems and statItem before
	 * calling back, using the current pageNumber and month text.
	 */
	private void initData() {
		IntegralItem statItem = new IntegralItem();
		String queryDate = monthBt.getText().toString();
		ArrayList<IntegralItem> integralItems = new ArrayList<>();
		generalService.findMyIntegralList(false, type, queryDate, pageNumber, statItem,integralItems, new DefaultCallBack() {
			@Override
			public void success(Object value) {
				// The first page is passed with true and later pages with false, so the adapter
				// can tell a new list from a following page.
				baseAdapter.onRefresh(integralItems, pageNumber == 1);
			}

			@Override
			public void fail(Object value) {
				// On failure, only a first-page request resets the adapter, so rows from a
				// previous month are not left showing; a failed later page leaves the shown rows
				// as they are.
				if (pageNumber == 1) {
					baseAdapter.onRefresh(integralItems, true);
				}
			}
			@Override
			public void complete(Object value) {
				// Runs after success or failure: stops both refresh indicators and shows the empty
				// view only when the adapter holds no rows.
				mListView.onRefreshComplete();
				setRefreshing(refreshLayout, false);
				emptyLayout.setVisibility(baseAdapter.getCount() != 0 ? View.GONE : View.VISIBLE);
			}
		});
	}

	class ClickListener extends NoDoubleClickListener {
		@Override
		public void onNoDoubleClick(View v) {
			if (v.getId() == R.id.header_layout_left_operate_ib) {
				GetFlowListActivity.this.finish();
			} else if (v.getId() == R.id.empty_data_item_view) {
				// Tapping the empty view retries: the spinner plus a page-1 reload.
				setRefreshing(refreshLayout, true);
			} else if (v.getId() == R.id.activity_get_flow_list_month_bt) {
				// Opens the month picker built in onCreateDialog.
				GetFlowListActivity.this.showDialog(R.id.dialog_select_date);
			} else if (v.getId() == R.id.activity_get_flow_list_month_bill_bt) {
				Intent intent = new Intent(mActivity, GetFlowMonthBillActivity.class);
				// The bill screen receives the month currently selected here.
				intent.putExtra("queryData", monthBt.getText().toString());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean enable = true;
		if (view != null && view.getChildCount() > 0) {
			boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
			boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
			enable = firstItemVisible && topOfFirstItemVisible;
		}
		refreshLayout.setEnabled(enable);
	}

	private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
		// Posted to run on the UI thread; true shows the spinner and reloads from page 1, false
		// only hides it.
		mSRLayout.post(new Runnable() {
			@Override
			public void run() {
				mSRLayout.setRefreshing(refreshing);
				if (refreshing) {
					GetFlowListActivity.this.onRefresh();
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == R.id.dialog_select_date) {
			Calendar calendar = Calendar.getInstance();
			// Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH, so the
			// picker opens on today.
			int mYear = calendar.get(1);
			int mMonth = calendar.get(2);
			int mDay = calendar.get(5);
			dialog= new YearMonthPickerDialog(mActivity, 3, this, mYear, mMonth, mDay);
		}
		return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// DatePicker months are zero-based; a picked month of 2 becomes 3 and is padded to "03",
		// giving the same yyyy-MM shape as the button text.
		++month;
		String value = year + "-" + (month>=10?month:("0"+month));
		String queryDate = monthBt.getText().toString();
		// Only a different month reloads; picking the month already shown does nothing.
		if(!value.equals(queryDate)){
			monthBt.setText(value);
			setRefreshing(refreshLayout, true);
		}

	}
}
