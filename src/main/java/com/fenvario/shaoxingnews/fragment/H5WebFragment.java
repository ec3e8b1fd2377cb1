/*
 * Hosts a web page inside a swipe-to-refresh layout and connects it to native screens. A load
 * starts in one of two ways: the fragment becomes visible, or the activity is created while the
 * fragment is already visible. Both go through setRefreshing, which shows the spinner and calls
 * onRefresh to load the page. When the page finishes, ReWebViewClient calls onPageFinished, which
 * sets isOpenWeb and hides the spinner. Page scripts send JSON commands to deviceCallBack through
 * the "android" object. File-input requests from ReWebChromeClient store the WebView's callback
 * and open an image selector, and onActivityResult hands back the chosen file or null.
 */
package com.fenvario.shaoxingnews.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.aoma.imageselector.ImageConfig;
import com.aoma.imageselector.ImageSelector;
import com.google.gson.Gson;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.LoginActivity;
import com.fenvario.shaoxingnews.entity.NewsChannelItem;
import com.fenvario.shaoxingnews.entity.RedPackResult;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.GlideLoader;
import com.fenvario.shaoxingnews.utils.ReWebChromeClient;
import com.fenvario.shaoxingnews.utils.ReWebViewClient;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.MyWebView;

import java.io.File;
import java.util.ArrayList;

/****
 *  用于Web项目的.
 */

public class H5WebFragment extends Fragment implements ReWebChromeClient.OpenFileChooserCallBack, SwipeRefreshLayout.OnRefreshListener, ReWebViewClient.WebViewFinishListener {
    /*** 频道信息. */
    private NewsChannelItem channelItem;
    /** 是否初始化，避免多次加载页面, */
    private boolean isOpenWeb;
    /*** 是否对用户可见. */
    private boolean isVisible;
    /** 上传图片回调. */
    private ValueCallback<Uri> mUploadMsg;
    /** (5.0+ web需要) */
    private ValueCallback<Uri[]> mUploadMsgForAndroid5;
    private SwipeRefreshLayout refreshLayout;
    private MyWebView webView;

    /**
     * Puts the channel into the fragment arguments so it survives recreation; onCreateView reads
     * it back under the same "channelItem" key.
     */
    public static H5WebFragment newInstance(NewsChannelItem channelItem) {
        H5WebFragment fragment = new H5WebFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("channelItem", channelItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_h5_web, container, false);
        // The key must match the one used in newInstance, otherwise channelItem is null.
        channelItem = super.getArguments().getParcelable("channelItem");
        initViews(rootView);
        initListener();
        initWebView();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the case where setUserVisibleHint(true) ran before the view existed:
        // refreshLayout was still null then, so no load started and it has to start here.
        if (isVisible) {
            setRefreshing(refreshLayout, true);
        }
    }

    @Override
    public void onRefresh() {
        // Every refresh reloads the same start page, resolved through Constants.host; the address
        // does not depend on channelItem.
        String urlPath = Constants.host("http://203.0.113.10:8081/bbs/app/index.html");
        webView.loadUrl(urlPath);
    }

    /** 是否展示 导航. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisible) {
            // 视图未创建时由 onActivityCreated 负责加载.
            if (!isOpenWeb && refreshLayout != null) {
                // isOpenWeb stays false until the first onPageFinished, so once the page has
                // loaded, later tab switches do not reload it.
                setRefreshing(refreshLayout, true);
            }
        }
    }

    private void initListener() {
        // A pull-down gesture calls onRefresh, which reloads the page.
        refreshLayout.setOnRefreshListener(this);
    }

    private void initViews(View rootView) {
        webView = rootView.findViewById(R.id.fragment_h5_web_view);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
    }

    /**
     * Must run after initViews, because it uses webView and refreshLayout.
     */
    private void initWebView() {
        Context context = super.getActivity().getApplicationContext();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        // LOAD_NO_CACHE makes every refresh fetch from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setRefreshLayout(refreshLayout);
        // Exposes this fragment's @JavascriptInterface methods to page scripts as window.android;
        // deviceCallBack is the only such method.
        webView.addJavascriptInterface(this, "android");
        // 上传文件.
        webView.setWebChromeClient(new ReWebChromeClient(H5WebFragment.this));
        // Passing this fragment as the finish listener is how onPageFinished gets called after
        // each page load.
        webView.setWebViewClient(new ReWebViewClient(context, H5WebFragment.this));
    }

