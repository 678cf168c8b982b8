package com.alnorix.reader.data;

/**
 * 书籍各种信息更新的通知
 */
public interface BookUpdateListener<T> {

    /**
     * 如果有变更，就会调用此回调。
     * @param newData   新数据
     */
    void onNotify(T newData);
}
