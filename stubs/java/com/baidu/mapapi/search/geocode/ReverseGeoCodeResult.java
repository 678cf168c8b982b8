package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu search SDK's ReverseGeoCodeResult (SDK not served here): the address and nearby places found for a point. */
public class ReverseGeoCodeResult extends SearchResult {
    private final List<PoiInfo> mPoiList = new ArrayList<>();
    private final AddressComponent mAddressDetail = new AddressComponent();

    public ReverseGeoCodeResult(ERRORNO error) {
        super(error);
    }

    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }

    public static class AddressComponent {
        public String district = "";
        public String street = "";
        public String streetNumber = "";
    }
}
