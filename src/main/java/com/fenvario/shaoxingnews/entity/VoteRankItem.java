/*
 * Public-field holder for one ranked vote entry, with its rank stored separately from its vote
 * count.
 */
package com.fenvario.shaoxingnews.entity;

public class VoteRankItem {
	/**
	 * 得票数目
	 */
	public int voteCount;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 图标
	 */
	public String imageForList;
	/**
	 * 头衔
	 */
	public String designation;
	/**
	 * 排名
	 */
	public int ranking;
}
