/*
 * Builds encrypted, signed JSON envelopes for server requests, posts them through the shared
 * HttpClient, and turns the replies into AgentEntity or ReminderEntity results. Each request
 * encrypts its JSON payload with an AES key derived from the secret key, signs the encrypted text
 * together with the party id and a timestamp, and wraps all four values in an envelope. On success
 * replies, parseResponse reverses this, checking the party id and the signature before it
 * decrypts. getToken and queryReminder each create their result entity with a default error
 * status, let the response callback overwrite its fields, and then return that same object. For
 * token replies, formatProxyAddresses rewrites the list of addresses to proxy according to the
 * proxy type.
 */
package com.fenvario.icg.sdk.service;

import android.text.TextUtils;

import com.fenvario.icg.sdk.ICGProxyStatus;
import com.fenvario.icg.sdk.ICGProxyType;
import com.fenvario.icg.sdk.common.Constants;
import com.fenvario.icg.sdk.model.AgentEntity;
import com.fenvario.icg.sdk.model.ReminderEntity;
import com.fenvario.icg.sdk.util.AesUtil;
import com.fenvario.icg.sdk.util.HttpClient;
import com.fenvario.icg.sdk.util.Logger;
import com.fenvario.icg.sdk.util.SignUtil;
import com.fenvario.icg.sdk.util.TimeUtil;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * ICG API服务实现类
 * 负责所有与ICG服务器的通信，包括获取代理Token、查询提醒等
 *
 */
public class IcgApiServiceImpl implements AgentService {
	/**
	 * Set only by the constructor. secretKey feeds both request encryption and reply decryption,
	 * and every success reply must carry a partyId equal to this one.
	 */
	private String baseUrl;
	private String partyId;
	private String secretKey;
	private String appId;
	private String appSign;

	/**
	 * 构造ICG API服务实现
	 *
	 * @param baseUrl   API地址
	 * @param partyId   用户ID
	 * @param secretKey 密钥
	 * @param appId     应用ID
	 * @param appSign   签名
	 */
	public IcgApiServiceImpl(String baseUrl, String partyId, String secretKey, String appId, String appSign) {
		this.baseUrl = baseUrl;
		this.partyId = partyId;
		this.secretKey = secretKey;
		this.appId = appId;
		this.appSign = appSign;
	}

	/**
	 * 构建请求参数
	 * 将数据加密，并生成签名
	 *
	 * @param data 需要传输的数据
	 * @return 构建好的加密请求字符串
	 * @throws Exception 加密或签名失败时抛出
	 */
	private String buildRequest(String data) throws Exception {
		// The AES key is digest(secretKey + digest(secretKey)), the same derivation parseResponse
		// uses, so requests and replies share one key per secret.
		String time = TimeUtil.getTimestamp("");
		String secretDigest = SignUtil.digest(this.secretKey, "UTF-8");
		String encryptedData = AesUtil.encrypt(data, SignUtil.digest(this.secretKey + secretDigest, "UTF-8"));
		// The signature covers the party id, the encrypted text and the timestamp, not the plain
		// data.
		String sign = SignUtil.sign(this.partyId, encryptedData, time);

		// These four keys are the same ones parseResponse reads back from a reply envelope.
		JSONObject envelope = new JSONObject();
		envelope.put("partyId", this.partyId);
		envelope.put("data", encryptedData);
		envelope.put("time", time);
		envelope.put("sign", sign);
		return envelope.toString();
	}

	/**
	 * 构建带指定密钥的请求参数
	 *
	 * @param partyId   用户ID
	 * @param data      需要传输的数据
	 * @param secretKey 密钥
	 * @return 构建好的加密请求字符串
	 * @throws Exception 加密或签名失败时抛出
	 */
	private String buildRequest(String partyId, String data, String secretKey) throws Exception {
		// Uses the same key derivation as the other overload, but takes the party id and secret
		// from its arguments instead of the instance fields.
		String aesKey = SignUtil.digest(secretKey + SignUtil.digest(secretKey, "UTF-8"), "UTF-8");

		String time = TimeUtil.getTimestamp("");
		String encryptedData = AesUtil.encrypt(data, aesKey);
		String sign = SignUtil.sign(partyId, encryptedData, time);

		JSONObject envelope = new JSONObject();
		envelope.put("partyId", partyId);
		envelope.put("data", encryptedData);
		envelope.put("time", time);
		envelope.put("sign", sign);
		return envelope.toString();
	}

