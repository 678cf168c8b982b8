package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's GeoCodeResult (SDK not served here): the result of an address lookup. */
public class GeoCodeResult extends SearchResult {

    public GeoCodeResult(ERRORNO error) {
        super(error);
    }
}
