/*
 * WebView that enables a linked SwipeRefreshLayout only while its vertical scroll offset is 0. A
 * pull elsewhere on the page scrolls instead of refreshing.
 */
package com.fenvario.shaoxingnews.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 只在页面滚动到顶部时才允许下拉刷新的 WebView
 */
public class MyWebView extends WebView {

    private SwipeRefreshLayout refreshLayout;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Until setRefreshLayout is called, scrolling leaves any refresh layout untouched, and the
        // enabled state changes only when a scroll event arrives.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(t == 0);
        }
    }
}
