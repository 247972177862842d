/*
 * Wraps the app's network calls as one shared object: Volley requests for the remote config, JSON
 * posts, the launch ping and artist lookups. Stream metadata enters through OnMetaDataChange and
 * flows through getInfo, getArtistInfo and GET_ARTISTINFO. ArtistImageTask then downloads the
 * picture, and GetArtistImage returns it. Intermediate values pass through the "MyPref"
 * preferences and this object's fields, so the image URL must be committed before the image task
 * reads it.
 */
package com.cyvetro.gmr.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.request.StringRequest;
import com.bumptech.glide.Glide;
import com.cyvetro.gmr.R;
import com.cyvetro.gmr.data.util.CheckInternetConnection;
import com.cyvetro.gmr.data.util.RequestManager;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

    /**
     * Reassigned from RequestManager by GET_ARTISTINFO and GetDATFile on each call; SEND_POST and
     * SEND_LAUNCH use a local queue instead.
     */
    public RequestQueue mRequestQueue;
    public static String check_status;
    private static WebService instance;
    public String artistname;
    public String pic;
    /**
     * Holds the whole stream title, not only the artist part.
     */
    public String mArtistName = "";
    /**
     * URL of the third image in the last artist lookup.
     */
    public String mArtistURL = "";
    /**
     * Written on the main thread by ArtistImageTask.onPostExecute and read through GetArtistImage;
     * null until an image loads.
     */
    public Bitmap mArtistImage;

    /**
     * Created on first use; every caller then shares this one object and its fields.
     */
    public static WebService getInstance() {
        if (instance == null)
            instance = new WebService();
        return instance;
    }


    /**
     * Quotes are stripped and artist and title are percent-encoded, so "&", "#" or "=" stay in
     * their value. Example: artist "A B", title "C" gives ...artist=A%20B&title=C&token=... An
     * artist named just "Unknown" is looked up as "Unknown Artist".
     */
    public void GET_ARTISTINFO(final Context context, final String artist, final String songtitle, final Response.Listener<String> listener, Response.ErrorListener errorListener)

    {
        String finalArtist = artist.replace("\"", "");
        finalArtist = finalArtist.trim().equals("Unknown") ? "Unknown Artist" : finalArtist;
        String request = Konstants.K_ARTIST_INFO_URL + URLEncoderencode(finalArtist, "UTF-8") +
                "&title=" + URLEncoderencode(songtitle, "UTF-8") +
                "&token=" + Konstants.K_ARTIST_INFO_TOKEN;

        Log.e("GET_ARTISTINFO", "" + request);


        SimpleMultiPartRequest mRequest = new SimpleMultiPartRequest(Request.Method.GET, request, listener, errorListener);
        this.mRequestQueue = RequestManager.getQueue(context);
        mRequest.setFixedStreamingMode(true);
        // A 5000 ms timeout with no retries, shorter than the 15000 ms used by the other requests.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.mRequestQueue.add(mRequest);


    }

    /**
     * Sends a POST with no parts added. The response body reaches the listener as a string, and
     * caching is off, so each call hits the network.
     */
    public void GetDATFile(final Context context, String pickup_url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        SimpleMultiPartRequest mRequest = new SimpleMultiPartRequest(Request.Method.POST, pickup_url, listener, errorListener);
        this.mRequestQueue = RequestManager.getQueue(context);
        mRequest.setFixedStreamingMode(true);
        // 15 * 1000 = 15000 ms, no retries; caching is off so every call refetches the config.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(Konstants.TIMEOUT_SECONDS * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequest.setShouldCache(false);
        this.mRequestQueue.add(mRequest);
    }

    /**
     * The JSON body is serialized with the platform default charset, which is UTF-8 on Android. A
     * null jsonBody sends no body.
     */
    public void SEND_POST(Context context, String url, final JSONObject jsonBody, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        RequestQueue requestQueue = RequestManager.getQueue(context);

        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return jsonBody == null ? null : jsonBody.toString().getBytes();
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Konstants.TIMEOUT_SECONDS * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Only the "StreamTitle" key starts a lookup; other keys and a null key are ignored.
     */
    public void OnMetaDataChange(String key, String value, Context context) {
        if (key != null && key.equals("StreamTitle")) {
            getInfo(value, context);
        }
    }

    public Bitmap GetArtistImage() {
        return mArtistImage;
    }

    private void getInfo(String metadata, Context context) {
        // The context must be an Activity for this cast. The message call does nothing.
        if (!CheckInternetConnection.checkConnection(context)) {
            ShowMessage((Activity) context, R.string.internet_connection);
        } else {
            // Stream title is expected as "artist-song"
            String vals[] = metadata.split("-");
            if (vals.length >= 2) {
                String artistname = vals[0];
                String songname = vals[1];

                SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // The whole metadata string is stored under "artistname", not just the artist
                // part.
                editor.putString("artistname", metadata);
                editor.putString("songname", songname);

                editor.commit();
                getInstance().mArtistName = metadata;

                getArtistInfo(artistname, songname, context);
            }
        }
    }

    /**
     * Expects the response to hold an "artist" object with an "image" array. The "#text" URL of
     * the entry at index 2 is used. A missing key or fewer than three images throws a
     * JSONException that is logged, and the previous image stays.
     */
    private void getArtistInfo(String artistname, String songname, final Context context) {
        getInstance().GET_ARTISTINFO(context, artistname, songname, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json1 = new JSONObject(response);
                    // The body runs once per top-level key of the response, and each pass reads
                    // the same artist entry.
                    for (int i = 0; i < json1.length(); i++) {
                        JSONObject jsonObj2 = json1.getJSONObject("artist");
                        JSONArray jsonImg = jsonObj2.getJSONArray("image");
                        JSONObject js1 = jsonImg.getJSONObject(2);
                        String url = js1.getString("#text");
                        Log.d("image", url);
                        getInstance().mArtistURL = url;
                        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("image_url", url);
                        // The commit happens before the task starts, so doInBackground reads this
                        // new URL from preferences.
                        editor.commit();
                        new ArtistImageTask(context).execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures call the no-op message method, so the user sees nothing.
                WebService.ShowMessage((Activity) context, R.string.please_try_again);
            }
        });
    }

    // Messages are not shown to the user.
    public static void ShowMessage(Activity context, int resourceId) {
    }

    /**
     * Loads the image on a background thread and hands it to the outer instance on the main
     * thread.
     */
    class ArtistImageTask extends AsyncTask<Void, Void, Bitmap> {
        Context context;

        public ArtistImageTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            String url = pref.getString("image_url", "");
            try {
                // Blocks this background thread until Glide returns a bitmap sized to 300 x 300. A
                // missing URL arrives as "".
                return Glide.with(context).asBitmap().load(url).submit(300, 300).get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                // On failure the result is null, and onPostExecute then clears any earlier image.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            WebService.this.mArtistImage = bitmap;
        }
    }

    /**
     * A fire-and-forget GET reporting platform, app version, OS release, device and login state.
     * Any exception while building or queuing it is swallowed.
     */
    public void SEND_LAUNCH(Context context) {
        if (Konstants.DEV_APP) return;

        try {
            String url = "https://services.streamhub.example/api/app_launch.php?token=YOUR_LAUNCH_TOKEN&platform="
                    + URLEncoderencode(Konstants.K_APP_TYPE, "UTF-8");
            try {
                // If the package info cannot be read, app_version is left out of the URL.
                String App_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                url += "&app_version=" + URLEncoderencode(App_version, "UTF-8");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The variable named model holds the manufacturer and brand holds the model, so
            // device_model reads "<manufacturer> <model>".
            String model = android.os.Build.MANUFACTURER;
            String brand = android.os.Build.MODEL;
            url += "&device_os=" + URLEncoderencode(Build.VERSION.RELEASE, "UTF-8");
            url += "&device_model=" + URLEncoderencode(model + " " + brand, "UTF-8");
            // Reports 1 only when a user is loaded and isValid returns true; otherwise it reports
            // 0.
            boolean logged_in = AppDataManager.appUser != null && AppDataManager.appUser.isValid();
            url += "&logged_in=" + (logged_in ? "1" : "0");


            RequestQueue requestQueue = RequestManager.getQueue(context);

            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("SEND_LAUNCH", response + "");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("SEND_LAUNCH_ERROR", error.getMessage() + "");
                }
            });

            // Same 15000 ms single-attempt policy as the other requests, with caching off.
            request.setRetryPolicy(new DefaultRetryPolicy(Konstants.TIMEOUT_SECONDS * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            requestQueue.add(request);
        } catch (Exception ex) {
        }
    }

    // Percent-encodes all but letters, digits and "_-!.~'()*" as UTF-8, spaces as %20; the
    // charset argument is ignored.
    private String URLEncoderencode(String value, String type) {
        return Uri.encode(value);
    }

    public void showmessage(Activity activity, int resource_id){
    }
}
