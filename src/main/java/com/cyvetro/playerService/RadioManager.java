/*
 * Keeps one process-wide client for FgRadioService, and creating it binds the service. Until
 * onServiceConnected runs, mService is null: stopRadio and showNotification do nothing and
 * isPlaying is false. startRadio works regardless, because it starts the service by intent.
 * Listeners are held in mListenerList, so registrations made before the bind are replayed onto the
 * service once it connects, and stopService tears the binding down and clears the singleton.
 */
package com.cyvetro.playerService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The one player client. It binds FgRadioService, hands it the registered listeners once bound
 * and tells them onRadioConnected; playback itself runs in the started foreground service.
 */
public class RadioManager implements IRadioManager {

    /**
     * Null until the first getInstance call, and null again after stopService.
     */
    private static RadioManager instance;

    private final Context mContext;
    private final List<RadioListener> mListenerList = new ArrayList<>();
    private FgRadioService mService;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((FgRadioService.LocalBinder) binder).getService();
            for (RadioListener listener : mListenerList) {
                mService.registerListener(listener);
            }
            // Iterates a copy so that a listener may register or unregister inside
            // onRadioConnected without a ConcurrentModificationException from the list changing
            // mid-loop.
            for (RadioListener listener : new ArrayList<>(mListenerList)) {
                listener.onRadioConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    private RadioManager(Context context) {
        mContext = context;
        mContext.bindService(new Intent(mContext, FgRadioService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The listener, when not null, is registered as by registerListener.
     */
    public static RadioManager getInstance(Context context, RadioListener listener) {
        // Only the first call's context is kept and used for binding; later calls ignore their
        // context.
        if (instance == null) {
            instance = new RadioManager(context);
        }
        if (listener != null) {
            instance.registerListener(listener);
        }
        return instance;
    }

    public FgRadioService getService() {
        return mService;
    }

    @Override
    public void startRadio(String streamURL) {
        Intent intent = new Intent(mContext, FgRadioService.class);
        intent.putExtra("inputExtra", streamURL);
        // Sends the URL under "inputExtra" as a start command, so playing does not wait for the
        // binding.
        ContextCompat.startForegroundService(mContext, intent);
    }

    @Override
    public void stopRadio() {
        if (mService != null) {
            mService.stopRadio();
        }
    }

    @Override
    public boolean isPlaying() {
        return mService != null && mService.isPlaying();
    }

    @Override
    public void registerListener(RadioListener listener) {
        // Duplicates are detected with equals through contains, so adding the same listener twice
        // registers it only once.
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener);
            if (mService != null) {
                mService.registerListener(listener);
            }
        }
    }

    @Override
    public void unregisterListener(RadioListener listener) {
        mListenerList.remove(listener);
        if (mService != null) {
            mService.unregisterListener(listener);
        }
    }

    /**
     * Unbinds and stops the service; the next getInstance binds a new one.
     */
    public void stopService() {
        if (mService != null) {
            // Unbinds only when connected; the service is then stopped by intent in either case.
            mContext.unbindService(mServiceConnection);
            mService = null;
        }
        mContext.stopService(new Intent(mContext, FgRadioService.class));
        // Dropping the instance also drops its listener list, so a new manager starts with no
        // listeners.
        instance = null;
    }

    public void showNotification(String songName, String artistName, Bitmap art) {
        if (mService != null) {
            mService.updatePlayerInfo(songName, artistName, art);
            mService.updateNotification();
        }
    }
}
