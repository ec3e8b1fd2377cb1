/*
 * Lists recommended votes and goods on the participate tab and links to the full vote list and the
 * flow snatch screen. onCreate finds the views, sets the click listeners, then loads data with
 * isShowDialog true; onRestart reloads with it false, so coming back to the screen refreshes the
 * list. initData hands two empty lists to ParticipateService and, on success, passes both to the
 * adapter.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.PariticipateAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.VoteItem;
import com.fenvario.shaoxingnews.entity.my.GoodsItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.ParticipateService;

import java.util.ArrayList;

/**
 * 参与
 */
public class ParticipateActivity extends BaseTabActivity {

    private ListView mListView;
    private View surveysView,snatchView;//调查
    /**
     * Shared by every initData call; each successful load hands it both new lists.
     */
    private PariticipateAdapter baseAdapter;
    private TextView surveysTv,snatchTv;//调查
    private ParticipateService participateService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_participate);
        initViews();
        initListener();
        initData(true);
    }

    @Override
    protected void onRestart() {
        // Reloads on every return to this screen, passing false where onCreate passes true.
        initData(false);
        super.onRestart();
    }

    @Override
    protected void initViews() {
        this.baseAdapter = new PariticipateAdapter(mContext);
        this.participateService = new ParticipateService(mActivity);
        this.mListView = super.findViewById(R.id.activity_participate_lv);
        this.surveysTv = super.findViewById(R.id.activity_participate_polls_surveys_tv);
        this.snatchTv = super.findViewById(R.id.activity_participate_flow_snatch_tv);
        this.surveysView = super.findViewById(R.id.activity_participate_polls_surveys_layout);
        this.snatchView = super.findViewById(R.id.activity_participate_flow_snatch_layout);

        this.mListView.setAdapter(baseAdapter);
        // Bolds the two section headings by setting the paint's fake-bold flag, not by using a
        // bold typeface.
        setFakeBoldText(surveysTv);
        setFakeBoldText(snatchTv);
    }

    private void setFakeBoldText(TextView textView){
        textView.getPaint().setFakeBoldText(true);
    }

    private void initData(boolean isShowDialog){
        // Fresh lists are made on each call and read back in success; no fail handler is given
        // here, so a failed request leaves the adapter as it was.
        final ArrayList<VoteItem> voteItems = new ArrayList<>();
        ArrayList<GoodsItem> goodsItems = new ArrayList<>();
        this.participateService.findVoteGoodsRecommend(isShowDialog, voteItems, goodsItems, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                baseAdapter.onRefresh(voteItems,goodsItems);
            }
        });
    }



    @Override
    protected void initListener() {
        this.surveysView.setOnClickListener(new ClickListener());
        this.snatchView.setOnClickListener(new ClickListener());
    }

    class ClickListener extends NoDoubleClickListener{
        @Override
        public void onNoDoubleClick(View v) {
            // Each section header opens its own screen, and views with other ids are ignored.
            if (v.getId() == R.id.activity_participate_polls_surveys_layout){
                startActivity(new Intent(mActivity,VoteListActivity.class));
            }else if (v.getId() == R.id.activity_participate_flow_snatch_layout){
                startActivity(new Intent(mActivity,FlowSnatchActivity.class));
            }
        }
    }



}
