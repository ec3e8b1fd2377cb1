/*
 * Lays out the numbers returned by fillMyNumber for one goods entry, whose id comes from the
 * "glid" intent extra and defaults to 0 when missing. initViews reads that id and starts the load
 * at once. On success, the comma-separated string in the first list entry is split and placed four
 * per row into inflated rows. Only the header's back button has a click handler.
 */
package com.fenvario.shaoxingnews.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.GoodsService;
import com.fenvario.shaoxingnews.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGoodsNumberActivity extends BaseActivity {
    private ImageButton leftIb;
    private LinearLayout numberLayout;
    private GoodsService goodsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_goods_number);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        goodsService = new GoodsService(mActivity);
        long glid = super.getIntent().getLongExtra("glid", 0);
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        numberLayout = (LinearLayout) super.findViewById(R.id.activity_my_goods_number_layout);
        contentTv.setText("我的夺宝号码");
        initData(glid);
    }

    @Override
    protected void initListener() {
        leftIb.setOnClickListener(new ClickListener());
    }

    private void initData(long glid) {
       final List<String> strings = new ArrayList<>();
        goodsService.fillMyNumber(true, glid, strings, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                // Nothing is drawn when the list is empty or its first entry is empty. Entries
                // after the first are ignored.
                if (strings.size() > 0 && !StringUtils.isEmpty(strings.get(0))) {
                    String[] numbers = strings.get(0).split(",");
                    // The row count rounds up. For 10 numbers, ceil(10 / 4f) = ceil(2.5) = 3 rows,
                    // and the last row holds two numbers. Dividing by a float keeps the .5 so that
                    // ceil can round it up.
                    int line = (int) Math.ceil(numbers.length / 4f);
                    for (int i = 0; i < line; i++) {
                        View view = LayoutInflater.from(mContext).inflate(R.layout.snatch_number_item, null);
                        if (i != 0)
                            view.setPadding(0, 50, 0, 0);
                        numberLayout.addView(view);
                    }

                    // Number i goes to row i / 4 and cell i % 4, so index 9 lands in row 2, cell
                    // 1. getChildAt counts from 0, so numberLayout must hold only the rows added
                    // above. Each row must be a LinearLayout of RelativeLayouts whose first child
                    // is a TextView. Cells past the last number keep their inflated visibility.
                    for (int i = 0; i < numbers.length; i++) {
                        int quotient = i / 4;
                        int remainder = i % 4;
                        LinearLayout linearLayout = (LinearLayout) numberLayout.getChildAt(quotient);
                        RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(remainder);
                        TextView myLotteryNumTv = (TextView) relativeLayout.getChildAt(0);
                        myLotteryNumTv.setVisibility(View.VISIBLE);
                        myLotteryNumTv.setText(numbers[i]);
                    }
                }
            }
        });
    }

    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                MyGoodsNumberActivity.this.finish();
            }
        }
    }
}
