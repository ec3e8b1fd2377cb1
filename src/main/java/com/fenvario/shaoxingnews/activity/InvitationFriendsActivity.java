/*
 * Shows the user's stored invite code and lets them share an invitation or open the bonus rules
 * page. Sharing requires a logged-in flag from the stored parameters. When it is set,
 * SystemService fetches the share details, the link and image paths are prefixed with the resource
 * base URL, the referral code is added to the description, and the result goes to ShareContent.
 * Without login, the user is sent to LoginActivity with a prompt.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.my.BonusRuleActivity;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.SharedBean;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.ShareContent;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

/**
 * 邀请好友
 * 
 */
public class InvitationFriendsActivity extends BaseShareActivity {
	private TextView code;//邀请码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitationfriendsview);
		initViews();
		initListener();
	}

	Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	@Override
	protected void initViews() {
		((TextView) super.findViewById(R.id.header_layout_content_tv)).setText("邀请好友");
		code = (TextView) findViewById(R.id.invitationCode);
		// Read from stored app parameters; a null or empty value leaves the label with only its
		// prefix.
		String inviteCode = Tools.getXinDuParam(mActivity, "inviteCode");
		if(!StringUtils.isNullOrEmpty(inviteCode)){
			code.setText("邀请码："+inviteCode);
		}else {
			code.setText("邀请码："+"");
		}
	}

	@Override
	protected void initListener() {
		findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.invitationSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				invitationFriend();
			}
		});
		findViewById(R.id.bounsRule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvitationFriendsActivity.this, BonusRuleActivity.class);
				startActivity(intent);
			}
		});
	}
	private void invitationFriend() {
		// Login state is stored as a string parameter and converted to a boolean here.
		boolean isLogin = Tools.getStringFormatBoolean(Tools.getXinDuParam(this, "is_login"));
		if(isLogin){
			final SharedBean sharedBean = new SharedBean();
			SystemService systemService = new SystemService(this);
			systemService.findShareDetail(true,sharedBean,new DefaultCallBack(){
				@Override
				public void success(Object value) {
					// The share link and image path are both prefixed with the resource base URL
					// before sharing.
					sharedBean.setSharedurl(Tools.resourcesUrl(InvitationFriendsActivity.this)+sharedBean.getSharedurl());
					sharedBean.setUrl_img(Tools.resourcesUrl(InvitationFriendsActivity.this)+sharedBean.getUrl_img());
					// The referral code goes on its own line after the description, after a CRLF
					// break.
					sharedBean.setDescription(sharedBean.getDescription()+"\r\n邀请码:"+sharedBean.getReferralCode());
					ShareContent.share(InvitationFriendsActivity.this,sharedBean , 0);
				}
			});
		}else{
			//未登录
			Intent sintent = new Intent(this, LoginActivity.class);
			// The toast tells the user why the login screen is opening.
			UIHelper.showToast(this,"请先登录!");
			startActivity(sintent);
		}
	}
}
