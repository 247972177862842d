/*
 * One country entry with its station count, image and URL. Fields are read in order, so a missing
 * "total" leaves mTotal at 0 and both strings null.
 */
package com.cyvetro.gmr.data.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryObject extends DataObject
{
    public String mImage;
    public String mUrl;
    public int mTotal;
	public CountryObject(String name,JSONObject jsonObject)
	{
		super(name);
		
		try 
		{	
			mTotal = jsonObject.getInt("total");
			mImage = jsonObject.getString("image");
			mUrl = jsonObject.getString("url");			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}	
	}

}
