package com.evletix.fwatch.utils;

import android.icu.text.Transliterator;
import android.os.Build;

import com.evletix.fwatch.talk.ChatFriend;

import java.util.Locale;

/**
 * Pinyin of names, for sorting and prefix search: Android's ICU "Han-Latin" transliteration
 * (API 29+; older systems keep the text as it is).
 */
public class ChangeToPinYinUtil {

    private static Transliterator sHanLatin;

    /** "张三" → "zhangsan" */
    public static String ChineseChangeToPinYing(String text) {
        return convert(text, false);
    }

    /** "张三" → "zs" */
    public static String getFristSpelling(String text) {
        return convert(text, true);
    }

    public static void changeToPinyinName(ChatFriend friend) {
        friend.setPinYin(ChineseChangeToPinYing(friend.getShowName()));
    }

    private static String convert(String text, boolean initials) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            String ch = new String(Character.toChars(text.codePointAt(i)));
            String pinyin = toLatin(ch);
            sb.append(initials && !pinyin.equals(ch) && !pinyin.isEmpty() ? pinyin.substring(0, 1) : pinyin);
        }
        return sb.toString().toLowerCase(Locale.US);
    }

    private static synchronized String toLatin(String ch) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return ch;
        }
        if (sHanLatin == null) {
            sHanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sHanLatin.transliterate(ch).trim();
    }
}
