/*
 * Unchecked exception for reflection failures; its four constructors pass a message, a cause, both
 * or neither straight to RuntimeException.
 */
package com.alnorix.base.reflect;

/**
 * 反射Exception
 */
public class ReflectException extends RuntimeException {
    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectException() {
    }

    public ReflectException(Throwable throwable) {
        super(throwable);
    }
}
