/*
 * Supplies MINA's keep-alive filter with heartbeat packets of command 1013. Every incoming message
 * counts as a heartbeat response, and no message is treated as a request, so the client never
 * answers heartbeats.
 */
package com.evletix.fwatch.mina;

import android.util.Log;

import com.evletix.fwatch.user.UserManager;
import com.evletix.fwatch.utils.FormatTransfer;

import java.nio.ByteBuffer;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * 创建一个Mina心跳包
 */
public class MyHeartFactory implements KeepAliveMessageFactory {

    @Override
    public boolean isRequest(IoSession arg0, Object arg1) {
        return false;
    }

    @Override
    public boolean isResponse(IoSession arg0, Object arg1) {
        return true;
    }

    @Override
    public Object getRequest(IoSession arg0) {
        Log.i("NewCmd", "发送心跳包");
        return makeHeartPackage();
    }

    @Override
    public Object getResponse(IoSession arg0, Object arg1) {
        return null;
    }

    private byte[] makeHeartPackage() {
        // 88 bytes are the 8-byte frame header plus the declared 80-byte body.
        ByteBuffer buffer = ByteBuffer.allocate(88);
        int userid = UserManager.instance().getUserId();
        byte[] ph = getPackageHead(1013, 80);
        buffer.put(ph);
        // The user id fills bytes 84–87, after the 84-byte head.
        buffer.put(FormatTransfer.toLH(userid));
        return buffer.array();
    }

    /**
     * Only the first 20 bytes are filled: the tag, the body length, the command, the "5.00"
     * version text and the user id. The rest of the 84 bytes stays zero.
     */
    private byte[] getPackageHead(int cmdType, int bodyLen) {
        ByteBuffer buffer = ByteBuffer.allocate(84);
        String tag = "ZFWL";
        buffer.put(tag.getBytes());
        buffer.put(FormatTransfer.toLH(bodyLen));
        buffer.put(FormatTransfer.toLH(cmdType));
        String version = "5.00";
        buffer.put(version.getBytes());
        buffer.put(FormatTransfer.toLH(UserManager.instance().getUserId()));
        return buffer.array();
    }

}
