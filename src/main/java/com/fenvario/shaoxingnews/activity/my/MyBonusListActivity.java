/*
 * Shows the user's bonuses in a two-page ViewPager, unopened on page 0 and opened on page 1. Each
 * page is a pull-to-refresh list with its own item list, page number and last-item time cursor,
 * loaded through BonusService.findList. Header taps, page swipes, pull gestures, the empty-state
 * views and onResume all reach getDataServerweicai or getDataServeryicai after resetting or
 * advancing that paging state. A popup form, inflated once, fills a shared BonusItem with a phone
 * number, amount and message and submits it through sendBonus or getBonus. initViews must run
 * before initListener, because the adapters and listeners are attached to views found there.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.BeenRemovedAdapter;
import com.fenvario.shaoxingnews.adapter.UnopenedAdapter;
import com.fenvario.shaoxingnews.adapter.ViewPagerAdapter;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.my.BonusItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.BonusService;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包列表
 */
public class MyBonusListActivity extends BaseActivity implements OnClickListener {
    /**
     * Index 0 of image, text and layout is the unopened tab header and index 1 is the opened one.
     * onCreate allocates these arrays before initViews fills them.
     */
    private ImageView[] image;
    private TextView[] text;
    private LinearLayout[] layout;
    private ViewPager viewPagerRed;
    private List<View> viewList;
    private BeenRemovedAdapter yicaiAdapter;
    private UnopenedAdapter weicaiAdapter;
    private MyPullToRefreshListView listviewweicai, listviewyicai;
    private ViewPagerAdapter madapter;

    /**
     * Each list accumulates items across pages and is cleared whenever paging restarts from page
     * 1.
     */
    private ArrayList<BonusItem> weicaiList = new ArrayList<BonusItem>();
    private ArrayList<BonusItem> yicaiList = new ArrayList<BonusItem>();
    /**
     * Page counters start at 1. Pull-up adds one, and pull-down, tab selection and onResume reset
     * them.
     */
    private int weicaiPage = 1;
    private int yicaiPage = 1;
    private boolean isRefresh = false;
    /**
     * Time of the last loaded item, sent with the next request as a paging cursor. Null means
     * start from the newest items.
     */
    private Long lastTimeW;
    private Long lastTimeY;
    private String queryDate;
    private PopupWindow popupWindow;
    private BonusService bonusService;
    private View askForAndGiveView;
    private RelativeLayout view_traf;

    private EditText ed_tagpeople;//赠送对象手机号
    private EditText ed_traf;//赠送流量
    private EditText ed_msg;//寄语
    private Button btn_commit;//提交
    private Button btn_give;//赠送
    private Button cancal;//取消
    /**
     * One BonusItem is reused for every submission, so each send overwrites receid, the amounts
     * and content.
     */
    private BonusItem item = new BonusItem();
    private View weicaiNoData;
    private View yicaiNoData;
    private int type = 1;//1未拆 2已拆
    private int requestType = 0;// 1领取 2赠送

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The arrays must exist before initViews writes the found views into them.
        super.onCreate(savedInstanceState);
        image = new ImageView[2];
        text = new TextView[2];
        layout = new LinearLayout[2];

        setContentView(R.layout.news_list_layout2);

        // initListener binds adapters to list views that initViews looks up, so this order is
        // required.
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        TextView title = (TextView) super
                .findViewById(R.id.header_layout_content_tv);
        title.setText("我的红包");
        viewPagerRed = (ViewPager) findViewById(R.id.viewPagerredhongbao);

        text[0] = (TextView) findViewById(R.id.textViewweicai);
        text[1] = (TextView) findViewById(R.id.textViewyicai);

        image[0] = (ImageView) findViewById(R.id.imageViewweicai);
        image[1] = (ImageView) findViewById(R.id.imageView1wselectpress);

        layout[0] = (LinearLayout) findViewById(R.id.layoutweicai1);
        layout[1] = (LinearLayout) findViewById(R.id.layoutweicai2);
        // All six header views, text, image and container for both tabs, call this activity's
        // onClick.
        for (int i = 0; i < text.length; i++) {
            text[i].setOnClickListener(this);
            image[i].setOnClickListener(this);
            layout[i].setOnClickListener(this);
        }

