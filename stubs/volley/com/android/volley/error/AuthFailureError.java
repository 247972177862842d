/* Stand-in for VolleyPlus, which no registry serves: the part of it that this app calls. */
package com.android.volley.error;

public class AuthFailureError extends VolleyError {

    public AuthFailureError(String message) {
        super(message);
    }
}
