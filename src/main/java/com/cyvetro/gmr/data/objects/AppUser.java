/*
 * Holds a listener's profile read from a JSON object. FromDict builds it, and isValid tells
 * whether it carries a usable listener id.
 */
package com.cyvetro.gmr.data.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUser
{
    public String email;
    public String firstname;
    public String listener_id;
    public String surname;
    public String username;

    public static AppUser FromDict(JSONObject jo)
    {
        AppUser user = null;

        // Returns null when the object is null or has no listener_id. If a later key is missing,
        // the partly filled user is still returned: with no "surname", both surname and username
        // stay null.
        if (jo != null && jo.has("listener_id"))
            try
            {
                user = new AppUser();

                user.email = jo.getString("email");
                user.firstname = jo.getString("firstname");
                user.listener_id = jo.getString("listener_id");
                user.surname = jo.getString("surname");
                user.username = jo.getString("username");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        return user;
    }

    public Boolean isValid()
    {
        return (listener_id != null && listener_id.length() > 0);
    }
}
