/*
 * Shows information channels as tabs, each a ConsultListFragment given a channel id. On each
 * resume with no channels loaded, a local "全部" channel with id 0 is added and the other channel
 * types are fetched. Success appends them and rebuilds all tab fragments. Failure clears the list.
 * Completion shows the empty view when no channels remain, and tapping it retries. The double-back
 * exit comes from BaseTabActivity.
 */
package com.fenvario.shaoxingnews.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.ConsultChannelItem;
import com.fenvario.shaoxingnews.fragment.ConsultListFragment;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.InfoService;
import com.fenvario.shaoxingnews.view.ConsultsColumnView;

import java.util.ArrayList;
import java.util.List;

public class ConsultsActivity extends BaseTabActivity {
	private ConsultsColumnView consultsColumnView;
	private List<ConsultChannelItem> channelItems;
	private View emptyView;
	private InfoService infoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_consults);
        initViews();
		initListener();
    }

    @Override
    protected void initViews() {
		channelItems = new ArrayList<>();
		infoService = new InfoService(mActivity);

		emptyView = super.findViewById(R.id.empty_data_item_view);
        consultsColumnView = (ConsultsColumnView) super.findViewById(R.id.activity_consults_channel);
    }

	@Override
	protected void initListener() {
		emptyView.setOnClickListener(new ClickListener());
	}

	@Override
    protected void onResume() {
        super.onResume();
        initData();
    }

	private void initData() {
		// Loads only while the list is empty, so resuming after a successful load does not fetch
		// again.
		if (channelItems.size() == 0) {
			ConsultChannelItem cItem = new ConsultChannelItem(0L, "全部", 1L);
			channelItems.add(cItem);
			getChannelData();
		}
	}

	private void getChannelData(){
		final List<ConsultChannelItem> cItems = new ArrayList<>();
		// The service fills cItems, which are appended to channelItems only on success.
		infoService.findTypeList(-1,cItems, new DefaultCallBack() {
			@Override
			public void success(Object value) {
				channelItems.addAll(cItems);
				notifyChannelTypeChange();
			}

			@Override
			public void fail(Object value) {
				// This also clears the local "全部" entry, so the empty view appears and the next
				// resume or tap passes the empty-list guard and reloads.
				channelItems.clear();
			}

			@Override
			public void complete(Object value) {
				emptyView.setVisibility(channelItems.size() == 0?View.VISIBLE:View.GONE);
			}
		});
	}

	private void notifyChannelTypeChange(){
		ConsultListFragment fragment;
		List<Fragment> fragments = new ArrayList<>();
		for (ConsultChannelItem item:channelItems){
			Bundle bundle = new Bundle();
			// The channel id goes to the fragment as "type", so the "全部" tab gets 0.
			bundle.putLong("type",item.id);
			fragment  = new ConsultListFragment();
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		consultsColumnView.setChannels(super.getSupportFragmentManager(),fragments,channelItems);
	}

	 class ClickListener extends NoDoubleClickListener {
		 @Override
		 public void onNoDoubleClick(View v) {
			if (v.getId() == R.id.empty_data_item_view) {
				initData();
			}
		 }
	 }
}
