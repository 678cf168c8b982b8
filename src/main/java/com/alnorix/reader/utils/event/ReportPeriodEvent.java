package com.alnorix.reader.utils.event;

/**
 * 上报时间片累计
 */

public class ReportPeriodEvent {

}
