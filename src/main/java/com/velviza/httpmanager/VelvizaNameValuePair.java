package com.velviza.httpmanager;

/**
 * One request parameter: a name and its value, sent as "name=value" in the query string (GET) or
 * the form body (POST).
 */
public class VelvizaNameValuePair {

    private final String name;
    private final String value;

    public VelvizaNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
