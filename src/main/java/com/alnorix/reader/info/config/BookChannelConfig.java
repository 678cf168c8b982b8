/*
 * Pairs a BookChannel with a display name, and fills in a localized default name when none is
 * given.
 */
package com.alnorix.reader.info.config;

import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.data.BookChannel;
import com.alnorix.reader.lib.R;
import com.alnorix.reader.utils.GlobalData;

public class BookChannelConfig {
    public BookChannel channel;
    public String name;

    public BookChannelConfig(BookChannel bookChannel, String name) {
        this.channel = bookChannel;
        this.name = name;
        // An empty name is replaced by a string resource chosen by channel, so the name is kept as
        // passed only when it is non-empty.
        if (StringUtils.isEmpty(name)) {
            this.name = getDefaultName(bookChannel);
        }
    }

    private String getDefaultName(BookChannel bookChannel) {
        if (BookChannel.MALE == bookChannel) {
            return GlobalData.getContext().getString(R.string.ytr_tab_name_boy);
        } else if (BookChannel.FAMALE == bookChannel) {
            return GlobalData.getContext().getString(R.string.ytr_tab_name_girl);
        }

        // Any channel other than MALE or FAMALE, null included, gets this fixed literal instead of
        // a resource.
        return "unkown";
    }
}
