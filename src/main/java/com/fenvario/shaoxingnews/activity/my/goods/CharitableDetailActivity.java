/*
 * Shows one charity project's details and runs its donate and buy-traffic flows through popups.
 * The project id from the launching intent goes to CharitableService.findDetail, which fills the
 * shared CharitableItem; the success callback then fills the progress figures, a WebView body and
 * a list of trace rows with image grids. Donating goes doDonations → doDonate → the donPopfin
 * thank-you popup. Buying goes through the sale popup, where typed megabytes times danjia fill the
 * price, then doSaleReq, then PayUtil, whose result comes back to mHandler and opens salefin on
 * success. Popup views are inflated once in initViews, and showPop wraps one in a fresh
 * PopupWindow each time while dimming the activity window.
 */
package com.fenvario.shaoxingnews.activity.my.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.PayResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.alipay.PayUtil;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.my.CharitableItem;
import com.fenvario.shaoxingnews.entity.my.CharitableSaleItem;
import com.fenvario.shaoxingnews.entity.my.CharitableTraceItem;
import com.fenvario.shaoxingnews.service.CharitableService;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.DensityUtil;
import com.fenvario.shaoxingnews.utils.DensityUtils;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.TimeUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CharitableDetailActivity extends BaseActivity {
    /**
     * Project id read from the intent extra "id", or -1 when absent; both findDetail and doDonate
     * use this field rather than anything in item.
     */
    private long id;
    private TextView tv_progress;
    private TextView tv_target;
    private TextView tv_raised;
    private TextView tv_count;
    private ProgressBar pb_progress;
    private WebView tv_content;
    private TextView tv_summary;
    private TextView tv_mechanism;
    private TextView tv_traffic;
    private LinearLayout ll_trace;
    /**
     * Passed unchanged to findDetail; nothing in this class changes it from 0.
     */
    private int traceType = 0;
    private boolean isLoaded = false;
    private EditText ed_traf;
    private TextView ed_money;
    private CharitableService charitableService;
    private LinearLayout.LayoutParams params;
    private ImageView image;
    /**
     * Unit price per megabyte, copied from item after a successful load. Until then it stays 0.0,
     * so btn_buy refuses purchases and the watcher computes a price of 0.
     */
    private double danjia;
    private int amountType = 3;
    private int amountIndex = 1;
    /**
     * Filled in place by findDetail and read in its success callback; doSaleReq and saleDonations
     * read this same instance, so they see the last loaded values.
     */
    private CharitableItem item = new CharitableItem();
    /**
     * Reused across purchases: trafficsize and amount are overwritten on every buy click before
     * doSaleReq.
     */
    private CharitableSaleItem saleItem = new CharitableSaleItem();
    private ImagePreviewWithGallery imagePreview;
    private int itemWidth = 0;  // 屏幕宽度
    private Button btn_dornor;
    private Button btn_auction;
    private View ll_trace_header;
    public LinearLayout ll_amount_1;
    public LinearLayout ll_amount_2;
    public LinearLayout ll_amount_3;
    public LinearLayout ll_amount_4;
    private LinearLayout agreeZero;
    private TextView tv_amount_unit_other;
    private EditText et_amount_other;
    private TextView tv_amount_unit_1;
    private TextView tv_amount_1;
    private TextView tv_amount_unit_2;
    private TextView tv_amount_2;
    private Button moreTrac;
    private View sale;
    private View salefin;
    private View donPop;
    private View donPopfin;
    private Button btn_buy;
    private Button btn_buy_goon;
    private Button btn_help_goon;
    private CheckBox checkBox;
    private Button btn_reward1;
    private TextView don_thank_tv;
    private TextView sale_thank_tv;
    private TextView agreeMentText;
    //支付参数封装
    private List<String> payInfo = new ArrayList<>();
    //支付参数
    private static final int SDK_PAY_FLAG = 1;
    //支付
    private PayUtil payUtil;
    /**
     * The popup most recently built by showPop. Each call replaces it, so later dismiss or show
     * calls act only on that latest one, which is why handlers dismiss a showing popup before
     * opening the next.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charitable_detail_layout);
        // The service must exist before initViews, because initViews ends by calling getData;
        // initListener runs after initViews because it uses the views bound there.
        charitableService = new CharitableService(this);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        ((TextView) super.findViewById(R.id.header_layout_content_tv)).setText("爱心捐赠");
        // mHandler is a field initializer, so it is already built when this runs; PayUtil reports
        // payment results back through it.
        payUtil = new PayUtil(this, mHandler);
        image = (ImageView) findViewById(R.id.image);
        itemWidth = DensityUtil.getDeviceWidth(this);
        // The header image is full device width and 60% as tall, e.g. 1080 px wide gives 1080 ×
        // 648.
        params = new LinearLayout.LayoutParams(itemWidth, (int) (itemWidth * 0.6));
        image.setLayoutParams(params);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_target = (TextView) findViewById(R.id.tv_target);
        tv_raised = (TextView) findViewById(R.id.tv_raised);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_content = (WebView) findViewById(R.id.tv_content);
        WebSettings webSettings = tv_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The cache directory is created before it is handed to the WebView as both the app cache
        // and database path.
        File path = new File(Constants.CACHE_HTML_PATH);
        if (!path.exists()) {
            path.mkdirs();
        }
        //设置Application Caches缓存目录
        webSettings.setAppCachePath(Constants.CACHE_HTML_PATH);
        webSettings.setAppCacheEnabled(true);
        //开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        //开启database storag api功能
        webSettings.setDatabasePath(Constants.CACHE_HTML_PATH);
        webSettings.setDatabaseEnabled(true);
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        tv_mechanism = (TextView) findViewById(R.id.tv_mechanism);
        ll_trace_header = findViewById(R.id.ll_trace_header);
        ll_trace = (LinearLayout) findViewById(R.id.ll_trace);
        ll_amount_4 = (LinearLayout) findViewById(R.id.moreTrace);
        moreTrac = (Button) ll_amount_4.findViewById(R.id.moreBut);

        btn_dornor = (Button) findViewById(R.id.btn_reward);
        btn_auction = (Button) findViewById(R.id.btn_sale);
        tv_traffic = (TextView) findViewById(R.id.tv_traffic);
        // Popup contents are inflated once and reused. Their buttons and fields are looked up from
        // these roots, so entered values persist between showings.
        // 追踪图片和格子里一样按完整地址加载(0 本地文件, 1 加服务器前缀, 其它原样)
        imagePreview = new ImagePreviewWithGallery(this.ll_trace_header, 2);
        donPop = View.inflate(this, R.layout.charitable_sale_thank_pop, null);
        donPopfin = View.inflate(this, R.layout.charitable_sale_thank_fin_pop, null);
        sale = View.inflate(this, R.layout.charitable_don_pop, null);
        salefin = View.inflate(this, R.layout.charitable_don_fin_pop, null);
        sale_thank_tv = (TextView)donPopfin.findViewById(R.id.sale_thank_tv);
        btn_help_goon = (Button)donPopfin.findViewById(R.id.btn_help_goon);
        btn_buy = (Button)sale.findViewById(R.id.btn_buy);
        ed_money = (TextView)sale.findViewById(R.id.ed_money);
        ed_traf = (EditText)sale.findViewById(R.id.ed_traf);
        don_thank_tv = (TextView)salefin.findViewById(R.id.don_thank_tv);
        btn_buy_goon = (Button)salefin.findViewById(R.id.btn_buy_goon);
        // Keeps ed_money in step with what is typed into ed_traf in the sale popup.
        ed_traf.addTextChangedListener(new EditChangedListener());
        agreeZero = (LinearLayout) donPop.findViewById(R.id.agreeZero);
        agreeMentText = (TextView) donPop.findViewById(R.id.agreementText);
        btn_reward1 = (Button) donPop.findViewById(R.id.btn_reward1);
        checkBox = (CheckBox) donPop.findViewById(R.id.checkbox);
        et_amount_other = (EditText) donPop.findViewById(R.id.et_amount_other);
        // Color 0 is fully transparent, so the page content draws over the activity background;
        // the alpha below is on a 0–255 scale.
        tv_content.setBackgroundColor(0);
        tv_content.getBackground().setAlpha(2);   //设置填充透明度 范围：0-255
        // A missing extra gives -1, and getData still runs with that value.
        id = getIntent().getLongExtra("id", -1);
        // Called last so every view above is bound before the network callback writes to them.
        getData();
    }

    @Override
    protected void initListener() {
        // btn_buy_goon sits in the salefin popup shown after a successful payment; it reopens the
        // sale popup for another purchase.
        btn_buy_goon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showPop(sale, btn_dornor);
            }
        });
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exact compare works because danjia is only ever its initial 0.0 or the loaded
                // price.
                if (danjia == 0.0) {
                    UIHelper.showToast(CharitableDetailActivity.this, "该项目暂时不能拍买!");
                } else {
                    // Both fields are required. ed_money is only written while ed_traf has text,
                    // so after ed_traf is cleared ed_money keeps an old price; the ed_traf check
                    // stops that stale value being used.
                    if(ed_money.getText().toString().trim().length()==0||ed_traf.getText().toString().trim().length()==0){
                        UIHelper.showToast(CharitableDetailActivity.this, "请输入需要购买的流量!");
                    }else{
                        // Traffic is parsed as an integer and the amount from the displayed price
                        // string, e.g. "5" and "1.0".
                        saleItem.trafficsize = Integer.valueOf(ed_traf.getText().toString().trim());
                        saleItem.amount = Double.valueOf(ed_money.getText().toString().trim());
                        charitableService.doSaleReq(item, saleItem, 1, payInfo, new INetCallBack() {
                            @Override
                            public void success(Object value) {
                                // The thank-you text is set before paying, so the salefin popup
                                // shown on a "9000" result already carries it, e.g. "5" gives "+5M
                                // 拍买成功！".
                                don_thank_tv.setText("+"+ed_traf.getText().toString().trim()+"M 拍买成功！");
                                // Only the first entry of payInfo is handed to payUtil.pay; with
                                // no entries the user gets a failure toast and no payment starts.
                                if(payInfo.size() > 0){
                                    payUtil.pay(payInfo.get(0));
                                }else{
                                    UIHelper.showToast(CharitableDetailActivity.this, "支付调用失败!");
                                }
                            }

                            @Override
                            public void fail(Object value) {

                            }

                            @Override
                            public void complete(Object value) {

                            }
                        });
                    }
                }
            }
        });
        // btn_reward1 is usable only while the agreement box is ticked, and its background image
        // swaps to match.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_reward1.setEnabled(true);
                    btn_reward1.setBackgroundResource(R.mipmap.icon_help_4);
                } else {
                    btn_reward1.setEnabled(false);
                    btn_reward1.setBackgroundResource(R.mipmap.icon_help_4_1);
                }
            }
        });
        agreeZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            // 此处返回true就会屏蔽长按
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // btn_help_goon sits in the donPopfin thank-you popup; it reopens the donation popup for
        // another donation.
        btn_help_goon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                showPop(donPop, btn_dornor);
            }
        });
    }

    private void getData() {
        // findDetail fills item in place, so the success callback reads item's fields and ignores
        // value.
        charitableService.findDetail(id, item, traceType, new INetCallBack() {
            @Override
            public void success(Object value) {
                // Loads the summary image cropped to device width by 50 px with a circle
                // transform, showing default_head until it arrives.
                Glide.with(CharitableDetailActivity.this).load(item.imageForSummary)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                        .override(DensityUtils.getDeviceWidth(CharitableDetailActivity.this), 50)
                        .placeholder(R.mipmap.default_head)
                        .transform(new GlideCircleTransform(CharitableDetailActivity.this)).into(image);
                // Copied so the price watcher and btn_buy see the loaded unit price.
                danjia = item.danjia;
                pb_progress.setProgress(item.progress);
                // Progress is shown as a whole percent, e.g. 45 gives "45%".
                tv_progress.setText(item.progress + "%");
                tv_target.setText(StringUtils.formatDigist(item.targetAmount) + "元");
                tv_raised.setText(StringUtils.formatDigist(item.raisedAmount) + "元");
                tv_count.setText("" + item.countOfDonations);
                tv_summary.setText(item.summary);
                // item.content is appended to the resource base URL; with LOAD_CACHE_ELSE_NETWORK
                // a cached copy is preferred over a fresh fetch.
                tv_content.loadUrl(Tools.resourcesUrl(CharitableDetailActivity.this) + item.content);
                tv_mechanism.setText(item.receMechanism);
                // Special-cased so zero shows as "0M" rather than "0.0M"; any other value keeps
                // its decimal form, e.g. 12.5 gives "12.5M".
                if (item.restTraffic == 0.0) {
                    tv_traffic.setText("0M");
                } else {
                    tv_traffic.setText(item.restTraffic + "M");
                }
                // Only status 1 enables auction; any other value disables the button and shows the
                // grey image.
                if (item.auctionstatus == 1) {
                    btn_auction.setEnabled(true);
                    btn_auction.setBackgroundResource(R.mipmap.icon_buy_3);
                } else {
                    btn_auction.setBackgroundResource(R.mipmap.icon_buy_4);
                    btn_auction.setEnabled(false);

                }
                // Same rule for donating: only donorstatus 1 enables btn_dornor.
                if (item.donorstatus == 1) {
                    btn_dornor.setEnabled(true);
                    btn_dornor.setBackgroundResource(R.mipmap.icon_help_3);

                }else{
                    btn_dornor.setBackgroundResource(R.mipmap.icon_help_5);
                    btn_dornor.setEnabled(false);
                }
                // With no trace entries the trace header, list and more-button keep whatever
                // visibility the layout gives them.
                if (!item.traceList.isEmpty()) {
                    // Cleared first so a repeated success callback does not add duplicate rows.
                    ll_trace.removeAllViews();
                    ll_trace_header.setVisibility(View.VISIBLE);
                    ll_trace.setVisibility(View.VISIBLE);
                    ll_amount_4.setVisibility(View.VISIBLE);
                    moreTrac.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    for (final CharitableTraceItem trace : item.traceList) {
                        View traceView = View.inflate(CharitableDetailActivity.this, R.layout.charitable_detail_trace_item, null);
                        TextView tv_time = (TextView) traceView.findViewById(R.id.tv_time);
                        TextView tv_title = (TextView) traceView.findViewById(R.id.tv_title);
                        // This local TextView shadows the tv_content WebView field; inside the
                        // loop tv_content means the row's text, not the page body.
                        TextView tv_content = (TextView) traceView.findViewById(R.id.tv_content);
                        GridView gv_image = (GridView) traceView.findViewById(R.id.gv_image);
                        tv_time.setText(TimeUtils.getCurrentTimeMillisecond(trace.time));
                        tv_title.setText(trace.title);
                        tv_content.setText(trace.content);
                        if (trace.images != null) {
                            // Image addresses are comma-separated, e.g. "a.jpg,b.jpg" gives two
                            // grid cells; trim only strips the ends of the whole string, not each
                            // piece.
                            String[] images = trace.images.trim().split(",");
                            // Kept final so both the adapter and the click listener below index
                            // the same list.
                            final List<String> imageList = Arrays.asList(images);
                            gv_image.setAdapter(new BaseAdapter() {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    ImageView iv_img;
                                    // Holder pattern: the ImageView is stored as the row's tag so
                                    // a recycled view skips findViewById.
                                    if (convertView == null) {
                                        convertView = View.inflate(CharitableDetailActivity.this, R.layout.charitable_detail_trace_image_item, null);
                                        iv_img = (ImageView) convertView.findViewById(R.id.iv_image);
                                        convertView.setTag(iv_img);
                                    } else {
                                        iv_img = (ImageView) convertView.getTag();
                                    }
                                    // Skips loading when the inflated item has no iv_image view.
                                    if (iv_img != null) {
                                        String img = imageList.get(position);
                                        // Each cell uses the same circle-cropped Glide setup as
                                        // the header image.
                                        Glide.with(CharitableDetailActivity.this).load(img)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                                                .override(DensityUtils.getDeviceWidth(CharitableDetailActivity.this), 50)
                                                .placeholder(R.mipmap.default_head)
                                                .transform(new GlideCircleTransform(CharitableDetailActivity.this)).into(iv_img);
                                    }
                                    return convertView;
                                }

                                @Override
                                public long getItemId(int position) {
                                    return position;
                                }

                                @Override
                                public Object getItem(int position) {
                                    return imageList.get(position);
                                }

                                @Override
                                public int getCount() {
                                    return imageList.size();
                                }
                            });
                            gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                                    // The grid position indexes the same list the adapter shows,
                                    // so the preview opens on the tapped image.
                                    imagePreview.showImage(imageList, position);
                                }
                            });
                        }
                        // Rows are appended in traceList order.
                        ll_trace.addView(traceView);
                    }
                }
            }

            @Override
            public void fail(Object value) {

            }

            @Override
            public void complete(Object value) {

            }
        });
    }
    /**
     * 捐赠流量,点击确认 弹出
     */
    public void waitDonations(View v) {
        // Has the public (View) signature that android:onClick needs; it shows donPop without
        // first dismissing a popup that is already up.
        showPop(donPop, v);
    }

    private void showPop(View view, View parent) {
        // A new window each call wraps one of the views inflated once in initViews, so fields
        // typed into them keep their values between showings.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        // A background drawable is set so outside touches can dismiss the popup on older Android
        // versions.
        popupWindow.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dims the whole activity to 40% while the popup is up; the dismiss listener restores 1.0.
        lp.alpha = 0.4f;
        this.getWindow().setAttributes(lp);
        //设置点击外部可以消失
        popupWindow.setOutsideTouchable(true);
        //设置焦点
        popupWindow.setFocusable(true);
        //显示
        popupWindow.showAtLocation((View) parent.getParent(), Gravity.CENTER, 0, 0);
        //刷新状态
        popupWindow.update();
        //监听Activity消失修改 透明度设置
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss, whether from a button handler, an outside touch or
                // onActivityResult.
                WindowManager.LayoutParams lp = CharitableDetailActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                CharitableDetailActivity.this.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intnet) {
        super.onActivityResult(requestCode, resultCode, intnet);
        // Only RESULT_OK is handled. agree 1 re-shows the current popup at the bottom of
        // btn_dornor's window if it is hidden; any other value dismisses it, which also undims the
        // window through its listener.
        if (resultCode == RESULT_OK) {
            int agree = intnet.getIntExtra("agree", 0);
            if (agree == 1) {
                if(popupWindow!=null&&!popupWindow.isShowing()){
                    popupWindow.showAtLocation(btn_dornor, Gravity.BOTTOM, 0, 0);
                }
            } else {
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
            }
        }
    }
    /**
     * 拍卖流量,点击确认 弹出
     */
    public void saleDonations(View v) {
        // Exactly zero remaining traffic blocks the sale popup with a toast.
        if (item.restTraffic == 0.0) {
            UIHelper.showToast(this, "没有可拍卖的流量了！");
        } else {
            // Closes whatever popup is showing so only the sale popup is up.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            showPop(sale, btn_dornor);
        }
    }
    /**
     * 处理支付反馈
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is taken as the raw result string PayUtil posts under SDK_PAY_FLAG.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the sale popup is closed and salefin opens, carrying the text
                        // set in btn_buy's success callback.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        showPop(salefin, btn_dornor);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(CharitableDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就判断为支付失败
                            Toast.makeText(CharitableDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 爱心捐赠按钮
     *
     * @param v
     */
    public void doDonations(View v) {
        // Only emptiness is checked; the text is then parsed as a double.
        if (et_amount_other.getText().toString().isEmpty()) {
            UIHelper.showToast(this, "请输入捐赠流量数！");
        } else {
            final double amount = Double.parseDouble(et_amount_other.getText().toString());
            // Sends the field id and the parsed amount with type 2.
            charitableService.doDonate(id, amount, 2, new INetCallBack() {
                @Override
                public void success(Object value) {
                    // The cast truncates, e.g. 12.7 gives "+ 12 M捐助成功！".
                    sale_thank_tv.setText("+ "+(int)amount+" M捐助成功！");
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Replaces the donation popup with donPopfin, whose btn_help_goon can reopen
                    // donPop.
                    CharitableDetailActivity.this.showPop(donPopfin, btn_dornor);
                }

                @Override
                public void fail(Object value) {

                }

                @Override
                public void complete(Object value) {

                }
            });

        }
    }

    /**
     * Resets all three amount options to radio_bar, then gives the clicked view the checked
     * background.
     */
    public void changeAmount(View v) {
        ll_amount_1.setBackgroundResource(R.drawable.radio_bar);
        ll_amount_2.setBackgroundResource(R.drawable.radio_bar);
        ll_amount_3.setBackgroundResource(R.drawable.radio_bar);
        v.setBackgroundResource(R.drawable.radio_bar_checked);
    }

    public void changeParentAmount(View v) {
        // Always marks ll_amount_3, whatever view was clicked.
        changeAmount(ll_amount_3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Watches ed_traf and recomputes the price into ed_money as the user types.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 10;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // An empty field leaves ed_money holding its previous value.
            if(s.length()>0){
                // Price is megabytes times unit price, e.g. 5 × 0.2 shown as "1.0"; before the
                // detail loads danjia is 0, giving "0.0".
                double money = (Integer.valueOf(s.toString())) * danjia;
                ed_money.setText(String.valueOf(money));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
