/*
 * Serializable description of one frame of an information item: its index, play times in seconds,
 * text and summary image; start and end times default to 0.
 */
package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;

public class InfoFrameItem implements Serializable {
	/**
	 * 帧序号
	 */
	public int frameIndex;

	/**
	 * 秒
	 */
	public int playTime;

	/**
	 * 开始播放时间
	 */
	public int startPlayTime = 0;

	/**
	 * 秒
	 */
	public int endPlayTime = 0;

	/**
	 * 内容
	 */
	public String content;

	/**
	 * 图文摘要
	 */
	public String imageForSummery;
}
