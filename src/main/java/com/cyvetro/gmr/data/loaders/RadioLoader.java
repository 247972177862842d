/*
 * Builds RadioObject items from a response whose first top-level member is an object keyed by
 * station name, and each key becomes that station's name. SearchLoader runs the request and turns
 * any exception thrown here into errorInfo.
 */
package com.cyvetro.gmr.data.loaders;

import android.content.Context;

import com.cyvetro.gmr.data.objects.DataObject;
import com.cyvetro.gmr.data.objects.RadioObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioLoader extends SearchLoader
{
    public RadioLoader(Context c,String url, SearchLoader.SearchLoaderDelegate del)
    {
        super(c,url,del);
    }
    public ArrayList<DataObject> processJSON(JSONObject jsonObject)  throws JSONException
    {
        ArrayList<DataObject> newSRL = new ArrayList<DataObject>();

        // The wrapper key is not fixed: whichever key names() lists first is used, so other
        // top-level members can change which object is read.
        JSONObject jsonCurrent = (JSONObject)jsonObject.get(jsonObject.names().getString(0));

        JSONArray names = jsonCurrent.names();

        for(int i = 0;i<names.length();i++)
        {
            String name = names.getString(i);
            JSONObject jsonResp = jsonCurrent.getJSONObject(name);

            RadioObject rad = new RadioObject(name,jsonResp);
            newSRL.add(rad);
        }

        return newSRL;
    }
}
