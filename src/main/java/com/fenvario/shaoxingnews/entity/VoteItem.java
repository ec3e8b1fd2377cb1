/*
 * Vote holder whose options list starts empty and whose optionType defaults to 1. The statusName
 * field and getStatusName are independent: the getter ignores the field and derives its label from
 * status.
 */
package com.fenvario.shaoxingnews.entity;

import java.util.ArrayList;
import java.util.List;

public class VoteItem {
	/**
	 * 投票ID
	 */
	public long id;
	/**
	 * 投票名称
	 */
	public String name;
	/**
	 * 投票内容介绍
	 */
	public String content;
	/**
	 * 图形介绍url
	 */
	public String imageForList;
	/**
	 * 图形描述url
	 */
	public String imageForSummary;
	/**
	 * 记录时间
	 */
	public Long time;
	/**
	 * 浏览数
	 */
	public int viewCount;
	/**
	 * 发布时间
	 */
	public long publishTime;
	/**
	 * 开始时间
	 */
	public long startTime;
	/**
	 * 结束时间
	 */
	public long endTime;
	/**
	 * 投票状态
	 */
	public int status;
	/**
	 * 是否参与
	 */
	public int involvedStatus;
	/**
	 * 参与数目(被投次数)
	 */
	public int involvedCount;
	/**
	 * 投票状态解释
	 */
	public String statusName;
	/**
	 * 步骤解释
	 */
	public String stepName;
	/**
	 * 是否有抽奖(1是0否)
	 */
	public int lotteryStatus;
	/**
	 * 投票提交URL
	 */
	public String reqUrl;
	/**
	 * 投票分享URL
	 */
	public String shareUrl;
	/**
	 * 投票logo
	 */
	public String logo;
	/**
	 * 投票logo说明
	 */
	public String logoName;
	/**
	 * 投票简介
	 */
	public String summary;
	/**
	 * 投票选项(每人可以投的方式)
	 */
	public int optionType = 1;
	/**
	 * 选项集
	 */
	public List<VoteOptionItem> options = new ArrayList<VoteOptionItem>();

	/**
	 * Derives the label from status only: 2 gives 进行中, 3 gives 已结束, and every other code,
	 * including the default 0, gives 未知. The stored statusName is never read here, so a name
	 * placed in that field is not what this returns.
	 */
	public String getStatusName() {
		String ret;
		switch (status) {
		case 2:
			ret = "进行中";
			break;
		case 3:
			ret = "已结束";
			break;
		default:
			ret = "未知";
			break;
		}

		return ret;
	}
}
