/*
 * Single vote option whose chosen count and percentage are stored as received; nothing here
 * computes the percentage from counts.
 */
package com.fenvario.shaoxingnews.entity;

public class VoteOptionItem {

	/**
	 * 投票选项ID
	 */
	public long id;

	/**
	 * 投票选项名称
	 */
	public String name;
	/**
	 * 投票选项图标
	 */
	public String imageForList;
	/**
	 * 投票选项被选择次数
	 */
	public int chosenCount;
	/**
	 * 投票的ID
	 */
	public long voteId;
	/**
	 * 投票百分比
	 */
	public double percentage;
}
