package com.evletix.fwatch.data.api;

public class AddRingRsp extends BaseRsp {
}
