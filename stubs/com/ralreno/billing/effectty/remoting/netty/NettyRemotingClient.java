/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves:
 * a one-connection Netty 4 client for the text protocol. connect returns once the connection has
 * closed, so the handler has gathered the whole reply by then.
 */
package com.ralreno.billing.effectty.remoting.netty;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;

public class NettyRemotingClient {
    protected final ChannelHandler handler;
    private int baseFrameSize = 8192;
    private EventLoopGroup group;

    public NettyRemotingClient(ChannelHandler handler) {
        this.handler = handler;
    }

    /** The longest reply line the client takes. */
    public void setBaseFrameSize(int baseFrameSize) {
        this.baseFrameSize = baseFrameSize;
    }

    public void start() {
        group = new NioEventLoopGroup(1);
    }

    public void connect(String addr, int port) throws InterruptedException {
        new Bootstrap().group(group)
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        initPipeline(ch.pipeline());
                    }
                })
                .connect(addr, port).sync().channel().closeFuture().sync();
    }

    protected void initPipeline(ChannelPipeline pipeline) {
        pipeline.addLast(new LineBasedFrameDecoder(baseFrameSize), new StringDecoder(), handler);
    }

    public void shutdown() {
        group.shutdownGracefully();
    }
}
