/*
 * Tests nearby places by category, the route with its step list, and place search. Map answers
 * come from the address in the maps.api.url system property, which these tests point at the stub.
 * A test clicks through the screens and feeds the intent each one starts into the next, following
 * the same path a user takes: home, category list, route. Replies do not arrive straight away, so
 * lists and messages are awaited with TestSupport.waitFor rather than checked at once. The setup
 * saves the current location that routes start from.
 */
package tools.photo.video.apps.findlossphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import tools.photo.video.apps.findlossphone.models.PlacesResult;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.screens.MainActivity;
import tools.photo.video.apps.findlossphone.screens.NearbyPlacesScreen;
import tools.photo.video.apps.findlossphone.screens.PlacesMainActivity;
import tools.photo.video.apps.findlossphone.screens.TrackingScreenNearby;
import tools.photo.video.apps.findlossphone.screens.ViewMyPlace;

/** Jobs 6, 7, 8: nearby places by category, the route with its steps, and place search. */
@RunWith(RobolectricTestRunner.class)
public class PlacesRouteTest {
    /**
     * Saved as the current location in setUp. The last test also uses it as the destination, which
     * gives a route of zero length.
     */
    private static final LatLng HERE = new LatLng(51.5007, -0.1246);
    /**
     * The coordinates of the stub's hospital result. Picking it must store exactly these as the
     * destination.
     */
    private static final LatLng HOSPITAL = new LatLng(51.4989, -0.1188);
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStubServer();
        app = TestSupport.prepareHost();
        AppPreferences.saveLocation(app, HERE);
    }

    /**
     * Waits up to 20000 ms for the list to get an adapter with at least one row, and fails the
     * test if it doesn't. Then returns the list.
     */
    private static ListView list(Activity activity, int id) {
        final ListView list = (ListView) activity.findViewById(id);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000));
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryButtonListsPlacesAndAPickedOneOpensItsRoute() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The hospital button starts NearbyPlacesScreen. The test reuses that intent so the
        // category reaches the screen as it was sent.
        home.findViewById(R.id.hospital).performClick();
        Intent toNearby = shadowOf(home).getNextStartedActivity();
        assertEquals(NearbyPlacesScreen.class.getName(), toNearby.getComponent().getClassName());

        Activity nearby = Robolectric.buildActivity(NearbyPlacesScreen.class, toNearby).setup().get();
        ListView places = list(nearby, R.id.maps_list);
        // The stub gives one hospital, shown with its name and address.
        assertEquals(1, places.getAdapter().getCount());
        View row = places.getAdapter().getView(0, null, places);
        assertEquals("St Mary General Hospital", ((TextView) row.findViewById(R.id.maps_name)).getText().toString());
        assertEquals("40 Riverside Road, London", ((TextView) row.findViewById(R.id.maps_address)).getText().toString());

        // Tapping it stores the place's coordinates as the destination, within 1e-9, and starts
        // the route screen.
        shadowOf(places).performItemClick(0);
        assertEquals(HOSPITAL.latitude, AppPreferences.getDestLatitude(app), 1e-9);
        assertEquals(HOSPITAL.longitude, AppPreferences.getDestLongitude(app), 1e-9);
        Intent toRoute = shadowOf(nearby).getNextStartedActivity();
        assertEquals(TrackingScreenNearby.class.getName(), toRoute.getComponent().getClassName());
        // The default of true makes this pass only if the extra was set to false explicitly.
        assertFalse(toRoute.getBooleanExtra("isDestination", true));
        assertEquals("St Mary General Hospital", toRoute.getStringExtra("placeName"));

        TrackingScreenNearby route = Robolectric.buildActivity(TrackingScreenNearby.class, toRoute).setup().get();
        ListView steps = list(route, R.id.stepsLv);
        GoogleMap map = TestSupport.mapOf(route);
        // Distance and ETA come from the route reply as 602 m and 1 min, along with three steps
        // and one drawn polyline.
        assertEquals("602 m", text(route, R.id.distanceTv));
        assertEquals("1 min", text(route, R.id.ETAtv));
        assertEquals(3, steps.getAdapter().getCount());
        assertEquals(1, map.getPolylines().size());
    }

    @Test
    public void routeStepsShowTheirTurnsATappedStepIsSpokenMapTypeTogglesAndFinishAsksForRating() {
        // Setting the destination directly skips the list, so this test starts at the route
        // screen.
        AppPreferences.saveDestinationLocation(app, HOSPITAL);
        ActivityController<TrackingScreenNearby> routeCtl = Robolectric.buildActivity(TrackingScreenNearby.class,
                new Intent(app, TrackingScreenNearby.class).putExtra("isDestination", false)).setup();
        TrackingScreenNearby route = routeCtl.get();
        ListView steps = list(route, R.id.stepsLv);
        GoogleMap map = TestSupport.mapOf(route);
        // Row 1 shows the manoeuvre text and "m" as its distance unit.
        View row = steps.getAdapter().getView(1, null, steps);
        assertEquals("Turn left", ((TextView) row.findViewById(R.id.details)).getText().toString());
        assertEquals("m", ((TextView) row.findViewById(R.id.distanceUniteTv)).getText().toString());

        // The steps button opens the steps panel. Tapping step 2 speaks that step's instruction
        // through TextToSpeech and closes the panel again.
        route.findViewById(R.id.stepsBtn).performClick();
        assertEquals(View.VISIBLE, route.findViewById(R.id.stepsLay).getVisibility());
        shadowOf(steps).performItemClick(2);
        assertEquals("Turn right onto Park Avenue",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(View.GONE, route.findViewById(R.id.stepsLay).getVisibility());

        // Each press toggles between satellite and normal map types.
        route.findViewById(R.id.Directionfab).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        route.findViewById(R.id.Directionfab).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // The rate-us view is found by its text rather than by an id. Clicking it opens the store
        // page for this package.
        TestSupport.views(route.getWindow().getDecorView(),
                v -> v instanceof TextView && route.getString(R.string.rate_us).contentEquals(((TextView) v).getText())).get(0).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(route).getNextStartedActivity().getDataString());
        // Finish first shows a rating dialog. Only its negative button lets the screen finish.
        route.findViewById(R.id.finishBtn).performClick();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(route.isFinishing());
        // Destroying the screen must shut down TextToSpeech and unregister the screen from
        // EventBus.
        routeCtl.destroy();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        assertFalse(EventBus.getDefault().isRegistered(route));
    }

    @Test
    public void routeWithoutDestinationAsksForOneAndRoutesToThePickedPlace() {
        // With isDestination true no destination is set, so the screen asks for one by starting
        // place search for a result.
        TrackingScreenNearby route = Robolectric.buildActivity(TrackingScreenNearby.class,
                new Intent(app, TrackingScreenNearby.class).putExtra("isDestination", true)).setup().get();
        TestSupport.idle();
        Intent toSearch = shadowOf(route).getNextStartedActivityForResult().intent;
        assertEquals(PlacesMainActivity.class.getName(), toSearch.getComponent().getClassName());

        PlacesResult picked = new PlacesResult(HOSPITAL.latitude, HOSPITAL.longitude);
        // A PlacesResult handed back under "places_result" is saved as the destination and the
        // route loads. The list wait below checks the load.
        shadowOf(route).receiveResult(toSearch, Activity.RESULT_OK, new Intent().putExtra("places_result", picked));
        assertEquals(HOSPITAL.latitude, AppPreferences.getDestLatitude(app), 1e-9);
        list(route, R.id.stepsLv);
    }

    @Test
    public void searchedPlaceIsHandedBackToTheScreenThatAsked() {
        ViewMyPlace viewPlace = Robolectric.buildActivity(ViewMyPlace.class).setup().get();
        // Tapping the address opens search for a result.
        viewPlace.findViewById(R.id.address).performClick();
        Intent toSearch = shadowOf(viewPlace).getNextStartedActivityForResult().intent;
        assertEquals(PlacesMainActivity.class.getName(), toSearch.getComponent().getClassName());

        PlacesMainActivity search = Robolectric.buildActivity(PlacesMainActivity.class, toSearch).setup().get();
        // Opened from ViewMyPlace, the search screen shows this title.
        assertEquals("Pick Up Point", search.getTitle().toString());
        ((EditText) search.findViewById(R.id.maps_query)).setText("market street");
        search.findViewById(R.id.maps_search).performClick();
        ListView found = list(search, R.id.maps_list);
        // Tapping a result finishes search with RESULT_OK and a parcelable PlacesResult under
        // "places_result".
        shadowOf(found).performItemClick(0);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent data = shadowOf(search).getResultIntent();
        PlacesResult place = data.getParcelableExtra("places_result");
        assertEquals(51.5072, place.latitude, 1e-9);

        // Feeding the same result back sets the address field to the name, a newline, then the
        // full address.
        shadowOf(viewPlace).receiveResult(toSearch, Activity.RESULT_OK, data);
        assertEquals("Central Savings Bank\n18 Market Street, London, United Kingdom", text(viewPlace, R.id.address));
    }

    @Test
    public void searchWithNoMatchSaysSo() {
        PlacesMainActivity search = Robolectric.buildActivity(PlacesMainActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.maps_query)).setText("no such place anywhere");
        search.findViewById(R.id.maps_search).performClick();
        // With no match, the message view shows the API status in brackets.
        assertTrue(TestSupport.waitFor(() -> search.findViewById(R.id.maps_message).getVisibility() == View.VISIBLE, 20000));
        assertEquals("No places found (ZERO_RESULTS)", text(search, R.id.maps_message));
    }

    @Test
    public void nearbyScreenNamesAStatusOtherThanOkAndAFailedRequest() {
        Activity airport = Robolectric.buildActivity(NearbyPlacesScreen.class,
                new Intent(app, NearbyPlacesScreen.class).putExtra("places_type", "airport")).setup().get();
        assertTrue(TestSupport.waitFor(() -> airport.findViewById(R.id.maps_message).getVisibility() == View.VISIBLE, 20000));
        assertEquals("No places found (ZERO_RESULTS)", text(airport, R.id.maps_message));

        // Saved so the finally block can restore it, letting later tests reach the stub again.
        String stub = System.getProperty("maps.api.url");
        // With port 1 on the loopback address the request fails, and the screen shows
        // maps_load_failed instead of a status.
        System.setProperty("maps.api.url", "http://127.0.0.1:1/maps/api/");
        try {
            Activity offline = Robolectric.buildActivity(NearbyPlacesScreen.class,
                    new Intent(app, NearbyPlacesScreen.class).putExtra("places_type", "hospital")).setup().get();
            assertTrue(TestSupport.waitFor(() -> offline.findViewById(R.id.maps_message).getVisibility() == View.VISIBLE, 20000));
            assertEquals(app.getString(R.string.maps_load_failed), text(offline, R.id.maps_message));
        } finally {
            System.setProperty("maps.api.url", stub);
        }
    }

    @Test
    public void routeToWhereYouStandHasNoRouteAndSaysSo() {
        // When the destination equals the current location, no route comes back. A toast is shown,
        // nothing is drawn and the step list stays empty.
        AppPreferences.saveDestinationLocation(app, HERE);
        TrackingScreenNearby route = Robolectric.buildActivity(TrackingScreenNearby.class,
                new Intent(app, TrackingScreenNearby.class).putExtra("isDestination", false)).setup().get();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null, 20000));
        assertEquals("Unable to draw route check internet", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.mapOf(route).getPolylines().isEmpty());
        assertEquals(0, ((ListView) route.findViewById(R.id.stepsLv)).getCount());
    }
}
