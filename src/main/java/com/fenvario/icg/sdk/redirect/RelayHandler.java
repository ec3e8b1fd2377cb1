/*
 * Netty inbound handler on the target-side channel that writes each received message onto the
 * client channel and closes the client once the target side goes away.
 */
package com.fenvario.icg.sdk.redirect;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 把目标服务器的应答转回客户端连接
 */
public class RelayHandler extends ChannelInboundHandlerAdapter {
	private final Channel inboundChannel;

	public RelayHandler(Channel inboundChannel) {
		this.inboundChannel = inboundChannel;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) {
		inboundChannel.writeAndFlush(msg);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) {
		// 目标连接关闭后，写完已转发的内容再关闭客户端连接
		if (inboundChannel.isActive()) {
			inboundChannel.writeAndFlush(Unpooled.EMPTY_BUFFER).addListener(ChannelFutureListener.CLOSE);
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		// Closing this channel fires channelInactive, which then also closes the client channel.
		ctx.close();
	}
}
