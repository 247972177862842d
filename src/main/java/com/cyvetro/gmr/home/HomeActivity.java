/*
 * Hosts one content area, swaps screens in and out of it, and keeps its own list of shown screens
 * for back navigation. It also listens to the shared radio player. Menu and list actions build a
 * SearchFragment paired with a loader, or a player or web screen, and hand it to showFragment.
 * Player events are turned into "Update" broadcasts. Each stream title starts an artist lookup, an
 * image download and a notification refresh. The live instance, the shared RadioManager and a
 * volume seek bar are exposed through static fields.
 */
package com.cyvetro.gmr.home;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.bumptech.glide.Glide;
import com.cyvetro.gmr.R;
import com.cyvetro.gmr.data.AppDataManager;
import com.cyvetro.gmr.data.WebService;
import com.cyvetro.gmr.data.loaders.CountryLoader;
import com.cyvetro.gmr.data.loaders.FavoriteLoader;
import com.cyvetro.gmr.data.loaders.GenreLoader;
import com.cyvetro.gmr.data.loaders.RadioLoader;
import com.cyvetro.gmr.data.objects.CountryObject;
import com.cyvetro.gmr.data.objects.DataObject;
import com.cyvetro.gmr.data.objects.GenreObject;
import com.cyvetro.gmr.data.objects.RadioObject;
import com.cyvetro.gmr.data.util.CheckInternetConnection;
import com.cyvetro.gmr.home.player.ListenNowFragment;
import com.cyvetro.gmr.home.search.SearchFragment;
import com.cyvetro.gmr.home.user.LoginRegisterFragment;
import com.cyvetro.gmr.home.web.WebFragment;
import com.cyvetro.playerService.RadioListener;
import com.cyvetro.playerService.RadioManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity  implements RadioListener {

    /**
     * Screens in navigation order: index 0 is the menu added in onCreate, and the last entry is
     * the one on display. goBack and onBackPressed decide what to show from this list's size, not
     * from the FragmentManager back stack.
     */
    ArrayList<Fragment> fragList = new ArrayList<>();
    RelativeLayout contentLayout;
    /**
     * Fragment now added to contentLayout; showFragment removes it before adding the next one.
     */
    Fragment currentFrag;

    /**
     * Set in onCreate. ArtistImageTask and onBackPressed use it to refresh the notification or
     * stop the service.
     */
    public static RadioManager mRadioManager ;
    /**
     * Assigned outside this class; onKeyDown resyncs it after a volume key only when it is
     * non-null.
     */
    public static SeekBar volumeSeekBar;
    public static HomeActivity homeActivity;
    /**
     * Preferences file "MyPref". getinfo, getartistinfo and ArtistImageTask pass the song name,
     * the full title and the image URL to one another through it.
     */
    SharedPreferences pref ;

    public static void startHomeActivity(Context context) {

        // App config is loaded only when no station is selected yet. CLEAR_TOP finishes any
        // activities above an existing HomeActivity instead of stacking a second one; NEW_TASK lets
        // a context that is not an activity, such as MyBroadcast's, start it.
        if (AppDataManager.radioToPlay == null) {
            AppDataManager.UpdateAppConfig(context, null);
        }
        Intent homeActivityIntent = new Intent(context, HomeActivity.class);
        homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(homeActivityIntent);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        contentLayout = findViewById(R.id.contentLayout);
        // The menu becomes the first entry of fragList, and goBack never removes the last
        // remaining entry.
        showFragment(new HomeMenuFragment());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The system screen asking to exempt the app from battery optimization opens each time
            // the activity is created while the app is still optimized.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

        registerForFCM();
        // Notification channels exist only from API 26. This one takes its id and name from
        // resources and uses low importance, so its notifications make no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =  getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new
                    NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        // Published here so other code can reach this instance; onDestroy clears it.
        homeActivity = this;

        pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // The RadioManager is shared and created with the application context. registerListener
        // routes player callbacks to the methods below, and onDestroy undoes it.
        mRadioManager = RadioManager.getInstance(getApplicationContext(),null);
        mRadioManager.registerListener(this);
        // Used by onKeyDown to change the music stream volume.
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);


        // Only warns; the rest of onCreate still runs while offline.
        if(!CheckInternetConnection.checkConnection(HomeActivity.this))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No Internet");
            builder.setIcon(R.drawable.ic_signal_cellular_connected_no_internet_4_bar_black_24dp);
            builder.setMessage("Cannot reach server, please check your connection");
            builder.setPositiveButton("OK", null);
            builder.show();
        }

        Bundle bundle = getIntent().getExtras();
        // A dialog is shown only when both n_title and n_message are present; either one alone is
        // ignored.
        if(bundle!=null) {

            String message = bundle.getString("n_message");
            String title = bundle.getString("n_title");
            if (message != null && title!=null) {
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("Ok", null).show();
            }
        }

        checkPermissionForeground();
    }

    /**
     * FOREGROUND_SERVICE is requested only on API 28 and later, with request code 2344.
     * onRequestPermissionsResult only calls the superclass, so the answer changes nothing here.
     */
    private void checkPermissionForeground() {
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                requestPermissions(new String[] { Manifest.permission.FOREGROUND_SERVICE }, 2344);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }



    /**
     * Each search method builds a fresh SearchFragment and a loader that reports back to it.
     * searchLoader is set before showFragment adds the fragment. Name search loads the full
     * station feed.
     */
    public void searchByName() {

        SearchFragment sFrag = new SearchFragment();
        RadioLoader rLoader = new RadioLoader(getBaseContext(), "https://www.app.example/feeds/stations/stations.json", sFrag);
        sFrag.searchLoader = rLoader;
        showFragment(sFrag);
    }


    /**
     * Same pattern with the genre feed. A GenreObject later passed to actionForClickItem opens a
     * station list from its own mUrl.
     */
    public void searchByGenre() {

        SearchFragment sFrag = new SearchFragment();
        GenreLoader gLoader = new GenreLoader(getBaseContext(), "https://mobileapps.app.example/feeds/genres/genres.json", sFrag);
        sFrag.searchLoader = gLoader;
        showFragment(sFrag);
    }


    public void searchByCountry() {

        SearchFragment sFrag = new SearchFragment();
        CountryLoader cLoader = new CountryLoader(getBaseContext(), "https://www.app.example/feeds/countries/countries.json", sFrag);
        sFrag.searchLoader = cLoader;
        showFragment(sFrag);
    }


    /**
     * Favorites need AppDataManager.appUser. Without a user, the login screen is shown as a dialog
     * through the fragment manager, which leaves fragList unchanged.
     */
    public void showSavedStations() {

        if (AppDataManager.appUser != null) {
            SearchFragment sFrag = new SearchFragment();
            FavoriteLoader fLoader = new FavoriteLoader(getBaseContext(), "https://my.app.example/api/listener/list_request.php", sFrag);
            sFrag.searchLoader = fLoader;
            showFragment(sFrag);
        } else {
            LoginRegisterFragment lFrag = new LoginRegisterFragment();
            lFrag.show(getSupportFragmentManager(), "LoginFrag");
        }
    }


    /**
     * Flags 1 and 2 open two social pages; any other value, including 0 or a negative one, opens
     * the main website.
     */
    public void socialAction(int actionFlag) {

        WebFragment wFrag;
        if (actionFlag ==1) {
            wFrag = WebFragment.newInstance("https://www.facebook.com/exampleapp");
        } else if (actionFlag == 2) {
            wFrag = WebFragment.newInstance("https://www.twitter.com/exampleapp");
        } else {
            wFrag = WebFragment.newInstance("https://www.app.example");
        }

        showFragment(wFrag);
    }


    /**
     * Appends the fragment unless that same instance is already listed, as in the goBack case,
     * then swaps it in for currentFrag. Once more than one screen exists, the transaction joins
     * the back stack under a name built from the list size. Example: the menu alone gives size 1
     * and no back-stack entry; opening a search makes size 2 and the name "frag_2".
     */
    void showFragment(Fragment frag) {
        if (!fragList.contains(frag)) {
            fragList.add(frag);
        }
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        if (currentFrag != null) {
            ft.remove(currentFrag);
        }
        if (fragList.size() > 1) {
            ft.addToBackStack("frag_"+fragList.size());
        }
        // Views left in the container are cleared before the new fragment is added.
        contentLayout.removeAllViews();
        ft.add(R.id.contentLayout, frag);
        currentFrag = frag;
        ft.commit();
    }


    /**
     * With fewer than two screens nothing happens. Example: [menu, search, player] drops player
     * and shows search again; search is already listed, so showFragment does not append it a
     * second time.
     */
    public void goBack() {

        if (fragList.size() >= 2) {
            Fragment frag = fragList.get(fragList.size()-1);
            fragList.remove(frag);
            showFragment(fragList.get(fragList.size()-1));
        }
    }


    public void showPlayerViewFrag() {
        showFragment(new ListenNowFragment());
    }


    /**
     * A station trims fragList back to its first entry, so the player opens directly over the menu
     * as [menu, player]. A play vote is then sent, the player restarts on the new stream URL, and
     * the station is saved as the last one played.
     */
    public void actionForClickItem(DataObject dObject) {

        if (dObject instanceof RadioObject) {
            AppDataManager.radioToPlay = (RadioObject)dObject;

            while (fragList.size() > 1) {
                fragList.remove(fragList.get(1));
            }
            showPlayerViewFrag();

            AppDataManager.radioToPlay.voteRadioPlay(getBaseContext());


            // Stopping first lets a station that is already playing give way to the new stream.
            mRadioManager.stopRadio();
            mRadioManager.startRadio(AppDataManager.radioToPlay.mStreamURL);
            AppDataManager.saveLastRadio(getBaseContext(),AppDataManager.radioToPlay);

        } else {

            // Genre and country items carry the URL of their station list. Any other DataObject
            // type leaves dUrl null, and RadioLoader receives it as is.
            String dUrl = null;
            if (dObject instanceof GenreObject) {
                dUrl = ((GenreObject)dObject).mUrl;
            } else if (dObject instanceof CountryObject) {
                dUrl = ((CountryObject)dObject).mUrl;
            }

            SearchFragment sFrag = new SearchFragment();
            RadioLoader rLoader = new RadioLoader(getBaseContext(), dUrl, sFrag);
            sFrag.searchLoader = rLoader;
            showFragment(sFrag);
        }
    }


    /**
     * Player state callbacks become an "Update" broadcast sent from the UI thread. The extra's key
     * (loading, start, stop, update) names the event, and its value is empty.
     */
    @Override
    public void onRadioLoading() {
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Intent in = new Intent("Update");
                in.putExtra("loading", "");
                sendBroadcast(in);
            }
        });
    }


    @Override
    public void onRadioConnected() {
        // check_status becomes "2" first, and "1" only when a selected station with a stream URL
        // is started again here.
        WebService.check_status="2";
        if (AppDataManager.radioToPlay != null && AppDataManager.radioToPlay.mStreamURL != null) {
            mRadioManager.startRadio(AppDataManager.radioToPlay.mStreamURL);
            WebService.check_status="1";
        }
    }


    @Override
    public void onRadioStarted() {
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Intent in = new Intent("Update");
                in.putExtra("start", "");
                sendBroadcast(in);

            }
        });
    }


    @Override
    public void onRadioStopped() {
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Intent in = new Intent("Update");
                in.putExtra("stop", "");
                sendBroadcast(in);

            }
        });
    }


    @Override
    public void onMetaDataReceived(String key, final String value) {
        // Only StreamTitle metadata is used. getinfo runs on the UI thread, where it starts an
        // AsyncTask.
        if (key != null && key.equals("StreamTitle")) {
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    getinfo(value);
                }
            });
        }
    }

    @Override
    public void onError() {

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    AudioManager audioManager;

    /**
     * Expects "artist-song". A title with no dash is replaced by a placeholder, and the split keeps
     * an empty song after a final dash, so it always yields two parts. Parts are not trimmed:
     * "Foo - Bar" gives artist "Foo " and song " Bar".
     * "artistname" stores the whole title, and "songname" only the text between the first and
     * second dash.
     */
    private void getinfo(String values){

        // Offline, a message is shown and neither the preferences nor the notification change.
        if (!CheckInternetConnection.checkConnection(this)) {
            WebService.getInstance().showmessage(this,R.string.internet_connection);
        }else {
            Log.d("strartistname",values);
            if (!values.contains("-")){
                values = "More music - Coming soon...";
            }

            // Stream title is expected as "artist-song"
            String[] titleParts = values.split("-", -1);
            // The placeholder splits into "More music " and " Coming soon...", so it is looked up
            // like any other title.
            String artistName = titleParts[0];
            String songname = titleParts[1];

            SharedPreferences.Editor edit = pref.edit();
            edit.putString("artistname", values);
            edit.putString("songname", songname);
            // commit writes synchronously, before ArtistImageTask reads songname and artistname
            // back.
            edit.commit();
            WebService.getInstance().artistname = values;
            // The lookup runs asynchronously. The task started next reads the image_url saved for
            // the previous title, and the lookup's response starts a second task once a new URL is
            // saved.
            getartistinfo(artistName,songname);
            new ArtistImageTask().execute();

        }
    }

    /**
     * Takes artist.image[2]["#text"] from the response as the picture URL, stores it in
     * WebService.pic and the image_url preference, then starts ArtistImageTask. A response missing
     * those keys or with fewer than three images throws JSONException, which is only logged and
     * leaves the old URL. Network errors are ignored.
     */
    private void getartistinfo(String artistName, String songname) {

        WebService mWebService = WebService.getInstance();
        mWebService.GET_ARTISTINFO(this,artistName,songname, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    for(int i=0;i<jsonObject.length();i++){
                        JSONArray jsonArray_image = jsonObject.getJSONObject("artist").getJSONArray("image");

                        JSONObject jsonObject_image = jsonArray_image.getJSONObject(2);

                        String pic_url = jsonObject_image.getString("#text");

                        Log.d("NEW IMG LINK ? ",pic_url);

                        mWebService.pic = pic_url;
                        SharedPreferences.Editor edit = pref.edit();edit.putString("image_url", pic_url);edit.commit();

                        new ArtistImageTask().execute();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d("response",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
    /**
     * Loads the saved image_url as a 300x300 bitmap with Glide's blocking get on the background
     * thread, then refreshes the player notification with songname and artistname. If the activity
     * is destroyed or the load fails, the bitmap is null, yet onPostExecute still updates the
     * notification and sends the "update" broadcast.
     */
    class ArtistImageTask extends AsyncTask<Void,Void,Bitmap>{
        @Override
        protected Bitmap doInBackground(Void... voids) {
            Log.e("ArtistImageTask","doInBackground");
            final String image_url = pref.getString("image_url", "");
            Bitmap mBitmap = null;

            if (image_url != null) {
                if (HomeActivity.this == null ) {
                    return null;
                }

                // isDestroyed exists only from API 17.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed() ) {
                        return null;
                    }
                }
                try {

                    mBitmap =  Glide.with(HomeActivity.this)
                            .asBitmap()
                            .load(image_url)
                            .into(300, 300).get();

                    final  Bitmap finalBitmap = mBitmap;
                    // The notification is refreshed here as soon as the bitmap arrives, and again
                    // in onPostExecute with the same bitmap.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRadioManager!=null) {
                                mRadioManager.showNotification(pref.getString("songname", ""), pref.getString("artistname", ""), finalBitmap);
                            }
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }


            }
            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap aBitmap) {
            super.onPostExecute(aBitmap);

            if (mRadioManager!=null)
                mRadioManager.showNotification(pref.getString("songname", ""), pref.getString("artistname", ""), aBitmap);

            Intent in = new Intent("Update");
            in.putExtra("update", "");
            sendBroadcast(in);
        }


    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Every notification from the app is cleared before the player listener is removed and the
        // playback service is stopped.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Log.e("HomeActivity","NotificationManager cancelAll");
        notificationManager.cancelAll();
        super.onDestroy();

        if (mRadioManager!=null){
            mRadioManager.unregisterListener(this);
            mRadioManager.stopService();
        }
        // Only the live instance stays reachable through the static field.
        if (homeActivity == this) homeActivity = null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys change the music stream without sound or vibration and then resync
        // volumeSeekBar to the new level. Back goes to onBackPressed. These keys are consumed by
        // returning true; any other key returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                if (volumeSeekBar!=null){
                    volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                if (volumeSeekBar!=null) {
                    volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
                return true;
            case KeyEvent.KEYCODE_BACK:

                onBackPressed();
                return true;
        }

        return false;

    }


    @Override
    public void onBackPressed() {

        // At the first screen (fragList size 1 or less), an exit dialog appears: yes stops the
        // playback service and finishes the activity, and no dismisses the dialog. Otherwise
        // goBack steps back one screen.
        if (fragList.size() <= 1) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_app_dialog);


            Button btn_yes = dialog.findViewById(R.id.btnyes);
            Button btn_no = dialog.findViewById(R.id.btnno);

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mRadioManager.stopService();
                    HomeActivity.this.finish();
                }
            });

            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();
        } else {
            goBack();
        }
    }


    /**
     * Subscribes to the "cyvetro" topic only after the instance id is obtained. On failure it
     * only logs, and there is no retry.
     */
    private void registerForFCM() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("HomeActivity", "getInstanceId failed", task.getException());
                            return;
                        }

                        Log.d("TOKEN", "received");

                        FirebaseMessaging.getInstance().subscribeToTopic("cyvetro");
                    }
                });
    }


    /**
     * Shows a Crouton over this activity, built from fragment_message_dialog. Type 1 uses the
     * alert style with black text, type 2 the error style with white text, and any other value the
     * success style. Only the message text is filled in.
     */
    public void ShowMessage(String message,int message_type){

        LayoutInflater inflater =  getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_message_dialog,null);

        RelativeLayout viewMessage = view.findViewById(R.id.viewMessage);


        ImageView imgLogo = view.findViewById(R.id.imgLogo);

        TextView txtMessageTitle = view.findViewById(R.id.txtMessageTitle);

        TextView txtMessage = view.findViewById(R.id.txtMessage);

        txtMessage.setText(message);
        switch (message_type){

            case 1: //Message type = Alert
                viewMessage.setBackgroundResource(R.drawable.shape_alert);

                txtMessage.setTextColor(getResources().getColor(R.color.appBlack));
                txtMessageTitle.setTextColor(getResources().getColor(R.color.appBlack));

                imgLogo.setImageDrawable(getResources().getDrawable(R.drawable.ico_alert));

                break;
            case 2: //Message type = Error
                viewMessage.setBackgroundResource(R.drawable.shape_error);

                txtMessage.setTextColor(getResources().getColor(R.color.appWhite));
                txtMessageTitle.setTextColor(getResources().getColor(R.color.appWhite));

                imgLogo.setImageDrawable(getResources().getDrawable(R.drawable.ico_wrong));
                break;

            default: //Message type = Correct
                viewMessage.setBackgroundResource(R.drawable.shape_correct);

                txtMessage.setTextColor(getResources().getColor(R.color.appWhite));
                txtMessageTitle.setTextColor(getResources().getColor(R.color.appWhite));

                imgLogo.setImageDrawable(getResources().getDrawable(R.drawable.ico_correct));
                break;

        }


        view.invalidate();


        Crouton.make(HomeActivity.this, view).show();


    }
}
