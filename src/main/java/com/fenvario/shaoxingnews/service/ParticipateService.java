/*
 * Requests the combined vote and goods recommendation and parses the response's "data" object into
 * VoteItem and GoodsItem entries, appended to the two lists the caller supplies. The original
 * response is then passed on through the wrapped callback. Any exception while building or sending
 * shows a retry toast and does not call the callback.
 */
package com.fenvario.shaoxingnews.service;

import android.support.v4.app.FragmentActivity;

import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.VoteItem;
import com.fenvario.shaoxingnews.entity.my.GoodsItem;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParticipateService extends BaseService{

	public ParticipateService(FragmentActivity activity) {
		super(activity);
	}


	public void findVoteGoodsRecommend(boolean isShowDialog, final ArrayList<VoteItem> voteItems, final ArrayList<GoodsItem> goodsItems, final INetCallBack callBack){
		try {
			JSONObject jo = super.createRequestParam(Constants.SOCKET_CMD.CMD_VOTE_GOODS_RECOMMEND);
			// DefaultCallBack wraps the caller's callback; the override fills both lists before
			// calling super.
			super.sendRequest(isShowDialog, jo, new DefaultCallBack(callBack) {
				@Override
				public void success(Object object) {
					if(object instanceof JSONObject){
						JSONObject dataJson = ((JSONObject)object).optJSONObject("data");

						// A response without "data" is read as one with neither array, so both
						// lists are left unchanged.
						JSONArray votes = dataJson == null ? null : dataJson.optJSONArray("votes");
						// The null check sits in the loop condition, so a missing "votes" array
						// skips the loop.
						for (int i = 0; votes != null && i < votes.length(); i++) {
							JSONObject voteObj = votes.optJSONObject(i);
							VoteItem item = new VoteItem();
							item.id = voteObj.optLong("vid");
							item.imageForList = voteObj.optString("vimg");
							item.name = voteObj.optString("vt");
							item.viewCount = voteObj.optInt("vvc");
							item.involvedCount = voteObj.optInt("vic");
							item.status = voteObj.optInt("vs");
							item.statusName = voteObj.optString("vse");
							item.lotteryStatus = voteObj.optInt("ls");
							// "st" fills publishTime, while "ast" and "aet" below give the start
							// and end times.
							item.publishTime =voteObj.optLong("st");
							item.reqUrl = voteObj.optString("vu");
							item.startTime = voteObj.optLong("ast");
							item.endTime = voteObj.optLong("aet");

							item.logo = voteObj.optString("logo");
							item.time = voteObj.optLong("it");
							item.logoName = voteObj.optString("logoname");
							item.summary = voteObj.optString("summary");
							voteItems.add(item);
						}
						JSONArray goods = dataJson == null ? null : dataJson.optJSONArray("goods");
						for (int i = 0; goods != null && i < goods.length(); i++) {
							JSONObject goodObj = goods.optJSONObject(i);
							GoodsItem item = new GoodsItem();
							item.id = goodObj.optLong("glid");
							item.goodsId = goodObj.optLong("gid");
							item.name = goodObj.optString("title");
							item.imageForList = goodObj.optString("gimg");
							// "gt" is read as a double, whereas the price "gp" is kept as a
							// string.
							item.involveAmount = goodObj.optDouble("gt");
							item.lotteryProgress = goodObj.optInt("lp");
							item.url = goodObj.optString("url");
							item.needInvoleCount = goodObj.optInt("nic");
							item.originalPrice = goodObj.optString("gp");
							item.summary = goodObj.optString("gs");
							goodsItems.add(item);
						}
					}
					// Reached even when neither array is present, so success does not imply any
					// items were added.
					super.success(object);
				}
			});
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试！");
		}

	}

}
