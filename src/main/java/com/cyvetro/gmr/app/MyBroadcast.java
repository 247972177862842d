/*
 * Receives any broadcast it is registered for, logs it, and opens the home screen through
 * HomeActivity.startHomeActivity with the received context.
 */
package com.cyvetro.gmr.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvetro.gmr.home.HomeActivity;

public class MyBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context con, Intent i) {
        Log.e("MyBroadcast", "onReceive");

        HomeActivity.startHomeActivity(con);
    }

}
