/*
 * Runs the TLS counterpart of the loopback forwarding server: accepted channels get
 * ServerInitializer with ssl on. start blocks until the listening channel closes. After binding it
 * broadcasts the port under "sslport", with "port" set to 0. A failure other than an interrupt
 * shuts down both event loop groups and retries one port lower.
 */
package com.fenvario.icg.sdk.redirect;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvario.icg.sdk.model.AgentEntity;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

/**
 * 转发服务器（https）
 */
public class RedirectSslServer
{
	/**
	 * Starts as the requested port and falls by one after each failed attempt, so after a bind it
	 * holds the port in use.
	 */
	private int port;
	
	private Context context = null;
	private AgentEntity agent = null;
	/**
	 * Netty创建全部都是实现自AbstractBootstrap。 客户端的是Bootstrap，服务端的则是 ServerBootstrap。
	 * */
	public RedirectSslServer(Context context, int port, AgentEntity agent)
	{
		this.port = port;
		this.context = context;
		this.agent = agent;
	}
	
	/**
	 * 启动Server
	 */
	public void start()
	{
		boolean retry = true;
		do
		{
			retry = false;
			
			/**
			 * NioEventLoopGroup
			 * 是用来处理I/O操作的多线程事件循环器， Netty提供了许多不同的EventLoopGroup
			 * 的实现用来处理不同传输协议。 在一个服务端的应用会有2
			 * 个NioEventLoopGroup会运行，即boss和worker。
			 * 创建两个EventLoopGroup对象，创建boss线程组， 用于服务端接受客户端的连接。创建worker线程组，
			 * 用于进行SocketChannel的数据读写。
			 */
			EventLoopGroup bossGroup = new NioEventLoopGroup();
			EventLoopGroup workerGroup = new NioEventLoopGroup();
			try
			{
				/**
				 * ServerBootstrap 启动NIO服务的辅助启动类
				 * ServerBootstrap使用链的调用方式来进行配置， 他的 group
				 * 方法中传入了处理连接的boss 线程组以及处理客户端连接的worker线程组。channel
				 * 方法告诉了Netty用什么channel类型来处理连接。 ChannelHandler
				 * 相当于java servlet中的filter（过滤器）， 负责监控客户端连接时产生的各种事件以及数据的输入和输出。handler
				 * 方法采用用户自定义的处理类
				 */
				ServerBootstrap bootstrap = new ServerBootstrap();
				bootstrap.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
						.childHandler(new ServerInitializer(context, true, agent)).option(ChannelOption.SO_BACKLOG, 2048);
				/**
				 * bind方法是用来绑定Server 端的端口号，调用sync() 让程序阻塞，等待连接端口完成。
				 * sync()的作用是阻塞，让程序停在这一行，等待绑定完
				 * 成，也就是说bind方法会绑定Server端的端口，然后处于等待连接的状态
				 */
				// 子连接禁用Nagle算法并保持长连接
				bootstrap.childOption(ChannelOption.TCP_NODELAY, true).childOption(ChannelOption.SO_KEEPALIVE, true);
				Log.i("ICG_SDK","RedirectSSLServer  begin port = "+port);
				// 只在本机回环地址上监听，不对其他设备开放
				ChannelFuture f = bootstrap.bind("127.0.0.1", port).sync();
				Log.i("ICG_SDK", "RedirectSSLServer  end port = " + port);

				Intent it = new Intent();
				// 表示此广播接收器所匹配到的action标签
				it.setAction("com.fenvario.icg.sdk");
				// Reports 0 under "port" so the broadcast carries only the TLS port.
				it.putExtra("port", 0);
				it.putExtra("sslport", port);
				context.sendBroadcast(it);
				// 等待服务端监听端口关闭
				f.channel().closeFuture().sync();
	
			} catch (InterruptedException e)
			{
				Log.e("ICG_SDK","RedirectSSLServer InterruptedException",e);
				// An interrupt ends the loop without trying another port.
				retry = false;
			} catch (Exception e)
			{
				Log.e("ICG_SDK","RedirectSSLServer Exception",e);
				// Any other failure, such as a bind error, makes the loop try again.
				retry = true;
			} finally
			{
				// 释放线程池资源
				bossGroup.shutdownGracefully();
				workerGroup.shutdownGracefully();
			}
			// 启动失败时换一个端口重试
			if (retry)
			{
				// Example: if 8443 fails, the next pass tries 8442.
				port--;
			}
		} while (retry);
	}
}