	/**
	 * 解析服务器响应
	 * 解密并验证服务器返回的数据
	 *
	 * @param responseMsg 服务器响应的原始字符串
	 * @return 解析后的JSON对象
	 * @throws Exception 解析失败时抛出
	 */
	private JSONObject parseResponse(String responseMsg) throws Exception {
		String secretDigest = SignUtil.digest(this.secretKey, "UTF-8");
		String aesKey = SignUtil.digest(this.secretKey + secretDigest, "UTF-8");

		// getString throws if data, time, partyId or sign is absent, even on failure replies. The
		// opt calls fall back to 0 or an empty string instead.
		JSONObject result = new JSONObject(responseMsg);
		String data = result.getString("data");
		String time = result.getString("time");
		String replyPartyId = result.getString("partyId");
		String sign = result.getString("sign");
		int status = result.optInt("status");
		String resultCode = result.optString("resultCode");
		String resultDesc = result.optString("resultDesc");

		// Only success replies are verified and decrypted. Any other status returns the raw
		// envelope as it is, so callers read status, resultCode and resultDesc directly from it.
		if (status == Constants.RESULT_SUCCESS) {
			if (!this.partyId.equals(replyPartyId))
				throw new Exception("数据接收异常，数据不属于该应用");

			// The signature is recomputed over the still-encrypted data, so a mismatch stops
			// processing before any decryption is attempted.
			String expectedSign = SignUtil.sign(replyPartyId, data, time);
			if (!expectedSign.equals(sign)) {
				throw new Exception("");
			}

			try {
				String plainData = AesUtil.decrypt(data, aesKey);
				// The decrypted JSON replaces the envelope, so status, resultCode and resultDesc
				// are copied onto it to keep the callers' status checks working.
				result = new JSONObject(plainData);
				result.put("status", status);
				result.put("resultCode", resultCode);
				result.put("resultDesc", resultDesc);
			} catch (Exception e) {
				throw new Exception("");
			}
		}
		return result;
	}

	/**
	 * 获取代理连接Token
	 * 向ICG服务器申请代理连接Token
	 *
	 * @param imsi 用户IMSI
	 * @param mobile 用户手机号
	 * @param networkType 网络类型
	 * @param areaCode 区域编码
	 * @return Token实体
	 */
	@Override
	public AgentEntity getToken(String imsi, String mobile, int networkType, String areaCode) {
		Logger.info("");
		String data = "";
		try {
			// areaCode is sent only when it is not empty. Any failure while building or encrypting
			// the payload returns PARAM_ERROR without making a network call.
			JSONObject params = new JSONObject();
			params.put("appId", this.appId);
			params.put("appSign", appSign);
			params.put("imsi", imsi);
			params.put("mobile", mobile);
			params.put("sdkVersion", "");
			params.put("sdkType", "1");
			params.put("networkType", networkType);
			if (!TextUtils.isEmpty(areaCode))
				params.put("areaCode", areaCode);
			data = params.toString();
			data = buildRequest(data);
		} catch (Exception e) {
			Logger.error(e.getMessage() + "");
			return new AgentEntity(ICGProxyStatus.PARAM_ERROR);
		}

		// Starts as OTHER_ERROR. The callback overwrites fields on this same object, and the
		// method returns it right after post, so what the caller sees depends on the callback
		// having run by then.
		final AgentEntity agent = new AgentEntity(ICGProxyStatus.OTHER_ERROR);
		HttpClient.getInstance().post(baseUrl + "sdk/server/v1/0/msg/getToken", data, new ResponseCallback() {
			@Override
			public void onResponse(boolean error, Object responseMsg) {
				// Only the exact connection-error text maps to NETWORK_ERROR. Any other error
				// keeps OTHER_ERROR but still stores its text as msg.
				if (error) {
					String errMsg = (responseMsg == null) ? "" : responseMsg.toString();
					if ("连接服务器出错！".equals(errMsg)) {
						agent.setResult(ICGProxyStatus.NETWORK_ERROR);
					}
					agent.setMsg(errMsg);

				} else {
					String data = (responseMsg == null) ? "" : responseMsg.toString();
					try {
						JSONObject reply = parseResponse(data);
						int status = reply.optInt("status");
						String resultCode = reply.optString("resultCode");
						String resultDesc = reply.optString("resultDesc");

						Logger.debug("gettoken recive data:" + reply);
						// Missing numeric fields become 0 and missing strings become empty,
						// because every read goes through opt.
						if (status == Constants.RESULT_SUCCESS) {
							agent.result = ICGProxyStatus.SUCCESS;
							agent.token = reply.optString("token");
							agent.proxyIp = reply.optString("proxyIp");
							agent.proxyPort = reply.optInt("proxyPort");
							agent.proxySslPort = reply.optInt("proxySslPort");
							agent.xAppId = reply.optString("");
							agent.mobile = mobile;

							// The same value is stored in both realProxyType and proxyType, and
							// proxyType then decides how needProxyUrl is rewritten.
							int proxyType = reply.optInt("proxyType");
							agent.realProxyType = proxyType;
							agent.proxyType = proxyType;

							agent.appRequestUrl = formatProxyAddresses(reply.optString("needProxyUrl"), agent.proxyType);

						} else {
							// A server-side failure keeps the reply's resultCode and resultDesc so
							// the caller can see the reason.
							agent.result = ICGProxyStatus.OTHER_ERROR;
							agent.code = resultCode;
							agent.msg = resultDesc;
						}
					} catch (Exception e) {
						Logger.error(e.getMessage() + "");
						// Party-id, signature, decryption and JSON failures thrown by
						// parseResponse all end here as RSP_PARSE_ERROR, carrying the exception
						// message.
						agent.result = ICGProxyStatus.RSP_PARSE_ERROR;
						agent.msg = e.getMessage();
					}
				}
			}
		});

		return agent;

	}

