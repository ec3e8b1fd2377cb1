package com.fenvario.shaoxingnews.entity.my;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * type takes BONUS_NORMAL or BONUS_GROUP, and source takes the BONUS_SOURCE_* values. receList
 * starts empty and haveBonus starts false until set.
 */
public class BonusItem implements Serializable {
	private static final long serialVersionUID = -1764911499972673637L;
	/** 红包普通 */
	public final static int BONUS_NORMAL = 1;
	/** 拼手气红包 */
	public final static int BONUS_GROUP = 2;
	/** 红包来源于商家 */
	public final static int BONUS_SOURCE_MERCHANTS = 1;
	/** 红包来源于朋友 */
	public final static int BONUS_SOURCE_FRIEND = 2;
	/**
	 * The BONUS_TYPE_* values 0 to 2 overlap numerically with the type and source constants.
	 * Compare a field only against the constant group meant for it.
	 */
	public final static int BONUS_TYPE_ENABLE = 0;//我来领取
	public final static int BONUS_TYPE_RECE = 1;//领取成功,去看红包
	public final static int BONUS_TYPE_SEND = 2;//发红包
	/**
	 * 红包ID
	 */
	public long id;
	public long partId;
	/**
	 * title
	 */
	public String title;
	/** 1普通红包 2 拼手气红包 */
	public int type;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 标题图表
	 */
	public String imageForList;
	/**
	 * 简介图表
	 */
	public String imageForSummary;
	/**
	 * 简介
	 */
	public String summary;
	/**
	 * 红包过期时间
	 */
	public long endTime;
	/**
	 * 领取时间
	 */
	public long receTime;
	
	/**
	 * 红包领取状态
	 */
	public int receStatus;
	/**
	 * 红包原URL
	 */
	public String url;
	/**
	 * 分享描述内容
	 */
	public String shareContent;
	/** 分享图片 */
	public String shareImg;
	/**
	 * 分享标题
	 */
	public String shareTitle;
	/**
	 * 红包分享url
	 */
	public String shareUrl;
	/**
	 * 记录时间
	 */
	public Long time;
	/**
	 * 领取流量单位
	 */
	public String amountUnit;
	/**
	 * 领取的流量值
	 */
	public double receAmount;
	/**
	 * 领取记录ID
	 */
	public String receid;
	/**
	 * 红包总额
	 */
	public double totalAmount;
	/**
	 * 红包剩余总额
	 */
	public double restAmount;
	/**
	 * 红包总个数
	 */
	public int totalCount;
	/**
	 * 红包剩余的个数
	 */
	public int restCount;
	/** 红包来源 1商家 2 朋友 */
	public int source;
	/** 状态 */
	public int status;
	/** 抢红包列表 */
	public List<BonusReceItem> receList = new ArrayList<BonusReceItem>();
	/** 是否有红包*/
	public boolean haveBonus = false;

}
