/*
 * Holds app-wide state in static fields: the remote ad configuration, the signed-in user, the
 * favourite stations and the radio to play. UpdateAppConfig first restores the user, the config
 * and the last radio from the "MyPref" preferences, then fetches the remote config and reports
 * success or failure to a TaskListener. The user and last-radio helpers write and read matching
 * preference keys, so whatever is saved is restored on the next start. Favourite changes update
 * the in-memory list first and then post to the server through WebService.
 */
package com.cyvetro.gmr.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.cyvetro.gmr.data.objects.AppUser;
import com.cyvetro.gmr.data.objects.RadioObject;
import com.cyvetro.gmr.data.util.TaskListener;
import com.cyvetro.gmr.home.HomeActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDataManager {
    /**
     * Defaults to false until loadConfig or a fetched config sets it.
     */
    public static Boolean configShowAdmob= false;
    public static String configAdmobAppId;
    public static String configAdmobBannerId;
    /**
     * Null until a favourite is added; logoutUser sets it back to null.
     */
    public static ArrayList<RadioObject> savedStations;
    public static RadioObject radioToPlay;
    public static AppUser appUser;

    /**
     * The three local loads run synchronously before the request, so cached values are in place
     * even when the fetch fails or has not returned yet.
     */
    public static void UpdateAppConfig(final Context context, final TaskListener listener) {
        loadUser(context);
        loadConfig(context);
        loadLastRadio(context);
        WebService.getInstance().GetDATFile(context, Konstants.K_APP_CONFIG_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("DAT FIle", response);
                // The config is one comma-separated line. For example "Yes,app1,ban1,no,tag" gives
                // configShowAdmob true, app id "app1", banner id "ban1", playerShowBuyIcons false
                // and playerAmazonTag "tag".
                String[] configVals = response.split(",");

                // With fewer than three values, the ad settings loaded from preferences are kept.
                if(configVals.length >= 3){

                    // The comparison ignores case, so "YES" counts as yes; any other text gives
                    // false.
                    configShowAdmob = configVals[0].toLowerCase().equals("yes");
                    configAdmobAppId = configVals[1];
                    configAdmobBannerId = configVals[2];
                }

                if (configVals.length >= 4) {
                    playerShowBuyIcons = configVals[3].toLowerCase().equals("yes");
                }
                if (configVals.length >= 5) {
                    String amazon_tag = configVals[4];

                    // An empty fifth value leaves playerAmazonTag at its previous value.
                    if (amazon_tag.length() > 0) {
                        playerAmazonTag = amazon_tag;
                    }

                }

                // Only the three ad values are persisted. playerShowBuyIcons and playerAmazonTag
                // live in memory until the next successful fetch.
                saveConfig(context);
                if (listener != null) {
                    listener.onFinishUpdate(true);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("DataManager_Stream", "onErrorResponse");
                if (listener != null) {
                    // On failure nothing is overwritten, and the values loaded from preferences
                    // stay in effect.
                    listener.onFinishUpdate(false);

                }
            }
        });

    }
    /**
     * commit writes synchronously on the calling thread.
     */
    private static void saveConfig(Context context){
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("configShowAdmob", configShowAdmob);
        editor.putString("configAdmobAppId", configAdmobAppId);
        editor.putString("configAdmobBannerId", configAdmobBannerId);
        editor.commit(); // commit changes
    }
    /**
     * When nothing has been saved yet, the flag reads as false and both ids as null.
     */
    private static void loadConfig(Context context){
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        configShowAdmob = pref.getBoolean("configShowAdmob", false);
        configAdmobAppId =pref.getString("configAdmobAppId", null);
        configAdmobBannerId =pref.getString("configAdmobBannerId", null);
    }
    /**
     * The keys written here are the ones loadLastRadio reads back.
     */
    public static void saveLastRadio(Context context, RadioObject radio) {
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("radio-mName", radio.mName);
        editor.putString("radio-mStationId", radio.mStationId);
        editor.putString("radio-mStreamURL", radio.mStreamURL);
        editor.putString("radio-mLogoURL", radio.mLogoURL);
        editor.putString("radio-mLogo2URL", radio.mLogo2URL);
        editor.commit(); // commit changes
    }

    public static void loadLastRadio(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String mName = pref.getString("radio-mName", null);
        String mStationId = pref.getString("radio-mStationId", null);
        String mStreamURL = pref.getString("radio-mStreamURL", null);
        String mLogoURL = pref.getString("radio-mLogoURL", null);
        String mLogo2URL = pref.getString("radio-mLogo2URL", null);

        // A record without a name, stream URL or logo URL is ignored, and radioToPlay keeps its
        // current value rather than being cleared.
        if (mName == null || mStreamURL == null || mLogoURL == null) return;

        RadioObject res = new RadioObject(mName, null);
        res.mStationId = mStationId;
        res.mStreamURL = mStreamURL;
        res.mLogoURL = mLogoURL;
        res.mLogo2URL = mLogo2URL;

        radioToPlay = res;
    }

    public static boolean playerShowBuyIcons;
    public static String playerAmazonTag = "";
    /**
     * Missing keys read as empty strings, not null.
     */
    public static AppUser loadUser(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String username = pref.getString("appUser_username", "");
        String email = pref.getString("appUser_email", "");
        String firstname = pref.getString("appUser_firstname", "");
        String surname = pref.getString("appUser_surname", "");
        String listener_id = pref.getString("appUser_listener_id", "");

        // An empty listener_id means no stored user, so the current appUser is returned unchanged,
        // which may be null.
        if (listener_id == null || listener_id.length() <= 0) return appUser;

        appUser = new AppUser();
        appUser.username = username;
        appUser.email = email;
        appUser.firstname = firstname;
        appUser.surname = surname;
        appUser.listener_id = listener_id;

        return appUser;
    }

    /**
     * With a null dict or context nothing changes. Otherwise appUser is replaced by the parsed
     * result, even when that result is null.
     */
    public static AppUser processUserDict(Context context, JSONObject dict) {
        if (dict == null || context == null) return appUser;

        appUser = AppUser.FromDict(dict);
        // A failed parse leaves appUser null and writes nothing to preferences.
        if (appUser == null) return appUser;

        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The "" + prefix turns a null field into the text "null" before it is stored.
        editor.putString("appUser_username", "" + appUser.username);
        editor.putString("appUser_email", "" + appUser.email);
        editor.putString("appUser_firstname", "" + appUser.firstname);
        editor.putString("appUser_surname", "" + appUser.surname);
        editor.putString("appUser_listener_id", "" + appUser.listener_id);
        editor.commit(); // commit changes

        return appUser;
    }

    /**
     * Clears the in-memory user and favourites and removes the saved user keys. The saved config
     * and last radio are left in place.
     */
    public static void logoutUser(HomeActivity homeActivity) {
        appUser = null;
        savedStations = null;

        SharedPreferences pref = homeActivity.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.remove("appUser_username");
        editor.remove("appUser_email");
        editor.remove("appUser_firstname");
        editor.remove("appUser_surname");
        editor.remove("appUser_listener_id");
        editor.commit(); // commit changes

        homeActivity.ShowMessage("Logout", Toast.LENGTH_LONG);
    }

    public static Boolean isValidEmail(String email) {
        // Null and empty input return false before the pattern runs.
        if (email == null || (email != null && email.length() <= 0)) return false;

        String expression = "^[a-zA-Z0-9_+.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    /**
     * Returns early when there are no favourites or no radio given.
     */
    public static void removeFavoriteRadio(final HomeActivity homeActivity, final RadioObject radio) {
        if (savedStations == null || radio == null) return;

        ArrayList<RadioObject> del = new ArrayList<RadioObject>();
        // Station ids are compared ignoring case, and every matching entry is collected so
        // duplicates are removed together.
        for(RadioObject savedStation : savedStations) {
            if (radio.mStationId.equalsIgnoreCase(savedStation.mStationId)) del.add(savedStation);
        }

        // Without a local match, no request is sent.
        if (del.size() <= 0) return;
        // The local list changes before the server answers and is not restored if the request
        // fails.
        savedStations.removeAll(del);

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("station_id", radio.mStationId);
            jsonParam.put("listener_id", appUser.listener_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The error listener is null, so a failed removal produces no message.
        WebService.getInstance().SEND_POST(homeActivity.getApplicationContext(), Konstants.K_LINK_FavRemove, jsonParam, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                homeActivity.ShowMessage("Station removed", Toast.LENGTH_SHORT);
            }
        }, null);
    }

    /**
     * The station is appended even if an entry with the same id is already present;
     * removeFavoriteRadio later removes all such entries.
     */
    public static void addFavoriteRadio(final HomeActivity homeActivity, RadioObject radio) {
        if(savedStations == null) {
            savedStations = new ArrayList<RadioObject>();
        }
        savedStations.add(radio);

        final JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("station_id", radio.mStationId);
            jsonParam.put("listener_id", appUser.listener_id);
            // Only the add request carries platform_id.
            jsonParam.put("platform_id", Konstants.K_APP_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebService.getInstance().SEND_POST(homeActivity.getApplicationContext(), Konstants.K_LINK_FavAdd, jsonParam, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                homeActivity.ShowMessage("Station saved", Toast.LENGTH_SHORT);
            }
        }, null);
    }

    /**
     * Compares station ids ignoring case, so "ABC" matches a saved "abc". An entry where either id
     * is null is skipped and never counts as a match.
     */
    public static boolean isFavoriteRadio(RadioObject station) {

        if (station == null) return false;
        if (savedStations == null) return false;

        for (RadioObject savedStation : savedStations) {
            if (savedStation.mStationId == null) continue;
            if (station.mStationId == null) continue;

            if (station.mStationId.equalsIgnoreCase(savedStation.mStationId)) {
                return true;
            }
        }
        return false;
    }
}
