package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;

/** 新闻评论 */
public class NewsCommentItem implements Serializable {
	/** 评论ID */
	public long id;
	/** 新闻ID */
	public long newsId;
	/** 社会人ID */
	public long peopleId;
	/** 社会人姓名 */
	public String peopleName;
	/** 默认头像 */
	public String default_head;
	/** 社会人头像文件路径 */
	public String headImg;
	/** 评论内容 */
	public String content;
	/** 评论时间 */
	public long commentTime;
	/** 点赞总数 */
	public int supportTotal;
	/** 回复数 */
	public int replyCount;
}
