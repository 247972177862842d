/*
 * Loads the listener's saved stations. It POSTs the listener id as JSON instead of the base GET,
 * expects a JSON array of stations back, and copies the stations it keeps into
 * AppDataManager.savedStations. SearchLoader.startRequest still drives the flow, calling this
 * HTTP_REQUEST and then this processResponse, which replaces the base version because the body is
 * an array rather than an object.
 */
package com.cyvetro.gmr.data.loaders;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.request.StringRequest;
import com.cyvetro.gmr.data.AppDataManager;
import com.cyvetro.gmr.data.objects.DataObject;
import com.cyvetro.gmr.data.objects.RadioObject;
import com.cyvetro.gmr.data.util.RequestManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteLoader extends SearchLoader {
    public FavoriteLoader(Context c, String url, SearchLoader.SearchLoaderDelegate del) {
        super(c,url,del);
    }

    // Posts the current listener id as a JSON body
    protected void HTTP_REQUEST(Context context, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        try
        {
            JSONObject jsonBody = new JSONObject();
            // parseInt makes the id a JSON number, so a listener_id of "42" is sent as
            // {"listener_id":42}. AppDataManager.appUser must already hold the id when
            // startRequest runs.
            jsonBody.put("listener_id", Integer.parseInt(AppDataManager.appUser.listener_id));

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener)
            {
                @Override
                public byte[] getBody() {
                    return (jsonBody == null ? null : jsonBody.toString().getBytes());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            // This sets a 90 second timeout with zero retries, far longer than the 15 seconds the
            // base GET allows.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setShouldCache(false);
            RequestManager.getQueue(context).add(stringRequest);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    protected void processResponse(String resp,String errortext) {
        if (resp != null) {
            try {
                JSONArray array = new JSONArray(resp);
                responseList = processJSONArray(array);

                // savedStations is replaced with a fresh list only after the whole array has
                // parsed. If parsing throws, both savedStations and responseList keep their
                // earlier contents.
                AppDataManager.savedStations = new ArrayList<RadioObject>();
                for (DataObject item : responseList)
                    AppDataManager.savedStations.add((RadioObject) item);
            } catch (JSONException e) {
                errorInfo = "E1 - Server info problem";
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + resp + "\"");
                errorInfo = "E2 - Server info problem";
            }
        }
        else if (errortext != null)
            errorInfo = errortext;

        // Unlike the base version, this one tolerates a null delegate.
        isLoading = false;
        if (delegate != null) delegate.finishUpdate();
    }

    public ArrayList<DataObject> processJSONArray(JSONArray jsonArray) throws JSONException {
        ArrayList<DataObject> newSRL = new ArrayList<DataObject>();

        for(int i = 0;i<jsonArray.length();i++) {
            JSONObject jsonResp = jsonArray.getJSONObject(i);

            RadioObject rad = new RadioObject(jsonResp);
            // Stations without a non-empty stream URL or station id are dropped. An element whose
            // JSON lacks station_id, or fails partway through its fields, never reaches the list.
            if (rad.mStreamURL != null && rad.mStationId != null && rad.mStreamURL.length()> 0 && rad.mStationId.length() > 0)
                newSRL.add(rad);
        }

        return newSRL;
    }
}
