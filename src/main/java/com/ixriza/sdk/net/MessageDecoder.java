/*
 * Turns each frame handed on by the length-field decoder ahead of it into a Message whose body is
 * the frame read as UTF-8 text.
 */
package com.ixriza.sdk.net;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

class MessageDecoder extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        int availableBytes = in.readableBytes();
        if (availableBytes < 0) {
            return;
        }
        // The whole readable buffer is taken as one message, which works because the frame decoder
        // upstream passes exactly one body per call.
        int messageLength = availableBytes;
        ByteBuf buf = in.slice(in.readerIndex(), messageLength).retain();
        in.readerIndex(messageLength);
        byte[] bodyBytes = new byte[buf.readableBytes()];
        buf.readBytes(bodyBytes);
        buf.release();

        String jsonStr = new String(bodyBytes, "UTF-8"); //消息内容
        // A body equal to this exact string is dropped and never reaches subscribers; any other
        // body, including an empty one, becomes a Message.
        if (!jsonStr.equals("{\"cmd\":1001}")) {
            Message message = new Message();
            message.setLength(messageLength);
            message.setBody(jsonStr);
            out.add(message);
        }
    }
}
