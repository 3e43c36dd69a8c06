package com.velviza.emails.data;

/**
 * A time zone offered in the time-zone picker: its display name and its GMT offset (for example
 * "+05:30").
 */
public class TimeZones {

    private String name;
    private String gmtOffset;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGmtOffset() {
        return gmtOffset;
    }

    public void setGmtOffset(String gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    @Override
    public String toString() {
        return name;
    }
}
