package com.evletix.fwatch.data.api;

public class GetThemeMenuRsp extends BaseRsp {
}
