/*
 * Serializable information item whose private fields are reached only through getter and setter
 * pairs. It has no serialVersionUID, so Java computes one from the class structure.
 */
package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;

public class InfomationItem implements Serializable{
	private long infoId;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 副标题
	 */
	private String subTitle;
	/**
	 * 等级限制
	 */
	private int giveLimit;
	/**
	 * 摘要
	 */
	private String embedContent;
	private String image;
	/**
	 * 最小观看时长
	 */
	private int minViewTime;
	/**
	 * 获得流量
	 */
	private int giveFruit;
	/**
	 * 观看次数
	 */
	private int visitCount;
	private long publishTime;
	/**
	 * The accessors are plain reads and writes with no checks, so negative counts or null strings
	 * pass through unchanged.
	 */
	public int getGiveLimit() {
		return giveLimit;
	}
	public void setGiveLimit(int giveLimit) {
		this.giveLimit = giveLimit;
	}
	public long getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	public String getEmbedContent() {
		return embedContent;
	}
	public void setEmbedContent(String embedContent) {
		this.embedContent = embedContent;
	}
	
	public int getGiveFruit() {
		return giveFruit;
	}
	public void setGiveFruit(int giveFruit) {
		this.giveFruit = giveFruit;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public long getInfoId() {
		return infoId;
	}
	public void setInfoId(long infoId) {
		this.infoId = infoId;
	}
	public int getMinViewTime() {
		return minViewTime;
	}
	public void setMinViewTime(int minViewTime) {
		this.minViewTime = minViewTime;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getVisitCount() {
		return visitCount;
	}
	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}
	
}
