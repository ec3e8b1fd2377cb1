/*
 * Builds each accepted connection's pipeline. It adds optional TLS using the server SSL context,
 * then the HTTP response encoder and request decoder, then a new ProxyFrontendHandler carrying the
 * ssl flag and agent.
 */
package com.fenvario.icg.sdk.redirect;

import android.content.Context;

import com.fenvario.icg.sdk.model.AgentEntity;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpRequestDecoder;
import io.netty.handler.codec.http.HttpResponseEncoder;
import io.netty.handler.ssl.SslHandler;

import javax.net.ssl.SSLEngine;

/**
 * 服务端通道初始化
 */
public class ServerInitializer extends ChannelInitializer {
	private boolean ssl = false;
	private Context context = null;
	private AgentEntity agent = null;

	public ServerInitializer(Context context, boolean ssl, AgentEntity agent) {
		this.context = context;
		this.ssl = ssl;
		this.agent = agent;
	}

	@Override
	public void initChannel(Channel ch) throws Exception {
		initPipeline((SocketChannel) ch);
	}
	
	public void initPipeline(SocketChannel ch) throws Exception {
		ChannelPipeline pipeline = ch.pipeline();
		if (ssl) {
			// Building SslContexts loads the keystore and replaces both static contexts, and it
			// must run before getServerContext, which is null until then. ProxyFrontendHandler's
			// outbound TLS uses the client context this sets.
			new SslContexts(context);
			final SSLEngine engine = SslContexts.getServerContext().createSSLEngine();
			engine.setUseClientMode(false);
			pipeline.addLast("ssl", new SslHandler(engine));
		}
		ch.pipeline().addLast(new HttpResponseEncoder());
        ch.pipeline().addLast(new HttpRequestDecoder());
		// The handler sits last so it receives decoded HttpRequest and HttpContent objects, and
		// responses written to this channel pass back out through the encoder.
		ch.pipeline().addLast(new ProxyFrontendHandler(ssl, agent));
	}
}
