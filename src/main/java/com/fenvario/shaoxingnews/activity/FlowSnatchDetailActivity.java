/*
 * Shows the draw details of one goods item, chosen by the glid passed in the Intent, and lets the
 * user join the draw. onCreate finds the views, wires the clicks and calls initData, which has
 * GoodsService fill the shared goodsItem; on success it feeds the item's sale list to the adapter
 * and redraws every field in refreshUI. Every button works on that same goodsItem: it opens the
 * user's numbers, the web detail page, or a SnatchDialog. Through nowSnatch the entered count is
 * checked and submitted with doInvolve. A successful join is confirmed in a dialog whose OK button
 * reloads the details.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.adapter.GoodsSaleAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.my.GoodsItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.GoodsService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.SnatchDialog;

/**
 * 详情
 *
 */
public class FlowSnatchDetailActivity extends BaseActivity implements SnatchDialog.SnatchListener{
	private ProgressBar lotteryPro;
	/**
	 * Item id taken from the Intent, or 0 when the extra is missing; loading and joining both use
	 * it.
	 */
	private long glid;
	private TextView headCountTv,myJoinCountTv,surplusCountTv,startTimeTv;
	private Button findNumberBt;
	private LinearLayout myJoinNumberLayout;
	private GoodsService goodsService;
	/**
	 * Created up front and reused: fillDetail is given this instance and success reads its fields,
	 * and the click handlers read it too, so before the first load they see an empty item rather
	 * than null.
	 */
	private GoodsItem goodsItem=new GoodsItem();
	private ImageView goodIv;
	private TextView proTv,titleTv,statusTv,summaryTv,periodTv;
	private ListView participationRecordLv;
	private GeneralAdapter baseAdapter;
	private ImageButton leftIb;
	private Button operationBt;
	private View myJoinView,goodsDetailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_flow_snatch_detail);
		initViews();
		initListener();
		initData(true);
	}

	@Override
	protected void initViews() {
		goodsService=new GoodsService(mActivity);
		glid=super.getIntent().getLongExtra("glid",0);
		baseAdapter=new GoodsSaleAdapter(mContext);
		goodIv= (ImageView) super.findViewById(R.id.activity_flow_snatch_detail_iv);
		TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
		leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
		myJoinView= super.findViewById(R.id.activity_flow_snatch_detail_my_join_layout);
		periodTv= (TextView) super.findViewById(R.id.activity_flow_snatch_detail_period_tv);
		proTv=(TextView) super.findViewById(R.id.activity_flow_snatch_detail_progress_tv);
		titleTv= (TextView) super.findViewById(R.id.activity_flow_snatch_detail_title_tv);
		statusTv= (TextView) super.findViewById(R.id.activity_flow_snatch_detail_status_tv);
		goodsDetailView = super.findViewById(R.id.activity_flow_snatch_goods_detail_layout);
		summaryTv= (TextView) super.findViewById(R.id.activity_flow_snatch_detail_summary_tv);
		operationBt = (Button) super.findViewById(R.id.activity_flow_snatch_detail_operation_bt);
		lotteryPro= (ProgressBar) super.findViewById(R.id.activity_flow_snatch_detail_lottery_pb);
		headCountTv= (TextView) super.findViewById(R.id.activity_flow_snatch_detail_head_count_tv);
		startTimeTv= (TextView) super.findViewById(R.id.activity_flow_snatch_detail_start_time_tv);
		findNumberBt= (Button) super.findViewById(R.id.activity_flow_snatch_detail_find_more_number_bt);
		myJoinCountTv= (TextView) super.findViewById(R.id.activity_flow_snatch_detail_my_join_count_tv);
		surplusCountTv= (TextView) super.findViewById(R.id.activity_flow_snatch_detail_surplus_count_tv);
		participationRecordLv= (ListView) super.findViewById(R.id.activity_flow_snatch_detail_participation_record_lv);
		myJoinNumberLayout= (LinearLayout) super.findViewById(R.id.activity_flow_snatch_detail_my_join_number_layout);
		//所有抢购列表
		participationRecordLv.setAdapter(baseAdapter);
		contentTv.setText("流量夺宝");
	}

	@Override
	protected void initListener() {
		leftIb.setOnClickListener(new FlowSnatchDetailActivity.ClickListener());
		operationBt.setOnClickListener(new FlowSnatchDetailActivity.ClickListener());
		findNumberBt.setOnClickListener(new FlowSnatchDetailActivity.ClickListener());
		goodsDetailView.setOnClickListener(new FlowSnatchDetailActivity.ClickListener());
	}

	class ClickListener extends NoDoubleClickListener {

		@Override
		public void onNoDoubleClick(View v) {
			if (v.getId() == R.id.header_layout_left_operate_ib) {
				finish();
			}else if (v.getId()==R.id.activity_flow_snatch_detail_find_more_number_bt){
				// Passes goodsItem.id from the loaded item rather than the Intent's glid.
				Intent intent=new Intent(FlowSnatchDetailActivity.this.mActivity,MyGoodsNumberActivity.class);
				intent.putExtra("glid",goodsItem.id);
				startActivity(intent);
			}else if(v.getId()==R.id.activity_flow_snatch_goods_detail_layout){
				// The web page opens only when the item has a url; the url is appended to the
				// resources base URL from Tools.
				if(!StringUtils.isEmpty(goodsItem.url)){
					Intent intent=new Intent(FlowSnatchDetailActivity.this.mActivity,WebActivity.class);
					intent.putExtra("url",Tools.resourcesUrl(mContext)+goodsItem.url);
					intent.putExtra("title",goodsItem.name);
					intent.putExtra("cache",1);
					startActivity(intent);
				}
			}else if(v.getId()==R.id.activity_flow_snatch_detail_operation_bt){
				// This activity implements SnatchDialog.SnatchListener, and its nowSnatch method
				// handles the count entered in this dialog.
				SnatchDialog snatchDialog=new SnatchDialog(FlowSnatchDetailActivity.this.mActivity,goodsItem);
				snatchDialog.show();
			}
		}
	}

	private void initData(boolean isShowProgress){

		// isShowProgress goes straight to the service; onCreate and the reload after a join both
		// pass true.
		goodsService.fillDetail(isShowProgress,glid,goodsItem,new DefaultCallBack(){
			@Override
			public void success(Object obj) {
				// Loads the fresh sales into the participation list, then redraws the rest of the
				// screen from goodsItem.
				baseAdapter.onRefresh(goodsItem.saleList,true);
				refreshUI();
			}

			@Override
			public void fail(Object obj) {
				// A null failure object falls back to a fixed message; otherwise the object's text
				// is shown.
				UIHelper.showToast(mActivity,obj==null?"没有相关信息!":obj.toString());
			}
		});
	}
	private void refreshUI(){
		// The joined section is hidden and any old number row is removed first, so a reload after
		// a join does not stack a second row.
		myJoinView.setVisibility(View.GONE);
		myJoinNumberLayout.removeAllViews();
		titleTv.setText(goodsItem.name);
		summaryTv.setText(goodsItem.summary);
		lotteryPro.setProgress(goodsItem.lotteryProgress);
		proTv.setText(goodsItem.lotteryProgress+"%");
		// images is a path that is appended to the resources base URL.
		String image= Tools.resourcesUrl(mContext)+goodsItem.images;
		surplusCountTv.setText("还需  "+goodsItem.restInvoleCount+"人");
		myJoinCountTv.setText("您参与了"+goodsItem.myInvolveCount+"人次");
		headCountTv.setText("需要参与人数  "+goodsItem.needInvoleCount+"人");
		//自己参与的我的幸运数字显示，有就显示，没有就不显示
		if(goodsItem.myInvolveCount>0){
			myJoinView.setVisibility(View.VISIBLE);
			// Only one number row is inflated, so at most four of the user's numbers are shown.
			// E.g. myLuckNum "12, 15,20,31,40" splits into five parts, and 12, 15, 20 and 31 are
			// shown, each trimmed.
			View view= View.inflate(mContext,R.layout.snatch_number_item,null);
			String[] nums=goodsItem.myLuckNum.split(",");
			int count=Math.min(nums.length , 4);

			myJoinNumberLayout.addView(view);

			for (int i=0;i<count;i++){
				// i/4 is 0 for every i below 4, so this is always the single row just added; that
				// row's i-th child must be a RelativeLayout whose first child is the number
				// TextView.
				LinearLayout linearLayout= (LinearLayout) myJoinNumberLayout.getChildAt(i/4);
				TextView myLotteryNumTv= (TextView) ((RelativeLayout) linearLayout.getChildAt(i)).getChildAt(0);
				myLotteryNumTv.setText(nums[i].trim());
				myLotteryNumTv.setVisibility(View.VISIBLE);
			}
		}
		startTimeTv.setText(Tools.getDateStr("yyyy-MM-dd HH:mm",goodsItem.beginInvolveTime)+"开始");
		// DiskCacheStrategy.ALL keeps the loaded image on disk, and the placeholder shows until it
		// loads.
		Glide.with(mContext).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.image_loading).into(goodIv);
		// Status 1 allows joining; 2 and 3 disable the button. Any other value leaves the status
		// label and the button as they were.
		if(goodsItem.status==1){
			statusTv.setText("进行中");
			operationBt.setEnabled(true);
			operationBt.setText("马上夺宝");
			statusTv.setBackgroundColor(Color.parseColor("#f56d53"));
		}else if(goodsItem.status==2){
			statusTv.setText("等待开奖");
			operationBt.setEnabled(false);
			operationBt.setText("等待开奖");
			statusTv.setBackgroundColor(Color.parseColor("#939393"));
		}else if(goodsItem.status==3){
			statusTv.setText("已开奖");
			operationBt.setEnabled(false);
			// The button copies the status label's text.
			operationBt.setText(statusTv.getText());
			statusTv.setBackgroundColor(Color.parseColor("#0000FF"));

			// The winning number is shown only for status 3, in the same color as the in-progress
			// badge.
			periodTv.setText(Html.fromHtml("本期开奖\r\n<font color='#f56d53'>"+goodsItem.lotteryNum+"</font>"));
		}
	}

	@Override
	public void nowSnatch(String text) {
		// The checks run in order and stop at the first failure: empty text, then a count below
		// involveAmount, then a count above restInvoleCount. E.g. with a minimum of 5 and 20 left,
		// 3 and 25 are refused and 10 is submitted.
		if(StringUtils.isEmpty(text)){
			UIHelper.showToast(this,"参与人次不能为空!");
			return;
		}
		int count=Integer.parseInt(text);
		if(count<goodsItem.involveAmount){
			UIHelper.showToast(this,"参与人次不能少于"+goodsItem.involveAmount);
			return;
		}
		if(count>goodsItem.restInvoleCount){
			UIHelper.showToast(this,"参与人次不能大于"+goodsItem.restInvoleCount);
			return;
		}
		// Sends the Intent's glid together with the loaded item's issue.
		goodsService.doInvolve(true, glid, count, goodsItem.issue, new DefaultCallBack() {
			@Override
			public void success(Object data) {
				AlertDialog.Builder dialog=new AlertDialog.Builder(FlowSnatchDetailActivity.this.mActivity, AlertDialog.THEME_HOLO_LIGHT);
				dialog.setMessage("参与夺宝成功");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reloads with progress so the counts and the user's numbers include the
						// new join.
						initData(true);
					}
				});
				dialog.show();
			}

			@Override
			public void fail(Object data) {
				UIHelper.showToast(FlowSnatchDetailActivity.this.mActivity,"夺宝失败，请稍候再试!");
			}
		});
	}
}
