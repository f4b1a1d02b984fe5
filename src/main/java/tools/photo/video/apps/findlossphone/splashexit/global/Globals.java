/*
 * Keeps process-wide static state for the splash, skip and exit screens: service URLs, path
 * fragments, preference key names and the lists of AppList entries that other classes fill and
 * read. It also wraps two separate SharedPreferences files. The bool helpers use the file named by
 * the package name and save with apply. The getPref and setPref helpers use the file named by the
 * app_name string and save with commit. Keys written through one pair are not seen by the other.
 * listAllImages appends to IMAGEALLARY, which nothing here clears.
 */
package tools.photo.video.apps.findlossphone.splashexit.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.splashexit.model.AppList;

public class Globals {
    public static String AppId;
    public static final String EXIT_JSON = "exit_json";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String SKIP_JSON = "skip_json";
    public static final String SPLASH_JSON = "splash_json";
    public static final String TOKEN = "token";
    public static String accountLink;
    public static String adsstr;
    public static ArrayList<String> IMAGEALLARY;
    public static boolean isRate;
    public static String privacyPolicy;
    public static ArrayList<AppList> skipAppList1;
    public static ArrayList<AppList> skipAppList2;
    public static ArrayList<AppList> skipAppList3;
    public static ArrayList<AppList> skipAppList4;
    public static ArrayList<AppList> skipAppLists;
    public static String strBanner;
    public static String strURL;
    public static String strURLBanner;
    public static String strURLExitHalf;
    public static String strURLSkipHalf;
    public static String strURLSplashHalf;
    public static String strURLToken;
    public static ArrayList<AppList> splashAppLists;
    public static ArrayList<AppList> exitAppLists;

    static {
        // strURL and strURLBanner come from JVM system properties and fall back to the built-in
        // defaults when those are unset.
        Globals.AppId = "236";
        Globals.strURL = System.getProperty("catalog.url", "http://catalog.example/app/service");
        Globals.strURLBanner = System.getProperty("catalog.images.url", "http://catalog.example/app/images/");
        // strBanner gets the same string reference; assigning a new value to either field later
        // leaves the other unchanged.
        Globals.strBanner = Globals.strURLBanner;
        Globals.strURLToken = "/GS/demo_publisher";
        Globals.strURLSplashHalf = "/app_link/demo_publisher_splash";
        Globals.strURLSkipHalf = "/app_link/demo_publisher_splash_skip";
        Globals.strURLExitHalf = "/app_link/demo_publisher_exit";
        Globals.adsstr = "/app_link/demo_publisher_pubads";
        Globals.accountLink = "";
        Globals.privacyPolicy = "";
        // Every list starts empty rather than null, so readers can iterate before any data is
        // loaded.
        Globals.skipAppLists = new ArrayList<>();
        Globals.skipAppList1 = new ArrayList<>();
        Globals.skipAppList2 = new ArrayList<>();
        Globals.skipAppList3 = new ArrayList<>();
        Globals.skipAppList4 = new ArrayList<>();
        Globals.splashAppLists = new ArrayList<>();
        Globals.exitAppLists = new ArrayList<>();
        Globals.IMAGEALLARY = new ArrayList<>();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no
     * default network getActiveNetworkInfo returns null, which gives false.
     */
    public static Boolean CheckNet(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A missing key reads as false. This file is keyed by package name, apart from the app_name
     * file used below.
     */
    public static boolean getBoolPref(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * A null context gives false instead of throwing; there is no such guard in getBoolPref or the
     * setters.
     */
    public static boolean getPrefBoolean(Context context, String key) {
        if (context != null) {
            return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean(key, false);
        }

        return false;
    }

    /**
     * A missing key or a null context both give the empty string, so callers cannot tell the two
     * apart.
     */
    public static String getPrefString(Context context, String key) {
        if (context != null) {
            return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString(key, "");
        }

        return "";
    }

    // Collects paths of image files larger than 1 KB, newest-listed first
    public static void listAllImages(File directory) {
        // listFiles returns null when the path is not a directory or cannot be read, which leads
        // to the else branch. Subdirectories are not searched.
        File[] files = directory.listFiles();
        if (files != null) {
            // The walk goes from the last array entry to the first, so paths are added in reverse
            // of listFiles order.
            for (int i = files.length - 1; i >= 0; --i) {
                String path = files[i].toString();
                File file = new File(path);
                Log.d("" + file.length(), "" + file.length());
                // The bound is strict: a file of exactly 1024 bytes is skipped.
                if (file.length() > 1024L) {
                    // The match is case-sensitive and looks anywhere in the path, so "a.png.bak"
                    // is added while "IMG.JPG" is not.
                    if (file.toString().contains(".jpg") || file.toString().contains(".png")
                            || file.toString().contains(".jpeg")) {
                        // Added to the shared static list; two calls on the same folder add each
                        // path twice.
                        Globals.IMAGEALLARY.add(path);
                    }
                }
                else {
                    Log.i("Invalid Image", "Delete Image");
                }
                System.out.println(path);
            }
        }
        else {
            System.out.println("Empty Folder");
        }
    }

    public static void setBoolPref(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // apply writes to disk in the background and returns at once.
        editor.apply();
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public static void setPrefString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
