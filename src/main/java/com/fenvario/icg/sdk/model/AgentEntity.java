/*
 * Result object for an agent request. On top of the result code and message kept in BaseEntity, it
 * holds the token, the proxy endpoint and the party and app credentials, plus the carrier kind as
 * an OperatorType. copy makes a field-by-field duplicate that shares the same string and enum
 * references.
 */
package com.fenvario.icg.sdk.model;

public class AgentEntity extends BaseEntity {
	private static final long serialVersionUID = -7882179184656122574L;
	public String token;
	public int expireInterval;
	public String proxyIp;
	public int proxyPort;
	public int proxySslPort;
	public int proxyType;
	public String mobile;
	public String xAppId;
	public String key;
	public String authParam;
	public String uaKey;
	public String extra;
	public int realProxyType;
	public String appRequestUrl;
	public String partyId;
	public String partySecret;
	public String appId;
	public String appSign;
	
	public OperatorType operatorType = OperatorType.OTHER;
	
	public boolean notifyFlag = false;

	public enum OperatorType {
		CMCC(1),
		CMUC(2), CMTC(3),OTHER(0);
		
		int value;

		private OperatorType(int value) {
			this.value = value;
		}

		/**
		 * Chooses the label from the numeric value rather than the constant itself; the initial
		 * label is the same as case 0.
		 */
		@Override
		public String toString() {
			String desc = "未知";
			switch (this.value) {
			case 0:// 0：其他
				desc = "未知";
				break;
			case 1:// 1：中国移动
				desc = "中国移动";
				break;
			case 2:// 2：中国联通
				desc = "中国联通";
				break;
			case 3:// 3：中国电信
				desc = "中国电信";
				break;				
			default:
				break;
			}
			return desc;
		}
	}
	
	public AgentEntity(int result) {
		this.result = result;
	}

	public AgentEntity(int result, String msg) {
		this.result = result;
		this.msg = msg;
	}

	/**
	 * Builds the copy through the two-argument constructor so result and msg carry over, then
	 * assigns the listed public fields one by one; the copy is shallow.
	 */
	public AgentEntity copy() {
		AgentEntity e = new AgentEntity(getResult(), getMsg());
		e.token = this.token;
		e.key = this.key;
		e.mobile = this.mobile;
		e.proxyIp = this.proxyIp;
		e.proxyPort = this.proxyPort;
		e.proxySslPort = this.proxySslPort;
		e.xAppId = this.xAppId;
		e.authParam = this.authParam;
		e.uaKey = this.uaKey;
		e.operatorType = this.operatorType;
		e.extra = this.extra;
		e.expireInterval = this.expireInterval;
		e.notifyFlag = this.notifyFlag;
		e.appRequestUrl = this.appRequestUrl;
		e.partyId = this.partyId;
		e.partySecret = this.partySecret;
		e.appId = this.appId;
		e.appSign = this.appSign;
		e.proxyType = this.proxyType;
		return e;
	}
}
