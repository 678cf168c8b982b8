package com.evletix.fwatch.data.api;

public class QueryConfirmRsp extends BaseRsp {
}
