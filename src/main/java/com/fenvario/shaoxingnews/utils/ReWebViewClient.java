/*
 * Keeps http and https links inside the WebView and hands any other scheme to the system as a view
 * intent. It tells an optional listener when a page finishes loading.
 */
package com.fenvario.shaoxingnews.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内打开链接，加载完成后通知监听(可为 null)
 */
public class ReWebViewClient extends WebViewClient {

    private Context mContext;
    private WebViewFinishListener mListener;

    public ReWebViewClient(Context context, WebViewFinishListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The prefix test is case-sensitive, so only lowercase http: and https: count as web
        // links.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url);
        } else {
            // tel:、mailto: 等交给系统处理
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The new-task flag lets the stored context start an activity even when that
                // context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns true in both branches, so the WebView never loads the URL on its own; web links
        // are loaded explicitly above.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mListener != null) {
            mListener.onPageFinished();
        }
    }

    public interface WebViewFinishListener {
        void onPageFinished();
    }
}
