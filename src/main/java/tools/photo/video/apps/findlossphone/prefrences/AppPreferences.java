/*
 * Persists the app's settings and small data records on the device through Android
 * SharedPreferences, with one static getter and setter pair per value. Most values live in the
 * default preferences. Office, gym and home times, notification flags, anti-theft models, the
 * single friend model and the admin-permission flag each use a separately named preferences file,
 * so a getter must read the same file and key that its setter wrote. Objects and lists are stored
 * as Gson JSON strings and parsed back on read, while coordinates are stored as decimal strings.
 * The recent-places, saved-places and friends setters each read the stored list, drop a matching
 * entry, trim it, put the new item first and write the whole list back.
 */
package tools.photo.video.apps.findlossphone.prefrences;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

import tools.photo.video.apps.findlossphone.models.AntiTheftModel;
import tools.photo.video.apps.findlossphone.models.FriendDataModel;
import tools.photo.video.apps.findlossphone.models.GetPhoneLocationModel;
import tools.photo.video.apps.findlossphone.models.LockPhoneModel;
import tools.photo.video.apps.findlossphone.models.Place;
import tools.photo.video.apps.findlossphone.models.RingPhoneModel;
import tools.photo.video.apps.findlossphone.models.SpecialPlaceModel;
import tools.photo.video.apps.findlossphone.models.UserDataModel;

/**
 * Holds no per-instance state: every member is static, and every method takes a Context only to
 * reach the preferences.
 */
public class AppPreferences {
    /**
     * Scratch list rebuilt from scratch on every setRecentPlaces call; it holds the new place
     * followed by the older ones and is the object that gets serialized, so between calls it only
     * mirrors the last list written.
     */
    private static ArrayList recentPlaces;
    /**
     * Scratch list rebuilt on each accepted setFriendsList call, holding the new friend first and
     * then the kept older entries before being serialized.
     */
    private static ArrayList friendDataModelArrayList;

