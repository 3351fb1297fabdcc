/*
 * Holds a request's url, its parameters or body, its fixed method and an optional tag. Subclasses
 * supply parseResponse and deliverResponse, and may override deliverError, the header and the
 * encoding.
 */
package com.alnovio.cooperation.content.http;

import com.alnovio.cooperation.container.util.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP call: a GET when made with a url only, a POST when made with params or a post body.
 * OkHttpCall sends it, calls parseResponse on OkHttp's thread, then deliverResponse or
 * deliverError on the main thread.
 */
public abstract class Request<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    /**
     * The log tag used by the default deliverError.
     */
    private static final String TAG = "Request";

    protected String url;
    protected Map<String, String> params;
    protected String postParams;
    private final int method;
    /**
     * Tag that HttpCall.cancel matches; it stays null unless setTag is called.
     */
    private Object tag;

    public Request(String url) {
        this.url = url;
        this.method = GET;
    }

    public Request(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        // A null map makes the request a GET, so passing null is the same as using the url-only
        // constructor.
        this.method = params == null ? GET : POST;
    }

    public Request(String url, String postParams) {
        this.url = url;
        this.postParams = postParams;
        this.method = POST;
    }

    /**
     * Only postParams feeds the body; a request made with a params map gets an empty array here.
     */
    public byte[] getBody() {
        if (postParams == null) {
            return new byte[0];
        }
        try {
            return postParams.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding yields an empty body instead of an exception.
            return new byte[0];
        }
    }

    /**
     * A new empty map on each call; subclasses override it to add headers.
     */
    public Map<String, String> getHeader() {
        return new TreeMap<>();
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        // With the default encoding this gives "application/json; charset=UTF-8".
        return "application/json; charset=" + getParamsEncoding();
    }

    public abstract Response<T> parseResponse(okhttp3.Response rawResponse) throws IOException;

    protected abstract void deliverResponse(T data);

    public void deliverError(int errorNo, String errorMsg) {
        // The default only logs url, number and message; subclasses override it to notify their
        // callers.
        Logger.e(TAG, "request error " + url + " " + errorNo + " " + errorMsg);
    }

    /**
     * An empty hook that subclasses override to run when the request ends.
     */
    public void requestComplete() {
    }
}
