package com.evletix.fwatch.data.api;

public class GetHeartRateRsp extends BaseRsp {
}
