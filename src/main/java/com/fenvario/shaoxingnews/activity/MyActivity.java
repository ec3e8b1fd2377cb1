/*
 * "My" tab: it shows the user's name and avatar from locally stored parameters and routes menu
 * taps to sub-screens. It also keeps badges for friend messages, system pushes and a lohas count.
 * Every badge change is posted as an integer code to the static mhandler, which initListener
 * creates; the broadcast receiver, onClick, onResume and the polling callback all post to it.
 * While the user is logged in, onResume starts one scheduler that polls friend messages and saves
 * each one to the chat database. onDestroy stops the scheduler and unregisters the receiver.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.my.FriendsInfortionListActivity;
import com.fenvario.shaoxingnews.activity.my.MyActActivity;
import com.fenvario.shaoxingnews.activity.my.MyIntegraInfolActivity;
import com.fenvario.shaoxingnews.activity.my.RecommendFriendsActivity;
import com.fenvario.shaoxingnews.activity.user.EditUserInfoActivity;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.database.DBManagerChatMsg;
import com.fenvario.shaoxingnews.entity.ChatMsgEntity;
import com.fenvario.shaoxingnews.entity.FriendsShowListEntity;
import com.fenvario.shaoxingnews.entity.MessageEntity;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.service.InfoService;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.ImageUtil;
import com.fenvario.shaoxingnews.utils.SkipActivityUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyActivity extends BaseTabActivity implements View.OnClickListener {

	/**
	 * This is re-read from the stored "is_login" flag in initViews, in onResume and on each poll
	 * tick; the poll tick runs on the scheduler's thread.
	 */
	private boolean isLogin;
	private TextView tvUserName;
	private ImageView imagViewHead;
	private SystemService systemService;
	private ImageView myInformationRedPoint;
	private ImageView systemInfortmation;
	/**
	 * Handler code 230913 and onResume set this to true, and code 230916 sets it to false. The
	 * polling callback posts a friend-badge update only while it is true.
	 */
	private boolean isShowRed = false;
	/**
	 * This is assigned in initListener. The receiver, onClick, onResume and the poll callback all
	 * post to it, so it must exist before any of them runs.
	 */
	private static Handler mhandler;
	private HashMap<String, FriendsShowListEntity> friendMap;
	private InfoService infoService;
	private PushAgent mPushAgent;
	private List<FriendsShowListEntity> friends;
	/**
	 * This collects messages received by polling since the last logged-in onResume, which clears
	 * it. Its size chooses which friend-badge code is posted.
	 */
	private ArrayList<ChatMsgEntity> dataFriendEntity;
	/**
	 * This is sent as the "item" extra when the points screen is opened.
	 */
	private UserItem mItem = new UserItem();
	/**
	 * This is passed as the first argument of the lohas count request.
	 */
	private String LohasNewsItem = "";
	private TextView lehuoNumber;
	private Long lastTime;
	private ArrayList<MessageEntity> msgEntity = new ArrayList<MessageEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_mymain);
		infoService = new InfoService(this);
		systemService=new SystemService(this); 
		dataFriendEntity = new ArrayList<ChatMsgEntity>();
		initViews();
		initListener();

		//注册一个广播接收者，这里需要添加如下action
		IntentFilter filter = new IntentFilter();
		// A broadcast with this action makes onReceive post code 59115526, which puts a red dot on
		// the system-message icon.
		filter.addAction("com.cn.shanghaiapp.push");
		//注册广播
		registerReceiver(myReceiver, filter);

	}

	/**
	 * 声明一个广播接收者接收广播更新小红点提示
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("name");
			mhandler.sendEmptyMessage(59115526);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	/**
	 * 注销广播接收者
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This undoes the registerReceiver call in onCreate.
		unregisterReceiver(myReceiver);
		// 停止获取最新信息的线程
		if (executor != null) {
			// This interrupts any running poll and cancels future runs.
			executor.shutdownNow();
		}
	}

	@Override
	protected void initViews() {
		//检查用户是否已经登陆（根据本地数据判断）
		isLogin=Tools.getStringFormatBoolean(Tools.getXinDuParam(this, "is_login"));
		tvUserName=(TextView) findViewById(R.id.UserHeadName);
		imagViewHead=(ImageView) findViewById(R.id.UserHeadImage);
		myInformationRedPoint=(ImageView) findViewById(R.id.myfriendinfortmation);
		systemInfortmation = (ImageView) findViewById(R.id.systeminfortmation);
		lehuoNumber = (TextView) findViewById(R.id.lehuonumber);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.UserHeadLinear).setOnClickListener(this);//登陆用户头像监听
		findViewById(R.id.FriendByInformation).setOnClickListener(this);//好友信息
		findViewById(R.id.PushByInformation).setOnClickListener(this);//系统推送消息
		findViewById(R.id.FriendByRecommend).setOnClickListener(this);//好友推荐
		findViewById(R.id.item_inviteFriends).setOnClickListener(this);//邀请好友
		findViewById(R.id.item_tra).setOnClickListener(this);
		findViewById(R.id.item_act).setOnClickListener(this);//乐活结果
		findViewById(R.id.item_setting).setOnClickListener(this);//设置
		findViewById(R.id.item_myactivity).setOnClickListener(this);//我的活动
		/*
		 * 根据本地数据获取登录用户信息
		 */
		refreshData();

		mhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//有新建的聊天信息在我的页面显示小红点默认在右上角
				Bitmap srcbitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.mymaininfortion);
				switch(msg.what){
					case 59115526:
						Bitmap systemIcon = BitmapFactory.decodeResource(getResources(),R.mipmap.mymainsysteminte);
						Bitmap redIcon = BitmapFactory.decodeResource(getResources(),R.mipmap.redinformation);
						// This overlays the red dot at the top right of the system icon, using
						// offsets 3 and 4.
						Bitmap systemIconWithRed = ImageUtil.createWaterMaskRightTop(MyActivity.this, systemIcon, redIcon, 3, 4);
						systemInfortmation.setImageBitmap(systemIconWithRed);
						break;
					case 230913:
						// Code 230913 shows the plain friend-message icon and sets isShowRed to
						// true.
						myInformationRedPoint.setImageBitmap(srcbitmap);
						isShowRed = true;
						break;
					case 230914:
						Bitmap plainSystemIcon = BitmapFactory.decodeResource(getResources(),R.mipmap.mymainsysteminte);
						// Code 230914 restores the plain system icon; a tap on system messages
						// posts it.
						systemInfortmation.setImageBitmap(plainSystemIcon);
						break;
					case 230916:
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.redinformation);
						Bitmap friendIconWithRed = ImageUtil.createWaterMaskRightTop(MyActivity.this, srcbitmap, bitmap, 3, 4);
						// Code 230916 shows the friend icon with a red dot and sets isShowRed to
						// false.
						myInformationRedPoint.setImageBitmap(friendIconWithRed);
						isShowRed = false;
						break;
					case 230917:
						// Code 230917 clears the lohas count; a logged-out onResume posts it.
						lehuoNumber.setText("");
						break;
				}
			}
		};

	}

	private ScheduledExecutorService executor;

	/**
	 * lanchThreadGetNewInformation(开启线程获取最新信息)
	 */
	private void lanchThreadGetNewInformation() {
		// onResume calls this on every logged-in resume, and the null check keeps it to a single
		// scheduler.
		if (executor == null) {
			executor = Executors.newScheduledThreadPool(1);
			// The first run comes 5 seconds after scheduling. Each later run starts 120 seconds
			// after the previous run() returns, for example at 5 s, then about 125 s, then about
			// 245 s.
			executor.scheduleWithFixedDelay(new Runnable() {

				@Override
				public void run() {
					// The flag is re-read on every tick, so after logout the ticks keep firing but
					// no request is sent.
					isLogin=Tools.getStringFormatBoolean(Tools.getXinDuParam(mContext, "is_login"));
					if (isLogin) {
						getNewMsgData();
					}
				}
			}, 5, 120, TimeUnit.SECONDS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.UserHeadLinear://点击用户头像条
				SkipActivityUtils.skipActivityIsLogin(this, EditUserInfoActivity.class);
				break;
			case R.id.FriendByInformation://点击好友信息
				// When logged out, this tap does nothing, unlike item_tra, which sends the user to
				// login.
				if (isLogin) {//是否已经登录
					Intent intent = new Intent(MyActivity.this, FriendsInfortionListActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.PushByInformation://点击系统推送消息
				SkipActivityUtils.skipActivityIsLogin(this, SystemMessageActivity.class);
				// The system badge is cleared on every tap, whether or not the user is logged in.
				mhandler.sendEmptyMessage(230914);
				break;
			case R.id.FriendByRecommend://点击好友推荐
				SkipActivityUtils.skipActivityIsLogin(this, RecommendFriendsActivity.class);
				break;
			case R.id.item_inviteFriends://点击邀请好友
				SkipActivityUtils.skipActivityIsLogin(this, InvitationFriendsActivity.class);
				break;
			case R.id.item_tra:
				if(isLogin)	{
					Intent intent = new Intent(MyActivity.this, MyIntegraInfolActivity.class);
					intent.putExtra("item",mItem);
					startActivity(intent);
				}else{
					// When logged out, the user gets a toast and the login screen instead of the
					// points screen.
					Intent sintent = new Intent(MyActivity.this, LoginActivity.class);
					UIHelper.showToast(this, "请先登录!");
					startActivity(sintent);
				}
				break;
			case R.id.item_act://点击乐活结果
				SkipActivityUtils.skipActivityIsLogin(this, MyLifeActivity.class);
				break;
			case R.id.item_myactivity://点击我的活动
				SkipActivityUtils.skipActivityIsLogin(this, MyActActivity.class);
				break;
			case R.id.item_setting://点击设置
				Intent intent = new Intent(MyActivity.this, SetActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		// The flag is re-read before refreshData, so a login or logout done on another screen,
		// such as LoginActivity, shows up on return.
		isLogin=Tools.getStringFormatBoolean(Tools.getXinDuParam(this, "is_login"));
		refreshData();
		super.onResume();
		if(isLogin){
			// Messages collected before this resume are dropped here, so the next poll decides the
			// badge from new messages only.
			if (dataFriendEntity != null) dataFriendEntity.clear();
			if (friends != null) friends.clear();
			// This resets the friend icon to plain and re-arms isShowRed for the next poll.
			mhandler.sendEmptyMessage(230913);
			isShowRed = true;
			lanchThreadGetNewInformation();
			getLohasNewsItem();
		}else{
			mhandler.sendEmptyMessage(230917);
		}
	}

	/**
	 * @category 根据本地数据获取登录用户信息
	 */
	private void refreshData() {
		// When logged in, the header shows the stored name and avatar. Otherwise it shows the "登录"
		// prompt with the default head.
		if(isLogin){
			tvUserName.setText(Tools.getXinDuParam(this, "userName"));
			tvUserName.setBackgroundColor(getResources().getColor(R.color.text_tranface));
			String head=Tools.getXinDuParam(this, "userhead");
			// An empty stored head path skips loading, and the image view keeps whatever it showed
			// before.
			if (!TextUtils.isEmpty(head)){
				int wh = getResources().getDimensionPixelSize(R.dimen.item_80);
				// The stored "userhead" value is appended to the prefix returned by
				// Tools.resourcesUrl to form the full avatar address.
				String avatar = Tools.resourcesUrl(this)+head;
				// Glide caches to disk, crops to the centre and resizes to a square of item_80
				// pixels. It shows default_head while loading and draws the result as a circle.
				Glide.with(this).load(avatar)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.centerCrop()
						.override(wh, wh)
						.placeholder(R.mipmap.default_head)
						.transform(new GlideCircleTransform(this))
						.into(imagViewHead);
			}
		}else{
			tvUserName.setText("登录");  
			imagViewHead.setImageResource(R.mipmap.default_head);
			tvUserName.setBackgroundResource(R.drawable.mymainshap);
		}
	}

	/**
	 * 获取乐活个数
	 */
	private void getLohasNewsItem(){
		infoService.LohasNewsItem(LohasNewsItem, new INetCallBack() {
			@Override
			public void success(Object value) {
				if(value instanceof JSONObject){
					JSONObject json = (JSONObject) value;
					// Only a response with code "1" updates the count. The failure callback is
					// empty, so on failure the previous count stays on screen.
					if (json.optString("code").equals("1")) {
						JSONObject data = json.optJSONObject("data");
						lehuoNumber.setText(""+data.optString("count"));
					}
				}
			}
			@Override
			public void fail(Object value) {
			}
			@Override
			public void complete(Object value) {

			}
		});
	}


	/**
	 * 获取最新的服务器数据并写入本地数据库
	 */
	public void getNewMsgData() {

		infoService.FriendsLoadMoreInfortion(new DefaultCallBack(){
			@Override
			public void success(Object value) {
				super.success(value);
				if(value instanceof JSONObject){
					JSONObject json = (JSONObject) value;
					if (json.optString("code").equals("1")) {
						JSONArray jsonarray = json.optJSONArray("data");
						// Each message becomes an unread, received ChatMsgEntity. It is added to
						// dataFriendEntity and saved to the chat database through a new
						// DBManagerChatMsg.
						for (int i = 0, length = jsonarray.length(); i < length; i++) {
							friendMap = new HashMap<String, FriendsShowListEntity>();
							JSONObject msgJson = (JSONObject) jsonarray.opt(i);
							ChatMsgEntity chatMsg = new ChatMsgEntity();
							chatMsg.setText(""+msgJson.optString("content"));
							chatMsg.setTime(""+msgJson.optString("createtime"));
							chatMsg.setUserName(""+msgJson.optString("senderNick"));
							chatMsg.setUserId(""+msgJson.optString("senderId"));
							chatMsg.setHeadurl(""+msgJson.optString("senderHeadImg"));
							chatMsg.setIsReceiveMsg("true");//收到消息
							chatMsg.setIslook("false");//未查看
							dataFriendEntity.add(chatMsg);
							FriendsShowListEntity show = new FriendsShowListEntity();
							show.userhead = "" + msgJson.optString("senderHeadImg");
							show.userid = "" + msgJson.optString("senderId");
							show.username = "" + msgJson.optString("senderNick");
							show.textcontent = "" + msgJson.optString("content");
							show.isshowRed = "false";
							friendMap.put(msgJson.optString("userid"), show);
							new DBManagerChatMsg(mActivity).saveChatMsgItem(chatMsg);
						}
						if (friendMap != null) {
							Iterator iterator = friendMap.entrySet().iterator(); 
							friends = new ArrayList<FriendsShowListEntity>();
							while (iterator.hasNext()) {
								Map.Entry entry = (Map.Entry) iterator.next();
								FriendsShowListEntity val = (FriendsShowListEntity) entry.getValue();
								friends.add(val);
							}
							// The badge updates only while isShowRed is true. If any messages were
							// collected since the last resume, code 230916 shows the red dot;
							// otherwise code 230913 keeps the icon plain.
							if (isShowRed) {
								if (dataFriendEntity != null && dataFriendEntity.size() >0) {
									mhandler.sendEmptyMessage(230916);
								}else{
									mhandler.sendEmptyMessage(230913);
								}
							}
						}
					}
				}
			}
		});

	}

}
