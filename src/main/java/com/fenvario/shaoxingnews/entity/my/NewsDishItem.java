/*
 * Holds one user-submitted news record with location, file list and approve and oppose counts,
 * plus a helper that labels its review status.
 */
package com.fenvario.shaoxingnews.entity.my;

import java.util.List;

public class NewsDishItem {
	/**
	 * The approve and oppose codes are separate from the counters; this class stores only the two
	 * totals, not which code a user chose.
	 */
	public final static int COMMENT_APPROVE = 1;
	public final static int COMMENT_OPPOSE = 2;
	/**
	 * 记录ID
	 */
	public long id;
	/**
	 * 记录时间
	 */
	public long dishTime;
	/**
	 * 状态 0待审批 1已采纳 2未采纳 3审批不通过
	 */
	public int status;
	/** 用户头像 */
	public String headerImg;
	/**
	 * 状态名称说明
	 */
	public String stautsName;
	/**
	 * 内容标题
	 */
	public String title;
	/**
	 * 记录内容
	 */
	public String content;
	/**
	 * 图片
	 */
	public String imageForList;
	/**
	 * 文件URI
	 */
	public List<String> fileList;
	/**
	 * 采纳奖励
	 */
	public double reward;
	/** 昵称 */
	public String nickName;
	/**
	 * 经度
	 */
	public double longitude;
	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 地址信息
	 */
	public String address;
	/**
	 * 赞成次数
	 */
	public int approveCount;
	/**
	 * 反对次数
	 */
	public int opposeCount;
	
	/**
	 * Maps status 0 to 3 to review labels and returns an empty string for any other code, where
	 * OrderItem's helper returns null; the stautsName field is not read.
	 */
	public String getStatusStr(){
		String ret = "";
		switch (status) {
		case 0:
			ret = "待审批";
			break;
		case 1:
			ret = "已采纳";
			break;
		case 2:
			ret = "未采纳";
			break;
		case 3:
			ret = "审批不通过";
			break;

		default:
			break;
		}
		return ret;
	}
	
}
