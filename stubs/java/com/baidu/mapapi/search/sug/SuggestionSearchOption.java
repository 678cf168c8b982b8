package com.baidu.mapapi.search.sug;

/** Stand-in for the Baidu search SDK's SuggestionSearchOption (SDK not served here): the typed text and the city to suggest places in. */
public class SuggestionSearchOption {
    private String mKeyword;
    private String mCity;

    public SuggestionSearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        mCity = city;
        return this;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getCity() {
        return mCity;
    }
}
