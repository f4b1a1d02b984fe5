/*
 * Gathers the app's navigation and sharing in one place. Instance methods start activities and the
 * location service from the context given to getInstance, while the static methods take a context
 * per call. The app's own screens are started directly, with the extras each screen reads, so a
 * missing screen throws. Share, email, SMS, privacy and store intents go through startOrToast, so
 * a device with no handler gets a toast instead of a crash.
 */
package tools.photo.video.apps.findlossphone.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import tools.photo.video.apps.findlossphone.R;
import tools.photo.video.apps.findlossphone.screens.AntiTheftScreen;
import tools.photo.video.apps.findlossphone.screens.GetPhoneLocationScreen;
import tools.photo.video.apps.findlossphone.screens.HelpScreen;
import tools.photo.video.apps.findlossphone.screens.LockPhoneScreen;
import tools.photo.video.apps.findlossphone.screens.MainActivity;
import tools.photo.video.apps.findlossphone.screens.MySavedPlaces;
import tools.photo.video.apps.findlossphone.screens.NearbyPlacesScreen;
import tools.photo.video.apps.findlossphone.screens.OfflinePhoneTrackingMe;
import tools.photo.video.apps.findlossphone.screens.PlaceNotifications;
import tools.photo.video.apps.findlossphone.screens.RingPhoneScreen;
import tools.photo.video.apps.findlossphone.screens.TheftSecurity;
import tools.photo.video.apps.findlossphone.screens.TrackMeScreen;
import tools.photo.video.apps.findlossphone.screens.TrackingScreenNearby;
import tools.photo.video.apps.findlossphone.screens.ViewMyPlace;
import tools.photo.video.apps.findlossphone.screens.ViewMySpecialPlace;
import tools.photo.video.apps.findlossphone.services.LocationService;
import tools.photo.video.apps.findlossphone.splashexit.global.Globals;

/**
 * Starts the app's screens and its share, rate and privacy actions. Each getInstance call gives a
 * new manager bound to the caller's context, so screens never start activities from another one.
 */
public class ActivityStackManager {

    /**
     * start() adds no intent flags, so callers pass an Activity here.
     */
    private Context mContext;

    private ActivityStackManager(Context context) {
        mContext = context;
    }

    public static ActivityStackManager getInstance(Context context) {
        // Nothing is cached; each call binds a fresh manager to the given context.
        return new ActivityStackManager(context);
    }