    /**
     * Runs on the WebView's JavaScript bridge thread, not the UI thread. The argument is JSON
     * mapped to RedPackResult; only its cmd is read, and unknown commands do nothing.
     */
    @JavascriptInterface
    public void deviceCallBack(String args) {
        if (StringUtils.isEmpty(args)) {
            return;
        }
        Gson gson = new Gson();
        RedPackResult redPackResult = gson.fromJson(args, RedPackResult.class);
        if ("login".equals(redPackResult.getCmd())) {
            // 登录.
            Context context = super.getActivity().getApplicationContext();
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UIHelper.showToast(context, "请先登录!");
            context.startActivity(intent);
            // After one second the WebView goes back, leaving the page that asked for login;
            // posting also moves the goBack call onto the UI thread, where WebView calls belong.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            }, 1000L);
        } else if ("cmd_bbs_add".equals(redPackResult.getCmd())) {
            new NewsService(super.getActivity()).bbsAdd();
        } else if ("cmd_bbs_wonder".equals(redPackResult.getCmd())) {
            new NewsService(super.getActivity()).bbsWonder();
        }
    }

    /** 选择文件. */
    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Path for versions before 5.0: the callback is kept until onActivityResult delivers the
        // picked file.
        this.mUploadMsg = uploadMsg;
        startImageSelectActivity();
    }

    /** 选择文件(适用5.0+). */
    @Override
    public boolean openFileChooserCallBackAndroid5(WebView webView,
                                                   ValueCallback<Uri[]> filePathCallback,
                                                   WebChromeClient.FileChooserParams fileChooserParams) {
        mUploadMsgForAndroid5 = filePathCallback;
        startImageSelectActivity();
        // Returning true tells the WebView that the result will be delivered through
        // filePathCallback.
        return true;
    }

    /**
     * Posting defers the work until the layout can handle it. Passing true shows the spinner and
     * starts a load; passing false only hides the spinner.
     */
    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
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
     * start to start ImageSelectActivity.
     */
    private void startImageSelectActivity() {
        // 打开文件选择器
        // 这里才正真的开始启动打开图片库
        ImageConfig imageConfig
                = new ImageConfig.Builder(
                new GlideLoader())
                .steepToolBarColor(Color.WHITE)
                .titleBgColor(Color.WHITE)
                .titleSubmitTextColor(Color.BLACK)
                .titleTextColor(Color.BLACK)
                .singleSelect()
                .showCamera()
                .filePath(Constants.CACHE_IMG_PATH)
                .build();
        // Opening from this fragment routes the result to onActivityResult with
        // IMAGE_REQUEST_CODE. Selection is single-image with a camera option, and captured images
        // go under CACHE_IMG_PATH.
        ImageSelector.open(this, imageConfig);
    }

    /**
     * Chooses the callback by SDK level: below Lollipop the single-Uri one, otherwise the array
     * one. For example, one selected path on API 21+ arrives as a one-element Uri array, and an
     * empty selection delivers null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Only the first path in the "select_result" list is used.
                    ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (mUploadMsg == null) {
                            return;
                        }
                        if (pathList.size() > 0) {
                            Uri result = Uri.fromFile(new File(pathList.get(0)));
                            mUploadMsg.onReceiveValue(result);
                        } else {
                            mUploadMsg.onReceiveValue(null);
                        }
                    } else {
                        if (mUploadMsgForAndroid5 == null) {
                            return;
                        }
                        if (pathList.size() > 0) {
                            Uri result = Uri.fromFile(new File(pathList.get(0)));
                            mUploadMsgForAndroid5.onReceiveValue(new Uri[]{result});
                        } else {
                            mUploadMsgForAndroid5.onReceiveValue(null);
                        }
                    }
                }
            } else {
                // 取消的时候，也需要重置.
                if (mUploadMsg != null) {
                    // Both callbacks receive null, so the page's file input is not left waiting
                    // for a result.
                    mUploadMsg.onReceiveValue(null);
                }
                if (mUploadMsgForAndroid5 != null) {
                    mUploadMsgForAndroid5.onReceiveValue(null);
                }
            }
        }
        // Always forwarded to super, including for other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by ReWebViewClient. It marks the first load as done so later visibility changes skip
     * reloading, and it stops the spinner without starting a new load.
     */
    @Override
    public void onPageFinished() {
        isOpenWeb = true;
        setRefreshing(refreshLayout, false);
    }
}
