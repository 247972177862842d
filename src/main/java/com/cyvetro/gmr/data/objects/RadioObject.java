/*
 * One radio station as the loaders build it, with stream and logo URLs, a station id and
 * now-playing details. The two-argument constructor takes its name from the map key that
 * RadioLoader walks. The one-argument constructor takes it from a "station_name" field in each
 * array element that FavoriteLoader walks. getStreamText formats the now-playing line, and
 * voteRadioPlay reports a play for the station.
 */
package com.cyvetro.gmr.data.objects;

import android.content.Context;
import android.util.Log;

import com.cyvetro.gmr.data.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioObject extends DataObject
{
    public String mLogoURL;
    public String mLogo2URL;
    public String mStreamURL;

    public String mStationId;

    String playerArtistInfo;
    String playerImageUrl;

    String m_station_json;

    String m_nowplaying_artist;
    String m_nowplaying_title;
    String m_nowplaying_artwork;
    String m_nowplaying_data;

    public RadioObject(String name,JSONObject jsonObject)
	{
		super(name);
		
		// Keys are read in a fixed order and the first missing one ends the block, leaving every
		// field after it null. station_id is optional and is read last.
		try
		{
            // A null object yields a station with only its name set.
            if (jsonObject != null)
            {
                mLogoURL = jsonObject.getString("station_logo");
                mStreamURL = jsonObject.getString("audio_stream");
                mLogo2URL = jsonObject.getString("station_logo2");
                m_nowplaying_data = jsonObject.getString("nowplaying_data");
                m_nowplaying_artist = jsonObject.getString("nowplaying_artist");
                m_nowplaying_title = jsonObject.getString("nowplaying_title");
                m_nowplaying_artwork = jsonObject.getString("nowplaying_artwork");
                m_station_json = jsonObject.getString("station_json");
                if (jsonObject.has("station_id"))
                    mStationId = jsonObject.getString("station_id");
            }
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}	
	}

    public RadioObject(JSONObject jsonObject)
    {
        super();

        try
        {
            // This uses the same read order as the keyed constructor, with the name taken first
            // from station_name.
            mName = jsonObject.getString("station_name");
            mLogoURL = jsonObject.getString("station_logo");
            mStreamURL = jsonObject.getString("audio_stream");
            mLogo2URL = jsonObject.getString("station_logo2");
            m_nowplaying_data = jsonObject.getString("nowplaying_data");
            m_nowplaying_artist = jsonObject.getString("nowplaying_artist");
            m_nowplaying_title = jsonObject.getString("nowplaying_title");
            m_nowplaying_artwork = jsonObject.getString("nowplaying_artwork");
            m_station_json = jsonObject.getString("station_json");

            if (jsonObject.has("station_id"))
                mStationId = jsonObject.getString("station_id");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getStreamText()
    {
        String str_out = "";

        // The title appears only after an artist: artist "A" with title "T" gives "A - T", artist
        // "A" alone gives "A", and a title without an artist gives an empty string.
        if (m_nowplaying_artist != null && m_nowplaying_artist.length() > 0)
        {
            str_out += m_nowplaying_artist;

            if (m_nowplaying_title != null && m_nowplaying_title.length() > 0)
                str_out += (" - " + m_nowplaying_title);
        }

        return str_out;
    }

    public void voteRadioPlay(Context context)
    {
        // Without a station id no request is sent, and the callbacks only log the outcome.
        if (mStationId != null)
        {
            String requestURL = "https://www.station-stats.example/api/update_stats.php?platform=androidapp&station_id=" + mStationId;

            // Send vote to get stats data...
            WebService.getInstance().SEND_POST(context, requestURL, null,
                    response -> Log.i("voteRadioPlay", "response = " + response),
                    error -> Log.i("voteRadioPlay", "error = " + error.getMessage()));
        }
    }

}
