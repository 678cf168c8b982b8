package com.evletix.fwatch.data.api;

public class CheckVersionReq {
}
