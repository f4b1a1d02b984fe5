/*
 * Drives the catalog-backed screens (skip, splash, exit and the house-ad dialog) in Robolectric
 * against the stub server that setUp starts. The tests check the app names, store links,
 * visibility and dialogs each screen shows. Each test builds its activities directly, waits for
 * asynchronous loads with TestSupport.waitFor or the looper-idling waitForLayout, and reads the
 * outcome from shadows of started intents, dialogs and logs. Globals fields and saved preferences
 * are process-wide, so setUp clears Globals.isRate before each test. Lists are compared through
 * texts, which flattens a view tree into its TextView strings in order.
 */
package tools.photo.video.apps.findlossphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import tools.photo.video.apps.findlossphone.screens.RingPhoneScreen;
import tools.photo.video.apps.findlossphone.splashexit.activity.ExitActivity;
import tools.photo.video.apps.findlossphone.splashexit.activity.SkipActivity;
import tools.photo.video.apps.findlossphone.splashexit.activity.SplashActivity;
import tools.photo.video.apps.findlossphone.splashexit.adapter.AppListAdapterSkip;
import tools.photo.video.apps.findlossphone.splashexit.global.Globals;
import tools.photo.video.apps.findlossphone.splashexit.pubads.PubAdsListJSONParser;
import tools.photo.video.apps.findlossphone.splashexit.token.RegistrationIntentService;

