package com.evletix.fwatch.mina;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Codec of the command connection: MyEncoder writes the prepared frames, MyDecoder reads the
 * "ZFWL" frames. The decoder keeps its partial input in the session, so one pair serves all.
 */
public class MyCodecFactory implements ProtocolCodecFactory {
    private final MyEncoder mEncoder = new MyEncoder();
    private final MyDecoder mDecoder = new MyDecoder();

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return mEncoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return mDecoder;
    }
}
