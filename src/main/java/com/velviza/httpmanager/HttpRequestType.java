package com.velviza.httpmanager;

/**
 * The HTTP method of a request.
 */
public enum HttpRequestType {
    /** The parameters are appended to the URL. */
    GET,
    /** The parameters are sent as a form-encoded body. */
    POST
}
