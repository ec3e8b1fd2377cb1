/*
 * Lists the conversations kept in the local chat-message store and opens FriendsChatActivity for
 * the one tapped. Every onResume posts a message whose handler rebuilds the list from
 * DBManagerChatMsg.getInformation(), so coming back from a chat refreshes it.
 * getBackSaveInfotmation copies each map entry into a new entity, taking username from the map key
 * and the other fields from the stored value. An empty result shows the noData view in place of
 * the list.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.FriendsInfortionListAdapter;
import com.fenvario.shaoxingnews.database.DBManagerChatMsg;
import com.fenvario.shaoxingnews.entity.FriendsShowListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendsInfortionListActivity extends BaseActivity {
    private ListView mListView;
    private List<FriendsShowListEntity> mFriends;
    private FriendsInfortionListAdapter adapterFriendInformation;
    /**
     * Shown instead of the list when no conversation is stored.
     */
    private View noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendsinfortionactivity);
        initViews();
        initListener();
    }

    protected void initViews() {
        this.mListView = ((ListView) findViewById(R.id.friendInforList));
        this.noData = findViewById(R.id.noData);
        TextView headerTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        headerTv.setText("消息");
    }

    protected void initListener() {
        findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendsShowListEntity friend = ((FriendsShowListEntity) parent.getItemAtPosition(position));
                if (friend != null) {
                    Intent intent = new Intent(FriendsInfortionListActivity.this, FriendsChatActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Passes the three extras FriendsChatActivity reads; appending "" turns a null
                    // field into the text "null" rather than a null extra.
                    intent.putExtra("receiverId", friend.userid + "");
                    intent.putExtra("receiverNick", friend.username + "");
                    intent.putExtra("headurl", friend.userhead + "");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, and is posted so the
        // rebuild happens after onResume returns.
        mhandler.sendEmptyMessage(230914);
    }

    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 230914:
                    mFriends = getBackSaveInfotmation();
                    // An empty list still gets an adapter; the branch below then hides the list
                    // and shows noData.
                    if ((mFriends != null)) {
                        adapterFriendInformation = new FriendsInfortionListAdapter(mActivity, mFriends);
                        mListView.setAdapter(adapterFriendInformation);
                    }
                    if (mFriends != null && !mFriends.isEmpty()) {
                        noData.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    };

    private List<FriendsShowListEntity> getBackSaveInfotmation() {
        List<FriendsShowListEntity> newFriends = new ArrayList<FriendsShowListEntity>();
        // There is one row per map key, and because HashMap iteration order is unspecified, rows
        // are not sorted by time.
        HashMap<String, FriendsShowListEntity> map = new DBManagerChatMsg(mActivity).getInformation();
        Iterator<Map.Entry<String, FriendsShowListEntity>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            FriendsShowListEntity friend = new FriendsShowListEntity();
            Map.Entry<String, FriendsShowListEntity> entry = iter.next();
            // The map key, not a field of the stored entity, becomes the username shown and passed
            // on as receiverNick.
            friend.username = entry.getKey();//用户账号
            FriendsShowListEntity stored = entry.getValue();//对应的FriendsShowListEntity数据
            // Appending "" turns null text fields into "null", while time is copied unchanged.
            friend.textcontent = stored.textcontent + "";
            friend.userid = stored.userid + "";
            friend.userhead = stored.userhead + "";
            friend.isshowRed = stored.isshowRed + "";
            friend.time = stored.time;
            newFriends.add(friend);
        }
        return newFriends;
    }
}
