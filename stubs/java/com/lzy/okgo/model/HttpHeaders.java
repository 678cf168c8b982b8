package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/** Stand-in for OkGo's HttpHeaders (library not served here): the request headers, in order. */
public class HttpHeaders {

    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();
}
