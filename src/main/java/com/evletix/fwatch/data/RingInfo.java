package com.evletix.fwatch.data;

/**
 * 一个铃声：id 和名字（RingId），播放地址，类型（RING_TYPE_DIY 为用户自己添加的，可删除、有数量上限）
 */
public class RingInfo extends RingId {
    public static final int RING_TYPE_SYSTEM = 0;
    public static final int RING_TYPE_DIY = 1;

    public String ring_url;
    public int ring_type;
}
