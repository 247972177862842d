/*
 * Holds one process-wide Volley request queue, created lazily, and sends uncached GET requests
 * through it. getQueue must have run before HTTP_GET_REQUEST, because the latter adds straight to
 * the static queue without creating it.
 */
package com.cyvetro.gmr.data.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    private static RequestManager mRequestManager;
    private static RequestQueue mRequestQueue;

    //Private constructor
    private RequestManager() {

    }

    //Instantiate singleton of Class
    public static RequestManager getManager(Context context) {
        if (mRequestManager == null) {
            mRequestManager = new RequestManager();
        }
        return mRequestManager;
    }

    //Instantiate request queue singleton
    public static RequestQueue getQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
            // The cache is cleared only once, when the queue is first created.
            mRequestQueue.getCache().clear();
        }
        return mRequestQueue;
    }

    //Send a GET request
    public static void HTTP_GET_REQUEST(Context context, String urlID, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        SimpleMultiPartRequest request = new SimpleMultiPartRequest(Request.Method.GET, urlID, listener, errorListener);
        request.setFixedStreamingMode(true);
        // 15 s timeout, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The response is not stored in the cache either.
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

}
