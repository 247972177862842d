/*
 * Holds fixed endpoint addresses, API tokens and flags shared by WebService and AppDataManager.
 */
package com.cyvetro.gmr.data;

/**
 * Any change to these values affects every request that reads them at run time.
 */
public class Konstants {
    public static final String K_URL_LIST_COUNTRIES = "https://www.streamhub.example/feeds/countries/countries.json";
    public static final String K_URL_LIST_GENRES = "https://mobileapps.streamhub.example/feeds/genres/genres.json";
    public static final String K_URL_LIST_RADIOS = "https://www.streamhub.example/feeds/stations/stations.json";
    public static final String K_LINK_Register = "https://my.streamhub.example/api/register/register.php";
    public static final String K_LINK_Login = "https://my.streamhub.example/api/login/login.php";
    public static final String K_LINK_FavList = "https://my.streamhub.example/api/listener/list_request.php";
    public static final String K_LINK_FavAdd = "https://my.streamhub.example/api/listener/list_add.php";
    public static final String K_LINK_FavRemove = "https://my.streamhub.example/api/listener/list_remove.php";
    public static final String K_LINK_FACEBOOK = "https://www.facebook.com/streamhub";
    public static final String K_LINK_TWITTER = "https://www.twitter.com/streamhub";
    public static final String K_LINK_WEBSITE = "https://www.streamhub.example";
    public static final String K_ARTIST_INFO_TOKEN = "YOUR_ARTIST_API_TOKEN";
    /**
     * The value ends with "artist=", so GET_ARTISTINFO appends the encoded artist name directly
     * after it.
     */
    public static final String K_ARTIST_INFO_URL = "https://cdn.autopo.st/api?artist=";
    public static final String K_APP_VOTE_STATS = "https://www.streamhub.example/api/update_stats.php?platform=androidapp&station_id=";
    /**
     * GetDATFile fetches this address, and AppDataManager.UpdateAppConfig reads the result as a
     * single comma-separated line.
     */
    public static final String K_APP_CONFIG_URL = "https://mobileapps.streamhub.example/feeds/mobileapps/android_config.dat";
    /**
     * Sent as platform_id when a favourite is added, and as the platform parameter of the launch
     * ping.
     */
    public static final String K_APP_TYPE = "Android Mobile App";

    /**
     * When true, SEND_LAUNCH returns at once and sends nothing.
     */
    public static final Boolean DEV_APP = false;
    /**
     * WebService multiplies this by 1000, giving a 15000 ms timeout per request.
     */
    public static final int TIMEOUT_SECONDS = 15;
}
