/*
 * Sends a JSON body by blocking POST and hands the outcome to a callback on the calling thread, so
 * it has to run off the Android main thread. The single shared instance keeps no per-request
 * state. Connect and read each time out after 15 seconds.
 */
package com.fenvario.icg.sdk.util;

import com.fenvario.icg.sdk.common.Constants;
import com.fenvario.icg.sdk.service.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向ICG服务器POST报文（同步），结果通过ResponseCallback返回
 */
public class HttpClient {
	private static final HttpClient instance = new HttpClient();
	private static final int TIMEOUT = 15000;

	public static HttpClient getInstance() {
		return instance;
	}

	/**
	 * 出错时 error 为 true：连接或读写失败返回 Constants.ERROR_NETWORK，非200应答返回状态描述
	 */
	public void post(String url, String body, ResponseCallback callback) {
		// Stays true unless a 200 body is read in full, so IOException and non-200 statuses both
		// report an error.
		boolean error = true;
		String responseMsg;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				responseMsg = read(conn.getInputStream());
				error = false;
			} else {
				responseMsg = "服务器应答异常:" + status;
			}
		} catch (IOException e) {
			Logger.error("post " + url + " error:" + e.getMessage());
			responseMsg = Constants.ERROR_NETWORK;
		} finally {
			// The callback runs after disconnect, once per call, unless a runtime exception
			// escapes the try.
			if (conn != null)
				conn.disconnect();
		}
		callback.onResponse(error, responseMsg);
	}

	private String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		// Bytes are collected first and decoded once, so a multi-byte UTF-8 character split across
		// two 4096-byte reads still decodes correctly.
		return buf.toString("UTF-8");
	}
}
