/*
 * Hosts a web page in a WebView with JavaScript, file and content access enabled and caching
 * turned off, and routes the page's file-upload requests to an image picker. ReWebChromeClient
 * calls one of two callback methods depending on the platform level. Each of them stores the
 * WebView's value callback and opens ImageSelector. onActivityResult then answers the stored
 * callback with the chosen image's file URI, or with null when the picker was cancelled.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.aoma.imageselector.ImageConfig;
import com.aoma.imageselector.ImageSelector;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.GlideLoader;
import com.fenvario.shaoxingnews.utils.ReWebChromeClient;
import com.fenvario.shaoxingnews.utils.ReWebViewClient;

import java.io.File;
import java.util.ArrayList;

/**
 * H5页面
 */
public class H5WebActivity extends BaseActivity implements ReWebChromeClient.OpenFileChooserCallBack{
    private WebView webView;
    private ImageButton leftIb;
    /**
     * Callback for pre-Lollipop file choosers; it takes a single Uri.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Callback for Lollipop and later; it takes an array of Uri.
     */
    private ValueCallback<Uri[]> mUploadMsgForAndroid5;
    /**
     * Page address, resolved through Constants.host from a default string.
     */
    private String url = Constants.host("http://192.168.1.85:8080/bbs/app/index.html");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_h5_web);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        webView = (WebView) super.findViewById(R.id.activity_h5_web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setBuiltInZoomControls(false);
        // Caching is off, so each load fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Passing this activity lets the chrome client report file chooser requests through
        // OpenFileChooserCallBack.
        webView.setWebChromeClient(new ReWebChromeClient( this));
        webView.setWebViewClient(new ReWebViewClient( mContext,null));
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        leftIb.setOnClickListener(new ClickListener());
    }

    class ClickListener extends NoDoubleClickListener{
        @Override
        public void onNoDoubleClick(View v) {
            // The header button steps back through the page history instead of closing the screen.
            webView.goBack();
        }
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Older WebViews: keep the single-Uri callback until the picker returns.
        mUploadMsg = uploadMsg;
        startImageSelectActivity();
    }

    @Override
    public boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                   WebChromeClient.FileChooserParams fileChooserParams) {
        mUploadMsgForAndroid5 = filePathCallback;
        startImageSelectActivity();
        // Returning true tells the WebView that this activity will answer filePathCallback itself.
        return true;
    }

    private void startImageSelectActivity() {
        // Single selection with a camera option; photos taken are saved under
        // Constants.CACHE_IMG_PATH, and the result arrives in onActivityResult under
        // ImageSelector.IMAGE_REQUEST_CODE.
        ImageConfig imageConfig = new ImageConfig.Builder(
                // GlideLoader 可用自己用的缓存库
                new GlideLoader())
                .steepToolBarColor(Color.WHITE)
                .titleBgColor(Color.WHITE)
                .titleSubmitTextColor(Color.BLACK)
                .titleTextColor(Color.BLACK)
                // 开启单选
                .singleSelect()
                // 开启拍照功能
                .showCamera()
                // 拍照后存放的图片路径
                .filePath(Constants.CACHE_IMG_PATH)
                .build();
        ImageSelector.open(this, imageConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == ImageSelector.IMAGE_REQUEST_CODE){
            // On cancel, whichever callback is pending is answered with null so the page stops
            // waiting for a file.
            if(RESULT_OK != resultCode){
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                }
                if (mUploadMsgForAndroid5 != null) {
                    mUploadMsgForAndroid5.onReceiveValue(null);
                }

            }else {
                if (data != null) {
                    // Paths chosen in the picker arrive under the "select_result" extra.
                    ArrayList<String> imagePaths = data.getStringArrayListExtra("select_result");
                    // The platform level picks which stored callback to answer, matching the
                    // chrome client method that stored it.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                        if (null == mUploadMsg) return;
                        if (imagePaths.size()>0){
                            // Only the first path is used, since the picker runs in single-select
                            // mode; it is wrapped as a file URI.
                            Uri result = Uri.fromFile(new File(imagePaths.get(0)));
                            mUploadMsg.onReceiveValue(result);
                        }else {
                            mUploadMsg.onReceiveValue(null);
                        }
                    }else {
                        if (null == mUploadMsgForAndroid5) return;
                        if (imagePaths.size()>0){
                            Uri result = Uri.fromFile(new File(imagePaths.get(0)));
                            // The newer API expects an array, so the single URI goes into a
                            // one-element array.
                            mUploadMsgForAndroid5.onReceiveValue(new Uri[]{result});
                        }else {
                            mUploadMsgForAndroid5.onReceiveValue(null);
                        }
                    }

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
