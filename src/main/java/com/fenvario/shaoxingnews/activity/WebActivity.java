/*
 * Shows a page whose URL and title come from Intent extras in a progress web view, with a header
 * back button. Settings and a JavaScript bridge named "android" are applied before the URL loads,
 * so the page can call deviceCallBack with a JSON result. The "hongbaoyu" command opens a dialog,
 * and confirming it reports the packs through NewsService and closes the screen, optionally after
 * a share. After each page finish an injected script narrows wide images. The header button and
 * the hardware back key both step back through web history before closing.
 */
package com.fenvario.shaoxingnews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.RedPackResult;
import com.fenvario.shaoxingnews.entity.SharedBean;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.SDCard;
import com.fenvario.shaoxingnews.utils.ShareContent;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.view.GetRedPackDialog;
import com.fenvario.shaoxingnews.view.ProgressWebView;

import java.io.File;

/**
 * Registers itself as the web view's finish listener so that onPageFinished can resize images.
 */
public class  WebActivity extends BaseShareActivity implements ProgressWebView.WebViewFinishListener {
    private ProgressWebView progressWebView;
    private ImageButton leftIb;
    private String url;

    /**
     * Cache flag from the "cache" extra. 0, which is also the default when the extra is missing,
     * leaves caching untouched. Any other value turns on the SD-card app cache in initWebView.
     */
    private int cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_web);
        // initViews must run first: it reads url and cache, which initWebView uses, and it finds
        // leftIb, which initListener needs.
        initViews();
        initListener();
        initWebView();
    }

    @Override
    protected void initViews() {
        url = super.getIntent().getStringExtra("url");
        cache = super.getIntent().getIntExtra("cache",0);
        final String title = super.getIntent().getStringExtra("title");
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        progressWebView = (ProgressWebView) super.findViewById(R.id.activity_web_progress_web);
        contentTv.setText(title);

    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings ws = progressWebView.getSettings();
        // Caching is set up only when an SD card is present and cache is non-zero; otherwise these
        // cache settings are skipped.
        if (SDCard.SDCardExist(this)) {
            if(cache != 0) {
                File folder = new File(SDCard.getSDCardPath(this),
                        Constants.CACHE_HTML_PATH);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                ws.setAppCacheEnabled(true);
                ws.setAppCachePath(folder.getAbsolutePath());
                // A cached copy is used when one exists, even if stale; the network is used only
                // on a miss.
                ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }
        // JavaScript must be on for both the deviceCallBack bridge and the image-resizing script
        // injected after each load.
        ws.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        // 不支持缩放
        ws.setSupportZoom(false);
        // 不显示缩放按钮
        ws.setBuiltInZoomControls(false);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setSaveFormData(true);
        // Registered before loadUrl so the first page can already reach this activity's annotated
        // methods through the object named android.
        progressWebView.addJavascriptInterface(this, "android");
        progressWebView.setOnFinishListener(this);
        progressWebView.loadUrl(url);
    }

    @JavascriptInterface
    public void deviceCallBack(String val) {
        // Empty payloads are ignored; otherwise val is parsed as JSON into a RedPackResult, and
        // any cmd other than "hongbaoyu" is ignored.
        if(!StringUtils.isEmpty(val)){
            final  RedPackResult redPackResult = new Gson().fromJson(val,RedPackResult.class);
            if("hongbaoyu".equals(redPackResult.getCmd())){
                // The dialog text is HTML with bold numbers; for example, packCount 3 and score
                // "50" read as 3 traffic red packs grabbed and 50M in total.
                String showTxt = "成功抢到<b>" + redPackResult.getPackCount() + "</b>个流量红包<br/>累积共<b>"+redPackResult.getScore()+"</b>M流量";
                // The last constructor argument is true only when the result carries a super pack.
                GetRedPackDialog getRedPackDialog = new GetRedPackDialog(new GetRedPackDialog.GetRedPackListener() {
                    @Override
                    public void confirm(boolean isShared) {
                        // Without sharing, the reward is reported and the screen closed at once.
                        // With sharing, both wait for shareSuccess, so only a successful share
                        // triggers the report.
                        if(!isShared){
                            getRedPack(redPackResult);
                            finish();
                        }else{
                            SharedBean sharedBean = new SharedBean();
                            sharedBean.setTitle("今天RP大爆发，在新读绍兴app上抢到了流量大红包，好开森！");
                            // The share link ends with the score plus an M suffix, so score "50"
                            // gives size=50M.
                            sharedBean.setSharedurl(Constants.host("http://203.0.113.10:8081/trafficrain/toShareRain.do?size=")+redPackResult.getScore()+"M");
                            ShareContent.share(mActivity, sharedBean, 3, new ShareContent.ShareListener() {
                                @Override
                                public void shareSuccess() {
                                    getRedPack(redPackResult);
                                    finish();
                                }
                            });
                        }
                    }
                },showTxt, redPackResult.getSuperPack() != null);
                getRedPackDialog.show(super.getFragmentManager(), "getRedPackDialog");
            }
        }
    }

    /**
     * Reports the claimed packs to the server. The call takes activeId, score, winCount,
     * packCount, an order that differs from the order the fields are read here.
     */
    private void getRedPack(RedPackResult redPackResult){
        String score = redPackResult.getScore();
        int packCount = redPackResult.getPackCount();
        String activeId = redPackResult.getActiveId();
        int winCount = redPackResult.getPackWinCount();
        NewsService newsService = new NewsService(mActivity);
        newsService.redPackCallBack(activeId, score, winCount, packCount);
    }
    @Override
    protected void initListener() {
        leftIb.setOnClickListener(new ClickListener());

    }

    /**
     * Handles only the header's left button: it goes back one history step if possible and
     * otherwise closes the activity. Other view ids match no case and do nothing.
     */
    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.header_layout_left_operate_ib: {
                    if (progressWebView.canGoBack()) {
                        progressWebView.goBack();
                    } else {
                        finish();
                    }
                    break;
                }

            }
        }

    }

    @Override
    public void onPageFinished() {

        // Called by ProgressWebView through the listener set in initWebView.
        addWebScreenAdaptive();

    }

    // 将超出屏幕宽度的图片缩小到屏幕宽度
    private void addWebScreenAdaptive() {
        // Caps each image at the viewport width minus 20 px. With clientWidth 360, maxWidth is
        // 340, so a 500-wide image shrinks to 340 and a 300-wide one is left alone.
        String jsCode = "javascript:(function(){"
                + "var maxWidth = document.documentElement.clientWidth - 20;"
                + "for(i=0; i<document.images.length; i++){"
                + "var myImg = document.images[i];"
                + "if(myImg.width > maxWidth){" + "myImg.width = maxWidth;"
                + "}" + "}" + "})()";
        // Loading a javascript: URL runs the script in the current page instead of navigating
        // away.
        progressWebView.loadUrl(jsCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks web history first; only when there is no history is the event passed
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && progressWebView.canGoBack()) {
            progressWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
