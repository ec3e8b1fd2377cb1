package com.fenvario.icg.sdk.model;

import java.io.Serializable;

/**
 * Result base. result 0 is success; code is the server's resultCode.
 */
public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int result;
	public String msg;
	public String code;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
