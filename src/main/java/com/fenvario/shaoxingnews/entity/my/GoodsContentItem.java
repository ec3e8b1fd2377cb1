/*
 * Serializable pair of a content type and its value, held in GoodsItem's contentList.
 */
package com.fenvario.shaoxingnews.entity.my;

import java.io.Serializable;

public class GoodsContentItem implements Serializable{
	 /** 内容类型 */
	public String sourceType;
	/** 内容值 */
	public String source;
}
