package com.evletix.fwatch.data;

import java.io.Serializable;

public class ContactInfo implements Serializable {
    private String id;
    private String name;
    private String number;
    private String shortNumber;
    private String action;
    private int ringId;
    private RingInfo ringInfo;

    public ContactInfo(String name, String number, String shortNumber, String action) {
        this.name = name;
        this.number = number;
        this.shortNumber = shortNumber;
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getRingId() {
        return ringId;
    }

    public void setRingInfo(RingInfo ringInfo) {
        this.ringInfo = ringInfo;
    }
}
