package com.velviza.httpmanager;

import android.content.Context;

import com.velviza.apputil.OnHttpResponse;

/**
 * Everything one server call needs: the full URL, its parameters and method, the timeout, and
 * for an asynchronous call the callback with the tag the reply is routed by.
 */
public class HttpRequest {

    /** The timeout used when none is set, in milliseconds. */
    static final int DEFAULT_TIME_OUT = 120000;

    private Context context;
    private String url;
    private ConnectionList param;
    private OnHttpResponse callBack;
    private String callBackReferenceName;
    private boolean isBlocking;
    private boolean isCreateEdit;
    private int connectionTimeOut = DEFAULT_TIME_OUT;
    private HttpRequestType httpRequestType = HttpRequestType.GET;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ConnectionList getParam() {
        return param;
    }

    public void setParam(ConnectionList param) {
        this.param = param;
    }

    public OnHttpResponse getCallBack() {
        return callBack;
    }

    public void setCallBack(OnHttpResponse callBack) {
        this.callBack = callBack;
    }

    public String getCallBackReferenceName() {
        return callBackReferenceName;
    }

    public void setCallBackReferenceName(String callBackReferenceName) {
        this.callBackReferenceName = callBackReferenceName;
    }

    public boolean isBlocking() {
        return isBlocking;
    }

    /**
     * A blocking request shows the progress overlay while it runs.
     */
    public void setIsBlocking(boolean isBlocking) {
        this.isBlocking = isBlocking;
    }

    public boolean isCreateEdit() {
        return isCreateEdit;
    }

    /**
     * A create/edit request leaves the progress overlay up when its reply arrives; the screen
     * that saved removes it once it has handled the reply.
     */
    public void setIsCreateEdit(boolean isCreateEdit) {
        this.isCreateEdit = isCreateEdit;
    }

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    /**
     * The connect and read timeout, in milliseconds.
     */
    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public HttpRequestType getHttpRequestType() {
        return httpRequestType;
    }

    public void setHttpRequestType(HttpRequestType httpRequestType) {
        this.httpRequestType = httpRequestType;
    }
}
