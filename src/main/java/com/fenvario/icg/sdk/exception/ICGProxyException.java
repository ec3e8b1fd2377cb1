/*
 * Checked exception carrying an integer proxy status and a text; the one-argument constructor
 * fills the text from ICGProxyStatus.getDescription.
 */
package com.fenvario.icg.sdk.exception;

import com.fenvario.icg.sdk.ICGProxyStatus;

public class ICGProxyException extends Exception {
	private static final long serialVersionUID = 1297158768434016028L;
	private int status = 0;
	public String message = null;

	public ICGProxyException(int status, String message) {
		super("proxy exception, status:" + status + ", error:" + message);
		this.status = status;
		this.message = message;
	}

	public ICGProxyException(int status) {
		this(status, ICGProxyStatus.getDescription(status));
	}
	/**
	 * Built on each call from the public message field, so later changes to that field show here
	 * but not in the text passed to super.
	 */
	@Override
	public String getMessage() {
		return "proxy exception, statusCode:" + this.status + ", error:" + this.message;
	}
	public int getStatus() {
		return this.status;
	}
}
