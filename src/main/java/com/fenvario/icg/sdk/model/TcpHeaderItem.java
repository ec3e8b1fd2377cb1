package com.fenvario.icg.sdk.model;

/**
 * Socket mode: the proxy address and the Authentication Header to send first on the tcp connection.
 */
public class TcpHeaderItem {
	public String proxyIp;
	public int proxyPort;
	public int proxySslPort;
	public byte[] authHeader;

	public TcpHeaderItem(String proxyIp, int proxyPort, int proxySslPort, byte[] authHeader) {
		this.proxyIp = proxyIp;
		this.proxyPort = proxyPort;
		this.proxySslPort = proxySslPort;
		this.authHeader = authHeader;
	}
}
