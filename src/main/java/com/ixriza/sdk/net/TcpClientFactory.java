/*
 * Builds an RxNetty TcpClient whose pipeline first splits the inbound stream into length-prefixed
 * frames, then decodes each frame with MessageDecoder, and encodes outbound Messages with
 * MessageEncoder.
 */
package com.ixriza.sdk.net;

import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.reactivex.netty.protocol.tcp.client.TcpClient;

import java.net.SocketAddress;

import rx.functions.Func0;

/**
 * TcpClient设置
 *
 */
class TcpClientFactory {

    static TcpClient<Message, Message> createClient(SocketAddress socketAddress) {
        // Handlers are supplied through factories so that each new connection gets its own
        // instances; the decoders keep per-channel buffer state and cannot be shared.
        TcpClient<Message, Message> tcpClient = TcpClient.newClient(socketAddress).addChannelHandlerLast("lengthdecoder", new Func0<ChannelHandler>() {
            @Override
            public ChannelHandler call() {
                // Reads a 4-byte length field at offset 0 and strips those 4 bytes, so each frame
                // passed on is the body alone. Frames longer than 1048576 bytes (1 MiB) are
                // rejected.
                return new LengthFieldBasedFrameDecoder(1048576, 0, 4, 0, 4);
            }
        }).addChannelHandlerLast("decoder", new Func0<ChannelHandler>() {
            @Override
            public ChannelHandler call() {
                return new MessageDecoder();
            }
        }).addChannelHandlerLast("encoder", new Func0<ChannelHandler>() {
            @Override
            public ChannelHandler call() {
                return new MessageEncoder();
            }
        });
        return tcpClient;
    }

}
