/*
 * Callback that receives the result of a successful operation, typed by T.
 */
package com.alnorix.reader.data;

/**
 * 操作成功的回调。
 */
public interface BookSuccListener<T> {
    void onNotify(T res);
}