/** Jobs 1-4: the catalog's lists on the skip, splash and exit screens, house ads and the token. */
@RunWith(RobolectricTestRunner.class)
public class CatalogScreensTest {
    /**
     * Time limit for every TestSupport.waitFor call in this class, whether called directly or
     * through waitForLayout; each call sits inside assertTrue, so a false result fails the test.
     */
    private static final long WAIT = 60000;
    /**
     * Application returned by prepareHost; tests use it to read and write preferences, settings
     * and shadowed system services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The catalog names and market links asserted below are expected to come from this stub
        // server, so it must be running before any screen is built.
        TestSupport.startStubServer();
        app = TestSupport.prepareHost();
        Globals.isRate = false; // process-wide: each test is a fresh start of the app
    }

    @Test
    public void skipRowsAndSplashListComeFromTheCatalog() {
        // The controller is kept, not just the activity, because the test later pauses, stops and
        // destroys this same instance to check that its timer stops.
        ActivityController<SkipActivity> skipCtl = Robolectric.buildActivity(SkipActivity.class).setup();
        SkipActivity skip = skipCtl.get();
        View row2 = skip.findViewById(R.id.llList2);
        // Row 2 turning visible is the signal that the catalog response has been applied; the list
        // texts are only compared after that.
        assertTrue(TestSupport.waitFor(() -> row2.getVisibility() == View.VISIBLE, WAIT));
        assertEquals(Arrays.asList("Compass Pro", "Flash Light", "QR Scanner", "Voice Recorder", "Photo Editor"),
                texts(skip.findViewById(R.id.rvAppList1)));
        assertEquals(Arrays.asList("Speed Meter", "Weather Now"), texts(row2));
        assertEquals(View.GONE, skip.findViewById(R.id.llList3).getVisibility());
        ((ViewGroup) ((ViewGroup) skip.findViewById(R.id.rvAppList2)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.weather", shadowOf(skip).getNextStartedActivity().getDataString());

        TextView tvSkip = skip.findViewById(R.id.tvSkip);
        // One simulated second in, the skip button already has a TransitionDrawable background;
        // two seconds later it is a different object, so the background is replaced on a timer
        // while the screen is alive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Drawable first = tvSkip.getBackground();
        assertTrue(first instanceof TransitionDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotSame(first, tvSkip.getBackground());
        // A list built for the exit screen gets rows too.
        View exitRow = new AppListAdapterSkip(skip, Globals.skipAppList1, false, true).getView(0, null, (ViewGroup) row2);
        assertEquals("Compass Pro", ((TextView) exitRow.findViewById(R.id.txtName)).getText().toString());
        // After the full teardown, four more simulated seconds must leave the same background
        // object, so the timer does not outlive the activity.
        skipCtl.pause().stop().destroy();
        Drawable last = tvSkip.getBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertSame(last, tvSkip.getBackground());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View list = splash.findViewById(R.id.splash_app_list);
        // The splash list appears only after posted layout work runs, so the looper is stepped by
        // waitForLayout rather than polled plainly.
        assertTrue(waitForLayout(() -> texts(list).equals(Arrays.asList("Route Finder", "Area Calculator", "Step Counter"))));
        // Back on the splash screen leads to the exit screen, not straight out of the app.
        splash.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitScreenShowsMoreAppsTheExitPanelAndTheRateDialogOnce() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        ViewGroup grid = exit.findViewById(R.id.ad_inter_recycle_view);
        // The grid is first waited on for exactly four entries and then compared in order.
        assertTrue(waitForLayout(() -> texts(grid).size() == 4));
        assertEquals(Arrays.asList("Call Blocker", "File Manager", "Battery Saver", "Sound Meter"), texts(grid));
        // Child index 2 is the third cell, Battery Saver, so its market link is the one expected.
        grid.getChildAt(2).performClick();
        assertEquals("market://details?id=com.example.battery", shadowOf(exit).getNextStartedActivity().getDataString());

        // The rate dialog is posted with a delay; after 1.5 simulated seconds it must be the
        // latest dialog and showing, and its close icon dismisses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.ivCloseRate).performClick();
        assertFalse(rate.isShowing());

        exit.findViewById(R.id.ll_privacypolicy).performClick();
        assertEquals("http://catalog.example/privacy-policy", shadowOf(exit).getNextStartedActivity().getDataString());

        // btnNo hides the exit panel, and a back press brings it back rather than leaving the
        // screen.
        View panel = exit.findViewById(R.id.exit_dialog);
        exit.findViewById(R.id.btnNo).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        exit.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // btnYes shows a thank-you dialog holding ll_done, and btnHome in the activity then
        // finishes it and starts SkipActivity.
        exit.findViewById(R.id.btnYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertNotNull(thanks.findViewById(R.id.ll_done));
        exit.findViewById(R.id.btnHome).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(SkipActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());

        // The rate prompt comes once per process.
        Robolectric.buildActivity(ExitActivity.class).setup();
        // After two simulated seconds on a second exit screen, the latest dialog is still the
        // thank-you one, so no new rate dialog was shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(thanks, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backFromAFeatureScreenShowsACatalogAdUntilClosed() {
        Robolectric.buildActivity(SkipActivity.class).setup();
        // The house-ad JSON is saved to preferences by the catalog load that the skip screen
        // triggers; the ad dialog below reads from that saved list.
        assertTrue(TestSupport.waitFor(() -> !Globals.getPrefString(app, PubAdsListJSONParser.ADS_JSON).isEmpty(), WAIT));
        // Which ad is picked is not fixed, so each possible name maps to its link; a name outside
        // this map gives null and fails the link check.
        Map<String, String> links = Map.of(
                "Route Finder", "market://details?id=com.example.routefinder",
                "Call Blocker", "market://details?id=com.example.callblocker");

        RingPhoneScreen ring = Robolectric.buildActivity(RingPhoneScreen.class).setup().get();
        ring.onBackPressed();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ImageView banner = ad.findViewById(R.id.pub_ad_banner);
        // The banner image loads asynchronously, so frames are stepped until it has a drawable.
        assertTrue(waitForLayout(() -> banner.getDrawable() != null));
        String name = ((TextView) ad.findViewById(R.id.pub_ad_name)).getText().toString();
        assertTrue(((TextView) ad.findViewById(R.id.pub_ad_desc)).getText().length() > 0);
        // Install opens the ad's market link and dismisses the dialog.
        ad.findViewById(R.id.pub_ad_install).performClick();
        assertEquals(links.get(name), shadowOf(ring).getNextStartedActivity().getDataString());
        assertFalse(ad.isShowing());

        // A second feature screen shows a fresh dialog object; closing it dismisses it and starts
        // no activity.
        RingPhoneScreen again = Robolectric.buildActivity(RingPhoneScreen.class).setup().get();
        again.onBackPressed();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(ad, second);
        second.findViewById(R.id.pub_ad_close).performClick();
        assertFalse(second.isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theInstallIsRegisteredWithTheCatalogOnce() {
        // A phone has an ANDROID_ID from its first start.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a0e41b7d3c8");
        Robolectric.buildActivity(SkipActivity.class).setup();
        // The host does not run services by itself, so the queued intent is taken here, checked,
        // and delivered by hand with create and startCommand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        // Registration is complete once the TOKEN preference turns true.
        assertTrue(TestSupport.waitFor(() -> Globals.getPrefBoolean(app, Globals.TOKEN), WAIT));

        Robolectric.buildActivity(SkipActivity.class).setup();
        // With TOKEN already set, a new skip screen queues no registration service; the earlier
        // intent was consumed by getNextStartedService, so null means nothing new was queued.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void offlineTheSkipScreenShowsTheCachedListOrHidesTheBlock() {
        Robolectric.buildActivity(SkipActivity.class).setup();
        // The online start stores the skip list in SKIP_JSON; clearing the active network
        // afterwards makes the next start see no connection.
        assertTrue(TestSupport.waitFor(() -> !Globals.getPrefString(app, Globals.SKIP_JSON).isEmpty(), WAIT));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        SkipActivity offline = Robolectric.buildActivity(SkipActivity.class).setup().get();
        // Offline, row 2 is filled from the cached JSON and the ads block stays visible.
        assertEquals(Arrays.asList("Speed Meter", "Weather Now"), texts(offline.findViewById(R.id.rvAppList2)));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.llads).getVisibility());

        // An entry without its icon_link spoils the cached list: the block is hidden.
        Globals.setPrefString(app, Globals.SKIP_JSON, "{\"data\":[{\"application_name\":\"A\",\"application_link\":\"x\"}]}");
        SkipActivity spoiled = Robolectric.buildActivity(SkipActivity.class).setup().get();
        assertEquals(View.GONE, spoiled.findViewById(R.id.llads).getVisibility());
    }

    @Test
    public void withNoAdsTheHouseAdReportsItsFailure() {
        // An empty ads list makes back show no dialog; the failure is logged under the tag "error"
        // with a message containing "No ads available".
        Globals.setPrefString(app, PubAdsListJSONParser.ADS_JSON, "");
        RingPhoneScreen ring = Robolectric.buildActivity(RingPhoneScreen.class).setup().get();
        ring.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowLog.getLogsForTag("error").stream().anyMatch(l -> l.msg.contains("No ads available")));
    }

    /** Idles the main looper, letting frames pass, until the condition holds. */
    private static boolean waitForLayout(BooleanSupplier condition) {
        return TestSupport.waitFor(() -> {
            // Each poll first runs 20 ms of simulated main-looper time, so posted layout,
            // animation and image work can finish before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, WAIT);
    }

    /** The texts of the TextViews under the view, in order. */
    private static List<String> texts(View view) {
        // TestSupport.views returns the TextViews matching the predicate, and each is mapped to
        // its plain string, keeping the order in which views returns them.
        return TestSupport.views(view, v -> v instanceof TextView).stream()
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }
}
