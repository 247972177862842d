/*
 * Reports whether the device has an active network by asking ConnectivityManager for its active
 * network info, treating non-null as connected.
 */
package com.cyvetro.gmr.data.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class CheckInternetConnection {


    public static boolean checkConnection(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the presence of an active network is checked.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return true;
        }
        return false;
    }

}