	/**
	 * 查询成员通知提醒
	 * 获取成员通知提醒
	 *
	 * @param appId 应用ID
	 * @param mobile  用户手机号
	 * @return 提醒实体
	 */
	@Override
	public ReminderEntity queryReminder(String appId, String mobile) {
		Logger.info("成员通知提醒请求");
		// Stamped with the caller's appId and mobile before anything else, so even a PARAM_ERROR
		// return carries them.
		final ReminderEntity reminder = new ReminderEntity(ICGProxyStatus.OTHER_ERROR);

		String data = "";
		reminder.appId = appId;
		reminder.mobile = mobile;

		try {
			JSONObject params = new JSONObject();
			// The payload sends the instance appId, not the argument. The argument only fills the
			// entity until a success reply overwrites it.
			params.put("appId", this.appId);
			params.put("mobile", mobile);
			data = params.toString();
			data = buildRequest(data);
		} catch (Exception e) {
			Logger.error(e.getMessage() + "");
			reminder.result = ICGProxyStatus.PARAM_ERROR;
			return reminder;
		}

		Logger.info("成员通知提醒请求 1111111");

		HttpClient.getInstance().post(baseUrl + "member/server/v1/0/queryMemberRemind", data, new ResponseCallback() {
			@Override
			public void onResponse(boolean error, Object responseMsg) {

				if (error) {
					Logger.error("");
					String errMsg = (responseMsg == null) ? "" : responseMsg.toString();
					if ("连接服务器出错！".equals(errMsg)) {
						reminder.setResult(ICGProxyStatus.NETWORK_ERROR);
					}
					reminder.setMsg(errMsg);

				} else {
					String data = (responseMsg == null) ? "" : responseMsg.toString();
					try {
						JSONObject reply = parseResponse(data);
						int status = reply.optInt("status");
						// code and msg are copied for success and failure statuses alike.
						reminder.code = reply.optString("resultCode");
						reminder.msg = reply.optString("resultDesc");

						if (status == Constants.RESULT_SUCCESS) {
							Logger.error("成员通知提醒请求成功--> 1111 ");
							reminder.result = ICGProxyStatus.SUCCESS;

							reminder.appId = reply.optString("appId");
							reminder.remindType = reply.optInt("remindType");
							Logger.error("成员通知提醒请求成功--> 2222 ");

							// Both values are longs, and each becomes 0 when the reply lacks it.
							reminder.currTrafficBalance = reply.optLong("currTrafficBalance"); //剩余流量余额
							reminder.currTrafficLimit = reply.optLong("currTrafficLimit"); // 当前流量执行限额

						} else {
							reminder.result = ICGProxyStatus.OTHER_ERROR;
						}
					} catch (Exception e) {
						Logger.error(e.getMessage() + "");
						reminder.result = ICGProxyStatus.RSP_PARSE_ERROR;
						reminder.msg = e.getMessage();
					}
				}
			}
		});

		return reminder;
	}

