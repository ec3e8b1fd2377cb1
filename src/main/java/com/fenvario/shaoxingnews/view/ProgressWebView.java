/*
 * WebView that adds a thin horizontal ProgressBar as a child at its top-left, shows it while a
 * page loads and hides it at 100. It keeps every link inside the view and calls an optional finish
 * listener when a page finishes. Both clients are set in the constructor, so a later
 * setWebViewClient or setWebChromeClient call replaces this behavior.
 */
package com.fenvario.shaoxingnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView，页面加载完成时通知 WebViewFinishListener
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressbar;
    private WebViewFinishListener finishListener;

    public ProgressWebView(Context context) {
        // Delegates so that both construction paths add the bar and both clients.
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Converts 3 dp to pixels, truncated. For example, density 2.75 gives 8.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // WebView lays out its children with AbsoluteLayout parameters; here the bar is placed at
        // x 0, y 0.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressbar);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL, whatever its scheme, is loaded in this view.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (finishListener != null) {
                    finishListener.onPageFinished();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    // A horizontal ProgressBar's default max is 100, which matches the WebView's
                    // percent progress.
                    progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setOnFinishListener(WebViewFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface WebViewFinishListener {
        void onPageFinished();
    }
}
