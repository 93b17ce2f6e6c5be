/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves.
 * "netty": text lines, a line frame decoder and a string decoder in front of the handler, which
 * writes its own ByteBufs. "protobuf": varint32 frames, ProtobufDecoder(LITE), the length prepender
 * and ProtobufEncoder. Each connection gets a new instance of the class named by HANDLER.
 */
package com.ralreno.billing.effectty.remoting;

import com.google.protobuf.MessageLite;
import com.ralreno.billing.effectty.cluster.Config;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;

import java.util.Map;

public class RemotingServerFactory {

    /** The longest request line the text protocol takes. */
    private static final int MAX_REQUEST_LINE = 8192;

    public static RemotingServer getRemotingServer(final String proto, Map inputMap) {
        Config conf = (Config) inputMap.get("CONF");
        final String handler = (String) inputMap.get("HANDLER");
        final MessageLite lite = (MessageLite) inputMap.get("LITE");
        if (!"netty".equals(proto) && !"protobuf".equals(proto)) {
            throw new IllegalArgumentException("unknown remotingProto: " + proto);
        }
        return new RemotingServer(conf.getListenPort(), new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                ChannelPipeline pipeline = ch.pipeline();
                if ("netty".equals(proto)) {
                    pipeline.addLast(new LineBasedFrameDecoder(MAX_REQUEST_LINE), new StringDecoder());
                } else {
                    pipeline.addLast(new ProtobufVarint32FrameDecoder(), new ProtobufDecoder(lite),
                            new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder());
                }
                pipeline.addLast((ChannelHandler) Class.forName(handler).getDeclaredConstructor().newInstance());
            }
        });
    }
}
