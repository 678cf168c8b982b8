/*
 * Lists the book channels, each with a control ID and an English name, and looks a channel up by
 * either field. Both finders stream over values(), keep the entries whose field equals the
 * argument, and return the single match or null.
 */
package com.alnorix.reader.data;

import com.annimon.stream.Stream;

/**
 * 书籍的渠道频道定义。如男频道、女频道等
 */
public enum BookChannel {
    // 男频
    MALE  ("BCH_MALE", "male"),

    // 女频
    FAMALE("BCH_FAMALE", "famale"),
    ;

    /**
     * 控制ID
     */
    final public String ctrlID;
    /**
     * 名称。注意是英文名称。
     */
    final public String name;

    BookChannel(String ctrlID, String name) {
        this.ctrlID  = ctrlID;
        this.name   = name;
    }

    /**
     * 通过控制ID(ctrlID)来寻找
     */
    static public BookChannel findByCtrlID(String ctrlID) {
        // A null or unknown ctrlID matches no entry, so the result is null rather than an
        // exception.
        return
            Stream.of(BookChannel.values())
            .filter(item -> {
                return item.ctrlID.equals(ctrlID);
            })
            .findSingle()
            .orElse(null);
    }

    /**
     * 通过渠道名来寻找
     */
    static public BookChannel findByName(String name) {
        // The name is compared exactly and case-sensitively, so "Male" finds nothing.
        return
            Stream.of(BookChannel.values())
                .filter(item -> {
                    return item.name.equals(name);
                })
                .findSingle()
                .orElse(null);
    }
}
