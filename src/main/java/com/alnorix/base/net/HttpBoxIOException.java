/*
 * IOException subclass that only carries another exception as its cause, thrown by
 * HttpBoxWrapInputStream.
 */
package com.alnorix.base.net;

import java.io.IOException;

/**
 * 包装的IOException
 */
public class HttpBoxIOException extends IOException {

    public HttpBoxIOException(Throwable cause) {
        super(cause);
    }
}
