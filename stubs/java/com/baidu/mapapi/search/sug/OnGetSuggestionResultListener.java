package com.baidu.mapapi.search.sug;

/** Stand-in for the Baidu search SDK's OnGetSuggestionResultListener (SDK not served here): receives place suggestions. */
public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