        viewList = new ArrayList<View>();
        View weicaiView = LayoutInflater.from(MyBonusListActivity.this).inflate(
                R.layout.redbouns_weicai, null);
        View yicaiView = LayoutInflater.from(MyBonusListActivity.this).inflate(
                R.layout.redbouns_yicai, null);

        // Both pages use the id nodata, but each lookup is scoped to its own inflated page, so
        // these are two distinct views. Tapping one retries that list's load.
        weicaiNoData = weicaiView.findViewById(R.id.nodata);
        yicaiNoData = yicaiView.findViewById(R.id.nodata);

        weicaiNoData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataServerweicai();
            }
        });
        yicaiNoData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataServeryicai();
            }
        });

        listviewweicai = (MyPullToRefreshListView) weicaiView
                .findViewById(R.id.pull_refresh_redhongbaoweicai);
        listviewyicai = (MyPullToRefreshListView) yicaiView
                .findViewById(R.id.pull_refresh_redhongbaoyicai);


        // The order of adding sets the pager positions: 0 is unopened and 1 is opened, matching
        // onPageSelected and onClick.
        viewList.add(weicaiView);
        viewList.add(yicaiView);

        madapter = new ViewPagerAdapter(viewList);
        viewPagerRed.setAdapter(madapter);

        viewPagerRed.setCurrentItem(0);

        // The popup content is inflated once and reused by every showPop call, so typed values
        // stay in the fields between openings.
        askForAndGiveView = getLayoutInflater().inflate(R.layout.bonus_suoyao, null);
        cancal = (Button) askForAndGiveView.findViewById(R.id.btn_icon);
        view_traf = (RelativeLayout) askForAndGiveView.findViewById(R.id.view_traf);
        ed_tagpeople = (EditText) askForAndGiveView.findViewById(R.id.ed_tagpeople);
        ed_traf = (EditText) askForAndGiveView.findViewById(R.id.ed_traf);
        ed_msg = (EditText) askForAndGiveView.findViewById(R.id.ed_msg);
        btn_commit = (Button) askForAndGiveView.findViewById(R.id.btn_commit);

        btn_give = (Button) findViewById(R.id.btn_give);
        btn_give.findFocus();

    }

    @Override
    protected void initListener() {
        // The adapters are created here rather than in initViews, and only after the list views
        // have been looked up.
        weicaiAdapter = new UnopenedAdapter(MyBonusListActivity.this);
        yicaiAdapter = new BeenRemovedAdapter(MyBonusListActivity.this);
        // 适配器创建后再绑定到列表
        listviewweicai.setAdapter(weicaiAdapter);
        listviewyicai.setAdapter(yicaiAdapter);
        bonusService = new BonusService(this);
        SetLister();
    }

    @Override
    protected void onResume() {
        // Only the unopened list is reloaded, and only for a logged-in user; the cursors and its
        // page number are reset so paging starts from the newest items again.
        super.onResume();
        if (Tools.getStringFormatBoolean(Tools.getXinDuParam(this,
                "is_login"))) {
            weicaiList.clear();
            weicaiPage = 1;
            lastTimeW = null;
            lastTimeY = null;
            getDataServerweicai();
        }

    }

    /**
     * 各种点击事件
     */
    void SetLister() {
        // Puts the form into give mode: requestType 2, the submit label and the visible amount
        // row.
        btn_give.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestType = 2;
                btn_commit.setText("赠 送");
                view_traf.setVisibility(View.VISIBLE);
                showPop(askForAndGiveView, (View) btn_give.getParent());
            }
        });
        cancal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });
        btn_commit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //requestType 1:领取 2:赠送
                if (requestType == 2) {
                    //手机号验证
                    if (ed_tagpeople.getText().toString() == null || ed_tagpeople.getText().toString().length() != 11) {
                        UIHelper.showToast(mActivity, "请填写正确的手机号码!");
                        return;
                    }
                    // Runs after the 11-character length check; a 10-digit entry has already shown
                    // a toast and returned. This check compares the trimmed number with the stored
                    // userPhone.
                    if (ed_tagpeople.getText().toString().trim().equals(Tools.getXinDuParam(mActivity, "userPhone"))) {
                        UIHelper.showToast(mActivity, "不能给自己发红包!");
                        return;
                    }
                    item.receid = ed_tagpeople.getText().toString();
                    // numberDecimal input lets a lone "." through; an amount needs a digit.
                    if (ed_traf.getText().toString() != null && ed_traf.getText().toString().matches(".*\\d.*")) {
                        // The same parsed value fills both amounts; for example, "20" sets
                        // totalAmount and receAmount to 20.0.
                        item.totalAmount = Double.parseDouble(ed_traf.getText().toString());
                        item.receAmount = Double.parseDouble(ed_traf.getText().toString());
                    } else {
                        UIHelper.showToast(mActivity, "请填写赠送流量金额!");
                        return;
                    }
                    if (ed_msg.getText().toString() != null && ed_msg.getText().toString().trim().length() > 0) {
                        item.content = ed_msg.getText().toString().trim();
                    } else {
                        item.content = null;// 未填寄语时不带上一次的
                    }
                    // The popup closes only on success. An empty fail callback leaves it open with
                    // the entered values.
                    bonusService.sendBonus(item, new INetCallBack() {
                        @Override
                        public void success(Object value) {
                            if (popupWindow != null && popupWindow.isShowing())
                                popupWindow.dismiss();
                            UIHelper.showToast(mActivity, "发送成功");
                        }

                        @Override
                        public void fail(Object value) {

                        }

                        @Override
                        public void complete(Object value) {

                        }
                    });
                } else if (requestType == 1) {
                    // Submits the same shared item, with whatever fields earlier sends left in it.
                    bonusService.getBonus(item, new INetCallBack() {
                        @Override
                        public void success(Object value) {
                            if (popupWindow != null && popupWindow.isShowing())
                                popupWindow.dismiss();
                            UIHelper.showToast(mActivity, "发送成功");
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
        });
        // 未财
        listviewweicai
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down restarts from page 1 with no cursor and an empty list, so
                        // findList fills it from the newest items.
                        weicaiPage = 1;
                        lastTimeW = null;
                        weicaiList.clear();
                        getDataServerweicai();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // Pull-up keeps weicaiList and lastTimeW, so the next page is loaded after
                        // the last item already shown.
                        weicaiPage++;
                        getDataServerweicai();

                    }
                });
        listviewweicai.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows in this list are one position ahead of weicaiList, so position - 1 is the
                // matching item; the source values 1 and 2 lead to no action yet.
                BonusItem item = weicaiList.get(position - 1);
                if (item != null && item.source == 1) {

                } else if (item != null && item.source == 2) {

                }
            }
        });
        // 已财
        listviewyicai
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // Same restart as the unopened list, using the opened tab's own page,
                        // cursor and list.
                        yicaiPage = 1;
                        lastTimeY = null;
                        yicaiList.clear();
                        getDataServeryicai();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // Advances the opened list's page and keeps its cursor and items.
                        yicaiPage++;
                        getDataServeryicai();

                    }
                });

        listviewyicai.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same one-position shift as the unopened list, here indexing yicaiList.
                BonusItem item = yicaiList.get(position - 1);
                if (item != null && item.source == 1) {

                }
            }
        });

        // This listener is registered after initViews has already called setCurrentItem(0), so the
        // first unopened load comes from onResume, and only for a logged-in user.
        viewPagerRed
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        switch (position) {

                            case 0: {
                                // Every time a tab is selected its list is cleared and reloaded
                                // from page 1, and type records which tab is current for the
                                // adapters.
                                type = 1;
                                weicaiList.clear();
                                lastTimeW = null;
                                weicaiPage = 1;
                                getDataServerweicai();
                                text[0].setTextColor(Color.RED);
                                text[1].setTextColor(Color.BLACK);
                                // The selected header gets the mipmap background and the other
                                // gets the plain drawable. The text colours follow the same
                                // red/black split.
                                image[0].setImageResource(R.mipmap.redhongbaobgtitle);

                                image[1].setImageResource(R.drawable.drawablecolouryantitl);

                            }
                            break;
                            case 1: {
                                type = 2;
                                yicaiList.clear();
                                lastTimeY = null;
                                yicaiPage = 1;

                                getDataServeryicai();
                                text[1].setTextColor(Color.RED);
                                text[0].setTextColor(Color.BLACK);
                                image[1].setImageResource(R.mipmap.redhongbaobgtitle);

                                image[0].setImageResource(R.drawable.drawablecolouryantitl);

                            }
                            break;
                        }

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {


                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

    }

    //显示PopupWindow
    private void showPop(View view, View viewParent) {
        // A new PopupWindow is built on each call and replaces the previous reference in the
        // field.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Color 0x000000 has zero alpha, so the background is transparent. Setting a background
        // lets setOutsideTouchable dismiss the popup on an outside tap.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dims the activity window to 40% while the popup is up; the dismiss listener below sets
        // alpha back to 1.
        lp.alpha = 0.4f;
        this.getWindow().setAttributes(lp);
        popupWindow.setOutsideTouchable(true);
        // 获取焦点
        popupWindow.setFocusable(true);
        // Centres the popup on the grandparent of btn_give, because the caller already passes
        // btn_give's parent.
        this.popupWindow.showAtLocation(((View) viewParent.getParent()), Gravity.CENTER, 0, 0);

        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });
    }

    /**
     * 未拆红包
     */
    private void getDataServerweicai() {
        // Set here and cleared in complete.
        isRefresh = true;
        // The adapter reads weicaiList itself, which the callers may just have emptied.
        weicaiAdapter.notifyDataSetChanged();
        // Always type 1 (unopened), whichever tab was last selected; weicaiList is handed to
        // findList and read back in success as the loaded result.
        bonusService.findList(lastTimeW, 1, weicaiPage, weicaiList, new INetCallBack() {
            @Override
            public void success(Object value) {
                if (weicaiList.size() > 0) {
                    // The cursor becomes the time of the last item. For example, if page 1 ends
                    // with items at times t1, t2, t3, lastTimeW becomes t3 and a pull-up requests
                    // page 2 with t3.
                    lastTimeW = weicaiList.get(weicaiList.size() - 1).time;
                    weicaiNoData.setVisibility(View.GONE);
                    weicaiAdapter.onRefresh(weicaiList, type);
                } else {
                    // An empty result shows the nodata view, and tapping it calls this method
                    // again with the current page and cursor.
                    weicaiNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(Object value) {

            }

            @Override
            public void complete(Object value) {
                // Ending the pull animation in complete, not in success, stops the spinner even
                // when fail is called.
                listviewweicai.onRefreshComplete();
                isRefresh = false;
            }
        });
    }

    /**
     * 已拆红包
     */
    private void getDataServeryicai() {
        isRefresh = true;
        yicaiAdapter.notifyDataSetChanged();
        // Sends the type field, 2 once this tab is selected; success reads yicaiList as filled
        // for this request.
        bonusService.findList(lastTimeY, type, yicaiPage, yicaiList, new INetCallBack() {
            @Override
            public void success(Object value) {
                if (yicaiList.size() > 0) {
                    // The adapter is refreshed before the cursor moves, but both read the same
                    // list, so the order does not change the result.
                    yicaiAdapter.onRefresh(yicaiList, type);
                    lastTimeY = yicaiList.get(yicaiList.size() - 1).time;
                    yicaiNoData.setVisibility(View.GONE);
                } else {
                    // As on the unopened page, the empty view doubles as a retry button.
                    yicaiNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(Object value) {

            }

            @Override
            public void complete(Object value) {
                listviewyicai.onRefreshComplete();
                isRefresh = false;
            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the unopened list and both page counters when the activity is destroyed;
        // yicaiList is not cleared here.
        weicaiPage = 1;
        yicaiPage = 1;
        weicaiList.clear();
    }

    @SuppressWarnings("unused")
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {

        // Only page selection happens here. Loading and header styling follow from onPageSelected
        // when the page actually changes.
        switch (v.getId()) {
            case R.id.layoutweicai1:
                viewPagerRed.setCurrentItem(0);
                break;
            case R.id.textViewweicai:
                viewPagerRed.setCurrentItem(0);
                break;
            case R.id.layoutweicai2:
                viewPagerRed.setCurrentItem(1);
                break;
            case R.id.textViewyicai:
                viewPagerRed.setCurrentItem(1);

                break;
        }


    }
}
