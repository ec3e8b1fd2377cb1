/*
 * Shows a vote page in a ProgressWebView and exchanges data with its scripts through the
 * CodeScript interface. initViews builds the URL from the intent extras and the stored user id,
 * initListener wires the header buttons, and initWebView enables JavaScript and DOM storage and
 * loads the page. After each page finishes, request parameters are pushed into the page's
 * getParams function when the page host matches the resources host, and every image gets a click
 * handler that calls openImage. The right header button opens the vote ranking for voteId.
 */
package com.fenvario.shaoxingnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.BaseService;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.BigImageDialog;
import com.fenvario.shaoxingnews.view.ProgressWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 投票详情
 */
public class VoteInfoActivity extends BaseActivity implements ProgressWebView.WebViewFinishListener {
    private ProgressWebView progressWebView;
    private Button rightBt;
    private ImageButton leftIb;
    private String url;
    private BaseService baseService;
    /**
     * Read from the intent with a default of 0 and passed on unchanged to VoteRankActivity.
     */
    private long voteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_vote_info);
        initViews();
        initListener();
        initWebView();
    }

    @Override
    protected void initViews() {
        baseService =new BaseService(mActivity);
        url=super.getIntent().getStringExtra("url");
        String title=super.getIntent().getStringExtra("title");
        voteId = super.getIntent().getLongExtra("voteId",0);
        //获取用户id
        long userId = Tools.getStringFormatLong(Tools.getXinDuParam(mContext, "userId"));
        // The extra is appended to the resources base and the user id goes in as gereranId: an
        // extra "vote?id=5" with user 42 gives base + "vote?id=5&gereranId=42". The extra must
        // already carry a query string, since only "&" is added.
        url = Tools.resourcesUrl(mContext) + url+"&gereranId="+userId;
        rightBt = (Button) super.findViewById(R.id.header_layout_right_operate_ib);
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        progressWebView = (ProgressWebView) super.findViewById(R.id.activity_vote_info_progress_web);
        rightBt.setText("投票排行");
        contentTv.setText(title);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings webSettings = progressWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setSupportZoom(false);//设置缩放
        webSettings.setBuiltInZoomControls(false);
        // 设置支持DOM Storage,HTML5 LocalStorage
        webSettings.setDomStorageEnabled(true);
        // 设置支持database
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        //增加本地与js的映射
        progressWebView.addJavascriptInterface(this,"CodeScript");
        progressWebView.setOnFinishListener(this);
        progressWebView.loadUrl(url);
    }

    /**
     * 跟H5打交道的方法
     */
    @JavascriptInterface
    public void callAndroid(String name) {
        super.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isResourcesPage(progressWebView.getUrl())) {
                    return;
                }
                try {
                    // JSONObject.quote turns the JSON text into a JavaScript string literal, so
                    // the page receives a call such as getParams("{\"k\":1}") and must parse the
                    // string itself.
                    JSONObject req = baseService.createRequestParam(15);
                    progressWebView.loadUrl("javascript:getParams(" + JSONObject.quote(req.toString()) + ")");
                } catch (Exception e) {
                    UIHelper.log("组装通用参数失败!");
                }
            }
        });
    }

    /**
     * True only when both URLs have the same host, ignoring case. A null page URL, or a base URL
     * without a host, gives false, so the parameters are not sent to a page on another host.
     */
    private boolean isResourcesPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String baseHost = Uri.parse(Tools.resourcesUrl(mContext)).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    @Override
    protected void initListener() {
        progressWebView.setOnFinishListener(this);
        leftIb.setOnClickListener(new ClickListener());
        rightBt.setOnClickListener(new ClickListener());
    }

    /**
     * Runs on each finished load, so the parameters and image handlers are injected again after
     * every navigation, subject to the host check.
     */
    @Override
    public void onPageFinished() {
        callAndroid(null);
        addImageClickListener();
    }


    private void addImageClickListener() {
        // Handlers attach only to the img elements present when this runs; images added to the
        // page later are not clickable.
        progressWebView.loadUrl("javascript:(function(){var obj = document.getElementsByTagName(\"img\"); for(var i=0; i<obj.length; i++){obj[i].onclick=function(){window.CodeScript.openImage(this.src);}}})()");
    }

    @JavascriptInterface
    public void openImage(final String imgUrl){
        super.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BigImageDialog dialog=new BigImageDialog(mActivity);
                List<String> imageUrls = new ArrayList<>();
                imageUrls.add(imgUrl);
                dialog.initData(0,imageUrls);
                dialog.show();
            }

        });

    }

    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                finish();
            } else if (v.getId() == R.id.header_layout_right_operate_ib) {
                // 投票排行
                Intent intent = new Intent(mActivity, VoteRankActivity.class);
                intent.putExtra("voteId", voteId);
                startActivity(intent);
            }
        }
    }


}
