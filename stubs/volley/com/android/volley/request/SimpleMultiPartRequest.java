/* Stand-in for VolleyPlus, which no registry serves: the part of it that this app calls. */
package com.android.volley.request;

import com.android.volley.Response;

/**
 * A text request whose body is sent with a fixed length when asked; the app adds no parts, so
 * its body is empty.
 */
public class SimpleMultiPartRequest extends StringRequest {

    private boolean mFixedStreamingMode;

    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void setFixedStreamingMode(boolean fixedStreamingMode) {
        mFixedStreamingMode = fixedStreamingMode;
    }

    @Override
    protected boolean isFixedStreamingMode() {
        return mFixedStreamingMode;
    }
}
