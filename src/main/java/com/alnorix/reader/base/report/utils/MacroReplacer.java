/*
 * Fills report URL templates by replacing double-underscore macros such as __BOOK_ID__ with
 * URL-encoded values. replaceBook and replaceAD first set the request ID and timestamp, then the
 * book, page and source values, then the event ID and state. replaceAD also adds ad slot and SDK
 * values. Last, any macro still left in the URL is removed. Values come from the report info
 * objects, BookManager and the replacement settings of ConfigureManager.
 */
package com.alnorix.reader.base.report.utils;

import androidx.collection.ArrayMap;

import com.alnorix.base.util.StringUtils;
import com.alnorix.base.util.UrlUtils;
import com.alnorix.base.util.WrapperUtils;
import com.alnorix.reader.base.cfg.ConfigureManager;
import com.alnorix.reader.base.cfg.SdkReplaceInfo;
import com.alnorix.reader.base.cfg.SourceReplaceInfo;
import com.alnorix.reader.base.report.ReportADEvent;
import com.alnorix.reader.base.report.ReportADInfo;
import com.alnorix.reader.base.report.ReportBookEvent;
import com.alnorix.reader.base.report.ReportBookInfo;
import com.alnorix.reader.base.report.ReportPageID;
import com.alnorix.reader.data.BookManager;
import com.alnorix.reader.data.source.BookSource;
import com.alnorix.reader.utils.mgr.ManagerPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacroReplacer {
    private static final String TAG = "report-template-macro";
    private static final String MOD  = "report";

    private static final String CMACRO_EVENT_ID = "__EVENT_ID__";
    private static final String CMACRO_EVENT_STATE = "__EVENT_STATE__";
    private static final String CMACRO_CHANNEL_ID = "__CHANNEL_ID__";
    private static final String CMACRO_BOOK_ID = "__BOOK_ID__";
    private static final String CMACRO_BOOK_NAME = "__BOOK_NAME__";
    private static final String CMACRO_BOOK_CHAPTER = "__BOOK_CHAPTER__";
    private static final String CMACRO_CLASSIFY_NAME = "__CATEGORY__";
    private static final String CMACRO_KEYWORD = "__KEYWORD__";
    private static final String CMACRO_READ_CHAPTERS = "__READ_CHAPTERS__";
    private static final String CMACRO_READ_TIME = "__READ_TIME__";
    private static final String CMACRO_PAGE_ID = "__PAGE_ID__";
    private static final String CMACRO_DURATION = "__DURATION__";
    private static final String CMACRO_REQUEST_ID = "__REQUEST_ID__";
    private static final String CMACRO_TIMESTAMP = "__TIMESTAMP__";
    private static final String CMACRO_SOURCE_ID = "__SOURCE_ID__";
    private static final String CMACRO_SOURCE_CASE_ID = "__SOURCE_CASE_ID__";
    private static final String CMACRO_AD_ID = "__AD_ID__";
    private static final String CMACRO_AD_IMP_ID = "__AD_IMP_ID__";
    private static final String CMACRO_AD_SDK_ID = "__AD_SDK_ID__";
    private static final String CMACRO_AD_SDK_SLOT_ID = "__AD_SDK_SLOT_ID__";
    private static final String CMACRO_AD_SDK_CASE_ID = "__AD_SDK_CASE_ID__";
    private static final String CMACRO_AD_SLOT_ID = "__AD_SLOT_ID__";
    private static final String CMACRO_AD_APK = "__AD_APK__";

    /**
     * Each call generates a new random UUID as the request ID and uses the current time in
     * milliseconds as the timestamp, both URL-encoded.
     */
    private static String replaceBase(String url) {
        String randn = UrlUtils.encode(UUID.randomUUID().toString(), "");
        url = url.replace(CMACRO_REQUEST_ID, randn);
        String timestamp = UrlUtils.encode(String.valueOf(WrapperUtils.currentTimeMillis()), "");
        url = url.replace(CMACRO_TIMESTAMP, timestamp);
        return url;
    }

    private static Map<String, String> buildEventInfos (int reportIDInt, int evtState) {
        Map<String, String> macros = new ArrayMap<>();
        macros.put(CMACRO_EVENT_ID, String.valueOf(reportIDInt));
        macros.put(CMACRO_EVENT_STATE, String.valueOf(evtState));
        return macros;
    }

    /**
     * A book ID takes precedence over a classify ID. Whichever is set replaces info.source with
     * the source derived from that ID. Macros that are not put here, such as a keyword or chapter
     * that is empty, are later blanked by replaceUndefine.
     */
    private static Map<String, String> buildMacroBookInfos(ReportBookInfo info) {
        Map<String, String> macros = new ArrayMap<>();
        macros.put(CMACRO_PAGE_ID, info.pageID == null ? "" : info.pageID.reportName);
        macros.put(CMACRO_DURATION, String.valueOf(info.duration));
        macros.put(CMACRO_CHANNEL_ID, info.channel == null ? "" : info.channel.ctrlID);

        BookSource source = info.source;
        if (StringUtils.isNoneEmpty(info.bookID)) {
            source = BookManager.getSourceFromID(info.bookID);
            macros.put(CMACRO_BOOK_NAME, info.bookName);
            macros.put(CMACRO_BOOK_ID, BookManager.getRawIDFromID(info.bookID));
            // The chapter name is only used when a chapter ID is present.
            if (StringUtils.isNoneEmpty(info.chapterID))
                macros.put(CMACRO_BOOK_CHAPTER, info.chapterName);
        } else if (StringUtils.isNoneEmpty(info.classifyID)) {
            source = BookManager.getSourceFromID(info.classifyID);
            macros.put(CMACRO_CLASSIFY_NAME, info.classifyName);
        }
        if (StringUtils.isNoneEmpty(info.keyWord))
            macros.put(CMACRO_KEYWORD, info.keyWord);
        // The replacement lookup may return null, which yields an empty case ID.
        SourceReplaceInfo replacement = ManagerPool.get(ConfigureManager.class).getReplInfo(source);
        macros.put(CMACRO_SOURCE_ID, source == null ? "" : source.ctrlID);
        macros.put(CMACRO_SOURCE_CASE_ID, replacement == null ? "" : replacement.caseID);

        // A value of -1 marks an unknown count or time and becomes an empty string.
        macros.put(CMACRO_READ_CHAPTERS, info.readChapterNum == -1 ? "" : String.valueOf(info.readChapterNum));
        macros.put(CMACRO_READ_TIME, info.readTime == -1 ? "" : String.valueOf(info.readTime));
        return macros;
    }

    /**
     * info.type must be non-null because its ctrlID is read directly, while a null sdk gives an
     * empty SDK ID. __AD_APK__ is always emptied.
     */
    private static Map<String, String> buildMacroADInfos(ReportADInfo info) {
        Map<String, String> macros = new ArrayMap<>();
        macros.put(CMACRO_AD_IMP_ID, info.impID);

        macros.put(CMACRO_AD_SLOT_ID, info.type.ctrlID);
        macros.put(CMACRO_AD_SDK_ID, info.sdk == null ? "" : info.sdk.ctrlID);
        SdkReplaceInfo replacement = ManagerPool.get(ConfigureManager.class).getReplInfo(info.type, info.sdk);
        macros.put(CMACRO_AD_SDK_CASE_ID, replacement == null ? "" : replacement.caseID);
        macros.put(CMACRO_AD_SDK_SLOT_ID, replacement == null ? "" : replacement.slotID);
        macros.put(CMACRO_AD_ID, String.valueOf(info.index));

        macros.put(CMACRO_AD_APK, "");

        return macros;
    }

    /**
     * Collects every remaining match of uppercase letters and underscores wrapped in double
     * underscores. Repeated macros appear more than once, which does no harm because the first
     * replace removes every occurrence.
     */
    private static List<String> findUndefineMacros(String url) {
        List<String> macros = new ArrayList<>();
        Pattern pat = Pattern.compile("__[A-Z_]+__");
        Matcher mat = pat.matcher(url);
        while (mat.find()) {
            macros.add(mat.group());
        }
        return macros;
    }

    private static String replaceUndefine(String url) {
        for (String macro: findUndefineMacros(url)) {
            url = url.replace(macro, "");
        }
        return url;
    }

    /**
     * Empty or null values become an empty string; others are URL-encoded. String.replace swaps
     * every occurrence of the macro.
     */
    private static String replaceDefine(String url, Map<String, String> macros) {
        for (String macro: macros.keySet()) {
            String val = macros.get(macro);
            val = StringUtils.isEmpty(val) ? "" : UrlUtils.encode(val, "");
            url = url.replace(macro, val);
        }
        return url;
    }

    private static String replaceCommon(String url, ReportBookInfo info, int reportIDInt, int evtState) {
        url = replaceBase(url);
        url = replaceDefine(url, buildMacroBookInfos(info));
        url = replaceDefine(url, buildEventInfos(reportIDInt, evtState));
        return url;
    }

    public static String replaceBook(String url, ReportBookInfo info, ReportBookEvent evt, int evtState) {
        url = replaceCommon(url, info, evt.reportID, evtState);
        // Must run after all defined replacements; otherwise it would blank macros before their
        // values were filled in.
        url = replaceUndefine(url);
        return url;
    }

    /**
     * Page, book and source macros come from bookInfo. The ad macros are filled after the common
     * ones and before leftover macros are removed.
     */
    public static String replaceAD(String url, ReportBookInfo bookInfo, ReportADInfo adInfo, ReportADEvent evt, int evtState) {
        url = replaceCommon(url, bookInfo, evt.reportID, evtState);
        url = replaceDefine(url, buildMacroADInfos(adInfo));
        url = replaceUndefine(url);
        return url;
    }

}
