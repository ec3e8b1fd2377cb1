/*
 * Lists the user's traffic records for one type and one month, page by page, in a pull-to-refresh
 * list. The type comes from the launching intent, and the month starts at the current one as a
 * "yyyy-MM" string held in queryDate. getData sends queryType, queryDate and pageNum to
 * GeneralService.findMyIntegralList along with the shared dataList; pulling down resets to page 1
 * and pulling up asks for the next page. Picking a month through the YearMonthPickerDialog on the
 * date view clears the list and reloads page 1, and the header's right button opens the monthly
 * bill for queryDate. A nested DateTimePickDialogUtil builds a separate year-month AlertDialog
 * around a DatePicker.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.MyIntegralDetailAdapter;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.IntegralItem;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.MyPullToRefreshListView;
import com.fenvario.shaoxingnews.view.YearMonthPickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyIntegralDetailActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    private GeneralService generalService;
    private ImageButton titleRight;
    private TextView dateTv;
    /**
     * Handed to the service on every call; pulling down and choosing a month clear it, while page
     * loads keep the current rows.
     */
    private ArrayList<IntegralItem> dataList = new ArrayList<>();
    private MyPullToRefreshListView listView;
    private View noData;
    private MyIntegralDetailAdapter baseAdapterDetail;
    private String queryDate;
    private int queryType;
    private IntegralItem statItem = new IntegralItem();
    /**
     * 1-based page index sent with each request; pulling up increments it and every reset sets it
     * back to 1.
     */
    private int pageNum = 1;
    /**
     * True while a request is in flight: getData sets it and the complete callback clears it.
     */
    private boolean isRefresh = false;
    private String initStartDateTime="2013年9月3日";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_integral_detail_layout);

        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        titleRight= (ImageButton) findViewById(R.id.header_layout_right_operate_ib);
        titleRight.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.myflowdetailtable));
        dateTv= (TextView) findViewById(R.id.ll_date);
        noData = findViewById(R.id.nodata);
        noData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        listView = (MyPullToRefreshListView) findViewById(R.id.pull_refresh_list);
        TextView headerTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; months below 10 get a leading zero, so March
        // gives the suffix "-03" and November gives "-11".
        int month = calendar.get(Calendar.MONTH) + 1;

        queryDate=year+"-"+(month<10?"0"+month:""+month);
        dateTv.setText(queryDate);
        // A missing type extra yields -1; finish() does not return from this method, so setup
        // continues and initListener still issues a request before the screen closes.
        queryType = getIntent().getIntExtra("type", -1);
        if(queryType==-1){
            UIHelper.showToast(this,"信息不完整");
            finish();
        }
        // An empty name from getTypeName falls back to the default heading.
        String title = IntegralItem.getTypeName(queryType);
        if(StringUtils.isEmpty(title))
            title = "我的流量";
        headerTv.setText(""+title);

    }

    @Override
    protected void initListener() {
        baseAdapterDetail = new MyIntegralDetailAdapter(this);
        // The adapter and the service must exist before getData runs, because its callbacks use
        // both.
        listView.setAdapter(baseAdapterDetail);
        generalService = new GeneralService(this);
        getData();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down empties the list and restarts at page 1; pulling up only advances
                // the page and keeps the current rows.
                dataList.clear();
                pageNum = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                getData();

            }
        });
        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showDialog routes to onCreateDialog with this id; the Activity keeps the dialog
                // it creates and reuses it on later calls.
                showDialog(R.id.ll_date);

            }
        });
        findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyIntegralDetailActivity.this,MyTrafficMonOrderActivity.class);
                // Hands the currently selected month to the monthly bill screen under the key
                // queryData.
                intent.putExtra("queryData",queryDate);
                startActivity(intent);
            }
        });
    }

    /**
     * Only the date view's id gets a dialog, and any other id returns null. The picker opens at
     * the current year, zero-based month and day, with this activity as its OnDateSetListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        //日期选择器的对话框
        if(id==R.id.ll_date)
        {
            Calendar ca = Calendar.getInstance();
            int mYear = ca.get(Calendar.YEAR);
            int mMonth = ca.get(Calendar.MONTH);
            int mDay = ca.get(Calendar.DAY_OF_MONTH);
            return new YearMonthPickerDialog(mActivity,3,this, mYear, mMonth,mDay);
        }
        return dialog;
    }

    private void getData() {
        isRefresh =true;
        // The call carries the current type, month and page; success and complete both act on
        // whatever rows the service leaves in dataList.
        generalService.findMyIntegralList(true, queryType, queryDate,pageNum,statItem, dataList, new INetCallBack() {
            @Override
            public void success(Object value) {
                // Shows the empty-state view when there are no rows; the list is passed to the
                // adapter only when it has rows.
                baseAdapterDetail.notifyDataSetChanged();
                if(dataList.size()>0){
                    noData.setVisibility(View.GONE);
                    baseAdapterDetail.onRefresh(dataList ,true);

                }else {
                    noData.setVisibility(View.VISIBLE);
                }

            }
            @Override
            public void fail(Object value) {

            }
            @Override
            public void complete(Object value) {
                // complete stops the pull indicator whatever the outcome, and it shows the
                // header's right button only when rows exist, so the monthly bill cannot be opened
                // from an empty list.
                isRefresh=false;
                listView.onRefreshComplete();
                if(dataList.size()>0){
                    titleRight.setVisibility(View.VISIBLE);
                }else {
                    titleRight.setVisibility(View.GONE);
                }

            }
        });

    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month is zero-based, so 0 becomes "01" and 9 becomes "10".
        String queryDateNew=year+"-"+(month + 1>= 10 ? (month + 1) : "0" + (month + 1));
        dateTv.setText(queryDateNew);
        // queryDate is read back from the text just set, so it equals queryDateNew and the else
        // branch runs: the list is emptied, paging restarts at 1 and the chosen month is fetched.
        queryDate=dateTv.getText().toString();
        if (!queryDateNew.equals(queryDate)) {
            dateTv.setText(queryDateNew);
        }else {
            dataList.clear();
            pageNum=1;

            dateTv.setText(queryDate);

            getData();


        }
    }
    /**
     * Builds a year-month chooser as an AlertDialog around a DatePicker; dateTimePicKDialog must
     * run first, because onDateChanged needs both datePicker and ad to be set.
     */
    class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{
        private DatePicker datePicker;
        private AlertDialog ad;
        private String initDateTime;
        private Activity activity;
        private String dateTime;

        public DateTimePickDialogUtil(Activity activity, String initDateTime) {
            this.activity = activity;
            this.initDateTime = initDateTime;

        }

        /**
         * A non-empty initDateTime is parsed for the starting date; otherwise today is used and
         * initDateTime becomes its "yyyy-MM" text, which later serves as the dialog title and the
         * cancel text. timePicker is not used.
         */
        public void init(DatePicker datePicker, TimePicker timePicker) {
            Calendar calendar = Calendar.getInstance();
            if(!(null == initDateTime || "".equals(initDateTime))) {
                calendar = this.getCalendarByInintData(initDateTime);
            }else{
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;

                initDateTime=year+"-"+(month<10?"0"+month:""+month);
            }

            datePicker.init(calendar.get(Calendar.YEAR), calendar
                    .get(Calendar.MONTH), calendar.get(Calendar.DATE), this);
        }

        public AlertDialog dateTimePicKDialog(final TextView inputDate) {
            LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
            datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
            // Walks into the picker's own child views and hides the third child of the inner
            // group, which depends on the platform's internal DatePicker layout.
            ViewGroup viewGroup = (ViewGroup) datePicker.getChildAt(0);
            viewGroup = (ViewGroup) viewGroup.getChildAt(0);
            viewGroup.getChildAt(2).setVisibility(View.GONE);
            init(datePicker, null);
            // The negative button, labelled 设置, applies the choice, resets paging and reloads; the
            // positive button, labelled 取消, only restores the initial text.
            ad = new AlertDialog.Builder(activity)
                    .setTitle(initDateTime).setView(dateTimeLayout).setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            inputDate.setText(dateTime);
                            queryDate = dateTime;
                            dataList.clear();
                            pageNum=1;
                            getData();

                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            inputDate.setText(initDateTime);

                        }
                    }).show();
            // Runs after ad is assigned, so dateTime and the title hold the picker's starting
            // month even if the user changes nothing.
            onDateChanged(null, 0, 0, 0);
            return ad;
        }

        //实现onTimeChangedListener接口中的，方法onTimeChanged，实现时间变化监听
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            onDateChanged(null, 0, 0, 0);
        }
        /**
         * 实现接口OnDateChangedListener中的，方法onDateChanged，实现日期监听事件
         */
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            // The arguments are ignored; the date is read from datePicker, and only its year and
            // month reach the "yyyy-MM" string.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM");
            dateTime = sdf.format(calendar.getTime());
            ad.setTitle(dateTime);
        }
        /**
         * Expects text shaped like Y年M月D日: the part before 日, then the parts before and after 年,
         * then the part before 月 give the year and month, and the day is dropped. A missing marker
         * leaves an empty string, and Integer.valueOf then throws NumberFormatException.
         */
        private Calendar getCalendarByInintData(String initDateTime) {
            Calendar calendar = Calendar.getInstance();
            String date = spliteString(initDateTime, "日", "index", "front"); //日期
            String yearStr = spliteString(date, "年", "index", "front"); //年份
            String monthAndDay = spliteString(date, "年", "index", "back"); //月和天
            String monthStr = spliteString(monthAndDay, "月", "index", "front"); //月
            int currentYear = Integer.valueOf(yearStr.trim()).intValue();
            int currentMonth = Integer.valueOf(monthStr.trim()).intValue() - 1;


            // Day 0 is lenient and rolls back to the last day of the previous month, so month 9
            // (index 8) lands on the 31st of the month before; hour and minute are set to 0.
            calendar.set(currentYear, currentMonth, 0,0,0);
            return calendar;
        }

        /**
         * indexOrLast "index", in any case, finds the first match and any other value finds the
         * last; frontOrBack "front" keeps the text before the match and anything else keeps the
         * text after it. No match returns "". The after-part skips only one character, so only
         * single-character patterns are removed fully.
         */
        public String spliteString(String srcStr, String pattern, String indexOrLast, String frontOrBack) {
            String result = "";
            int loc = -1;
            if (indexOrLast.equalsIgnoreCase("index")) {
                loc = srcStr.indexOf(pattern); //取得字符串第一次出现的位置
            } else {
                loc = srcStr.lastIndexOf(pattern); //最后一个匹配串的位置
            }
            if (frontOrBack.equalsIgnoreCase("front")) {
                if (loc != -1) result = srcStr.substring(0, loc); //截取子串
            } else {
                if (loc != -1) result = srcStr.substring(loc + 1, srcStr.length()); //截取子串
            }
            return result;
        }

    }
}
