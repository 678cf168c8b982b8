/*
 * Event with no payload; only its type carries meaning to whoever receives it.
 */
package com.alnorix.reader.utils.event;

/**
 * 重新加载配置事件
 */

public class ReloadConfigEvent {
    public ReloadConfigEvent() {}
}
