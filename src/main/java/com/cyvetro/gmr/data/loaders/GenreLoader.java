/*
 * Turns a response whose "genres" member is an object keyed by genre name into GenreObject items,
 * one per key, walking the keys the same way CountryLoader does. SearchLoader runs the request and
 * records anything thrown here, such as a missing "genres" key, as errorInfo.
 */
package com.cyvetro.gmr.data.loaders;

import android.content.Context;

import com.cyvetro.gmr.data.objects.DataObject;
import com.cyvetro.gmr.data.objects.GenreObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenreLoader extends SearchLoader
{
	public GenreLoader(Context c,String url, SearchLoader.SearchLoaderDelegate del) 
	{
		super(c,url,del);
	}
	public ArrayList<DataObject> processJSON(JSONObject jsonObject)  throws JSONException
	{
		ArrayList<DataObject> newSRL = new ArrayList<DataObject>();

		JSONObject jsonCurrent = (JSONObject)jsonObject.get("genres");

		JSONArray names = jsonCurrent.names();

		for(int i = 0;i<names.length();i++)
		{
			String name = names.getString(i);
			JSONObject jsonResp = jsonCurrent.getJSONObject(name);

			GenreObject genre = new GenreObject(name,jsonResp);
			newSRL.add(genre);
		}
		
		return newSRL;
	}
}
