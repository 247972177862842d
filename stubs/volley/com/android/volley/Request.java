/* Stand-in for VolleyPlus, which no registry serves: the part of it that this app calls. */
package com.android.volley;

import com.android.volley.error.AuthFailureError;

import java.nio.charset.StandardCharsets;

/**
 * One HTTP request; RequestQueue sends it and hands the body to the listener or the failure to
 * the error listener.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.Listener<T> mListener;
    private final Response.ErrorListener mErrorListener;
    private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private boolean mShouldCache = true;

    protected Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
        mErrorListener = errorListener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Whether the body is sent with a fixed length instead of being buffered first. */
    protected boolean isFixedStreamingMode() {
        return false;
    }

    /** Turns the response body into the listener's type. */
    protected abstract T parseResponse(byte[] data);

    void deliverResponse(byte[] data) {
        if (mListener != null) {
            mListener.onResponse(parseResponse(data));
        }
    }

    void deliverError(com.android.volley.error.VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    protected static String asString(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
