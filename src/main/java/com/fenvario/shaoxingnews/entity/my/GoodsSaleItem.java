package com.fenvario.shaoxingnews.entity.my;

import java.io.Serializable;

/**
 * lotteryProgress uses the same 0/1/2 codes as GoodsItem.lotteryProgress. result is 1 for a win
 * and 0 otherwise. luckNum and fruitNum are kept as strings.
 */
public class GoodsSaleItem implements Serializable{

	/**
	 * 参与兑奖编号ID
	 */
	public long id;
	/**
	 * 用户帐号ID
	 */
	public long peopleId;
	/**
	 * 商品ID
	 */
	public long goodsId;
	/**
	 * 商品期数
	 */
	public int issue;
	/**
	 * 商品名称
	 */
	public String name;
	/**
	 * 用户昵称
	 */
	public String nickName;
	/**
	 * 用户头像
	 */
	public String headerImg;
	/**
	 * 用户的地址
	 */
	public String address;
	/**
	 * 图表路径
	 */
	public String imageForList;
	/**
	 * 参与兑奖的时间
	 */
	public long lotteryTime;
	/**
	 * 幸运号码
	 */
	public String luckNum;
	/**
	 * 好评幸运码
	 */
	public String fruitNum;
	/**
	 * 0进行中，1成功，2流拍
	 */
	public int lotteryProgress;
	/** 1中奖 0未中奖 **/
	public int result;
	/**
	 * 参与兑换的次数
	 */
	public int involveCount;
}
