/* Stand-in for VolleyPlus, which no registry serves: the part of it that this app calls. */
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

/** A request whose response body reaches the listener as text. */
public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected String parseResponse(byte[] data) {
        return asString(data);
    }
}
