/*
 * Red-packet result bean with private fields behind getter and setter pairs; unlike several
 * sibling entities it is not Serializable.
 */
package com.fenvario.shaoxingnews.entity;

/**
 * 红包PO
 * 
 */
public class RedPackResult {

	private String cmd;
	private String sid;
	private String activeId;
	private String score;
	/**
	 * Nothing keeps packWinCount at or below packCount; each setter stores its value as given.
	 */
	private int packCount;// 红包总个数
	private int packWinCount;// 抽中红包个数
	/**
	 * Boxed, so it stays null until setSuperPack runs, and unboxing getSuperPack's result into an
	 * int would then throw NullPointerException.
	 */
	private Integer superPack;	//1（中奖）2（未中奖）

	public Integer getSuperPack() {
		return superPack;
	}

	public void setSuperPack(Integer superPack) {
		this.superPack = superPack;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getActiveId() {
		return activeId;
	}

	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getPackCount() {
		return packCount;
	}

	public void setPackCount(int packCount) {
		this.packCount = packCount;
	}

	public int getPackWinCount() {
		return packWinCount;
	}

	public void setPackWinCount(int packWinCount) {
		this.packWinCount = packWinCount;
	}

}
