/*
 * Serializable step in a charity project's progress; images packs several image references into
 * one comma-separated string that readers must split.
 */
package com.fenvario.shaoxingnews.entity.my;

import java.io.Serializable;

public class CharitableTraceItem implements Serializable {
	private static final long serialVersionUID = -3435671042459507655L;
	/**
	 * 时间
	 */
	public long time;
	/** 图形展现多张以逗号分割 */
	public String images;
	/**
	 * 标题（推进过程）
	 */
	public String title;
	/**
	 * 内容
	 */
	public String content;
}
