package com.evletix.fwatch.data.api;

public class GetWiFiRsp extends BaseRsp {
}
