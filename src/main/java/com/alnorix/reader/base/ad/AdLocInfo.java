/*
 * Identifies an ad slot by location type and position index; Lombok makes two instances with equal
 * type and index compare equal.
 */
package com.alnorix.reader.base.ad;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class AdLocInfo {
    public AdLocType type;
    public int index;  // 第几条

    public static AdLocInfo build(AdLocType type, int index) {
        AdLocInfo adLoc = new AdLocInfo();
        adLoc.type = type;
        adLoc.index = index;
        return adLoc;
    }

    @Override
    public String toString() {
        // For example, READ_FEEDS with index 3 gives "READ_FEEDS_3".
        return String.format("%s_%d", type, index);
    }
}
