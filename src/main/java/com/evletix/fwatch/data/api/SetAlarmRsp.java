package com.evletix.fwatch.data.api;

public class SetAlarmRsp extends BaseRsp {
}
