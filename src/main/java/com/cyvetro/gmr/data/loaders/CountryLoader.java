/*
 * Turns a response whose "countries" member is an object keyed by country name into CountryObject
 * items, one per key. SearchLoader runs the request, calls processJSON on the parsed body and
 * turns any exception thrown here into errorInfo.
 */
package com.cyvetro.gmr.data.loaders;

import android.content.Context;

import com.cyvetro.gmr.data.objects.CountryObject;
import com.cyvetro.gmr.data.objects.DataObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryLoader extends SearchLoader {
    public CountryLoader(Context c,String url, SearchLoader.SearchLoaderDelegate del) {
        super(c,url,del);
    }
    public ArrayList<DataObject> processJSON(JSONObject jsonObject)  throws JSONException {
        ArrayList<DataObject> newSRL = new ArrayList<DataObject>();

        JSONObject jsonCurrent = (JSONObject)jsonObject.get("countries");

        // names() gives null for an empty object, so the loop then throws and SearchLoader reports
        // the E2 error.
        JSONArray names = jsonCurrent.names();

        for(int i = 0;i<names.length();i++) {
            String name = names.getString(i);
            JSONObject jsonResp = jsonCurrent.getJSONObject(name);

            CountryObject country = new CountryObject(name,jsonResp);
            newSRL.add(country);
        }

        return newSRL;
    }
}
