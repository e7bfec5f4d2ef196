/*
 * Writes each outbound Message as a length prefix from LengthPrefixCodec followed by the body
 * bytes, a length-then-body layout.
 */
package com.ixriza.sdk.net;

import com.ixriza.sdk.net.util.LengthPrefixCodec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

class MessageEncoder extends MessageToByteEncoder {

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        // The cast throws ClassCastException for any object written to the channel that is not a
        // Message.
        encodeMessage(ctx, (Message) msg, out);
    }

    protected void encodeMessage(ChannelHandlerContext ctx, Message msg, ByteBuf out) throws Exception {
        String body = msg.getBody();
        // The prefix counts bytes rather than characters, so a body with multi-byte characters
        // gets a prefix larger than its string length.
        byte[] bodyBytes = body.getBytes();
        out.writeBytes(LengthPrefixCodec.concat(LengthPrefixCodec.intToBytes(bodyBytes.length), bodyBytes));
    }
}
