package com.fenvario.shaoxingnews.entity;

/**
 * 流量列表项
 * 
 */
public class TrafficListItem {

	/**
	 * 大小
	 */
	public int size;
	/**
	 * 流量运营商
	 */
	public String sourceName;
	/**
	 * 运营商代码
	 */
	public int source;
	/**
	 * 流量使用状态
	 */
	public double state;
	/**
	 * 总入流量
	 */
	public int totalin;
	/**
	 * 总出流量
	 */
	public int totalout;
	

}
