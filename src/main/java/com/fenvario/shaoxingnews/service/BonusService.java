/*
 * Bonus requests built on BaseService: one loads a page of bonus entries into the caller's list,
 * and two send the same bonus-send command and copy share details from the reply onto the given
 * BonusItem. Each wraps the caller's callback, passes fail and complete through unchanged, and
 * does its parsing before calling success.
 */
package com.fenvario.shaoxingnews.service;

import android.support.v4.app.FragmentActivity;

import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.my.BonusItem;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BonusService extends BaseService {
	public BonusService(FragmentActivity baseActivity) {
		super(baseActivity);
	}

	/**
	 * Pages by time: it is the time cursor and ps the page size. Entries are appended to fillList,
	 * which is not cleared here.
	 */
	public void findList(Long time, int bonusType, int pageSize,
			final List<BonusItem> fillList, final INetCallBack callBack) {
		try {
			JSONObject req = super.createRequestParam(Constants.SOCKET_CMD.CMD_BONUS_LIST);
			req.put("bs", bonusType);
			req.put("ps", pageSize);// 每页条数
			req.put("it", time);
		    super.sendRequest(req, new INetCallBack() {
				@Override
				public void fail(Object value) {
					callBack.fail(value);
				}  
				@Override
				public void complete(Object value) {
					callBack.complete(value);
				}
				@Override
				public void success(Object value) {
					if (value instanceof JSONObject) {
						JSONArray datas = ((JSONObject) value).optJSONArray("data");
						for (int i = 0; datas != null && i < datas.length(); i++) {
							JSONObject data = datas.optJSONObject(i);
							BonusItem item = new BonusItem();
							item.id = data.optLong("bid");
							item.imageForList = data.optString("bimg");
							item.title = data.optString("title");
							item.amountUnit = data.optString("atu");
							item.restCount = data.optInt("rc");
							item.receTime = data.optLong("et");
							item.totalCount = data.optInt("bc");
							item.url = data.optString("url");
							// org.json optDouble gives NaN for a missing key, so an absent getAm
							// is set to 0.00 instead.
							if (data.has("getAm")) {
								item.receAmount = data.optDouble("getAm");//已领取
							} else {
								item.receAmount = 0.00;
							}
							item.totalAmount = data.optDouble("am");// 总金额
 							item.type = data.optInt("bt");
 							item.source = data.optInt("src");
							item.time = data.optLong("it");
							fillList.add(item);
						}
					}
					callBack.success(value);
				}
			});
		} catch (Exception e) {
			// When building or sending fails, only a toast is shown; the callback gets neither
			// fail nor complete.
			UIHelper.showToast(mActivity, "操作异常，请重试！");
		}

	}
	
	/**
	 * Sends the bonus without coordinates, using fixed rs, at, bc and bt values with the item's
	 * amounts, flag and message. On success, the share url, image, title and content from data are
	 * written back into item, so the caller reads them from the same object.
	 */
	public void sendBonus(final BonusItem item, final INetCallBack callBack) {
		try {
			JSONObject req = super.createRequestParamWithoutCoord(Constants.SOCKET_CMD.CMD_BONUS_SEND);
			req.put("rs", 1);
			req.put("am", item.totalAmount);
			req.put("sc", item.receAmount);
			req.put("at", 2);
			req.put("bc", 1);
			req.put("bt", 1);
			req.put("flg", item.receid);//标识
			req.put("bm", item.content);//留言
			super.sendRequest(req, new INetCallBack() {
				@Override
				public void fail(Object value) {
					callBack.fail(value);
				}
				@Override
				public void complete(Object value) {   
					callBack.complete(value);
				}

				@Override
				public void success(Object value) {
					if (value instanceof JSONObject) {
						JSONObject data = ((JSONObject) value).optJSONObject("data");
						if(data!=null){
							item.shareUrl=data.optString("surl");
							item.shareImg=data.optString("si");
							item.shareTitle=data.optString("st");
							item.shareContent=data.optString("sc");
						}
					}
					callBack.success(value);
				} 
			});
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试！");
		}

	}
	/**
	 * Builds and sends the same request as sendBonus, with the same command and fields, and fills
	 * in item the same way.
	 */
	public void getBonus(final BonusItem item, final INetCallBack callBack) {
		try {
			JSONObject req = super.createRequestParamWithoutCoord(Constants.SOCKET_CMD.CMD_BONUS_SEND); 
			req.put("rs", 1);
			req.put("am", item.totalAmount);
			req.put("sc", item.receAmount);
			req.put("at", 2);
			req.put("bc", 1);
			req.put("bt", 1);
			req.put("flg", item.receid);//标识
			req.put("bm", item.content);//留言
            super.sendRequest(req, new INetCallBack() {
				@Override
				public void fail(Object value) {
					callBack.fail(value);
				}
				@Override
				public void complete(Object value) {
					callBack.complete(value);
				}

				@Override
				public void success(Object value) {
					if (value instanceof JSONObject) {
						JSONObject data = ((JSONObject) value).optJSONObject("data");
						if(data!=null){
							item.shareUrl=data.optString("surl");
							item.shareImg=data.optString("si");
							item.shareTitle=data.optString("st");
							item.shareContent=data.optString("sc");
						}
					}
					callBack.success(value);
				}
			});
		} catch (Exception e) {
			UIHelper.showToast(mActivity, "操作异常，请重试！");
		}

	}
	
}
