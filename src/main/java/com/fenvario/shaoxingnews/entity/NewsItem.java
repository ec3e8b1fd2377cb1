/*
 * Serializable value holder for one news entry, with public mutable fields for text, links, media
 * paths, counters and nested lists. On a new instance frames and commentList are empty lists, not
 * null. Defaults are read count 0, content display type 5 and module READ_NEWS. ModuleType holds
 * the three int codes that moduleType is meant to take.
 */
package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsItem implements Serializable {
	/**
	 * 新闻ID
	 */
	public long id;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 所有内容
	 */
	public String content;
	/**
	 * 新闻链接
	 */
	public String newsUrl;
	/**
	 * 日期
	 */
	public long time;
	/**
	 * 列表图标路径
	 */
	public String imageForList;
	/**
	 * 评论 size
	 */
	public int commentSize;
	/**
	 * 阅读数量
	 */
	public int readNum = 0;
	/**
	 * 帧库
	 */
	public List<InfoFrameItem> frames = new ArrayList<InfoFrameItem>();
	/**
	 * 新闻类型
	 */
	public long newsType = 0;
	/** 是否收藏 */
	public int isFav = 0;
	/**
	 * 模块类型
	 */
	public int moduleType = NewsItem.ModuleType.READ_NEWS;
	/**
	 * 显示类型
	 */
	public int displayType = 0;
	/**
	 * 内容显示类型
	 */
	public int contentType = 5;
	/**
	 * 评论项
	 */
	public List<NewsCommentItem> commentList = new ArrayList<NewsCommentItem>();
	/**
	 * 来源
	 */
	public String source;
	/**
	 * 来源类型
	 */
	public String sourceType;
	public String islook;
	/**
	 * 是否在播放
	 */
	public boolean palyfalge;
	/**
	 * 音频路径
	 */
	public String audioFilePath;
	/**
	 * 地址
	 */
	public String address;
	public String albumPic;
	/**
	 * 视频文件路径
	 */
	public String vedioFilePath;
	/** 听新闻播放总时间 */
	public int totalPlayTime = 0;

	public NewsItem() {
		super();
	}

	/**
	 * Replaces the READ_NEWS default with the caller's code; any int is stored as given, so values
	 * outside the ModuleType constants pass through unchanged.
	 */
	public NewsItem(int moduleType) {
		super();
		this.moduleType = moduleType;
	}

	/**
	 * Plain int constants rather than an enum, so moduleType can hold codes other than 1, 2 or 3.
	 */
	public static final class ModuleType {
		/** 看新闻 */
		public static final int READ_NEWS = 1;
		/** 听新闻 */
		public static final int LISTEN_NEWS = 2;
		/** 吃新闻 */
		public static final int DISH_NEWS = 3;
	}

}
