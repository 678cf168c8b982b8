/*
 * Delegates every InputStream call to the response stream handed over by HttpBox.getRespStream,
 * rethrowing any IOException as HttpBoxIOException with the original as cause, so callers can tell
 * failures of this response stream apart from other I/O errors.
 */
package com.alnorix.base.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * 包装InputStream在读取出错时抛出带有详细错误信息的exception
 * */
public class HttpBoxWrapInputStream extends InputStream {
    /**
     * Target of every call; no method replaces it after construction.
     */
    private InputStream mRealStream;

    public HttpBoxWrapInputStream(InputStream stream) {
        this.mRealStream = stream;
    }

    @Override
    public int available() throws HttpBoxIOException {
        try {
            return this.mRealStream.available();
        } catch (IOException e) {
            throw new HttpBoxIOException(e);
        }
    }

    @Override
    public void close() throws HttpBoxIOException {
        try {
            this.mRealStream.close();
        } catch (IOException e) {
            throw new HttpBoxIOException(e);
        }
    }

    /**
     * mark and markSupported pass straight through, so mark and reset work only when the wrapped
     * stream supports them.
     */
    @Override
    public void mark(int readlimit) {
        this.mRealStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return this.mRealStream.markSupported();
    }

    @Override
    public int read() throws HttpBoxIOException {
        try {
            return this.mRealStream.read();
        } catch (IOException e) {
            throw new HttpBoxIOException(e);
        }
    }

    /**
     * Calls the wrapped stream's own one-argument read rather than the inherited default; results,
     * including -1 at end of stream, pass through unchanged.
     */
    @Override
    public int read(byte[] buffer) throws HttpBoxIOException {
        try {
            return this.mRealStream.read(buffer);
        } catch (IOException e) {
            throw new HttpBoxIOException(e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpBoxIOException {
        try {
            return this.mRealStream.read(buffer, offset, length);
        } catch (IOException e) {
            throw new HttpBoxIOException(e);
        }
    }

    /**
     * synchronized locks this wrapper object, not the wrapped stream.
     */
    @Override
    public synchronized void reset() throws HttpBoxIOException {
        try {
            this.mRealStream.reset();
        } catch (IOException e) {
            throw new HttpBoxIOException(e);
        }
    }

    @Override
    public long skip(long byteCount) throws HttpBoxIOException {
        try {
            return this.mRealStream.skip(byteCount);
        } catch (IOException e) {
            throw new HttpBoxIOException(e);
        }
    }
}
