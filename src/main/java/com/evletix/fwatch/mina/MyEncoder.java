/*
 * Turns each outgoing byte array into a MINA IoBuffer and writes it to the session unchanged.
 */
package com.evletix.fwatch.mina;

import android.util.Log;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MyEncoder implements ProtocolEncoder {

    @Override
    public void dispose(IoSession arg0) throws Exception {
    }

    @Override
    public void encode(IoSession iosession, Object object, ProtocolEncoderOutput out) throws Exception {
        Log.i("NewCmd", "doEncode" + object.toString());
        // The encoder accepts only byte[]; any other message type fails this cast with a
        // ClassCastException.
        byte[] b = (byte[]) object;
        IoBuffer buffer = IoBuffer.allocate(b.length);
        buffer.setAutoExpand(true);
        buffer.put(b);
        // The flip sets the limit to the bytes written and rewinds to 0, so the whole array is
        // sent.
        buffer.flip();
        out.write(buffer);
        buffer.free();
    }
}
