/*
 * Extends the pull-to-refresh list view from the handmark library. It adds no behaviour of its
 * own: each of the four constructors mirrors a library constructor and records the context.
 */
package com.fenvario.shaoxingnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class XDPullToRefreshListView extends PullToRefreshListView {

	private Context context;
	// 无网络页面
	private View networkView;
	// 无网络
	private int networkis = 0;

	/**
	 * Each constructor lets the library set up the view before storing the context.
	 */
	public XDPullToRefreshListView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public XDPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public XDPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		this.context = context;
		init(context);
	}

	public XDPullToRefreshListView(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
		this.context = context;
		init(context);
	}

	/**
	 * Only reassigns the context that the calling constructor has just stored.
	 */
	private void init(Context context) {
		this.context = context;
	}
}
