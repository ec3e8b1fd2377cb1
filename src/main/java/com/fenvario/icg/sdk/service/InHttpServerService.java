/*
 * Started service that runs the HTTP and HTTPS redirect servers for the AgentEntity passed in its
 * intent. Each start command first interrupts the threads from the previous start. It then
 * launches a RedirectServer and a RedirectSslServer on their own named threads, using the intent's
 * ports or the Constants defaults.
 */
package com.fenvario.icg.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenvario.icg.sdk.common.Constants;
import com.fenvario.icg.sdk.model.AgentEntity;
import com.fenvario.icg.sdk.redirect.RedirectServer;
import com.fenvario.icg.sdk.redirect.RedirectSslServer;

/**
 * 本地重定向服务：按intent中的端口启动http和https转发服务器
 */
public class InHttpServerService extends Service {
	private Thread serverThread;
	private Thread sslServerThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated startService with a new agent replaces the running pair instead of adding a
		// second one.
		stopServers();
		final AgentEntity agent = (AgentEntity) intent.getSerializableExtra("agentEntity");
		final int port = intent.getIntExtra("server_port", Constants.SERVER_PORT);
		final int sslPort = intent.getIntExtra("ssl_server_port", Constants.SSL_SERVER_PORT);
		final Context context = getApplicationContext();
		// start() 阻塞到服务关闭，各自在线程中运行
		serverThread = new Thread(new Runnable() {
			public void run() {
				new RedirectServer(context, port, agent).start();
			}
		}, "RedirectServer");
		sslServerThread = new Thread(new Runnable() {
			public void run() {
				new RedirectSslServer(context, sslPort, agent).start();
			}
		}, "RedirectSslServer");
		serverThread.start();
		sslServerThread.start();
		// The system does not recreate the service after killing it, so onStartCommand never gets
		// the null intent a sticky restart would pass and that the extras reads would dereference.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopServers();
		super.onDestroy();
	}

	/**
	 * 中断服务线程：等待中的服务器被中断后退出并释放端口
	 */
	private void stopServers() {
		if (serverThread != null) {
			serverThread.interrupt();
			serverThread = null;
		}
		if (sslServerThread != null) {
			sslServerThread.interrupt();
			sslServerThread = null;
		}
	}
}
