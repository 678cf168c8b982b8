package com.evletix.fwatch.talk.notice;

import android.content.Context;
import android.content.SharedPreferences;

import com.evletix.fwatch.FWApplication;
import com.evletix.fwatch.data.NoticeData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The system notices kept on the phone (as JSON in the "notice" preferences), flag 0 = unread.
 */
public class NoticeDbManager {

    private static final String KEY = "notices";
    private static NoticeDbManager mInstance;

    private final SharedPreferences mPrefs;
    private final List<NoticeData> mNoticeList;

    public static synchronized NoticeDbManager instance() {
        if (mInstance == null) {
            mInstance = new NoticeDbManager(FWApplication.getContext());
        }
        return mInstance;
    }

    private NoticeDbManager(Context context) {
        mPrefs = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
        List<NoticeData> list = new Gson().fromJson(mPrefs.getString(KEY, "[]"),
                new TypeToken<List<NoticeData>>() {}.getType());
        mNoticeList = list == null ? new ArrayList<NoticeData>() : list;
    }

    public List<NoticeData> getmNoticeList() {
        return mNoticeList;
    }

    /**
     * Stores the notice: a new one is added, a listed one saved with its changes.
     */
    public void updateNotice(NoticeData notice) {
        if (!mNoticeList.contains(notice)) {
            mNoticeList.add(notice);
        }
        mPrefs.edit().putString(KEY, new Gson().toJson(mNoticeList)).apply();
    }

    public int getUnreadNoticeNum() {
        int count = 0;
        for (NoticeData notice : mNoticeList) {
            if (notice.getFlag() == 0) {
                count++;
            }
        }
        return count;
    }
}
