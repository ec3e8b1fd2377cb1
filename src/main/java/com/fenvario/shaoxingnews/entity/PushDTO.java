package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;

/** 推送内容,点击通知后经 LaunchActivity、MainActivity 透传给 XDApplication.startActivity */
public class PushDTO implements Serializable {
	/** 新闻,打开 NewsWebActivity */
	public static final int TYPE_NEWS = 1;
	/** 系统消息,打开 SystemMessageActivity */
	public static final int TYPE_SYSTEM_MESSAGE = 2;
	/** 网页,打开 WebActivity */
	public static final int TYPE_WEB = 3;

	/** 推送类型 */
	public int type;
	/** 新闻ID(TYPE_NEWS) */
	public long id;
	/** 标题(TYPE_WEB) */
	public String title;
	/** 网页地址(TYPE_WEB) */
	public String url;
}
