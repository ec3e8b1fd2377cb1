/*
 * Fetches vote lists, single vote details, the user's own votes and a vote's ranking from the
 * server, and records a poll choice, all through BaseService. Each method builds a JSON request
 * for its command, adds paging or id keys and sends it. The list and detail methods wrap the
 * caller's INetCallBack in an anonymous DefaultCallBack whose success copies reply fields into
 * caller-owned lists or a VoteItem before calling super.success. Lists are only appended to, never
 * cleared here, and exceptions thrown while the request is built or sent end in a toast.
 */
package com.fenvario.shaoxingnews.service;

import android.support.v4.app.FragmentActivity;

import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.VoteItem;
import com.fenvario.shaoxingnews.entity.VoteOptionItem;
import com.fenvario.shaoxingnews.entity.VoteRankItem;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票服务类
 */
public class VoteService extends BaseService {
    public VoteService(FragmentActivity activity) {
        super(activity);
    }

    public void findList(boolean isShowDialog, Long lastTime, int pageSize, final List<VoteItem> fillList, INetCallBack callBack) {
        try {
            JSONObject request = super.createRequestParamWithoutCoord(Constants.SOCKET_CMD.CMD_VOTE_LIST);
            // Sends ps as the page size and it as lastTime. lastTime is a Long, so put takes the
            // Object overload, and JSONObject.put removes the key for a null value: a null
            // lastTime sends no "it" at all.
            request.put("ps", pageSize);
            request.put("it", lastTime);
            super.sendRequest(isShowDialog, request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object json) {
                    JSONArray datas;
                    if (json instanceof JSONObject) {
                        datas = ((JSONObject) json).optJSONArray("data");
                        // The null check sits in the loop condition, so a reply without a data
                        // array adds nothing to fillList.
                        for (int i = 0; datas != null && i < datas.length(); i++) {
                            JSONObject data = datas.optJSONObject(i);
                            // Each entry becomes a new VoteItem with ids and times as longs and
                            // counts and statuses as ints; the entry's "it" value, the same key
                            // the request uses for lastTime, goes into item.time.
                            VoteItem item = new VoteItem();
                            item.id = data.optLong("vid");
                            item.imageForList = data.optString("vimg");
                            item.name = data.optString("vt");
                            item.viewCount = data.optInt("vvc");
                            item.involvedCount = data.optInt("vic");
                            item.status = data.optInt("vs");
                            item.statusName = data.optString("vse");
                            item.lotteryStatus = data.optInt("ls");
                            item.publishTime = data.optLong("st");
                            item.reqUrl = data.optString("vu");
                            item.startTime = data.optLong("ast");
                            item.endTime = data.optLong("aet");
                            item.logo = data.optString("logo");
                            item.time=data.optLong("it");
                            item.logoName=data.optString("logoname");
                            item.summary=data.optString("summary");//摘要
                            fillList.add(item);
                        }
                    }
                    super.success(json);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
    }

    public void getVote(boolean isShowDialog, long id, final VoteItem item, INetCallBack callBack) {
        try {
            // Uses createRequestParam rather than the WithoutCoord builder used by the list
            // methods, and sends only vid.
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_VOTE_VIEW);
            request.put("vid", id);
            super.sendRequest(isShowDialog, request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object json) {
                    if (json instanceof JSONObject) {
                        JSONObject data = ((JSONObject) json).optJSONObject("data");
                        // The core fields come from data; item is left untouched when data is
                        // absent.
                        if (data != null) {
                            item.id = data.optLong("vid");
                            item.imageForList = data.optString("vimg");
                            item.name = data.optString("vt");
                            item.content = data.optString("vc");
                            item.viewCount = data.optInt("vvc");
                            item.involvedCount = data.optInt("vic");
                            item.status = data.optInt("vs");
                            item.lotteryStatus = data.optInt("ls");
                            item.involvedStatus = data.optInt("is");
                            item.shareUrl = data.optString("vu");
                            item.publishTime = data.optLong("st");
                            item.optionType = data.optInt("vit");
                            // Options are read from the reply's top-level "item" array, not from
                            // data, and only when data is present. Each one is appended to
                            // item.options, which is not cleared here, so reusing the same
                            // VoteItem for a second call adds its options again.
                            JSONArray options = ((JSONObject) json).optJSONArray("item");
                            if (options != null) {
                                for (int i = 0; i < options.length(); i++) {
                                    JSONObject option = options.optJSONObject(i);
                                    VoteOptionItem voi = new VoteOptionItem();
                                    voi.id = option.optLong("iid");
                                    voi.name = option.optString("title");
                                    voi.imageForList = option.optString("img");
                                    voi.chosenCount = option.optInt("vc");
                                    // pp is read as a double, while vc is read as an int count.
                                    voi.percentage = option.optDouble("pp");
                                    item.options.add(voi);
                                }
                            }
                        }
                    }
                    super.success(json);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
    }

    public void saveVote(boolean isShowDialog, long id, long iid, INetCallBack callBack) {
        try {
            // Records the choice of option iid in vote vid; the reply goes straight to callBack
            // without parsing.
            JSONObject request = super.createRequestParam(Constants.SOCKET_CMD.CMD_VOTE_POLL);
            request.put("vid", id);
            request.put("iid", iid);
            super.sendRequest(isShowDialog, request, callBack);
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
    }

    public void findMyVoteList(boolean isShowDialog, int type, int pageSize, final List<VoteItem> fillList, INetCallBack callBack) {
        try {
            // Sends ps as the page size and recStatus carrying the caller's type, under command
            // 1406.
            JSONObject request = super.createRequestParamWithoutCoord(1406);
            request.put("ps", pageSize);
            request.put("recStatus", type);
            super.sendRequest(isShowDialog, request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object json) {
                    JSONArray datas;
                    if (json instanceof JSONObject) {
                        datas = ((JSONObject) json).optJSONArray("data");
                        for (int i = 0; datas != null && i < datas.length(); i++) {
                            JSONObject data = datas.optJSONObject(i);
                            VoteItem item = new VoteItem();
                            // Fills VoteItem from different keys than findList: voteId, title and
                            // voteCount, with publishTime taken from endTime; stepName is set only
                            // here.
                            item.id = data.optLong("voteId");
                            item.imageForList = data.optString("imageForList");
                            item.name = data.optString("title");
                            item.involvedCount = data.optInt("voteCount");
                            item.status = data.optInt("vs");
                            item.statusName = data.optString("vse");
                            item.publishTime = data.optLong("endTime");
                            item.stepName = data.optString("stepName");
                            item.reqUrl = data.optString("vu");
                            fillList.add(item);
                        }
                    }
                    super.success(json);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
    }

    public void findVoteRank(boolean isShowDialog, long voteId, int pageSize, final List<VoteRankItem> fillList, INetCallBack callBack) {
        try {
            // The ranking request sends the page size as ps and the vote as voteId.
            JSONObject request = super.createRequestParamWithoutCoord(Constants.SOCKET_CMD.CMD_VOTE_RANK);
            request.put("ps", pageSize);
            request.put("voteId", voteId);
            super.sendRequest(isShowDialog, request, new DefaultCallBack(callBack) {
                @Override
                public void success(Object json) {
                    JSONArray datas;
                    if (json instanceof JSONObject) {
                        datas = ((JSONObject) json).optJSONArray("data");
                        for (int i = 0; datas != null && i < datas.length(); i++) {
                            JSONObject data = datas.optJSONObject(i);
                            VoteRankItem item = new VoteRankItem();
                            // Each rank entry takes its name from "summary" and its position from
                            // "ranking", and entries are appended in reply order.
                            item.imageForList = data.optString("imageForList");
                            item.name = data.optString("summary");
                            item.voteCount = data.optInt("voteCount");
                            item.designation = data.optString("designation");
                            item.ranking = data.optInt("ranking");
                            fillList.add(item);
                        }
                    }
                    super.success(json);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(mActivity, "操作异常，请重试!");
        }
    }
}
