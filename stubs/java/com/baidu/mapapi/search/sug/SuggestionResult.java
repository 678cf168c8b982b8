package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu search SDK's SuggestionResult (SDK not served here): the places suggested for typed text. */
public class SuggestionResult extends SearchResult {
    private final List<SuggestionInfo> mSuggestions = new ArrayList<>();

    public SuggestionResult(ERRORNO error) {
        super(error);
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return mSuggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public LatLng pt;

        public LatLng getPt() {
            return pt;
        }
    }
}
