package com.velviza.httpmanager;

import android.os.AsyncTask;
import android.os.Bundle;

import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;

import org.json.JSONException;

import java.text.ParseException;
import java.util.concurrent.ExecutionException;

/**
 * Makes one server call in the background. The reply body (null when the call failed or the
 * status was not 200) is handed to the request's callback on the main thread, together with the
 * request's callback reference name, which is how the callback tells its replies apart.
 */
public class HTTPHandlerAsync {

    public HTTPHandlerAsync() {
    }

    /**
     * Starts the request and returns at once. The reply comes through
     * {@link OnHttpResponse#onHttpResponse(String, String)}, so the return value is null.
     * A blocking request shows the progress overlay on its context while it runs; the overlay is
     * taken down before the callback runs, except for a create/edit request, whose screen takes
     * it down itself.
     * The one exception is a request whose callback is the config holder VelvizaGlobalConfigData:
     * that listener drops the reply, because its loaders (the *ConfigData classes) take the reply
     * from the return value and retry while it is null or "Settings Updated". Such a request is
     * waited for and its reply body (or null) is returned; the callback still runs afterwards.
     */
    public String execute(HttpRequest httpRequest) {
        if (httpRequest.isBlocking()) {
            ProgressOverlay.show(httpRequest.getContext());
        }
        RequestTask task = new RequestTask(httpRequest);
        task.execute();
        if (httpRequest.getCallBack() instanceof VelvizaGlobalConfigData) {
            try {
                return task.get();
            } catch (InterruptedException | ExecutionException e) {
                MessageLogger.getLoggerInstance().log("HTTPHandlerAsync",
                        "execute:" + httpRequest.getCallBackReferenceName(), String.valueOf(e));
            }
        }
        return null;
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
