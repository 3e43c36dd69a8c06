package com.velviza.httpmanager;

import android.os.AsyncTask;
import android.os.Bundle;

import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;

import org.json.JSONException;

import java.text.ParseException;

/**
 * Makes one server call in the background. The reply body (null when the call failed or the
 * status was not 200) is handed to the request's callback on the main thread, together with the
 * request's callback reference name, which is how the callback tells its replies apart.
 */
public class HTTPHandlerAsync {

    public HTTPHandlerAsync() {
    }

    /**
     * Runs the request in the background and returns its reply body (null when the call failed),
     * as the callers that read the result (the config loaders) expect; the reply also comes
     * through {@link OnHttpResponse#onHttpResponse(String, String)} on the main thread.
     * A blocking request shows the progress overlay on its context while it runs; the overlay is
     * taken down before the callback runs, except for a create/edit request, whose screen takes
     * it down itself.
     */
    public String execute(HttpRequest httpRequest) {
        if (httpRequest.isBlocking()) {
            ProgressOverlay.show(httpRequest.getContext());
        }
        try {
            return new RequestTask(httpRequest).execute().get();
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            return null;
        }
    }

    /**
     * Runs the blocking HTTPHandler on a background thread and reports on the main thread.
     */
    private static class RequestTask extends AsyncTask<Void, Void, String> {

        private final HttpRequest httpRequest;

        RequestTask(HttpRequest httpRequest) {
            this.httpRequest = httpRequest;
        }

        @Override
        protected String doInBackground(Void... params) {
            Bundle response = HTTPHandler.execute(httpRequest);
            return response.getString(HTTPHandler.DATA);
        }

        @Override
        protected void onPostExecute(String response) {
            if (httpRequest.isBlocking() && !httpRequest.isCreateEdit()) {
                ProgressOverlay.removeProgress();
            }
            OnHttpResponse callBack = httpRequest.getCallBack();
            if (callBack == null) {
                return;
            }
            try {
                callBack.onHttpResponse(response, httpRequest.getCallBackReferenceName());
            } catch (JSONException | ParseException e) {
                MessageLogger.getLoggerInstance().log("HTTPHandlerAsync",
                        "onPostExecute:" + httpRequest.getCallBackReferenceName(), String.valueOf(e));
            }
        }
    }
}
