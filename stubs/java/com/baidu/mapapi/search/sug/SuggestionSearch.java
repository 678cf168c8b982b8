package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's SuggestionSearch (SDK not served; the real one asks its
 * maker's servers): every request is answered "not found" (RESULT_NOT_FOUND, no suggestions) on
 * the main thread, to the listener set at that time.
 */
public class SuggestionSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener mListener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetSuggestionResult(new SuggestionResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
            }
        });
        return true;
    }
}