    /**
     * Keeps a newest-first history under "recent-places": the new place goes to index 0 and any
     * stored entry with the same name, ignoring case, is dropped so a name appears once. Example:
     * stored [Cafe, Park] plus a new "park" gives [park, Cafe]. Every stored name must be
     * non-null, since the loop calls equalsIgnoreCase on it.
     */
    public static void setRecentPlaces(Context context, Place place) {
        recentPlaces = new ArrayList();
        recentPlaces.add(place);

        // getRecentPlaces yields null when nothing is stored yet, hence the null check; in that
        // case the list written holds only the new place.
        ArrayList<Place> savedPlace = getRecentPlaces(context);
        if (savedPlace != null && savedPlace.size() > 0) {
            // Iterator.remove lets entries be deleted while walking the list without a
            // ConcurrentModificationException.
            for (Iterator<Place> iterator = savedPlace.iterator(); iterator.hasNext(); ) {
                Place p = iterator.next();
                if (p.name.equalsIgnoreCase(place.name)) {
                    iterator.remove();
                }
            }
            // Only the element at index 39 is removed, one entry per call, before the new place is
            // prepended: a stored list of 40 with no duplicate becomes 39 and then 40 again with
            // the new place at the front.
            if (savedPlace.size() > 39) {
                savedPlace.remove(39);
            }
            recentPlaces.addAll(savedPlace);
        }


        // commit blocks until the JSON list has been written to storage, unlike the apply calls
        // used elsewhere in this class.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString("recent-places", new Gson().toJson(recentPlaces, new TypeToken<ArrayList<Place>>() {
        }.getType())).commit();
    }

    /**
     * Parses the JSON list written by setRecentPlaces; with the key unset, the empty default
     * string makes Gson return null rather than an empty list, so callers must check for null.
     */
    public static ArrayList<Place> getRecentPlaces(Context context) {
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString("recent-places", ""), new TypeToken<ArrayList<Place>>() {
        }.getType());
    }

    /**
     * Same newest-first, name-deduplicated scheme as setRecentPlaces, but under "my-saved-places"
     * with a local list and a trim at index 100: a deduplicated stored list of 101 loses its last
     * entry, then the new place brings it back to 101.
     */
    public static void setMySavedPlaces(Context context, Place place) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(place);

        ArrayList<Place> savedPlace = getMySavedPlaces(context);
        if (savedPlace != null && savedPlace.size() > 0) {
            for (Iterator<Place> iterator = savedPlace.iterator(); iterator.hasNext(); ) {
                Place p = iterator.next();
                if (p.name.equalsIgnoreCase(place.name)) {
                    iterator.remove();
                }
            }
            if (savedPlace.size() > 100) {
                savedPlace.remove(100);
            }
            arrayList.addAll(savedPlace);
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString("my-saved-places", new Gson().toJson(arrayList, new TypeToken<ArrayList<Place>>() {
        }.getType())).commit();
    }

    /**
     * Returns null when nothing has been saved, because the empty default does not parse to a
     * list.
     */
    public static ArrayList<Place> getMySavedPlaces(Context context) {
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString("my-saved-places", ""), new TypeToken<ArrayList<Place>>() {
        }.getType());
    }


    /**
     * Both coordinates must be non-zero to be written; a point with latitude 0 or longitude 0
     * leaves the previous values in place, and applying the untouched editor changes nothing.
     */
    public static void saveLocation(Context context, LatLng location) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (location.latitude != 0 && location.longitude != 0) {
            // Doubles are stored in their string form, for example 48.8566 becomes "48.8566", and
            // getLatitude and getLongitude read them back with Double.parseDouble.
            editor.putString("LATITUDE", location.latitude + "");
            editor.putString("LONGITUDE", location.longitude + "");
        }
        // apply writes to storage asynchronously, but the in-memory preferences update at once, so
        // a getLatitude call right after already sees the new value.
        editor.apply();
    }

    /**
     * Same non-zero rule as saveLocation, but under the -dest keys and with commit, which blocks
     * until the values reach storage.
     */
    public static void saveDestinationLocation(Context context, LatLng location) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (location.latitude != 0 && location.longitude != 0) {
            editor.putString("LATITUDE-dest", location.latitude + "");
            editor.putString("LONGITUDE-dest", location.longitude + "");
        }
        editor.commit();
    }

    /**
     * Returns 0.0 when no location has been saved, since the default string "0.0" parses to 0.0; a
     * stored non-numeric string would make parseDouble throw NumberFormatException.
     */
    public static double getLatitude(Context context) {
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("LATITUDE", "0.0"));
    }

    public static double getLongitude(Context context) {
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("LONGITUDE", "0.0"));
    }

    /**
     * Reads the point written by saveDestinationLocation, giving 0.0 until one has been saved.
     */
    public static double getDestLatitude(Context context) {
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("LATITUDE-dest", "0.0"));
    }

    public static double getDestLongitude(Context context) {
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("LONGITUDE-dest", "0.0"));
    }

    /**
     * Keeps a previous point under PLATITUDE and PLONGITUDE with the same non-zero rule; it is
     * independent of the LATITUDE keys, and nothing here copies one pair into the other.
     */
    public static void savePrevLocation(Context context, LatLng location) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (location.latitude != 0 && location.longitude != 0) {
            editor.putString("PLATITUDE", location.latitude + "");
            editor.putString("PLONGITUDE", location.longitude + "");
        }
        editor.apply();
    }

    /**
     * 0.0 until savePrevLocation has stored a point.
     */
    public static double getPrevLatitude(Context context) {
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("PLATITUDE", "0.0"));
    }

    public static double getPrevLongitude(Context context) {
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("PLONGITUDE", "0.0"));
    }

    /**
     * False until saveAdminAccess stores true; both methods must use exactly the same key string,
     * including its letter case, or they read and write different entries.
     */
    public static boolean isAdminAccess(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ADMIN_ACcESS", false);
    }

    public static void saveAdminAccess(Context context, boolean isAdminAccess) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("ADMIN_ACcESS", isAdminAccess);
        editor.commit();
    }

    /**
     * Reads the boolean that saveLocationFound writes under the key "OFFICE_ADDED", defaulting to
     * false.
     */
    public static boolean isLocationFound(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("OFFICE_ADDED", false);
    }

    public static void saveLocationFound(Context context, boolean isLocationFound) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("OFFICE_ADDED", isLocationFound);
        editor.commit();
    }

    /**
     * False by default; saveSignedIn and saveSignedInLive use separate keys, so the two flags
     * change independently of each other.
     */
    public static boolean isSignedIn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("issignedin", false);
    }

    public static void saveSignedIn(Context context, boolean isSignedIn) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("issignedin", isSignedIn);
        editor.apply();
    }


    public static boolean isSignedInLive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("issignedinLives", false);
    }

    public static void saveSignedInLive(Context context, boolean isSignedIn) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("issignedinLives", isSignedIn);
        editor.apply();
    }


    /**
     * getBoolean throws ClassCastException when the key holds a value of another type; the catch
     * turns that, or any other failure, into false.
     */
    public static boolean isTrackMe(Context context) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("istrackmes", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void saveTrackMeEnable(Context context, boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("istrackmes", value);
        editor.apply();
    }

    /**
     * GYM_ADDED and HOME_ADDED are plain flags written with commit and read with a false default;
     * they are separate from the gym and home place JSON and from the stored times.
     */
    public static boolean isGYMAdded(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("GYM_ADDED", false);
    }

    public static void saveGYMAdded(Context context, boolean isGymAdded) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("GYM_ADDED", isGymAdded);
        editor.commit();
    }

    public static boolean isHomeAdded(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("HOME_ADDED", false);
    }

    public static void saveHomeAdded(Context context, boolean isHomeAdded) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("HOME_ADDED", isHomeAdded);
        editor.commit();
    }

    /**
     * Stored apart from istrackmes, so live tracking and track-me can be switched independently;
     * false until set.
     */
    public static boolean isLiveTrackMe(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("islivetrackme", false);
    }

    public static void saveLiveTrackMeEnable(Context context, boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("islivetrackme", value);
        editor.apply();
    }

    /**
     * Never returns null for an unset or whitespace-only value: StringUtils.isBlank catches both,
     * and an empty UserDataModel is returned instead.
     */
    public static UserDataModel getUser(Context context) {
        String user = PreferenceManager.getDefaultSharedPreferences(context).getString("users", "");
        if (StringUtils.isBlank(user)) {
            return new UserDataModel();
        }
        return new Gson().fromJson(user, UserDataModel.class);
    }

    public static void saveUserData(Context context, UserDataModel data) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The whole model is serialized to JSON, replacing any earlier user stored under the same
        // key.
        editor.putString("users", new Gson().toJson(data));
        editor.commit();
    }

    /**
     * Each hour and minute value lives in its own named preferences file, whose name equals its
     * key, rather than in the default preferences.
     */
    public static void setOfficeHour(Context context, int officeHour) {
        SharedPreferences shrd = context.getSharedPreferences("WORK_HR", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putInt("WORK_HR", officeHour);
        editor.apply();
    }


    /**
     * Returns 100 when no hour has been stored in the WORK_HR file.
     */
    public static int getOfficeHour(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("WORK_HR", MODE_PRIVATE);
        return shrd.getInt("WORK_HR", 100);
    }

    public static void setOfficeMin(Context context, int officeMin) {
        SharedPreferences shrd = context.getSharedPreferences("WORK_MIN", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putInt("WORK_MIN", officeMin);
        editor.apply();
    }

    /**
     * As with getOfficeHour, 100 is the result when nothing was stored.
     */
    public static int getOfficeMin(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("WORK_MIN", MODE_PRIVATE);
        return shrd.getInt("WORK_MIN", 100);
    }

    public static void setGymHour(Context context, int gymHour) {
        SharedPreferences shrd = context.getSharedPreferences("GYM_HR", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putInt("GYM_HR", gymHour);
        editor.apply();
    }


    /**
     * The gym and home time getters follow the same pattern, each reading only its own file and
     * returning 100 when that file holds no value.
     */
    public static int getGymHour(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("GYM_HR", MODE_PRIVATE);
        return shrd.getInt("GYM_HR", 100);
    }

    public static void setGymMin(Context context, int gymMin) {
        SharedPreferences shrd = context.getSharedPreferences("GYM_MIN", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putInt("GYM_MIN", gymMin);
        editor.apply();
    }

    public static int getGymMin(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("GYM_MIN", MODE_PRIVATE);
        return shrd.getInt("GYM_MIN", 100);
    }


    public static void setHomeHour(Context context, int homeHour) {
        SharedPreferences shrd = context.getSharedPreferences("HOME_HR", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putInt("HOME_HR", homeHour);
        editor.apply();
    }


    public static int getHomeHour(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("HOME_HR", MODE_PRIVATE);
        return shrd.getInt("HOME_HR", 100);
    }

    public static void setHomeMin(Context context, int homeMin) {
        SharedPreferences shrd = context.getSharedPreferences("HOME_MIN", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putInt("HOME_MIN", homeMin);
        editor.apply();
    }

    public static int getHomeMin(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("HOME_MIN", MODE_PRIVATE);
        return shrd.getInt("HOME_MIN", 100);
    }


    /**
     * Place models are stored whole as JSON under OFFICE_PLACE, HOME_PLACE and GYM_PLACE; Gson
     * turns a null model into the text "null", which getOfficePlace then parses back to null.
     */
    public static void saveOfficePlace(Context context, SpecialPlaceModel data) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("OFFICE_PLACE", new Gson().toJson(data));
        editor.commit();
    }

    /**
     * Unlike getUser, this returns null rather than an empty model when nothing is stored, so
     * callers must check the result.
     */
    public static SpecialPlaceModel getOfficePlace(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("OFFICE_PLACE", "");
        if (StringUtils.isBlank(json)) {
            return null;
        }
        return new Gson().fromJson(json, SpecialPlaceModel.class);
    }

    public static void saveHomePlace(Context context, SpecialPlaceModel data) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("HOME_PLACE", new Gson().toJson(data));
        editor.commit();
    }

    /**
     * Same null-when-unset rule as getOfficePlace, reading HOME_PLACE.
     */
    public static SpecialPlaceModel getHomePlace(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("HOME_PLACE", "");
        if (StringUtils.isBlank(json)) {
            return null;
        }
        return new Gson().fromJson(json, SpecialPlaceModel.class);
    }


    public static void saveGymPlace(Context context, SpecialPlaceModel data) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("GYM_PLACE", new Gson().toJson(data));
        editor.commit();
    }

    /**
     * Same null-when-unset rule as getOfficePlace, reading GYM_PLACE.
     */
    public static SpecialPlaceModel getGymPlace(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("GYM_PLACE", "");
        if (StringUtils.isBlank(json)) {
            return null;
        }
        return new Gson().fromJson(json, SpecialPlaceModel.class);
    }

    /**
     * Writes nothing for a null model or one without details or an email. Otherwise it keeps a
     * newest-first list under FRIENDS_LISTS, keyed by email with case ignored: the new friend goes
     * first and a stored entry with the same email is dropped.
     */
    public static void setFriendsList(Context context, FriendDataModel dataModel) {

        if (dataModel != null && dataModel.getDetails() != null && dataModel.getDetails().getEmail() != null) {
            friendDataModelArrayList = new ArrayList();
            friendDataModelArrayList.add(dataModel);

            ArrayList<FriendDataModel> savedFriendsList = getFriendsList(context);
            if (savedFriendsList != null && savedFriendsList.size() > 0) {
                for (Iterator<FriendDataModel> iterator = savedFriendsList.iterator(); iterator.hasNext(); ) {
                    FriendDataModel friendDataModel = iterator.next();
                    // Stored entries that lack details or an email are never matched, so they
                    // always stay in the list.
                    if (friendDataModel != null && friendDataModel.getDetails() != null && friendDataModel.getDetails().getEmail() != null) {
                        if (friendDataModel.getDetails().getEmail().equalsIgnoreCase(dataModel.getDetails().getEmail())) {
                            iterator.remove();
                        }
                    }
                }
                // Only index 5 is removed, so a deduplicated stored list of 6 becomes 5 and, with
                // the new friend at the front, 6 are written.
                if (savedFriendsList.size() > 5) {
                    savedFriendsList.remove(5);
                }
                friendDataModelArrayList.addAll(savedFriendsList);
            }


            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPref.edit().putString("FRIENDS_LISTS", new Gson().toJson(friendDataModelArrayList, new TypeToken<ArrayList<FriendDataModel>>() {
            }.getType())).commit();
        }

    }

    /**
     * Returns null when no list is stored yet, which setFriendsList checks before iterating.
     */
    public static ArrayList<FriendDataModel> getFriendsList(Context context) {
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString("FRIENDS_LISTS", ""), new TypeToken<ArrayList<FriendDataModel>>() {
        }.getType());
    }

    /**
     * Writes the flag read by isShowRatePopUp, which defaults to true until a value has been
     * stored here.
     */
    public static void setShowRatePopUp(Context context, boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isShowRateUsPopUp", value);
        editor.apply();
    }


    public static boolean isShowRatePopUp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isShowRateUsPopUp", true);
    }


    /**
     * Writes the isShowRateUs key read by isShowRateUs. It is separate from isShowRateUsPopUp and
     * also defaults to true.
     */
    public static void saveNeverShowRateUs(Context context, boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isShowRateUs", value);
        editor.apply();
    }

    public static boolean isShowRateUs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isShowRateUs", true);
    }


    /**
     * Read-then-write increment: the stored count is read first, then count + 1 is applied, so a
     * stored 2 becomes 3.
     */
    public static void IncrementClick(Context context) {
        int prevcount = getNoOfClick(context);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("CLICK_COUNTER", prevcount + 1);
        editor.apply();
    }

    /**
     * 0 before the first click and again after isShowAdd resets the counter.
     */
    private static int getNoOfClick(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("CLICK_COUNTER", 0);
    }

    // Returns true once more than two clicks have been counted, and resets the counter.
    public static boolean isShowAdd(Context context) {
        // With counter values 0, 1 or 2 nothing is written. After the third IncrementClick the
        // counter is 3, so this returns true once and the count starts again from 0.
        if (getNoOfClick(context) <= 2) {
            return false;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("CLICK_COUNTER", 0);
        editor.apply();
        return true;
    }

    /**
     * Returns the stored string unchanged, or "NORMAL" when unset; nothing here checks it against
     * a set of map types.
     */
    public static String getMapType(Context con) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(con);
        return sharedPref.getString("MAP_TYPE", "NORMAL");
    }

    public static void saveMapType(Context con, String newMapType) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("MAP_TYPE", newMapType);
        editor.commit();
    }

    /**
     * The four anti-theft models share the antiTheftSettingsPreferences file under distinct keys,
     * so saving one leaves the others untouched.
     */
    public static void saveLockPhoneModel(Context context, LockPhoneModel data) {
        SharedPreferences shrd = context.getSharedPreferences("antiTheftSettingsPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putString("lockPhone", new Gson().toJson(data));
        editor.apply();
    }

    /**
     * A missing key yields a new LockPhoneModel rather than null.
     */
    public static LockPhoneModel getLockPhoneModel(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("antiTheftSettingsPreferences", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = shrd.getString("lockPhone", null);
        if (json != null) {
            return gson.fromJson(json, LockPhoneModel.class);
        }
        return new LockPhoneModel();
    }

    public static void saveRingPhoneMOdel(Context context, RingPhoneModel data) {
        SharedPreferences shrd = context.getSharedPreferences("antiTheftSettingsPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putString("ringPhone", new Gson().toJson(data));
        editor.apply();
    }

    /**
     * There is no null guard here: with no stored JSON, Gson is handed null and returns null, so
     * unlike getLockPhoneModel this can return null.
     */
    public static RingPhoneModel getRingPhoneModel(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("antiTheftSettingsPreferences", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = shrd.getString("ringPhone", null);
        return gson.fromJson(json, RingPhoneModel.class);
    }

    public static void saveGetPhoneLocationModel(Context context, GetPhoneLocationModel data) {
        SharedPreferences shrd = context.getSharedPreferences("antiTheftSettingsPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putString("getPhoneLocation", new Gson().toJson(data));
        editor.apply();
    }

    /**
     * Like getRingPhoneModel, this returns null until saveGetPhoneLocationModel has run.
     */
    public static GetPhoneLocationModel getGetPhoneLocationModel(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("antiTheftSettingsPreferences", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = shrd.getString("getPhoneLocation", null);
        return gson.fromJson(json, GetPhoneLocationModel.class);
    }

    public static void saveAntitheftModel(Context context, AntiTheftModel data) {
        SharedPreferences shrd = context.getSharedPreferences("antiTheftSettingsPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putString("antiTheftModel", new Gson().toJson(data));
        editor.apply();
    }

    /**
     * Falls back to a new AntiTheftModel when nothing is stored.
     */
    public static AntiTheftModel getAntitheftModel(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("antiTheftSettingsPreferences", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = shrd.getString("antiTheftModel", null);
        if (json != null) {
            return gson.fromJson(json, AntiTheftModel.class);
        }
        return new AntiTheftModel();
    }

    public static void setShowPOPUP_TrackMe(Context context, boolean isShowTrackMe) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isShowPOPUP_TrackMe", isShowTrackMe);
        editor.apply();
    }

    /**
     * True by default, so the pop-up counts as wanted until setShowPOPUP_TrackMe stores false.
     */
    public static boolean isShowPOPUP_TrackMe(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isShowPOPUP_TrackMe", true);
    }

    /**
     * Each place's notification flag has its own preferences file, named like its key, and
     * defaults to false.
     */
    public static void setHomeNotiStatus(Context context, boolean status) {
        SharedPreferences shrd = context.getSharedPreferences("HOME_STATUS", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putBoolean("HOME_STATUS", status);
        editor.apply();
    }

    public static boolean getHomeNotiStatus(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("HOME_STATUS", MODE_PRIVATE);
        return shrd.getBoolean("HOME_STATUS", false);
    }

    public static void setWorkNotiStatus(Context context, boolean status) {
        SharedPreferences shrd = context.getSharedPreferences("WORK_STATUS", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putBoolean("WORK_STATUS", status);
        editor.apply();
    }

    public static boolean getWorkNotiStatus(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("WORK_STATUS", MODE_PRIVATE);
        return shrd.getBoolean("WORK_STATUS", false);
    }

    public static void setGymNotiStatus(Context context, boolean status) {
        SharedPreferences shrd = context.getSharedPreferences("GYM_STATUS", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putBoolean("GYM_STATUS", status);
        editor.apply();
    }

    public static boolean getGymNotiStatus(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("GYM_STATUS", MODE_PRIVATE);
        return shrd.getBoolean("GYM_STATUS", false);
    }


    /**
     * Holds one friend model in its own FRIEND_MODELS file, separate from the FRIENDS_LISTS list
     * in the default preferences; each save replaces the previous model.
     */
    public static void saveFriendModel(Context context, FriendDataModel data) {
        SharedPreferences shrd = context.getSharedPreferences("FRIEND_MODELS", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putString("FRIEND_MODELS", new Gson().toJson(data));
        editor.apply();
    }

    /**
     * Returns a new FriendDataModel rather than null when nothing is stored.
     */
    public static FriendDataModel getFriendModel(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("FRIEND_MODELS", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = shrd.getString("FRIEND_MODELS", null);
        if (json != null) {
            return gson.fromJson(json, FriendDataModel.class);
        }
        return new FriendDataModel();
    }


    /**
     * Overwrites the single place kept under place-to-view; only one such place exists at a time.
     */
    public static void savePlaceToView(Context context, Place place) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("place-to-view", new Gson().toJson(place));
        editor.commit();
    }

    /**
     * Blank or missing JSON gives a new empty Place rather than null.
     */
    public static Place getPlaceToView(Context context) {
        String place = PreferenceManager.getDefaultSharedPreferences(context).getString("place-to-view", "");
        if (StringUtils.isBlank(place)) {
            return new Place();
        }
        return new Gson().fromJson(place, Place.class);
    }


    /**
     * True until dontShowAdminAccessPermissionPopUp runs; this class has no method that sets it
     * back to true.
     */
    public static boolean isShowAdminAccessPermissionPopUp(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("ADMIN_ACCESS_PERMISSION", MODE_PRIVATE);
        return shrd.getBoolean("ADMIN_ACCESS_PERMISSION", true);
    }

    public static void dontShowAdminAccessPermissionPopUp(Context context) {
        SharedPreferences shrd = context.getSharedPreferences("ADMIN_ACCESS_PERMISSION", MODE_PRIVATE);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putBoolean("ADMIN_ACCESS_PERMISSION", false);
        editor.apply();
    }

    /**
     * This flag and the one read by isShowShareApp both default to true, and each can only be
     * turned off by its saveNever method.
     */
    public static boolean isShowRateUsLayout(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("isShowRateUsLayout", true);
    }

    public static void saveNeverShowRateUsLayout(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isShowRateUsLayout", false);
        editor.apply();
    }

    public static boolean isShowShareApp(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("shareApp", true);
    }

    public static void saveNeverShowShareApp(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("shareApp", false);
        editor.apply();
    }

    /**
     * The catch covers getInt throwing when the key holds a non-int value; that path and an unset
     * key both give 30.
     */
    public static int getSecToSendLocation(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            return sharedPref.getInt("secTosendLocation", 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 30;
    }

    /**
     * The value is stored as given; zero or negative seconds are not rejected here.
     */
    public static void saveSecToSendLocation(Context context, int secs) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("secTosendLocation", secs);
        editor.apply();
    }

    /**
     * Returns an empty string, not null, when no number has been saved.
     */
    public static String getNumberToSendLocation(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString("numberTosendLocation", "");
    }

    public static void saveNumberToSendLocation(Context context, String number) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("numberTosendLocation", number);
        editor.apply();
    }


}
