package com.evletix.fwatch.data.api;

public class GetSmsRsp extends BaseRsp {
}
