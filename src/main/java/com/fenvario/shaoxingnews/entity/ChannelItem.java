/*
 * Serializable description of one channel tab, with public fields plus getters and setters. The
 * two-argument constructor sets channelId equal to id, and the nested classes hold the constant
 * ids and type codes. selected and type are boxed Integers, so they and their getters can be null.
 */
package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;

/**
 *  标题类
 *
 */
public class ChannelItem implements Serializable{

	/**
	 * A fixed serialVersionUID keeps earlier serialized items readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -6465237897027410019L;
	/** 栏目对应ID*/
	public long id;
	/** 标题名称 */
	public String name;
	/** 频道ID*/
	public long channelId;
	/**栏目标题是否被选中*/
	public Integer selected;
	/**栏目类型*/
	public Integer type;
	/** 图片地址 */
	public String image;
	/** 栏目父类类型 */
	public int chananlParentsType = 0;
	/**
	 *  栏目对应ID常量
	 */
	
	public static final class CHANNEL_TYPE {
		public static final int LOCAL = -1;
		public static final int LISTEN = -2;
	}

	/**
	 *  栏目类型常量
	 */
	public static final class TYPE{
		public static final int NEWS = 1; 
		public static final int INFOS = 2;
	}
	
	public ChannelItem() {
	}

	/**
	 * channelId starts equal to id; call setChannelId to make them differ.
	 */
	public ChannelItem(long id, String name) {
		this.id = id;
		this.name = name;
		this.channelId = id;
	}

	public long getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}

	public long getChannelId() {
		return channelId;
	}

	public Integer getSelected() {
		return selected;
	}

	public Integer getType() {
		return type;
	}

	public String getImage() {
		return image;
	}
	
	public int getChananlParentsType() {
		return chananlParentsType;
	}
	
	/**
	 * Takes an int and widens it into the long field, so ids above Integer.MAX_VALUE can only be
	 * set through the public field or the constructor.
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public void setChananlParentsType(int chananlParentsType) {
		this.chananlParentsType = chananlParentsType;
	}


	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Also takes an int widened to long, with the same limit as setId.
	 */
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "ChannelItem [id=" + id + ", name=" + name + ", selected="
				+ selected + ", type=" + type + ", image=" + image + "]";
	}
}
