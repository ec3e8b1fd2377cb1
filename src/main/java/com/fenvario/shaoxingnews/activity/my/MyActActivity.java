/*
 * Shows the user's counts of running and ended votes and flow-snatch goods, with links to their
 * lists. onCreate binds the views, attaches the listeners and then asks
 * GeneralService.getMyActivity to fill the shared item entity. Only the complete callback posts
 * handler_complet, and the handler then copies item's counts into the text views. Because the
 * views are filled on completion, they show whatever item holds at that point, whether the request
 * succeeded or failed.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.activity.FlowSnatchRecordActivity;
import com.fenvario.shaoxingnews.activity.VoteListActivity;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.MyActEntity;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.SkipActivityUtils;

public class MyActActivity extends BaseActivity {
    private Button buttonRight;
    private TextView vote_starting;
    private TextView vote_end;
    private TextView voteCount;
    private TextView flow_starting;
    private TextView flow_end;
    private TextView flowCount;
    private GeneralService generalService;
    /**
     * Shared with getMyActivity and read by the handler once the request completes.
     */
    private MyActEntity item = new MyActEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myactactivityview);
        generalService = new GeneralService(this);
        initViews();
        initListener();
        getData();
    }

    @Override
    protected void initViews() {
        TextView headerTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        headerTv.setText("我的活动");
        // The right header button is blanked and grayed, and its click listener below does
        // nothing.
        this.buttonRight = ((Button) findViewById(R.id.header_layout_right_operate_ib));
        this.buttonRight.setText("");
        this.buttonRight.setTextColor(getResources().getColor(R.color.gray));
        vote_starting = (TextView) findViewById(R.id.vote_starting);
        vote_end = (TextView) findViewById(R.id.vote_end);
        voteCount = (TextView) findViewById(R.id.VateCount);

        flow_starting = (TextView) findViewById(R.id.goods_starting);
        flow_end = (TextView) findViewById(R.id.goods_end);
        flowCount = (TextView) findViewById(R.id.flowCount);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.vote_are).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through skipActivityIsLogin, unlike the goods row, which starts
                // FlowSnatchRecordActivity directly with source=1.
                SkipActivityUtils.skipActivityIsLogin(MyActActivity.this, VoteListActivity.class);
            }
        });
        findViewById(R.id.goods_are).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyActActivity.this, FlowSnatchRecordActivity.class);
                intent.putExtra("source", 1);
                startActivity(intent);
            }
        });
        this.buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        this.findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getData() {
        // First argument is true; success and fail are empty, so every outcome leads to complete.
        generalService.getMyActivity(true, item, new INetCallBack() {
            @Override
            public void success(Object value) {
            }

            @Override
            public void fail(Object value) {
            }

            @Override
            public void complete(Object value) {
                // Posting to mhandler moves the view updates onto the UI thread, whatever thread
                // the callback runs on.
                mhandler.sendEmptyMessage(Constants.Handlercode.handler_complet);
            }
        });
    }

    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.Handlercode.handler_complet://界面填充数据
                    vote_starting.setText(item.voteOnCount + "");
                    vote_end.setText(item.voteOverConut + "");
                    // Sums running and ended votes, so 3 + 2 shows "5个", while a total of 0 shows
                    // "0" without the unit.
                    int voteTotal = item.voteOnCount + item.voteOverConut;
                    if (voteTotal != 0) {
                        voteCount.setText(voteTotal + "个");
                    } else {
                        voteCount.setText("0");
                    }

                    flow_starting.setText(item.goodsOnCount + "");
                    flow_end.setText(item.goodsOverCount + "");
                    // Same rule for goods: 1 + 4 shows "5个" and 0 + 0 shows "0".
                    int goodsTotal = item.goodsOverCount + item.goodsOnCount;
                    if (goodsTotal != 0) {
                        flowCount.setText(goodsTotal + "个");
                    } else {
                        flowCount.setText("0");
                    }
                    break;
            }
        }
    };
}
