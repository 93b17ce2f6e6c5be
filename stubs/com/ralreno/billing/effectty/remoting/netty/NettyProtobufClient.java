/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves:
 * the one-connection client of the "protobuf" protocol, varint32 frames of the prototype's type.
 */
package com.ralreno.billing.effectty.remoting.netty;

import com.google.protobuf.MessageLite;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

public class NettyProtobufClient extends NettyRemotingClient {
    private final MessageLite prototype;

    public NettyProtobufClient(ChannelHandler handler, MessageLite prototype) {
        super(handler);
        this.prototype = prototype;
    }

    @Override
    protected void initPipeline(ChannelPipeline pipeline) {
        pipeline.addLast(new ProtobufVarint32FrameDecoder(), new ProtobufDecoder(prototype),
                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(), handler);
    }
}
