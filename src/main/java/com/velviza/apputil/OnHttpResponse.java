package com.velviza.apputil;

import org.json.JSONException;

import java.text.ParseException;

/**
 * Receives the reply of an asynchronous server call.
 */
public interface OnHttpResponse {

    /**
     * Called on the main thread when a call made with this callback has finished.
     *
     * @param responseString the reply body, or null when the call failed or was refused
     * @param fromObject     the tag the call was made with, which tells the replies apart
     */
    void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException;
}
