/*
 * Exercises the home screen and the screens reached from it on Robolectric, with the stub server
 * running. The tests check map markers and camera, the targets of buttons and drawer items, share
 * texts, GPS and permission prompts, security status from saved settings, and help sections.
 * Activities are opened through start, which records each controller in started so tearDown
 * destroys them; runLocationService records the LocationService it creates the same way. Location
 * fixes are fed through the shadowed LocationManager, and small helpers turn shadow lookups of
 * started intents, markers and drawable resource ids into one-line checks.
 */
package tools.photo.video.apps.findlossphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.kofigyan.stateprogressbar.StateProgressBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import tools.photo.video.apps.findlossphone.models.LockPhoneModel;
import tools.photo.video.apps.findlossphone.models.RingPhoneModel;
import tools.photo.video.apps.findlossphone.models.SpecialPlaceModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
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
import tools.photo.video.apps.findlossphone.screens.TrackingScreenNearby;
import tools.photo.video.apps.findlossphone.screens.ViewMySpecialPlace;
import tools.photo.video.apps.findlossphone.services.LocationService;
import tools.photo.video.apps.findlossphone.splashexit.global.Globals;

/** Jobs 5, 16, 19, 20: home map, drawer and buttons, prompts, sharing, theft security and help. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Application app;
    /**
     * Shadow of the application's LocationManager; tests use it to toggle the GPS provider, set
     * the last known fix, push simulated fixes and inspect registered listeners.
     */
    private ShadowLocationManager location;
    /**
     * Controllers created during one test, in creation order; a test that destroys one itself must
     * remove it from this list first, so it is not destroyed twice.
     */
    private final List<ComponentController<?, ?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startStubServer();
        app = TestSupport.prepareHost();
        location = shadowOf(app.getSystemService(LocationManager.class));
    }

    /** Destroys what the test started, so no window outlives it. */
    @After
    public void tearDown() {
        // Also covers the LocationService controller added by runLocationService.
        for (ComponentController<?, ?> controller : started) {
            controller.destroy();
        }
    }

    /**
     * setup() runs the lifecycle up to resumed and visible before the activity is returned;
     * recording the controller is what lets tearDown destroy it.
     */
    private <T extends Activity> T start(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        started.add(controller);
        return controller.get();
    }

    private MainActivity home() {
        return start(MainActivity.class);
    }

    private static LatLng at(GoogleMap map, String title) {
        // Returns the first marker whose title matches exactly, or null, so a test can also assert
        // that a marker is gone.
        return map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).map(Marker::getPosition).findFirst().orElse(null);
    }

    private static Location london() {
        // Fixed GPS fix at 51.5007, -0.1246; map assertions compare against these numbers with a
        // 1e-9 tolerance.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5007);
        fix.setLongitude(-0.1246);
        return fix;
    }

    private static void opens(Activity activity, Object screen) {
        // The screen is taken as Object so the class column of the Object[][] tables can be passed
        // straight in; getNextStartedActivity consumes the intent, so each call checks the next
        // start in order.
        assertEquals(((Class<?>) screen).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static int drawable(Drawable drawable) {
        // Resource id the drawable was created from, compared with R.drawable constants to tell
        // which background or icon is set.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Runs the LocationService that the home screen started (the host does not run services). */
    private void runLocationService() {
        // Consumes the next started-service intent, so this must be called only after the home
        // screen queued the service and before anything else reads that queue.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        started.add(Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1));
        TestSupport.idle();
    }

    /** Answers the permission prompt the activity started: phone state denied. */
    private static void denyPermissionPrompt(Activity activity) {
        // The permission request shows up as a started activity; the result extras carry matching
        // name and result arrays, so the activity sees READ_PHONE_STATE denied.
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        TestSupport.idle();
    }

    private static View withText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches;
        // the first match is returned, or null.
        List<View> found = TestSupport.views(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void simulatedFixShowsOwnLocationAndSpecialPlaces() {
        SpecialPlaceModel gym = new SpecialPlaceModel();
        gym.setLatitude(51.49);
        gym.setLongitude(-0.13);
        // The gym place is saved before the screen opens, so its marker can be drawn from
        // preferences.
        AppPreferences.saveGymPlace(app, gym);
        MainActivity activity = home();
        // The service runs before simulateLocation, so the fix is delivered while the service is
        // up.
        runLocationService();
        location.simulateLocation(london());
        TestSupport.idle();

        // Once a fix is shown the loading overlay is hidden; the own-location marker and the
        // camera target both follow the fix, and the gym marker sits at 51.49 under the gym
        // string.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLay).getVisibility());
        GoogleMap map = TestSupport.mapOf(activity);
        assertEquals(-0.1246, at(map, "Your Phone Location").longitude, 1e-9);
        assertEquals(51.5007, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(51.49, at(map, activity.getString(R.string.gym)).latitude, 1e-9);

        // Index 0 is the MainActivity controller, the first one started; destroying it must also
        // unregister it from the default EventBus.
        started.remove(0).destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void locationServiceStoppedWhileConnectingAsksForNoUpdates() {
        // get() builds the service without running any lifecycle, so the test controls when each
        // callback happens.
        LocationService service = Robolectric.buildService(LocationService.class).get();
        service.onCreate(); // called straight, so the client is still connecting when it stops
        service.onDestroy();
        TestSupport.idle();
        // No location listener may remain once a service that never finished connecting has
        // stopped.
        assertTrue(location.getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void longPressSetsDestinationAndNavigateOpensTheRoute() {
        // A saved location is in place before the screen opens.
        AppPreferences.saveLocation(app, new LatLng(51.5007, -0.1246));
        MainActivity activity = home();
        GoogleMap map = TestSupport.mapOf(activity);
        // A long press at 51.51, -0.12 must show the navigate button, add a Destination marker
        // there and save that latitude as the destination.
        map.performLongClick(new LatLng(51.51, -0.12));
        View navigate = activity.findViewById(R.id.navigate);
        assertEquals(View.VISIBLE, navigate.getVisibility());
        assertEquals(51.51, at(map, "Destination").latitude, 1e-9);
        assertEquals(51.51, AppPreferences.getDestLatitude(app), 1e-9);

        navigate.performClick();
        opens(activity, TrackingScreenNearby.class);
        // The my-location button clears the destination: navigate is hidden and the marker
        // removed.
        activity.findViewById(R.id.myLocationFab).performClick();
        assertEquals(View.GONE, navigate.getVisibility());
        assertNull(at(map, "Destination"));
    }

    @Test
    public void buttonsAndDrawerItemsOpenTheirScreens() {
        MainActivity activity = home();
        ViewGroup categories = activity.findViewById(R.id.nearByPlacesList);
        // Twenty category cells are laid out in rows of four: i / 4 picks the row and i % 4 the
        // cell, so i = 9 is row 2, cell 1; every cell opens NearbyPlacesScreen.
        for (int i = 0; i < 20; i++) {
            ((ViewGroup) categories.getChildAt(i / 4)).getChildAt(i % 4).performClick();
            opens(activity, NearbyPlacesScreen.class);
        }
        activity.findViewById(R.id.salon).performClick();
        // The salon cell tells the places screen its type through the places_type extra.
        assertEquals("beauty_salon", shadowOf(activity).getNextStartedActivity().getStringExtra("places_type"));
        // Pairs of view id and expected screen; several ids lead to the same screen.
        Object[][] buttons = {{R.id.fab, TrackingScreenNearby.class}, {R.id.antiTheftSecurity, AntiTheftScreen.class},
                {R.id.securitySettings, TheftSecurity.class}, {R.id.phoneSecurity, TheftSecurity.class},
                {R.id.ringSilentPhone, RingPhoneScreen.class}, {R.id.getlostphone, LockPhoneScreen.class},
                {R.id.TrackPhoneBtn, OfflinePhoneTrackingMe.class}, {R.id.addHome, ViewMySpecialPlace.class},
                {R.id.officePlaceLay, ViewMySpecialPlace.class}, {R.id.addGym, ViewMySpecialPlace.class}};
        for (Object[] button : buttons) {
            activity.findViewById((Integer) button[0]).performClick();
            opens(activity, button[1]);
        }

        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        Object[][] items = {{R.id.nav_tracking, TrackingScreenNearby.class}, {R.id.nav_security, TheftSecurity.class},
                {R.id.antiTheftSecurity, AntiTheftScreen.class}, {R.id.nav_places, MySavedPlaces.class},
                {R.id.nav_alerts, PlaceNotifications.class}, {R.id.ringSilentPhone, RingPhoneScreen.class},
                {R.id.getlostphone, LockPhoneScreen.class}, {R.id.trackMeBtn, OfflinePhoneTrackingMe.class},
                {R.id.help, HelpScreen.class}};
        for (Object[] item : items) {
            // performIdentifierAction returns true only if the item was handled; some ids here are
            // shared with home-screen views.
            assertTrue(drawer.performIdentifierAction((Integer) item[0], 0));
            opens(activity, item[1]);
        }
        // This drawer item shows a dialog instead of opening a screen, and the negative button
        // closes it.
        drawer.performIdentifierAction(R.id.TrackkidsBtn, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void shareAndInviteCarryTheAppLink() {
        MainActivity activity = home();
        // The 0 entry stands for the invite item in the drawer menu rather than a view click.
        for (int id : new int[]{R.id.emailBtn, R.id.whatsAppBtn, R.id.messengerBtn, R.id.smsBtn, R.id.invite, 0}) {
            if (id == 0) {
                ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.invite, 0);
            } else {
                activity.findViewById(id).performClick();
            }
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                // Chooser intents wrap the real share intent, so the inner intent is unwrapped
                // before its text is read.
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            // The SMS path puts its text in sms_body and the others use EXTRA_TEXT; every path
            // must contain the Play Store link built from the package name.
            String text = intent.hasExtra("sms_body") ? intent.getStringExtra("sms_body") : intent.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        }
        activity.findViewById(R.id.whatsAppBtn).performClick();
        // The WhatsApp button addresses its intent to the com.whatsapp package.
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void securityStatusAndTrackMeFollowSavedSettings() {
        RingPhoneModel ring = new RingPhoneModel();
        ring.setEnabled(true);
        AppPreferences.saveRingPhoneMOdel(app, ring);
        LockPhoneModel lock = new LockPhoneModel();
        lock.setEnabled(true);
        AppPreferences.saveLockPhoneModel(app, lock);
        AppPreferences.saveTrackMeEnable(app, true);
        MainActivity activity = home();
        // With ring, lock and track-me all enabled, the progress bar shows state 3 and the
        // track-me button uses circle_onn.
        assertEquals(3, ((StateProgressBar) activity.findViewById(R.id.securitProgress)).getCurrentStateNumber());
        assertEquals(R.drawable.circle_onn, drawable(activity.findViewById(R.id.trackMeBtn).getBackground()));
    }

    @Test
    public void gpsOffPromptOpensLocationSettingsAndThenTheLastFixShows() {
        // GPS is off but a last known fix exists; the home screen must show the enable prompt and
        // start no service.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, london());
        MainActivity activity = home();
        View prompt = activity.findViewById(R.id.enableLocationLay);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertNull(shadowOf(app).getNextStartedService());

        prompt.performClick();
        TestSupport.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The provider is enabled before the result is delivered, so when the screen handles the
        // return it finds GPS on, hides the prompt and queues the service.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(View.GONE, prompt.getVisibility());
        runLocationService();
        // The camera then centres on the last known fix's latitude.
        assertEquals(51.5007, TestSupport.mapOf(activity).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void deniedPermissionAsksAgainWithRationaleElseOpensAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Runs twice on the same denied permission, once with the rationale flag set and once
        // without; each pass opens a new home screen that asks again.
        for (boolean rationale : new boolean[]{true, false}) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, rationale);
            MainActivity activity = home();
            denyPermissionPrompt(activity);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals(rationale ? PackageManager.ACTION_REQUEST_PERMISSIONS : Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    shadowOf(activity).peekNextStartedActivity().getAction());
            if (rationale) {
                denyPermissionPrompt(activity);
                clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
                // The neutral button opens the privacy policy address held in
                // Globals.privacyPolicy.
                assertEquals(String.valueOf(Globals.privacyPolicy), shadowOf(activity).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void backClosesTheDrawerFirst() {
        MainActivity activity = home();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so it is open at once; closing after back still animates, hence
        // the idle time and computeScroll before the check.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        TestSupport.idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer; the second finishes the activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theftSecurityShowsEnabledFeaturesGreenAndOpensEachEntry() {
        LockPhoneModel lock = new LockPhoneModel();
        lock.setEnabled(true);
        AppPreferences.saveLockPhoneModel(app, lock);
        TheftSecurity activity = start(TheftSecurity.class);
        for (int id : new int[]{R.id.lockPhoneImgV, R.id.ringPhoneImgV, R.id.getPhoneLocationImgv, R.id.antiTheftSecurityImgV}) {
            // Only the lock feature is enabled, so only its icon is green and the other three show
            // the disabled background.
            assertEquals(id == R.id.lockPhoneImgV ? R.drawable.circle_green : R.drawable.circlebg_disable,
                    drawable(activity.findViewById(id).getBackground()));
        }
        Object[][] entries = {{R.id.ringPhoneLayout, RingPhoneScreen.class}, {R.id.lockPhoneLayout, LockPhoneScreen.class},
                {R.id.getPhoneLoctionLayout, GetPhoneLocationScreen.class}, {R.id.antiTheftSecurityLayout, AntiTheftScreen.class}};
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            opens(activity, entry[1]);
        }
    }

    @Test
    public void eachHelpAnswerOpensAndCloses() {
        HelpScreen help = start(HelpScreen.class);
        // The scroll view's single child holds 20 rows alternating header and answer: even index i
        // is a header and i + 1 its answer.
        ViewGroup list = (ViewGroup) ((ViewGroup) help.findViewById(R.id.scrollView)).getChildAt(0);
        assertEquals(20, list.getChildCount());
        for (int i = 0; i < 20; i += 2) {
            ViewGroup header = (ViewGroup) list.getChildAt(i);
            header.performClick();
            assertEquals(View.VISIBLE, list.getChildAt(i + 1).getVisibility());
            // An opened header shows the close icon in its second child.
            assertEquals(R.drawable.ic_close_black_24dp, drawable(((ImageView) header.getChildAt(1)).getDrawable()));
            header.performClick();
            assertEquals(View.GONE, list.getChildAt(i + 1).getVisibility());
        }
    }

    @Test
    public void ringAndTrackingHelpPopUpsOpenFromButtonAndMenu() {
        // Pairs of screen class and the help string its pop-ups must contain.
        Object[][] screens = {{RingPhoneScreen.class, R.string.ring_help_text}, {OfflinePhoneTrackingMe.class, R.string.tracking_help_text}};
        for (Object[] screen : screens) {
            Activity activity = start((Class<? extends Activity>) screen[0]);
            String helpText = activity.getString((Integer) screen[1]);
            // The "how it works" text opens one pop-up; the help menu item must open another
            // dialog with the same text.
            withText(activity.getWindow().getDecorView(), activity.getString(R.string.how_it_works)).performClick();
            Dialog popUp = ShadowDialog.getLatestDialog();
            assertNotNull(withText(popUp.getWindow().getDecorView(), helpText));
            shadowOf(activity).clickMenuItem(R.id.help);
            assertNotSame(popUp, ShadowDialog.getLatestDialog());
            assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), helpText));
        }
    }
}
