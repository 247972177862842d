/*
 * Base loader for one JSON web request. startRequest queues a Volley request for serviceURL, and
 * both the success and error callbacks land in processResponse. That method parses the body as a
 * JSON object, hands it to processJSON so a subclass can turn it into DataObject items, records
 * any problem in errorInfo, then notifies the delegate. Subclasses override processJSON and may
 * override HTTP_REQUEST or processResponse for other request shapes. When finishUpdate fires,
 * responseList and errorInfo hold the outcome.
 */
package com.cyvetro.gmr.data.loaders;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.cyvetro.gmr.data.objects.DataObject;
import com.cyvetro.gmr.data.util.RequestManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchLoader
{
	SearchLoaderDelegate delegate;
	public ArrayList<DataObject> responseList;
	public String errorInfo;
	Boolean isLoading;

	String serviceURL;
	Context context;

	protected void HTTP_REQUEST(Context context, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		SimpleMultiPartRequest stringRequest = new SimpleMultiPartRequest(Request.Method.GET, url, responseListener, errorListener);
		stringRequest.setFixedStreamingMode(true);
		// This sets a 15 second timeout with zero retries, and turning caching off keeps responses
		// from being served out of the Volley cache.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		stringRequest.setShouldCache(false);
		RequestManager.getQueue(context).add(stringRequest);
	}

	public SearchLoader(Context c,String url,SearchLoaderDelegate del)
	{
		context = c; 
		serviceURL = url; 
		delegate = del;
	}
	
	public void startRequest()
	{
		isLoading = true;
		// A new request starts with no error, so an earlier failure does not outlive a success.
		errorInfo = null;
		
		HTTP_REQUEST(context, serviceURL, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String resp) {
		    	processResponse(resp,null);
		    }}, 
		new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError e) {
		        // A Volley error can lack a message, so its toString text is used instead.
		        processResponse(null, e.getMessage() != null ? e.getMessage() : e.toString());
		    }
    	});
	}
	protected void processResponse(String resp,String errortext)
	{
		if (resp != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(resp);
				responseList = processJSON(jsonObject);

			} 
			catch (JSONException e) 
			{
				// On any failure responseList stays as an earlier request left it, so errorInfo is
				// what tells success from failure.
				errorInfo = "E1 - Server info problem";
			} 
			catch (Throwable t) 
			{
				  Log.e("My App", "Could not parse malformed JSON: \"" + resp + "\"");
				  errorInfo = "E2 - Server info problem";
			}
		}
		else if (errortext != null)
			errorInfo = errortext;
		
		// isLoading is cleared before the delegate runs, so finishUpdate already sees the loader
		// as idle.
		isLoading = false;
		delegate.finishUpdate();
	}
	public ArrayList<DataObject> processJSON(JSONObject jsonObject)  throws JSONException
	{
		Log.d("My App", jsonObject.toString());
		// The base version only logs the body and returns an empty list.
		return new ArrayList<DataObject>();
	}	
	
	public interface SearchLoaderDelegate 
	{
		void finishUpdate();
	}
}
