/*
 * Tab screen that hosts the life channel view, with a header button that opens LifePushActivity. A
 * receiver registered in onCreate and unregistered in onDestroy listens for the "lifeMsg"
 * broadcast and tells the channel view to hide its unread marker.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.view.LifeColumnView;

public class LifeActivity extends BaseTabActivity {
    private LifeColumnView lifeColumnView;
    private ImageButton rightIb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_life);
        initViews();
        initListener();
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("lifeMsg");
        // Registered for the whole life of the activity; the matching unregister is in onDestroy,
        // and the two must stay paired.
        registerReceiver(receiver, filter);
    }

    protected void initViews() {
        rightIb = (ImageButton) super.findViewById(R.id.header_layout_right_operate_ib);
        lifeColumnView = (LifeColumnView) super.findViewById(R.id.activity_life_channel);
        // The channels are built on the support fragment manager, so this must run after the view
        // is found.
        lifeColumnView.setChannels(super.getSupportFragmentManager());
    }

    protected void initListener() {
        rightIb.setOnClickListener(new ClickListener());
    }

    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.header_layout_right_operate_ib) {
                startActivity(new Intent(mActivity, LifePushActivity.class));
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter only admits "lifeMsg", so other
            // actions added to the filter later would be ignored.
            if ("lifeMsg".equals(intent.getAction())){
                lifeColumnView.goneUnRead();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so that the receiver does not outlive the
        // activity.
        super.unregisterReceiver(receiver);
    }
}