    private static String appLink(Context context) {
        // The web store page for this package, used in the share texts and as the rating fallback.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Starts the intent, or says so with a toast when no installed app handles it.
     */
    private static void startOrToast(Context context, Intent intent) {
        try {
            // Only ActivityNotFoundException is caught; other failures still propagate.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app found for this action", Toast.LENGTH_SHORT).show();
        }
    }

    private void start(Class<?> screen) {
        // Explicit intent with no extras and no flags.
        mContext.startActivity(new Intent(mContext, screen));
    }

    public void startMainHomeScreen() {
        start(MainActivity.class);
    }

    /**
     * TrackingScreenNearby reads both extras; an empty placeName shows the address alone.
     */
    public void startMainTrackingScreen(boolean isDestination) {
        Intent intent = new Intent(mContext, TrackingScreenNearby.class);
        intent.putExtra("isDestination", isDestination);
        // Always empty from this method.
        intent.putExtra("placeName", "");
        mContext.startActivity(intent);
    }

    /**
     * position indexes DatabaseHandler.getAllLocations(); trackingMode is "friend" or "kid".
     */
    public void startMainTrackingScreen(int position, String trackingMode) {
        Intent intent = new Intent(mContext, TrackMeScreen.class);
        intent.putExtra("position", position);
        intent.putExtra("trackingMode", trackingMode);
        mContext.startActivity(intent);
    }

    public void startMySavedPlaces() {
        start(MySavedPlaces.class);
    }

    public void startAlertsScreen() {
        start(PlaceNotifications.class);
    }

    public void startAnitiTheftSettingsActivity() {
        start(TheftSecurity.class);
    }

    public void startAntiTheftScreen() {
        start(AntiTheftScreen.class);
    }

    public void startRingPhoneScreen() {
        start(RingPhoneScreen.class);
    }

    public void startLockPhoneScreen() {
        start(LockPhoneScreen.class);
    }

    public void startGetPhoneLocationScreen() {
        start(GetPhoneLocationScreen.class);
    }

    public void startPhoneTrackingScreen() {
        start(OfflinePhoneTrackingMe.class);
    }

    public void startHelpScreen() {
        start(HelpScreen.class);
    }

    /**
     * name is "Home", "Office" or "Gym".
     */
    public void startSpecialPlaceScreen(String name) {
        Intent intent = new Intent(mContext, ViewMySpecialPlace.class);
        // Same "PlaceName" key as startViewPlaceScreen.
        intent.putExtra("PlaceName", name);
        mContext.startActivity(intent);
    }

    /**
     * ViewMyPlace only checks that extras exist, then shows the place saved by savePlaceToView.
     */
    public void startViewPlaceScreen(String name) {
        Intent intent = new Intent(mContext, ViewMyPlace.class);
        intent.putExtra("PlaceName", name);
        mContext.startActivity(intent);
    }

    public void startLocationService() {
        // A second call while the service runs delivers another start to the same instance rather
        // than creating a new one.
        mContext.startService(new Intent(mContext, LocationService.class));
    }

    /**
     * Uses the context argument, not mContext, so it works with any context the caller has.
     */
    public void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The text is "Find your lost phone with " plus the app name and the store link.
        intent.putExtra(Intent.EXTRA_TEXT, "Find your lost phone with " + context.getString(R.string.app_name) + ": " + appLink(context));
        // The chooser lists every app that accepts plain text, each time.
        startOrToast(context, Intent.createChooser(intent, "Share via"));
    }

    private String trackingText() {
        // One invitation text shared by the email, SMS, chooser and package-specific shares.
        return "Install " + mContext.getString(R.string.app_name) + " so we can share our locations: " + appLink(mContext);
    }

    public void shareAppForTracking() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, trackingText());
        startOrToast(mContext, Intent.createChooser(intent, "Invite via"));
    }

    public void shareOnEmail() {
        // The mailto: scheme with no address limits the choice to email apps and leaves the
        // recipient to the user.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, trackingText());
        startOrToast(mContext, intent);
    }

    private void shareWithPackage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Restricts the intent to that one package; when it is not installed, startOrToast shows
        // the toast.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT, trackingText());
        startOrToast(mContext, intent);
    }

    public void shareOnWhatsApp() {
        shareWithPackage("com.whatsapp");
    }

    public void shareOnMessenger() {
        shareWithPackage("com.facebook.orca");
    }

    public void shareOnSMS() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // Handlers of smsto: read the message text from the "sms_body" extra.
        intent.putExtra("sms_body", trackingText());
        startOrToast(mContext, intent);
    }

    public static void gotoNearbyPlacesActivity(Context context, String placeType) {
        Intent intent = new Intent(context, NearbyPlacesScreen.class);
        // NearbyPlacesScreen reads the place type under Constants.PLACES_TYPE.
        intent.putExtra(Constants.PLACES_TYPE, placeType);
        context.startActivity(intent);
    }

    /**
     * The address comes from the catalog response (privacy_link); it is empty until that arrives.
     */
    public static void gotoPrivacyPolicy(Context context) {
        startOrToast(context, new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(Globals.privacyPolicy))));
    }

    public static void rateUs(Context context) {
        try {
            // The market: scheme opens a store app; with none installed, the web page is tried,
            // and a second failure ends in a toast.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            startOrToast(context, new Intent(Intent.ACTION_VIEW, Uri.parse(appLink(context))));
        }
    }
}