	/**
	 * 格式化代理地址
	 *
	 * @param addrs     代理地址字符串
	 * @param proxyType 代理类型
	 * @return 格式化后的代理地址
	 */
	private String formatProxyAddresses(String addrs, int proxyType) {
		String addresses = addrs;
		// An empty input or a lone "*" both mean there is no address list, and both return an
		// empty string.
		if (TextUtils.isEmpty(addrs)) {
			return "";
		}

		if (addrs.trim().equalsIgnoreCase("*")) {
			return "";
		}

		StringBuilder resultRet = new StringBuilder();

		if (ICGProxyType.HTTP.getProxyType() == proxyType) {
			String[] arrAddr = addrs.split(",");
			for (String item : arrAddr) {
				resultRet.append(item.replace("*", "").replace("?", "")).append(",");
			}

			// Removes the comma appended after the last entry.
			resultRet.deleteCharAt(resultRet.length() - 1);
			addresses = resultRet.toString();
		} else if (ICGProxyType.SOCKET.getProxyType() == proxyType) {
			Pattern pattern = Pattern.compile("");
			String[] arrAddr = addrs.split(",");

			// Each socket entry turns into one or more "target|originalEntry" pairs, where the
			// original entry is kept exactly as received.
			for (final String proxy : arrAddr) {
				String proxy2 = proxy;

				// 剔除http
				if (proxy2.trim().toLowerCase().startsWith("http://")) {
					proxy2 = proxy2.substring(7);
				} else if (proxy2.trim().toLowerCase().startsWith("https://")) {
					proxy2 = proxy2.substring(8);
				}

				// Entries the pattern matches are kept as they are; every other entry is treated
				// as a host name to resolve.
				if (!pattern.matcher(proxy2).matches()) {
					// 匹配域名的去掉后缀，保留 xxx.com
					while (proxy2.endsWith("*") || proxy2.endsWith("/")) {
						proxy2 = proxy2.substring(0, proxy2.length() - 1);
					}

					final String hostName;
					final String portText;
					if (proxy2.contains(":")) {
						hostName = proxy2.substring(0, proxy2.indexOf(":"));
						portText = proxy2.substring(proxy2.indexOf(":") + 1);
					} else {
						hostName = proxy2;
						portText = "";
					}

					// 解析dns有网络I/O操作,不能放在主线程
					// 开启子线程去解析每个域名的Ip
					try {
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// Each resolved address adds one "ip:port|entry," pair, so a
									// host with two addresses yields two pairs. A lookup failure
									// prints the stack trace and adds nothing for that entry.
									for (InetAddress ip : InetAddress.getAllByName(hostName)) {
										resultRet.append(ip.getHostAddress()).append(":").append(portText).append("|")
												.append(proxy).append(",");
									}
								} catch (UnknownHostException e) {
									e.printStackTrace();
								}

							}
						});
						thread.start();
						// join makes the caller wait for each lookup, so entries are resolved one
						// after another and resultRet is appended in their input order.
						thread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				} else {
					// Pattern-matched entries become "strippedEntry|originalEntry," with no
					// lookup.
					resultRet.append(proxy2).append("|").append(proxy).append(",");
				}
			}

			// Drops the trailing comma only when something was appended. If nothing resolved, the
			// result is an empty string.
			if (resultRet.length() > 1) {
				resultRet.deleteCharAt(resultRet.length() - 1);
			}

			addresses = resultRet.toString();
		}
		// Any proxy type other than HTTP or SOCKET returns the input unchanged.
		return addresses;
	}

	/**
	 * 检测代理类型
	 *
	 * @param ruleProxyAddrs 代理规则字符串
	 * @return 代理类型
	 */
	private ICGProxyType detectProxyType(String ruleProxyAddrs) {

		// String.valueOf turns null into "null", a single entry that URL rejects as malformed, so
		// it is skipped.
		for (String proxyAddr : Arrays.asList(String.valueOf(ruleProxyAddrs).split(","))) {
			try {
				URL url = new URL(proxyAddr);
				if (!url.getProtocol().equals("http")) {
					return ICGProxyType.HTTP;
				}

				// 规则中含有 "*" 或为空
				String relatedUrl = url.getPath();
				// 星号
				String keyWorlds = "\\*";
				// 斜杠
				String separator = "/";
				String relatedUrlTmp = relatedUrl.replaceAll(keyWorlds, "");
				relatedUrlTmp = relatedUrlTmp.replaceAll(separator, "");

				if (!relatedUrlTmp.equalsIgnoreCase("")) {
					return ICGProxyType.HTTP;
				}
			} catch (MalformedURLException e) {
				continue;
			}
		}
		return ICGProxyType.SOCKET;
	}

}
