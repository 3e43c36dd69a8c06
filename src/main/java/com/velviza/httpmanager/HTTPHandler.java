package com.velviza.httpmanager;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes one server call and waits for its reply. It blocks, so it must not run on the main
 * thread.
 */
public class HTTPHandler {

    /** Result key: the HTTP status, 0 when the server could not be reached. */
    public static final String RESPONSE_CODE = "response_code";
    /** Result key: the reply body, present (non-null) only for status 200. */
    public static final String DATA = "data";

    private HTTPHandler() {
    }

    /**
     * Sends the request and returns a Bundle with "response_code" (int, the HTTP status; 0 when
     * the connection failed) and "data" (the UTF-8 reply body, null unless the status is 200).
     * GET appends every parameter to the URL as "&amp;name=value"; POST sends them as a
     * form-encoded body and keeps the URL's own query.
     */
    public static Bundle execute(HttpRequest httpRequest) {
        Bundle result = new Bundle();
        int responseCode = 0;
        String data = null;
        HttpURLConnection connection = null;
        try {
            ConnectionList params = httpRequest.getParam() != null ? httpRequest.getParam()
                    : new ConnectionList();
            boolean isPost = httpRequest.getHttpRequestType() == HttpRequestType.POST;
            String url = httpRequest.getUrl();
            if (!isPost) {
                url = url + params.toString();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(httpRequest.getConnectionTimeOut());
            connection.setReadTimeout(httpRequest.getConnectionTimeOut());
            connection.setUseCaches(false);
            if (isPost) {
                byte[] body = params.toFormBody().getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }
            responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                data = readBody(connection.getInputStream());
            }
        } catch (IOException e) {
            Log.d("HTTPHandler", "execute : " + e.getMessage());
            responseCode = 0;
            data = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        result.putInt(RESPONSE_CODE, responseCode);
        result.putString(DATA, data);
        return result;
    }

    /**
     * Reads a whole stream as UTF-8 text and closes it.
     */
    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
