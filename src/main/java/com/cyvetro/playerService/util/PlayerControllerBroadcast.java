/*
 * Toggles playback from a broadcast: it fetches the manager's bound service, stops it if it is
 * playing and calls resume otherwise.
 */
package com.cyvetro.playerService.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvetro.playerService.FgRadioService;
import com.cyvetro.playerService.RadioManager;

/**
 * The notification's play/pause button: stops a playing stream, else resumes the last one.
 */
public class PlayerControllerBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FgRadioService service = RadioManager.getInstance(context.getApplicationContext(), null).getService();
        // If the manager was not bound yet, the call above only starts binding, so the tap does
        // nothing.
        if (service == null) {
            return;
        }
        if (service.isPlaying()) {
            service.stopRadio();
        } else {
            service.resume();
        }
    }
}
