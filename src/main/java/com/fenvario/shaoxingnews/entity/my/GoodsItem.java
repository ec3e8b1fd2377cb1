package com.fenvario.shaoxingnews.entity.my;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The time fields mix types: time is a boxed Long, beginInvolveTime and lotteryTime are primitive
 * longs, and endInvolveTime is a Date. Convert them before comparing. convertAmount is a String,
 * while convertCount is an int. lotteryProgress defaults to 0, and saleList and contentList start
 * empty.
 */
public class GoodsItem implements Serializable {

	/**
	 * 参与兑奖编号ID
	 */
	public long id;
	/**
	 * 状态
	 */
	public int status;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 阅读URL
	 */
	public String url;
	/**
	 * 商品图表
	 */
	public String imageForList;
	/**
	 * 商品图片,间隔","
	 */
	public String images;
	/** 首页Logo */
	public String imageForSummary;
	/**
	 * 简介
	 */
	public String summary;
	/**
	 * 记录时间
	 */
	public Long time;
	/**
	 * 商品ID
	 */
	public long goodsId;
	/**
	 * 商品期数
	 */
	public int issue;
	/**
	 * 参与兑奖数目
	 */
	public double involveAmount;
	/**
	 * 开始兑奖时间
	 */
	public long beginInvolveTime;
	/**
	 * 结束兑奖时间
	 */
	public Date endInvolveTime;
	/**
	 * 好评中奖号码
	 */
	public String lotteryFruitNum;
	/**
	 * 中奖号码
	 */
	public String lotteryNum;
	/**
	 * 库存总数
	 */
	public int stockCount;
	/**
	 * 中奖人名称
	 */
	public String lotteryNickName;
	/**
	 * 中奖人地址
	 */
	public String lotteryAddress;
	/**
	 * 中奖人ID
	 */
	public long lotteryPeopleId;
	/**
	 * 中奖人参与次数
	 */
	public int lotteryInvolveCount;
	/**
	 * 状态 0进行中1成功，2流拍
	 */
	public int lotteryProgress = 0;
	/**
	 * 商品兑换总数
	 */
	public String convertAmount;
	/**
	 * 每人参与兑换的次数
	 */
	public int convertCountForPer;
	/**
	 * 开奖时间
	 */
	public long lotteryTime;
	/**
	 * 商品兑换总数
	 */
	public int convertCount;
	/**
	 * 原价
	 */
	public String originalPrice;
	/**
	 * 需要参与兑奖的人数
	 */
	public int needInvoleCount;
	/**
	 * 剩余参与兑奖的人数
	 */
	public int restInvoleCount;
	/**
	 * 兑奖状态中 显示剩余时间
	 */
	public int lotteryRestTime;
	/**
	 * 商品兑换总数单位
	 */
	public int amountType;
	/** 我参与的次数 */
	public int myInvolveCount;
	/** 我的幸运码 */
	public String myLuckNum;
	/**
	 * 中奖人头像
	 */
	public String lotteryHeaderImg;
	/**
	 * 商品信息集
	 */
	public List<GoodsSaleItem> saleList = new ArrayList<GoodsSaleItem>();
	/** 商品简介内容 */
	public List<GoodsContentItem> contentList = new ArrayList<GoodsContentItem>();
	
}
