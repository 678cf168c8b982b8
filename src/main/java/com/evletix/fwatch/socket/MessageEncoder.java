/*
 * Outbound handler that serializes each BasePackage with WatchNetMakePackageUtil.makeSocketPackage
 * into the outgoing buffer. A null byte array writes nothing, and any other object type is logged
 * and dropped without output.
 */
package com.evletix.fwatch.socket;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class MessageEncoder extends MessageToByteEncoder<Object> {

    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, Object o, ByteBuf byteBuf) throws Exception {

        if (o instanceof WatchChatNetBaseStruct.BasePackage) {
            //说明是正确的对象
            byte[] sendBytes = WatchNetMakePackageUtil.makeSocketPackage((WatchChatNetBaseStruct.BasePackage) o);
            if (sendBytes != null) {
                byteBuf.writeBytes(sendBytes);
            }

        } else {
            Log.i("MessageEncoder", "类型不对");
        }
    }
}
