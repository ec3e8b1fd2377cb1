/*
 * Serializable charity project holder. On a new instance title and summary are empty strings and
 * traceList is an empty list, while the other strings start null. needTargetAmount defaults to 1
 * and showForPlay to 0. Its CharitableTraceItem entries are Serializable too, so the project and
 * its trace list serialize together as one object.
 */
package com.fenvario.shaoxingnews.entity.my;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CharitableItem implements Serializable {

	/**
	 * A fixed serial ID keeps earlier serialized projects readable as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 2660601010061868389L;

	/**
	 * 项目编号
	 */
	public long id;

	/**
	 * 捐助次数
	 */
	public long countOfDonations;
	
	/** 项目内容 */
	public String content;

	/**
	 * 项目名称
	 */
	public String title = "";
	/** 项目图表 */
	public String imageForList;
	/** 项目简介图 */
	public String imageForSummary;
	/** 项目logo */
	public String logo;
	/** 项目logo说明 */
	public String logoName;
	/**
	 * 状态
	 */
	public int status;
	/**
	 * 进度
	 */
	public int progress;
	/**
	 * 0未申报1已申报
	 */
	public int auctionstatus;

	/**
	 * 0未认捐1已认捐
	 */
	public int donorstatus;

	/**
	 * 项目目标金额
	 */
	public double targetAmount;
	/**
	 * 项目筹集金额
	 */
	public double raisedAmount;
	/**
	 * 项目剩余流量
	 */
	public double restTraffic;
	/** 是否捐助金额 0不要，1要*/
	public int needTargetAmount = 1;
	/**
	 * 项目筹集流量
	 */
	public double raisedTraffic;
	/**
	 * 机构
	 */
	public String receMechanism;
	/**
	 * 机构帐号
	 */
	public String receAccount;
	/**
	 * 项目内容简介
	 */
	public String summary = "";
	/** 记录时间*/
	public Long time;
	
	public int showForPlay = 0;
	/** 售卖总值 */
	public double saleTrafficAmount;
	/**
	 * 单价
	 */
	public double danjia;
	/** 项目过程 */
	public List<CharitableTraceItem> traceList = new ArrayList<CharitableTraceItem>();

}
