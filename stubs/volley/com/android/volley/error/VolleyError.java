/* Stand-in for VolleyPlus, which no registry serves: the part of it that this app calls. */
package com.android.volley.error;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }
}
