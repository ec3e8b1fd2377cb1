/*
 * Lists system messages in a pull-to-refresh list, loading pages through SystemService.getMessage
 * into the shared msgEntity list. Pull-down resets the paging cursor and the list. Pull-up, or a
 * tap on the empty view, loads the next page with the current cursor. The complete callback of
 * each load moves the cursor, switches between the list and the empty view, and ends the refresh
 * animation. Tapping a row opens that message in a SystemMessageDialog.
 */
package com.fenvario.shaoxingnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.SystemMessageAdapter;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.MessageEntity;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.view.SystemMessageDialog;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import java.util.ArrayList;

/**
 * 系统消息
 */

public class SystemMessageActivity extends BaseActivity {
    private SystemService systemService;
    private ArrayList<MessageEntity> msgEntity = new ArrayList<MessageEntity>();
    private XDPullToRefreshListView listSystemInfor;
    private SystemMessageAdapter dataAdapter;
    private SystemMessageDialog dialog;

    /**
     * Paging cursors: lastTime holds the time of the last loaded message and lastId its id, and
     * both go to getMessage. The first load sends 0L, while a pull-down sends null.
     */
    private Long lastTime = 0L;
    long lastId = 0;
    private View noDataMsg;
    private PopupWindow popupWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list_layout);
        initViews();
        initListener();
    }


    @Override
    protected void initViews() {
        ((TextView) super.findViewById(R.id.header_layout_content_tv)).setText("系统消息");
        noDataMsg = findViewById(R.id.nodata);
        listSystemInfor = (XDPullToRefreshListView) findViewById(R.id.pull_refresh_list);
    }

    @Override
    protected void initListener() {
        systemService = new SystemService(this);
        dataAdapter = new SystemMessageAdapter(this);
        listSystemInfor.setAdapter(dataAdapter);
        findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listSystemInfor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing msgEntity before the request makes the first page replace the list
                // rather than add to it.
                lastTime = null;
                msgEntity.clear();
                lastId=0;
                getDataPushMessage(lastId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataPushMessage(lastId);
            }
        });
        //点击消息Item弹出dialog
        listSystemInfor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageEntity item = (MessageEntity) parent.getItemAtPosition(position);
                dialog = new SystemMessageDialog(item);
                dialog.show(getFragmentManager(), "FlowGetSuccessDialog");

            }
        });
        noDataMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataPushMessage(lastId);
            }
        });
        getDataPushMessage(lastId);
    }

    //分页获取消息,lid为已加载的最后一条消息的id
    private void getDataPushMessage(long lid) {
        // success and fail are empty, so every outcome is handled in complete, which reads
        // msgEntity after the call; results are expected to arrive in that list.
        systemService.getMessage(2, lid, lastTime, msgEntity, new INetCallBack() {

            @Override
            public void success(Object value) {
            }

            @Override
            public void fail(Object value) {
            }

            @Override
            public void complete(Object value) {
                // An empty result after a pull-down shows the no-data view, and tapping it retries
                // with the unchanged lastId.
                if (msgEntity.size() > 0) {
                    lastTime = msgEntity.get(msgEntity.size()-1).time;
                    noDataMsg.setVisibility(View.GONE);
                    listSystemInfor.setVisibility(View.VISIBLE);
                    dataAdapter.onRefresh(msgEntity, true);
                    dataAdapter.notifyDataSetChanged();
                } else {
                    noDataMsg.setVisibility(View.VISIBLE);
                    listSystemInfor.setVisibility(View.GONE);
                }
                if (msgEntity!=null){
                    int count = msgEntity.size();
                    // Each pass overwrites lastId, so it ends as the id of the final entry: ids 9,
                    // 7, 4 leave lastId at 4. An empty list leaves it unchanged.
                    for(int i = 0;count>i;i++){
                        lastId = msgEntity.get(i).id;
                    }
                }
                // Called on every path, so the pull indicator stops after both a filled and an
                // empty result.
                listSystemInfor.onRefreshComplete();
            }
        });
    }
}
