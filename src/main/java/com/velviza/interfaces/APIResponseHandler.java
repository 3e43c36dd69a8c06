package com.velviza.interfaces;

import android.os.Bundle;

/**
 * Receives the result of a list request run by the list service (the rows are then in the list
 * provider's table).
 */
public interface APIResponseHandler {

    /**
     * @param resultCode Activity.RESULT_OK when the request succeeded
     * @param data       "response_code" (int, the HTTP status) and "error_status" (String)
     */
    void onReceiveResult(int resultCode, Bundle data);
}
