/*
 * Gathers shared string keys, Google Places type names, request settings and numeric ids in one
 * class with no state; every member is static, and only mapsApiUrl computes its value, reading a
 * system property on each call.
 */
package tools.photo.video.apps.findlossphone.utils;

public class Constants {

    /**
     * The Google Maps web services base, from the "maps.api.url" setting. It is read at each call,
     * so a changed setting counts for the next request.
     */
    public static String mapsApiUrl() {
        // With the property unset the public Google Maps API base is returned; either value comes
        // back unchanged, trailing slash included.
        return System.getProperty("maps.api.url", "https://maps.googleapis.com/maps/api/");
    }

    /**
     * Map type choices; each value equals its name, so a stored string can be matched back to its
     * constant.
     */
    public static final String NORMAL = "NORMAL";
    public static final String SATELLITE = "SATELLITE";
    public static final String CANCEL = "CANCEL";
    public static final String GRANTED = "GRANTED";
    public static final String LATER = "LATER";
    public static final String NEVERSHOW = "NEVERSHOW";
    /**
     * Values keep the mixed case of their names, such as "SPECIALPLACES_Office", and string
     * comparison is case-sensitive, so they must be matched exactly.
     */
    public static final String SPECIALPLACES_HOME = "SPECIALPLACES_HOME";
    public static final String SPECIALPLACES_Office = "SPECIALPLACES_Office";
    public static final String SPECIALPLACES_Gym = "SPECIALPLACES_Gym";
    public static final String FRIENDS_TRACKING = "FRIENDS_TRACKING";
    public static final String KIDS_TRACKING = "KIDS_TRACKING";
    public static final String PHONE_TRACKIN = "PHONE_TRACKIN";
    /**
     * Both default coordinates are zero, the point where the equator meets the prime meridian.
     */
    public static final double DEFAULT_LAT = 0, DEFAULT_LON = 0;
    /**
     * Lowercase values follow Google Places type names, so "beauty_salon" below sits under the
     * shorter name Salon, and Gym_value holds "gym" while GYM holds "GYM".
     */
    public static final String Airport = "airport";
    public static final String Bus_Station = "bus_station";
    public static final String Church = "church";
    public static final String Gas_station = "gas_station";
    public static final String Gym_value = "gym";
    public static final String Hospital = "hospital";
    public static final String Mosque = "mosque";
    public static final String Hindu_temple = "hindu_temple";
    public static final String University = "university";
    public static final String Pharmacy = "pharmacy";
    public static final String Police = "police";


    public static final String Book_store = "book_store";
    public static final String Parking = "parking";
    public static final String Park = "park";
    public static final String School = "school";
    public static final String Restaurant = "restaurant";
    public static final String Shopping_mall = "shopping_mall";
    public static final String Movie_theater = "movie_theater";
    public static final String Salon = "beauty_salon";

    public static final String GetLostPhone = "GetLostPhone";
    public static final String PhoneSecurity = "PhoneSecurity";
    public static final String AntiTheftSecurity = "AntiTheftSecurity";
    public static final String RingSilentPhone = "RingSilentPhone";
    public static final String Navigation = "Navigation";
    public static final String Alerts = "Alerts";


    public static final String AddPlace = "AddPlace";
    public static final String SearchAddress = "SearchAddress";
    public static final String SavedPlaces = "SavedPlaces";
    public static final String HOME = "HOME";
    public static final String WORK = "WORK";
    public static final String GYM = "GYM";
    /**
     * The values "atm" and "bank" are also lowercase Places types, unlike HOME, WORK and GYM just
     * above.
     */
    public static final String ATM = "atm";
    public static final String BANK = "bank";
    public static final int TIME_DIALOG_ID = 999;
    public static final String EXIT_APP = "EXIT_APP";

    public static final String PLACES_TYPE = "places_type";
    public static final String PLACES_TITLE = "places_title";
    public static final String PLACES_TAG = "PLACES_TAG";
    public static final String PLACES_Name = "PLACES_Name";
    public static final String PLACES_RESULT = "places_result";
    /**
     * Kept as text rather than a number; read as a Places radius it means 10000 meters, that is 10
     * km.
     */
    public static final String RADIUS_NEARBY_LOCATION = "10000";
    /**
     * Matches the "OK" status text that Google web service responses carry on success.
     */
    public static final String STATUS_CODE_OK = "OK";

    public static final String GOOGLE_PLACE_SERVER_API_KEY = "YOUR_GOOGLE_PLACES_API_KEY";
    public static final String ONCLICK_EVENTS = "ONCLICK_EVENTS";
    /**
     * The value differs from the constant name, lacking the leading "ON" and shortening the drawer
     * part, so match on the constant, not on its name.
     */
    public static final String ONCLICK_EVENTS_NAVIGATION_DRAWER = "CLICK_EVENTS_NAVDRAWER";
    public static final String LIVE_FRIEND_LOCATION = "LIVE_FRIEND_LOCATION";
    public static final String RateUSDIALOGUEMain = "RateUSDIALOGUEMain";
    public static final String RateUSDIALOGUEOTHER = "RateUSDIALOGUEOTHER";
    /****
     * Dialog Tags for popups
     *****************************/
    public static final String RateUSLAYOUT = "RateUSLAYOUT";

    /*Live location sharing constants action names*/
    public static final String LIVE_LOCATION = "LIVE_LOCATION";
    /******* Global notification ids*******/
    public static final int LIVE_LOCATION_SHARING_NOTIFICATION_ID = 123;
    public static final int OFFLINE_LOCATION_SHARING_NOTIFICATION_ID = 321;
}
