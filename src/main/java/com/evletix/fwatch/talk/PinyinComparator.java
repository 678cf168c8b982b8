package com.evletix.fwatch.talk;

import java.util.Comparator;

/**
 * Orders an address book by pinyin; names without a letter initial ("#" or none) go last.
 */
public class PinyinComparator implements Comparator<ChatFriend> {

    @Override
    public int compare(ChatFriend lhs, ChatFriend rhs) {
        String l = key(lhs.getPinYin());
        String r = key(rhs.getPinYin());
        return l.compareTo(r);
    }

    private static String key(String pinyin) {
        if (pinyin == null || pinyin.isEmpty() || !Character.isLetter(pinyin.charAt(0))) {
            return "{" + (pinyin == null ? "" : pinyin);
        }
        return pinyin.toLowerCase();
    }
}
