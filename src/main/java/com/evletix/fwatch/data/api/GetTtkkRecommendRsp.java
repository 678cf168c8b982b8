package com.evletix.fwatch.data.api;

public class GetTtkkRecommendRsp extends BaseRsp {
}
