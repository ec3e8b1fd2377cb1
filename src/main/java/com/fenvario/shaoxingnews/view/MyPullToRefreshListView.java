/*
 * A pull-to-refresh list view from the handmark library that keeps its context and inflates a
 * separate my_network_view when it is constructed. Its refresh hooks pass control straight back to
 * PullToRefreshListView.
 */
package com.fenvario.shaoxingnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvario.shaoxingnews.R;

public class MyPullToRefreshListView extends PullToRefreshListView {

	private View networkView;
	int networkis = 0;
	Context context;

	/**
	 * Every constructor forwards to the matching superclass constructor and then runs init, so
	 * networkView exists whichever constructor is used.
	 */
	public MyPullToRefreshListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
		this.context = context;
		init(context);
	}

	public MyPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		this.context = context;
		init(context);
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public MyPullToRefreshListView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		this.context=context;
		// Inflated with no parent, so the view is not attached to this list here.
		networkView = View.inflate(context,R.layout.my_network_view, null);
	}

	public void setEmptyViewOnClickListener(OnClickListener listener) {
	}

	@Override
	protected void onReset() {
		super.onReset();
	}


	@Override
	protected void onPullToRefresh() {
		if(getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START){
		}
		// The pull and refreshing transitions are handled by the base class.
		super.onPullToRefresh();
	}


	@Override
	protected void onRefreshing(boolean doScroll) {
		if(getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START){
		}
		super.onRefreshing(doScroll);
	}

}
