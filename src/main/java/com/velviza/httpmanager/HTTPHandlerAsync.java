package com.velviza.httpmanager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;

import org.json.JSONException;

import java.text.ParseException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Makes one server call in the background. The reply body (null when the call failed or the
 * status was not 200) is handed to the request's callback on the main thread, together with the
 * request's callback reference name, which is how the callback tells its replies apart.
 */
public class HTTPHandlerAsync {

    public HTTPHandlerAsync() {
    }

    /**
     * Starts the request and waits for its reply body, which it returns (null when the call failed
     * or did not finish within the request's time-out): the config loaders read it from here. The
     * reply also comes through {@link OnHttpResponse#onHttpResponse(String, String)} on the main
     * thread, once that thread runs again and has done the work queued before it.
     * A blocking request shows the progress overlay on its context while it runs; the overlay is
     * taken down before the callback runs, except for a create/edit request, whose screen takes
     * it down itself.
     * The request runs on the thread pool, so a request made from inside another background task
     * does not wait behind that task.
     */
    public String execute(HttpRequest httpRequest) {
        if (httpRequest.isBlocking()) {
            ProgressOverlay.show(httpRequest.getContext());
        }
        RequestTask task = new RequestTask(httpRequest);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        try {
            return task.get(Math.max(httpRequest.getConnectionTimeOut(), 1000), TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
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
        protected void onPostExecute(final String response) {
            // execute waits for the reply, so this runs before the work the caller's step queued
            // after its request (e.g. a picker closing back to its form); the reply is delivered
            // after that work, as a reply over the network would be.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(response);
                }
            });
        }

        private void deliver(String response) {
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
