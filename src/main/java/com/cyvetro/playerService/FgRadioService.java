/*
 * Runs radio stream playback in a foreground service. A stream URL arrives through the start
 * intent or from a bound client; a playlist-style link is first resolved by StreamLinkDecoder, and
 * the result is played by a lazily built ExoPlayer whose state and ICY metadata callbacks are
 * passed on to registered RadioListeners. mRadioState, mLock, lastAction and isSwitching are
 * shared by playRadio, stop and the player callbacks: playRadio locks while preparing,
 * playerStarted and playerStopped release the lock, and a station change stops the player so that
 * playerStopped can restart on the new URL. When playback stops after a play request, a Timer
 * retries every five seconds on the main thread, for at most MAX_TIMER timers. Calls stop playback
 * and an idle line resumes it, while state changes redraw one notification that has a play/pause
 * button.
 */
package com.cyvetro.playerService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyvetro.gmr.R;
import com.cyvetro.gmr.data.AppDataManager;
import com.cyvetro.gmr.data.objects.RadioObject;
import com.cyvetro.gmr.home.HomeActivity;
import com.cyvetro.playerService.util.PlayerControllerBroadcast;
import com.cyvetro.playerService.util.StreamLinkDecoder;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FgRadioService extends Service {

    /**
     * Action for Timer to recover From STOP State
     * Max retry {@value #MAX_TIMER} times
     */
    private static final int MAX_TIMER = 10;
    /**
     * Sent as a broadcast at the start of every playRadio call that gets past its null check,
     * before any player work.
     */
    public static final String ACTION_MEDIAPLAYER_STOP = "com.cyvetro.gmr.STOP";
    /**
     * Used both as the intent action and as the "action" extra of the notification button's
     * broadcast to PlayerControllerBroadcast.
     */
    public static final String NOTIFICATION_INTENT_PLAY_PAUSE = "com.cyvetro.gmr.PLAY";
    /**
     * Shared by createNotificationChannel and the NotificationCompat builder, so on API 26 and
     * above the notification lands in the channel created there.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * The state of radio player.
     */
    public enum State { IDLE, PLAYING, STOPPED }
    // 0 = stopped, 1 = playing
    int lastAction = 0;
    /**
     * Set by stopFromNotification around its stop call. While true, playerStopped skips redrawing
     * the notification that was just cancelled, and createTimer and playerRecover do not retry.
     */
    private boolean isClosedFromNotification = false;
    /**
     * Static, so setLogging on any instance switches log output for all of them.
     */
    private static boolean isLogging;
    /**
     * One ID for startForeground and for every notify in updateNotification, so each redraw
     * replaces the foreground notification instead of adding another.
     */
    private static final int K_NOTIFICATION_ID = 12312398;
    /**
     * Text and artwork read by updateNotification; empty strings and null bitmaps fall back to the
     * station name, the app name or the default icon.
     */
    private String singerName = "";
    private String songName = "";
    private Bitmap artImage = null;
    private Bitmap radioImage = null;

    /**
     * Replaces the text and artwork and clears radioImage, then starts an asynchronous Glide load
     * of the current station logo. radioImage is filled only when that load finishes, and no
     * redraw is triggered here, so a notification built before then shows artImage or the default
     * icon. Both callbacks return false so Glide's own result handling still runs.
     */
    public void updatePlayerInfo(String songNm, String artistName, Bitmap art) {
        singerName = artistName;
        songName = songNm;
        artImage = art;
        radioImage = null;
        if(AppDataManager.radioToPlay!=null && AppDataManager.radioToPlay.mLogoURL!=null) {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(AppDataManager.radioToPlay.mLogoURL)
                    .addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            radioImage = resource;
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    }).submit();
        }

    }
    /**
     * Notification
     */
    private NotificationManager mNotificationManager;

    /**
     * Player instance
     */
    private SimpleExoPlayer mExoPlayer;

    /**
     * ENDED counts as a stop and goes through playerStopped, while BUFFERING and READY both count
     * as started, so the state becomes PLAYING while data is still buffering. IDLE, which the
     * player enters after stop(), is ignored, which is why stop calls playerStopped itself.
     */
    private Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playState) {
            Log.e("PlayerEvent", "" + playState);
            if (playState == Player.STATE_ENDED) {
                playerStopped(1);
            } else if (playState == Player.STATE_BUFFERING || playState == Player.STATE_READY) {
                playerStarted();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            playerException(error);
        }
    };

    /**
     * Current radio streaming URL.
     */
    private String mRadioUrl;

    /**
     * Current player state.
     */
    private State mRadioState;

    /**
     * Lock.
     */
    private boolean mLock;

    /*
     * Local Binder.
     */
    public final IBinder mLocalBinder = new LocalBinder();

    /**
     * Listener List.
     */
    List<RadioListener> mListenerList;

    /**
     * Media player is waiting to successfully switch.
     */
    private boolean isSwitching;

    /**
     * Radio Player service has been interrupted due to a received call.
     */
    private boolean isInterrupted;
    /**
     * Telephony manager
     */
    private TelephonyManager mTelephonyManager;

    /**
     * Each entry is cast to IcyInfo; entries of other types throw and are logged, and the last
     * IcyInfo title wins. Listeners are called once per batch, with a null key and value when no
     * entry was an IcyInfo.
     */
    private MetadataOutput outputListener = new MetadataOutput() {
        @Override
        public void onMetadata(Metadata metadata) {
            String key = null;
            String value = null;
            for (int i = 0; i < metadata.length(); i++) {
                Metadata.Entry entry = metadata.get(i);
                try {
                    IcyInfo info = (IcyInfo) entry;
                    key = "StreamTitle";
                    value = info.title;
                } catch (Exception e) {
                    Log.e("MetadataOutput", e.getMessage());
                }
            }
            notifyMetaDataChanged(key, value);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        mListenerList = new ArrayList<>();
        mRadioState = State.IDLE;
        isSwitching = false;
        isInterrupted = false;
        mLock = false;

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (mTelephonyManager != null) {
            // Registered for call state changes here and unregistered with LISTEN_NONE in
            // onDestroy.
            mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stream URL comes from the start intent's "inputExtra" extra; playRadio ignores a
        // null value, which leaves the service in the foreground but idle.
        String input = intent.getStringExtra("inputExtra");
        // On API 26 and above the channel must exist before startForeground posts a notification
        // that names CHANNEL_ID.
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);
        // Promotes the service before any player work, with a notification built from the state as
        // it stands before playRadio runs.
        startForeground(K_NOTIFICATION_ID, updateNotification());
        playRadio(input);
        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // playback only restarts with a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // stopFromNotification runs before the release because its stop() uses the player; the
        // release then also covers a player that getPlayer may have built inside that stop.
        stopFromNotification();
        if (mExoPlayer != null) mExoPlayer.release();
        if (mTelephonyManager != null) mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mLocalBinder;
    }
    /**
     * Only runs on API 26 and above, and creates a low-importance channel with no sound or badge.
     * Calling it on each start is harmless, since creating a channel with an existing ID does not
     * add a second one.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_LOW
            );
            serviceChannel.setSound(null,null);
            serviceChannel.setShowBadge(false);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }
    public class LocalBinder extends Binder {
        /**
         * Gives bound clients in the same process the service instance itself, so they call its
         * public methods directly.
         */
        public FgRadioService getService() {
            // Return this instance of LocalService so clients can call public methods
            return FgRadioService.this;
        }
    }

    /**
     * Playlist-style URLs are resolved asynchronously and come back here with the decoded link.
     * Otherwise the URL is stored, and then one of three things happens: a playing station is
     * switched through stop, an idle player is prepared, or a request made while mLock is held is
     * dropped with only mRadioUrl updated.
     */
    public void playRadio(String radioUrl) {
        if (radioUrl == null) {
            return;
        }
        updatePlayerInfo("","",null);
        Context context = getApplicationContext();
        // Marks a play request, which lets playerStopped schedule recovery; stop resets it to 0.
        lastAction = 1;

        sendBroadcast(new Intent(ACTION_MEDIAPLAYER_STOP));

        // Listeners are told loading before the suffix or the lock is checked, so they hear it for
        // every non-null request.
        notifyRadioLoading();

        if (checkSuffix(radioUrl)) {
            decodeStreamLink(radioUrl);
        } else {
            mRadioUrl = radioUrl;

            isSwitching = false;

            if (isPlaying()) {
                // Switching to a new station.
                log("Switching Radio");
                // isSwitching makes playerStopped call playRadio again with the new mRadioUrl
                // instead of starting recovery. By then the state is STOPPED, so that call takes
                // the prepare branch.
                isSwitching = true;
                stop();
            } else if (!mLock) {

                // normal play click
                log("Play requested.");
                // Held until playerStarted, playerStopped or playerException clears it, so
                // repeated play requests and stop() are ignored while preparing.
                mLock = true;
                if(mExoPlayer==null)
                    mExoPlayer = getPlayer();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "hitMusicNetwork"));
                // The URL is played as a single progressive stream.
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mRadioUrl));
                // Play-when-ready is set before prepare, so audio starts as soon as enough data is
                // buffered, without a later play call.
                mExoPlayer.setPlayWhenReady(true);
                mExoPlayer.prepare(mediaSource);

            }
        }
    }

    /**
     * Public entry for a user stop; follows the same rules as stop.
     */
    public void stopRadio() {
        stop();
    }

    private void stop() {
        // Reset even when the stop below is ignored, so a running recovery timer cancels itself on
        // its next tick and createTimer schedules no new one.
        lastAction = 0;
        // Ignored while a prepare holds the lock or when already stopped. The player stops before
        // playerStopped, so a pending switch that it prepares there keeps playing.
        if (!mLock && mRadioState != State.STOPPED) {
            log("Stop requested.");
            mLock = false;
            // player.stop() moves the player to IDLE, which eventListener ignores, hence the
            // direct playerStopped call next.
            getPlayer().stop();
            playerStopped(1);
            // cancelTimer is posted to the main thread, so it runs after playerStopped here and
            // resets timerCount for the next play.
            cancelTimer();
        }
    }

    /**
     * Runs on each BUFFERING and READY change, so it can repeat for one stream; each run redraws
     * the notification, frees the lock and tells listeners.
     */
    public void playerStarted() {
        mRadioState = State.PLAYING;
        updateNotification();
        mLock = false;
        notifyRadioStarted();

        log("Player started. " + "state : " + mRadioState);

        if (isInterrupted) {
            // Once cleared, a later idle call state no longer restarts the stream.
            isInterrupted = false;
        }

        // A successful start resets the retry counter; buffering is not one yet.
        if (getPlayer().getPlaybackState() == Player.STATE_READY) cancelTimer();
    }

    /**
     * True from the first BUFFERING event until playerStopped, since only playerStarted sets
     * PLAYING.
     */
    public boolean isPlaying() {
        return State.PLAYING == mRadioState;
    }

    /**
     * Replays mRadioUrl, or the stream URL of AppDataManager.radioToPlay when mRadioUrl is unset,
     * and does nothing if both are null. While playing, playRadio treats the call as a switch and
     * restarts the stream.
     */
    public void resume() {
        if (mRadioUrl != null) {
            playRadio(mRadioUrl);
        } else {
            if (AppDataManager.radioToPlay != null) {
                playRadio(AppDataManager.radioToPlay.mStreamURL);
            }
        }
    }

    /**
     * Shared end of the stop paths: stop(), an ENDED state and playerException. Sets STOPPED,
     * clears the text and art, frees the lock and tells listeners, then either restarts a pending
     * switch or starts the recovery timer.
     */
    public void playerStopped(int reason) {
        mRadioState = State.STOPPED;
        updatePlayerInfo("","",null);
        // During stopFromNotification the notification was just cancelled, so it is not redrawn
        // and the flag is consumed here instead.
        if (!isClosedFromNotification) {
            updateNotification();
        } else {
            isClosedFromNotification = false;
        }
        mLock = false;

        notifyRadioStopped();

        log("Player stopped. " + "State : " + mRadioState);

        if (isSwitching) {
            playRadio(mRadioUrl);

        } else {
            // After a user stop nothing is scheduled, because stop has already set lastAction to
            // 0; after an ENDED state or an error that follows a play request, retrying starts.
            createTimer();
        }

    }

    /**
     * To recover playback once the media player stops.
     */
    private void playerRecover() {

        // The TimerTask runs on the Timer's own thread; posting to the main looper keeps playRadio
        // and the state checks on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Retries only while stopped after a play request. During a call or after a
                // notification close it reschedules instead, which createTimer then refuses,
                // cancelling the timer.
                if (mRadioState == State.STOPPED && lastAction != 0) {
                    if (!isInterrupted && !isClosedFromNotification) {
                        playRadio(mRadioUrl);
                    } else {
                        createTimer();
                    }
                } else {
                    cancelTimer();
                }
            }
        });
    }

    /**
     * Example: an error after a play request makes the first call schedule timer 1 (count 1). Each
     * failed retry leads back here through playerStopped, which cancels the old timer and
     * schedules the next, until the call made with count 10 cancels timer 10, schedules none and
     * leaves playback stopped.
     */
    private void createTimer() {
        // The running timer is cancelled first. Returns without scheduling once MAX_TIMER timers
        // have been created since the last cancelTimer, so 10 timers at most.
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
        }
        if (isInterrupted || isClosedFromNotification || timerCount >= MAX_TIMER) {
            return;
        }

        if(lastAction == 0 ) {
            return;
        }
        timer = new Timer();
        timerTask = new RecoverPlayerTask();

        // The first run is immediate and later runs come every 5000 ms, so a tick that finds the
        // player still preparing calls playRadio, which the lock then drops.
        timer.schedule(timerTask, 0, 5000);
        timerCount++;
    }

    private void cancelTimer() {
        // Posted rather than run inline, so the reset happens after the caller finishes; in stop,
        // for example, playerStopped runs first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The count resets even when no timer is running, so each stop or READY start
                // grants a fresh MAX_TIMER retries.
                timerCount = 0;

                if (timer != null) {
                    timerTask.cancel();
                    timer.cancel();
                    timer = null;
                }
            }
        });
    }

    public void playerException(ExoPlaybackException error) {
        // The failed player is released and a new one is built with the same listeners; the next
        // playRadio prepares on it.
        mLock = false;
        mExoPlayer.release();
        mExoPlayer = null;
        getPlayer();

        // Listeners get onError before the onRadioStopped that playerStopped sends.
        notifyErrorOccured();
        log("ERROR OCCURED." + error.getMessage());

        // playerStopped then starts the recovery timer if a play request is still active, and the
        // retry prepares on the new player.
        playerStopped(1);

    }

    /**
     * The list accepts duplicates, so a listener added twice hears each event twice, and remove
     * drops one occurrence. Listeners must not register or unregister from inside a callback,
     * since the notify methods iterate the list directly.
     */
    public void registerListener(RadioListener radioListener) {
        mListenerList.add(radioListener);
    }

    public void unregisterListener(RadioListener radioListener) {
        mListenerList.remove(radioListener);
    }

    private void notifyRadioStarted() {
        Iterator<RadioListener> iterator = mListenerList.iterator();
        while (iterator.hasNext()) {
            RadioListener radioListener = iterator.next();
            radioListener.onRadioStarted();
        }
    }

    private void notifyRadioStopped() {
        Iterator<RadioListener> iterator = mListenerList.iterator();
        while (iterator.hasNext()) {
            RadioListener radioListener = iterator.next();
            radioListener.onRadioStopped();
        }
    }

    private void notifyMetaDataChanged(String key, String value) {
        Iterator<RadioListener> iterator = mListenerList.iterator();
        while (iterator.hasNext()) {
            RadioListener radioListener = iterator.next();
            radioListener.onMetaDataReceived(key, value);
        }
        // Besides the bound listeners, the title also goes out as a broadcast with action
        // "filter", with the key in extra "s" and the value in "s2".
        Intent intent = new Intent("filter");
        intent.putExtra("s", key);
        intent.putExtra("s2", value);
        sendBroadcast(intent);
    }

    private void notifyRadioLoading() {
        Iterator<RadioListener> iterator = mListenerList.iterator();
        while (iterator.hasNext()) {
            RadioListener radioListener = iterator.next();
            radioListener.onRadioLoading();
        }
    }

    private void notifyErrorOccured() {
        Iterator<RadioListener> iterator = mListenerList.iterator();
        while (iterator.hasNext()) {
            RadioListener radioListener = iterator.next();
            radioListener.onError();
        }
    }

    /**
     * Check the stream URL Format.
     */
    public boolean checkSuffix(String streamUrl) {
        if (streamUrl.contains(".pls")
                || streamUrl.contains(".ram")
                || streamUrl.contains(".wax")) {
            return true;
        }
        return false;
    }

    public void setLogging(boolean logging) {
        isLogging = logging;
    }

    /**
     * Log Utility
     */
    private void log(String message) {
        if (isLogging) {
            Log.v("RadioManager", "RadioPlayerService : " + message);
        }
    }

    /**
     * Ringing or off-hook while playing marks the interruption and stops playback; returning to
     * idle replays mRadioUrl only if interrupted. While interrupted, createTimer and playerRecover
     * do not retry, and the flag clears when playback starts again.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (isPlaying()) {
                    isInterrupted = true;
                    stop();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (isInterrupted) {
                    playRadio(mRadioUrl);
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (isPlaying()) {
                    isInterrupted = true;
                    stop();
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    private void decodeStreamLink(String streamLink) {
        // StreamLinkDecoder is used as an AsyncTask: onPostExecute delivers the resolved link back
        // to playRadio, where a null result ends at the null check. The thread pool executor lets
        // several decodes run in parallel.
        new StreamLinkDecoder(streamLink) {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                playRadio(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Timer
     */
    int timerCount = 0;
    /**
     * timer and timerTask are created and cancelled together, and timerCount counts the timers
     * created since the last cancelTimer.
     */
    Timer timer = null;
    TimerTask timerTask = null;

    /**
     * Runs on the Timer thread and only hands off to playerRecover.
     */
    class RecoverPlayerTask extends TimerTask {
        @Override
        public void run() {
            playerRecover();
        }
    }

    /**
     * Builds the player lazily and attaches eventListener and outputListener to each new player.
     * playerException nulls the field, so the next call builds a fresh player with the same
     * listeners.
     */
    private SimpleExoPlayer getPlayer() {
        if (mExoPlayer == null) {
            mExoPlayer = new SimpleExoPlayer.Builder(getBaseContext()).build();
            mExoPlayer.addListener(eventListener);
            mExoPlayer.addMetadataOutput(outputListener);
        }
        return mExoPlayer;
    }

    public void stopFromNotification() {
        // Set before stop so that playerStopped leaves the notification cancelled. cancelAll
        // removes every notification this app posted, then stopForeground(true) and stopSelf end
        // the foreground service.
        isClosedFromNotification = true;
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
        stop();
        // A stop skipped under the lock or when already stopped leaves the flag to clear here.
        isClosedFromNotification = false;
        stopForeground(true);
        stopSelf();
    }
    /**
     * Builds the notification from mRadioState, the track info and AppDataManager.radioToPlay,
     * posts it under K_NOTIFICATION_ID and returns it for startForeground. For example, while
     * playing with an empty singerName and songName, notify_line1 shows the station name and
     * notify_line2 is hidden; when stopped, they show the app name and the station name.
     */
    public Notification updateNotification() {
        Context context = getApplicationContext();
        if (context == null) {
            return null;
        }

        Intent intent = new Intent(context, PlayerControllerBroadcast.class);
        intent.setAction(NOTIFICATION_INTENT_PLAY_PAUSE);
        intent.putExtra("action",NOTIFICATION_INTENT_PLAY_PAUSE);
        PendingIntent playPauseBroadcastIntent = PendingIntent.getBroadcast(context, 23, intent,0);


        Intent notifyIntent = new Intent(this, HomeActivity.class);
        PendingIntent pendingContentIntent = PendingIntent.getActivity(this, 0,
                notifyIntent, 0);

        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);

        RadioObject radio = AppDataManager.radioToPlay;
        if (mRadioState != State.STOPPED) {
            if (singerName != null && singerName.length() > 0) {
                view.setTextViewText(R.id.notify_line1, singerName);
            } else if (radio != null) {
                view.setTextViewText(R.id.notify_line1, radio.mName);
            } else {
                view.setTextViewText(R.id.notify_line1, getString(R.string.app_name));
            }

            if (songName != null && songName.length() > 0) {
                view.setViewVisibility(R.id.notify_line2, View.VISIBLE);
                view.setTextViewText(R.id.notify_line2, songName);
            } else {
                view.setViewVisibility(R.id.notify_line2, View.GONE);
            }
        } else {
            view.setTextViewText(R.id.notify_line1, getString(R.string.app_name));
            if (radio != null) {
                view.setViewVisibility(R.id.notify_line2, View.VISIBLE);
                view.setTextViewText(R.id.notify_line2, radio.mName);
            } else {
                view.setViewVisibility(R.id.notify_line2, View.GONE);
            }
        }

        if (radio != null) {
            view.setViewVisibility(R.id.notify_btn, View.VISIBLE);
            // The button shows pause while playing and play otherwise, and it is hidden when no
            // station is selected.
            view.setImageViewResource(R.id.notify_btn, isPlaying() ? R.drawable.btn_playback_pause : R.drawable.btn_playback_play);
        } else {
            view.setViewVisibility(R.id.notify_btn, View.GONE);
        }

        // Artwork comes from artImage first, then the station logo once Glide has loaded it, then
        // the default icon.
        if (artImage == null) {
            if (radio != null && radioImage!=null) {
                view.setImageViewBitmap(R.id.notify_image, radioImage);
            } else {
                view.setImageViewResource(R.id.notify_image, R.drawable.notification_icon);
            }
        } else {
            view.setImageViewBitmap(R.id.notify_image, artImage);
        }


        view.setOnClickPendingIntent(R.id.notify_btn, playPauseBroadcastIntent);
        view.setOnClickPendingIntent(R.id.notify_image, pendingContentIntent);


        // setOnlyAlertOnce keeps frequent redraws from alerting again, and the low priority
        // matches the channel's importance.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setDefaults(0)
                .setSmallIcon(R.drawable.radio)
                .setContentIntent(pendingContentIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(true)
                .setContent(view).build();
          NotificationManagerCompat.from(this).notify(K_NOTIFICATION_ID, notification);
        return notification;
    }

}
