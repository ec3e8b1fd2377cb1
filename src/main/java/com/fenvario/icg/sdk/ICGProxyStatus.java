/*
 * Defines integer status codes and reminder codes, and two lookups that map each code to a Chinese
 * description string. getDescription covers the status codes and getRemindCodeDescription covers
 * the reminder codes. The two sets share values (SUCCESS and REMINDER_USER_NORMAL are both 0), so
 * a code must be passed to the lookup for its own set.
 */
package com.fenvario.icg.sdk;

/**
 * 状态码及提醒码定义
 */
public class ICGProxyStatus {
	/**
	 * The 7xxxx values are SDK and agent errors, the 1xxxx values are request and parameter
	 * errors, and 30002 is the network error. The REMINDER_ values are small multiples of five.
	 */
	public static final int AGENT_FB_STOP_ERROR = 70008;
	public static final int AGENT_LOW_LAYER_ERROR = 70007;
	public static final int AGENT_NOT_INIT = 70006;
	public static final int AGENT_NOT_NEED = 70004;
	public static final int AGENT_NOT_SUPPORT = 70005;
	public static final int APP_NOT_RUNNING = 10013;
	public static final int NETWORK_ERROR = 30002;
	public static final int OTHER_ERROR = 10009;
	public static final int PARAM_ERROR = 10014;
	public static final int PARAM_PACK_ERROR = 10015;
	public static final int REMINDER_APP_LIMITED = 20;
	public static final int REMINDER_CUSTOMER_LIMIT = 25;
	public static final int REMINDER_STOPED = 5;
	public static final int REMINDER_USER_LIMITED = 10;
	public static final int REMINDER_USER_NORMAL = 0;
	public static final int REQ_ADDRESS_ILLEGAL = 10018;
	public static final int RSP_PARSE_ERROR = 10017;
	public static final int SDK_CALL_BACK_NULL = 70003;
	public static final int SDK_NOT_INIT = 70001;
	public static final int SDK_REPEAT_INIT = 70002;
	/**
	 * STOPED is the only negative code, and it collides with no other constant.
	 */
	public static final int STOPED = -1;
	public static final int SUCCESS = 0;
	public static final int UAKEY_CREATE_ERROR = 10016;

	/**
	 * 获取状态码的描述
	 */
	public static String getDescription(int statusCode) {
		String desc;
		// Any code without its own case falls to the default text, such as OTHER_ERROR,
		// APP_NOT_RUNNING or any unknown integer.
		switch (statusCode) {
			case STOPED:
				desc = "免流服务已停止";
				break;
			case PARAM_ERROR:
				desc = "参数错误";
				break;
			case PARAM_PACK_ERROR:
				desc = "组装参数错误";
				break;
			case UAKEY_CREATE_ERROR:
				desc = "创建鉴权信息失败";
				break;
			case RSP_PARSE_ERROR:
				desc = "返回数据解析错误";
				break;
			case REQ_ADDRESS_ILLEGAL:
				desc = "请求地址非法";
				break;
			case NETWORK_ERROR:
				desc = "手机网络异常";
				break;
			case SDK_NOT_INIT:
				desc = "SDK没有被初始化或Context不可用";
				break;
			case SDK_REPEAT_INIT:
				desc = "SDK重复初始化";
				break;
			case SDK_CALL_BACK_NULL:
				desc = "SDK回调类为空";
				break;
			case AGENT_NOT_NEED:
				desc = "不需要使用代理";
				break;
			case AGENT_NOT_SUPPORT:
				desc = "不支持代理";
				break;
			case AGENT_NOT_INIT:
				desc = "未初始化代理信息";
				break;
			case AGENT_LOW_LAYER_ERROR:
				desc = "底层服务操作失败";
				break;
			case AGENT_FB_STOP_ERROR:
				desc = "悬浮服务停止异常";
				break;
			default:
				desc = "其他异常";
				break;
		}
		return desc;
	}

	/**
	 * 获取提醒码的描述
	 */
	public static String getRemindCodeDescription(int code) {
		String desc;
		// Any value outside the five REMINDER_ constants gets the default text, which asks the
		// user to contact an administrator.
		switch (code) {
			case REMINDER_USER_NORMAL:
				desc = "成员状态正常";
				break;
			case REMINDER_STOPED:
				desc = "成员停用";
				break;
			case REMINDER_USER_LIMITED:
				desc = "成员已达到限量";
				break;
			case REMINDER_APP_LIMITED:
				desc = "应用已达到限量";
				break;
			case REMINDER_CUSTOMER_LIMIT:
				desc = "客户已达到限量";
				break;
			default:
				desc = "编码未定义，请联系管理员";
				break;
		}
		return desc;
	}
}
