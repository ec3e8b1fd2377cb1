package com.fenvario.shaoxingnews.entity;

import java.io.Serializable;

/**
 * Serializable, and it holds sessionId, password and smsCode alongside the profile, so any
 * serialized copy carries them too.
 */
public class UserItem implements Serializable {
	/**
	 * Codes 0 through 11 each name one editable profile field. They must stay distinct, because
	 * each code selects exactly one field.
	 */
	public static class ModifyType {
		/** 修改昵称 */
		public static final int NICKNAME = 0;
		/** 修改地址 */
		public static final int ADDRESS = 1;
		/** 修改真实名称 */
		public static final int TRUENAME = 2;
		/** 修改职业 */
		public static final int CAREER = 3;
		/** 修改爱好 */
		public static final int HOBBY = 4;
		/** 修改手机号码 */
		public static final int PHONE = 5;
		/** 修改邮箱 */
		public static final int EMAIL = 6;
		/** 修改qq */
		public static final int QQ = 7;
		/** 修改收货地址 */
		public static final int RECEADDRESS = 8;
		/** 修改性别 */
		public static final int SEX = 9;
		/** 修改头像 */
		public static final int HEADERIMG = 10;
		/** 修改生日 */
		public static final int BIRTHDAY = 11;
	}

	/**
	 * sessionID
	 */
	public String sessionId;
	/**
	 * 返回结果信息
	 */
	public String resultMsg;
	/**
	 * 短信验证码
	 */
	public String smsCode;
	/**
	 * ID
	 */
	public long id;
	/**
	 * 昵称
	 */
	public String nickName;
	/**
	 * 头像
	 */
	public String imageForHeader;
	/**
	 * 流量总数
	 */
	public double trafficAmount;
	/**
	 * 今日收入的流量
	 */
	public double trafficAmountTod;
	/**
	 * 昨日收入的流量
	 */
	public double trafficAmountYet;

	/**
	 * 登录用户名
	 */
	public String loginName;
	/**
	 * 登录密码
	 */
	public String password;
	/**
	 * 手机号码
	 */
	public String phone;
	/**
	 * 真实姓名
	 */
	public String realName;
	/**
	 * 性别
	 */
	public int sex;
	/**
	 * 邮箱
	 */
	public String email;
	/**
	 * 邀请码
	 */
	public String inviteCode;
	/**
	 * 生日
	 */
	public String birthday;
	/**
	 * 地址
	 */
	public String address;
	/**
	 * 收货地址
	 **/
	public String receAddress;
	/**
	 * 等级
	 */
	public int level;
	/**
	 * 成长值
	 */
	public int grow;
	/**
	 * QQ号码
	 */
	public String qq;
	/**
	 * 爱好
	 */
	public String hobby;
	/**
	 * 职业
	 */
	public String career;
}
