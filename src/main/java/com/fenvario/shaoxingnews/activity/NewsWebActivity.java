/*
 * Shows one news article in a ProgressWebView and builds the screen around it: a header with a
 * share button, an optional ad banner, hot comments and a comment box. onCreate runs initViews,
 * initListener, initWebView and initNewsData in that order. The intent seeds nid, url, title,
 * imageUrl, pid and channelId, and initNewsData replaces them with the server's values before
 * loading the page. When the page finishes, onPageFinished fetches the ad and comments, injects a
 * script that sends image taps back through the "android" bridge to openImage, and shows the
 * send-comment bar. Back navigation, by key or header button, walks the web history before
 * closing.
 */
package com.fenvario.shaoxingnews.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.adapter.NewsCommentAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.InfomationItem;
import com.fenvario.shaoxingnews.entity.NewsCommentItem;
import com.fenvario.shaoxingnews.entity.SharedBean;
import com.fenvario.shaoxingnews.listener.NewsCommentClickListener;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.SDCard;
import com.fenvario.shaoxingnews.utils.ShareContent;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.BigImageDialog;
import com.fenvario.shaoxingnews.view.ProgressWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsWebActivity extends BaseShareActivity implements ProgressWebView.WebViewFinishListener{

    private ListView mListView;
    private View adView,commentView,sendCommentView;
    private GeneralAdapter baseAdapter;
    private ImageView adImageView;
    private ProgressWebView progressWebView;
    private ImageButton leftIb,rightIb;
    private TextView contentTv,commentNumberTv,adTitleTv;
    private Button adCloseBt,findCommentBt,sendCommentBt;
    /**
     * Article id, first from the "id" extra (0 when absent) and later replaced by the nid returned
     * in initNewsData; the adapter and comment sender keep the value they were built with.
     */
    private long nid;
    private NewsService newsService;
    /**
     * url is the page address, and title and imageUrl feed sharing; all three start from extras
     * and are rebuilt by initNewsData, with url and imageUrl getting the resourcesUrl prefix.
     */
    private String url,title,imageUrl;
    /**
     * Passed with the constant 3 to findList and getInfoView when fetching and opening the ad;
     * replaced from the server data.
     */
    private int pid,channelId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_news_web);

        // initViews must run first, because initListener and initWebView use the views it finds;
        // initNewsData starts the load that later triggers onPageFinished.
        initViews();
        initListener();
        initWebView();
        initNewsData();
    }

    @Override
    protected void initViews() {
        this.nid = super.getIntent().getLongExtra("id",0L);
        this.newsService = new NewsService(mActivity);
        this.url = super.getIntent().getStringExtra("url");
        this.pid = super.getIntent().getIntExtra("pid",0);
        this.title = super.getIntent().getStringExtra("title");
        this.imageUrl = super.getIntent().getStringExtra("imageUrl");
        this.channelId = super.getIntent().getIntExtra("channelId",0);

        this.adView = super.findViewById(R.id.activity_news_web_ad_layout);
        this.mListView = super.findViewById(R.id.activity_news_web_comment_lv);
        this.rightIb = super.findViewById(R.id.header_layout_right_operate_ib);
        this.sendCommentView = super.findViewById(R.id.activity_news_web_send_comment_layout);
        this.commentView = super.findViewById(R.id.activity_news_web_comment_number_layout);
        this.adImageView = super.findViewById(R.id.activity_news_web_ad_img_iv);
        this.adCloseBt = super.findViewById(R.id.activity_news_web_ad_close_bt);
        this.adTitleTv = super.findViewById(R.id.activity_news_web_ad_title_tv);
        this.contentTv = super.findViewById(R.id.header_layout_content_tv);
        this.leftIb = super.findViewById(R.id.header_layout_left_operate_ib);
        this.sendCommentBt = super.findViewById(R.id.activity_news_web_send_comment_bt);
        this.findCommentBt = super.findViewById(R.id.activity_news_web_find_comment_bt);
        this.commentNumberTv = super.findViewById(R.id.activity_news_web_comment_number_tv);
        this.progressWebView = super.findViewById(R.id.activity_news_progress_web);

        // Built with the intent's nid; reassigning nid in initNewsData does not change the value
        // this adapter already holds.
        this.baseAdapter = new NewsCommentAdapter(mContext,nid,newsService);

        this.rightIb.setImageResource(R.mipmap.icon_shared);
        this.mListView.setAdapter(baseAdapter);
        this.contentTv.setText("新读绍兴");
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(){
        WebSettings settings = this.progressWebView.getSettings();
        // The app cache is set up only when an SD card is present; LOAD_CACHE_ELSE_NETWORK then
        // serves cached copies, even expired ones, before going to the network. Without a card the
        // default cache mode stays.
        if (SDCard.SDCardExist(this)){
            File appCacheDir = new File(SDCard.getSDCardPath(this),Constants.CACHE_HTML_PATH);
            if (!appCacheDir.exists()){
                appCacheDir.mkdirs();
            }
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(appCacheDir.getAbsolutePath());
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        // Registers the bridge under the name "android", which the script in addImageClickListener
        // calls as window.android.openImage; the anonymous object only forwards to this activity's
        // openImage.
        this.progressWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void openImage(String imgUrl) {
                NewsWebActivity.this.openImage(imgUrl);
            }
        }, "android");
        // Makes onPageFinished run when the web view reports that the page has finished.
        this.progressWebView.setOnFinishListener(this);
    }

    /**
     * 获取新闻信息
     */
    private void initNewsData(){
        // Nothing loads unless success gets a JSONObject with a "data" object; otherwise the web
        // view stays empty and no toast is shown.
        this.newsService.initNewsData(this.nid, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                if (value instanceof JSONObject){
                    JSONObject jsonObject = (JSONObject) value;
                    JSONObject obj = jsonObject.optJSONObject("data");
                    if (obj != null){
                        channelId = obj.optInt("channelId");
                        pid = obj.optInt("pid");
                        nid = obj.optLong("nid");
                        title = obj.optString("title");
                        contentTv.setText(title);
                        url = obj.optString("cu");
                        // The resources base is prefixed to cu; a missing cu leaves url as the
                        // bare base, since optString returns an empty string.
                        url = Tools.resourcesUrl(mContext)+url;
                        imageUrl = obj.optString("img");
                        if (!StringUtils.isEmpty(imageUrl)){
                            // img may hold several comma-separated paths and only the first is
                            // kept, so "a.jpg,b.jpg" becomes "a.jpg" before the base is prefixed.
                            // An empty img still gets the prefix.
                            imageUrl = imageUrl.split(",")[0];
                        }
                        imageUrl = Tools.resourcesUrl(mContext)+imageUrl;
                        progressWebView.loadUrl(url);
                    }
                }
            }
            @Override
            public void fail(Object value) {
                UIHelper.showToast(mActivity,"获取新闻信息失败,请稍后重试!");
            }
        });
    }

    @Override
    protected void initListener() {
        this.leftIb.setOnClickListener(new ClickListener());
        this.rightIb.setOnClickListener(new ClickListener());
        this.adCloseBt.setOnClickListener(new ClickListener());
        this.findCommentBt.setOnClickListener(new ClickListener());
        // nid is read now, before initNewsData returns, so comments are sent against the intent's
        // id; commentView and the toast callback are handed to the listener.
        this.sendCommentBt.setOnClickListener(new NewsCommentClickListener(-1L,nid,3,mContext,
                true,newsService,this.commentView,new DefaultCallBack() {
            @Override
            public void fail(Object value) {
                UIHelper.showToast(mActivity,"发布失败,请稍后重试!");
            }
            @Override
            public void success(Object value) {
                UIHelper.showToast(mActivity,"发布成功!");
            }
        }));
    }


    @Override
    public void onPageFinished() {
        // By the time this runs, initNewsData has already set pid, channelId and nid, because it
        // calls loadUrl only after assigning them, so the ad and comment requests use the server's
        // values.
        this.findAdData();
        this.findNewsComments();
        // The script runs after loading, so it reaches the img elements already in the document.
        this.addImageClickListener();
        this.sendCommentView.setVisibility(View.VISIBLE);
    }

    private void addImageClickListener() {// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        // Assigns an onclick to each img that passes its src to the "android" bridge registered in
        // initWebView.
        this.progressWebView.loadUrl("javascript:(function(){"
                + "var obj = document.getElementsByTagName(\"img\"); "
                + "for(var i=0; i<obj.length; i++){"
                + "obj[i].onclick=function(){"
                + "window.android.openImage(this.src);" + "}" + "}"
                + "})()");
    }

    @JavascriptInterface
    public void openImage(String imgUrl) {
        // Bridge calls arrive on a WebView background thread, so the dialog is built on the UI
        // thread.
        super.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BigImageDialog dialog = new BigImageDialog(mActivity);
                List<String> imageList = new ArrayList<>();
                imageList.add(imgUrl);
                // A one-item list opened at index 0 shows only the tapped image.
                dialog.initData(0,imageList);
                dialog.show();
            }
        });
    }

    /**
     * 获取热点回复（新闻评论列表）
     */
    private void findNewsComments(){
        List<NewsCommentItem> otherList = new ArrayList<>();
        ArrayList<NewsCommentItem> hotList = new ArrayList<>();
        // The callback reads the same two lists handed to the service, so results come through
        // them and not through value.
        this.newsService.doGetNewsCommentList(false, this.nid, 1, hotList, otherList, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                // The comment section stays hidden when there are no hot comments; the count shown
                // is the size of otherList, so 12 items gives "12条".
                if (hotList.size() > 0){
                    baseAdapter.onRefresh(hotList,true);
                    commentView.setVisibility(View.VISIBLE);
                    commentNumberTv.setText(otherList.size()+"条");
                }

            }
        });
    }

    private void findAdData(){
        List<InfomationItem> infomationItems = new ArrayList<>();
        // Results are read from infomationItems, and only the first item becomes the banner.
        this.newsService.findList(infomationItems,this.pid,this.channelId,3, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                if (infomationItems.size() > 0){
                    final InfomationItem infomationItem = infomationItems.get(0);
                    String imageUrl = Tools.resourcesUrl(mContext)+infomationItem.getImage();
                    // The banner, its title and image become visible only once Glide delivers the
                    // drawable, so a failed load leaves the ad hidden.
                    Glide.with(mContext)
                            .load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.mipmap.image_loading)
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    adTitleTv.setText(infomationItem.getTitle());
                                    adImageView.setImageDrawable(resource);
                                    adView.setVisibility(View.VISIBLE);
                                }
                            });

                    // The click listener is attached at once, before the image arrives; it calls
                    // getInfoView and then opens the item's embedContent in WebActivity.
                    adImageView.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            newsService.getInfoView(infomationItem.getInfoId(),pid,channelId,3);
                            Intent intent = new Intent(mContext,WebActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("title",infomationItem.getTitle());
                            intent.putExtra("url", Tools.resourcesUrl(mContext)+infomationItem.getEmbedContent());
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backBool;
        // Back steps through web history first and only falls through to the default handling when
        // there is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.progressWebView.canGoBack()){
              this.progressWebView.goBack();
            backBool = true;
        }else{
            backBool = super.onKeyDown(keyCode,event);
        }
        return backBool;
    }

    /***********************************内部类*********************************************/

    class ClickListener extends NoDoubleClickListener{
        @Override
        public void onNoDoubleClick(View v) {
            // A separate instance is set on each view and it routes by view id; the left button
            // follows the same history-first rule as onKeyDown.
            if (v.getId() ==R.id.header_layout_left_operate_ib) {
                if(progressWebView.canGoBack()){
                    progressWebView.goBack();
                }else{
                    finish();
                }
            }else if (v.getId() == R.id.activity_news_web_ad_close_bt){
                adView.setVisibility(View.GONE);
            }else if (v.getId() == R.id.activity_news_web_find_comment_bt){
                Intent intent = new Intent(mContext,NewsCommentAllActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("nId",nid);
                mContext.startActivity(intent);
            }else if (v.getId() == R.id.header_layout_right_operate_ib){
                SharedBean sharedBean = new SharedBean();
                sharedBean.setTitle(title);
                // The share link is the article URL with "?share" appended, so ".../n.html"
                // becomes ".../n.html?share"; imageUrl is the first image chosen in initNewsData.
                sharedBean.setSharedurl(url+"?share");
                sharedBean.setUrl_img(imageUrl);
                ShareContent.share(mActivity, sharedBean, 1);
            }
        }
    }
}
