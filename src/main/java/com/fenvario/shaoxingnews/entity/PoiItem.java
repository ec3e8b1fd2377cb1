/*
 * Serializable point-of-interest holder with latitude and longitude kept as doubles.
 */
package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;

public class PoiItem implements Serializable{
	/** 城市 */
	public String city;
	/** 地址 */
	public String address;
	/** poi名称 */
	public String name;
	/** poi唯一标识 */
	public String uid;
	/** 纬度 */
	public double latitude;
	/** 经度 */
	public double longitude;
	
	/**
	 * Joins city, address, name, latitude and longitude with arrows and leaves out uid; null
	 * strings appear as "null".
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(city + "-->" + address + "-->" + name + "-->" + latitude + "-->" + longitude);
		return sb.toString();
	}	
}
