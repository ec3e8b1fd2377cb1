/*
 * Holds one redirect rule from an original destination to the proxy address. The four-argument
 * constructor builds an HTTP rule with reg and an address list, leaving the old port at 0. The
 * five-argument constructor builds a SOCKET rule from host, port and xhost. equals and hashCode
 * both cover all six route fields, so two rules built from the same values match in hash-based
 * collections.
 */
package com.fenvario.icg.sdk.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One route: requests for the old destination go to the new one (the proxy).
 * HTTP routes carry the url as reg and the resolved "[ip:port!ip:port]" list as old IP (port 0);
 * SOCKET routes carry host, port and the configured name (xhost).
 */
public class RouterItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String reg;
	private String oldDest_IP;
	private int oldDest_Port;
	private String xhost;
	private String newDest_IP;
	private int newDest_Port;

	public RouterItem() {
	}

	public RouterItem(String url, String ipPortList, String proxyIp, int proxyPort) {
		this.reg = url;
		this.oldDest_IP = ipPortList;
		this.newDest_IP = proxyIp;
		this.newDest_Port = proxyPort;
	}

	public RouterItem(String host, int port, String proxyIp, int proxyPort, String name) {
		this.oldDest_IP = host;
		this.oldDest_Port = port;
		this.xhost = name;
		this.newDest_IP = proxyIp;
		this.newDest_Port = proxyPort;
	}

	public String getReg() {
		return reg;
	}

	public String getOldDest_IP() {
		return oldDest_IP;
	}

	public void setOldDest_IP(String oldDest_IP) {
		this.oldDest_IP = oldDest_IP;
	}

	public int getOldDest_Port() {
		return oldDest_Port;
	}

	public void setOldDest_Port(int oldDest_Port) {
		this.oldDest_Port = oldDest_Port;
	}

	public String getXhost() {
		return xhost;
	}

	public String getNewDest_IP() {
		return newDest_IP;
	}

	public void setNewDest_IP(String newDest_IP) {
		this.newDest_IP = newDest_IP;
	}

	public int getNewDest_Port() {
		return newDest_Port;
	}

	public void setNewDest_Port(int newDest_Port) {
		this.newDest_Port = newDest_Port;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof RouterItem))
			return false;
		RouterItem r = (RouterItem) o;
		// TextUtils.equals treats two nulls as equal, so a field the chosen constructor leaves
		// unset still compares correctly: reg on SOCKET rules, xhost on HTTP rules.
		return oldDest_Port == r.oldDest_Port && newDest_Port == r.newDest_Port && TextUtils.equals(reg, r.reg)
				&& TextUtils.equals(oldDest_IP, r.oldDest_IP) && TextUtils.equals(xhost, r.xhost)
				&& TextUtils.equals(newDest_IP, r.newDest_IP);
	}

	@Override
	public int hashCode() {
		// Null fields become the text "null", so equal items give equal strings. For example, reg
		// "u", list "L", port 0, no xhost and proxy "p" port 80 give "uL0nullp80". The setters
		// change this value, so do not mutate an item while it sits in a hash set or map.
		return (String.valueOf(reg) + oldDest_IP + oldDest_Port + xhost + newDest_IP + newDest_Port).hashCode();
	}
}
