package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu search SDK's SearchResult (SDK not served here): the outcome code every search result carries. */
public class SearchResult {
    public ERRORNO error;

    public SearchResult(ERRORNO error) {
        this.error = error;
    }

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }
}
