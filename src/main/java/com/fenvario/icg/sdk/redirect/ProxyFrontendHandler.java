/*
 * Relays HTTP requests from a local client either to the agent's proxy or straight to the host
 * named in the Host header. channelRead opens a new outbound connection for each request on the
 * client's own event loop. It queues body parts in content until that connection is up.
 * forwardRequest then writes the request followed by the queued parts, and later parts go straight
 * through. RelayHandler on the outbound pipeline carries responses back to the client channel.
 * outboundChannel and content are per-connection state, touched from that single event loop.
 */
package com.fenvario.icg.sdk.redirect;

import com.fenvario.icg.sdk.model.AgentEntity;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.ssl.SslHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

public class ProxyFrontendHandler extends ChannelInboundHandlerAdapter {
	/**
	 * The current target connection. Each new request replaces it, and channelInactive closes it
	 * when the client disconnects.
	 */
	private Channel outboundChannel = null;
	private HttpRequest request;
	// 连接建立前收到的请求体，请求转发后为null
	private List<HttpContent> content;
	/**
	 * Selects the https scheme for URL matching, TLS on the outbound side, and 443 instead of 80
	 * as the default port.
	 */
	private boolean ssl = false;
	private AgentEntity agent = null;

	public ProxyFrontendHandler(boolean ssl, AgentEntity agent)
	{
		this.ssl = ssl;
		this.agent = agent;
	}
	
	// 连接成功后转发请求及已收到的请求体
	private void forwardRequest(final ChannelHandlerContext ctx, final ChannelFuture future, Object msg) {
		// msg is the HttpRequest that was captured when the connect was started.
		if (!future.isSuccess()) {
			future.channel().close();
			// 客户端连接也关闭，不让它一直等应答
			ctx.close();
		} else {
			future.channel().write(msg);
			if (content != null) {
				for (HttpContent c : content) {
					future.channel().write(c);
				}
				// Setting content to null switches channelRead to forwarding later body parts
				// directly.
				content = null;
			}
			// One flush after all writes sends the request and its queued body together.
			future.channel().flush();
		}
	}
	
	@Override
	public void channelRead(final ChannelHandlerContext ctx, final Object msg) throws Exception {
		if (msg instanceof HttpRequest) {
			request = (HttpRequest) msg;
			content = new ArrayList<HttpContent>();

			String host = request.headers().get("Host");
			String url = (ssl ? "https://" : "http://") + host + request.getUri();
			String hostName;
			int port;
			// appRequestUrl is a comma-separated list of URL prefixes. A match routes the request
			// to proxyIp on proxySslPort or proxyPort, and adds the agent headers.
			if (matchesProxyUrl(agent.appRequestUrl.split(","), url)) {
				hostName = agent.proxyIp;
				port = ssl ? agent.proxySslPort : agent.proxyPort;
				// 增加代理鉴权相关请求头
				request.headers().add("x_app_token", agent.token);
				request.headers().add("x_app_id", agent.xAppId);
				request.headers().add("x_app_host", host);
				request.headers().add("x_app_dynkey", "");
			}else {
				// String.valueOf keeps a missing Host header from throwing here. Example:
				// "a.com:8443" splits into "a.com" and port 8443, while a host without a colon
				// gets port 443 or 80.
				if(String.valueOf(host).contains(":")) {
					hostName=host.substring(0,host.indexOf(":"));
					port = Integer.valueOf(host.substring(host.indexOf(":")+1));
				}else {
					hostName = host;
					port = ssl ? 443 : 80;
				}
			}
			
			Bootstrap clientBootstrap = new Bootstrap();
			if (ssl) {
				// getClientContext stays null until an SslContexts instance has been built, which
				// ServerInitializer does for each TLS channel. Passing host and port gives the
				// engine the peer name that endpoint identification checks.
				final SSLEngine engine = SslContexts.getClientContext().createSSLEngine(hostName, port);
				engine.setUseClientMode(true);
				// 校验目标服务器证书上的主机名
				SSLParameters params = engine.getSSLParameters();
				params.setEndpointIdentificationAlgorithm("HTTPS");
				engine.setSSLParameters(params);
				// The outbound channel reuses the client channel's event loop and channel class,
				// so the connect listener runs on the same thread as this handler.
				clientBootstrap.group(ctx.channel().eventLoop()).channel(ctx.channel().getClass())
						.handler(new ChannelInitializer() {
							@Override
							protected void initChannel(Channel ch) throws Exception {
									initPipeline((SocketChannel) ch);
							}

							protected void initPipeline(SocketChannel ch) throws Exception {
								ChannelPipeline pipeline = ch.pipeline();
									pipeline.addLast("ssl", new SslHandler(engine));
									pipeline.addLast("codec", new HttpClientCodec());
									pipeline.addLast(new RelayHandler(ctx.channel()));
							}

						});
			} else {
				clientBootstrap.group(ctx.channel().eventLoop()).channel(ctx.channel().getClass())
						.handler(new ChannelInitializer() {

							@Override
							protected void initChannel(Channel ch) throws Exception {
									initPipeline((SocketChannel) ch);
							}

							protected void initPipeline(SocketChannel ch) throws Exception {
								ChannelPipeline pipeline = ch.pipeline();
								pipeline.addLast("codec", new HttpClientCodec());
								pipeline.addLast(new RelayHandler(ctx.channel()));
							}

						});
			}
			
			// 同一连接上的下一个请求：关闭上一个目标连接，先摘下它的转发，免得连带关闭客户端连接
			if (outboundChannel != null && outboundChannel.isActive()) {
				outboundChannel.pipeline().remove(RelayHandler.class);
				outboundChannel.close();
			}
			ChannelFuture f = clientBootstrap.connect(hostName, port);
			// The channel is recorded before the connect completes; content buffers any body parts
			// that arrive meanwhile.
			outboundChannel = f.channel();

			f.addListener(new ChannelFutureListener() {
				@Override
				public void operationComplete(ChannelFuture future) throws Exception {
					forwardRequest(ctx, future, msg);
				}
			});
		}
		
		if (msg instanceof HttpContent) {
			if (content != null) {
				content.add((HttpContent) msg);
			} else {
				// 请求已转发，后到的请求体直接转发
				outboundChannel.writeAndFlush(msg);
			}
		}
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) {
		// 客户端断开后关闭目标连接
		if (outboundChannel != null) {
			outboundChannel.close();
		}
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		ctx.flush();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		ctx.close();
	}
	
	private boolean matchesProxyUrl(String[] standUrls, String url) {
		if (standUrls != null && standUrls.length > 0) {
			for (int i = 0; i < standUrls.length; i++) {
				String standStr = normalizeUrl(standUrls[i]);
				String urlStr = normalizeUrl(url);
				Pattern pattern = Pattern.compile(standStr + ".*");
				Matcher matcher = pattern.matcher(urlStr);
				if (matcher.matches()) {
					return true;
				}
			}
		}
		return false;
	}
	
	// 为未带端口的地址补上默认端口
	private String normalizeUrl(String strUrl) {
		// Group 1 captures the authority, from after "://" up to the first slash or whitespace.
		String regex = "[a-zA-z]+://([^\\s\\/]*)/?";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(strUrl);
		if (matcher.find()) {
			String host = matcher.group(1);
			if(!host.contains(":")) {
				strUrl = strUrl.replace(host, strUrl.startsWith("https://")?host+":443":host+":80");
			}
		}
		return strUrl;
	}
}
