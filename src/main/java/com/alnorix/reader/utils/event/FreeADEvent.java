/*
 * Event carrying one int status, meant to be STATUS_ON or STATUS_OFF but not checked.
 */
package com.alnorix.reader.utils.event;

public class FreeADEvent {

    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 2;

    public int status;

    public FreeADEvent(int status) {
        this.status = status;
    }

}
