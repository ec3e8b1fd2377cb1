/*
 * Keeps the server and client SSLContexts in static fields that the public constructor fills. The
 * server context takes its key from a BKS keystore in the app's raw resource named "https". The
 * client context uses default key and trust managers, so outbound certificates are checked against
 * the platform's trust store. A failure on either side is rethrown as an Error.
 */
package com.fenvario.icg.sdk.redirect;

import android.content.Context;

import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SslContexts {

	private static final String PROTOCOL = "TLS";
	private static SSLContext serverContext;
	private static SSLContext clientContext;

	public SslContexts(Context context) {
		// Falls back to "SunX509" when the security property is unset.
		String algorithm = Security.getProperty("ssl.KeyManagerFactory.algorithm");
		if (algorithm == null) {
			algorithm = "SunX509";
		}
		
		SSLContext serverContext;
		try
		{
			KeyStore ks = KeyStore.getInstance("BKS");
			ks.load(context.getResources()
				.openRawResource(context.getResources()
						.getIdentifier(
								"https",
								"raw",
								context.getPackageName())),
						"123456".toCharArray());

			KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
			kmf.init(ks, "123456".toCharArray());
			
			serverContext = SSLContext.getInstance(PROTOCOL);
			serverContext.init(kmf.getKeyManagers(), null, null);
		} catch (Exception e) {
			throw new Error("Failed to initialize the server-side SSLContext", e);
		}
		
		SSLContext clientContext;
		try {
			//客户端使用系统默认的证书校验
			clientContext = SSLContext.getInstance(PROTOCOL);
			clientContext.init(null, null, null);
		} catch (Exception e) {
			throw new Error("Failed to initialize the client-side SSLContext", e);
		}
		// Both statics are assigned only after both contexts succeed, so a failure leaves the
		// earlier pair in place.
		SslContexts.serverContext = serverContext;
		SslContexts.clientContext = clientContext;
	}
	
	public static SSLContext getServerContext() {
		return serverContext;
	}

	public static SSLContext getClientContext() {
		return clientContext;
	}

	private SslContexts() {
		// Unused
	}
}
