/*
 * Tests saved places and the Home, Office and Gym special places. It covers adding from the list
 * menu, picking a point by map long-click or by search result, saving, sharing as a maps link,
 * starting navigation, reminders, deletion and refused saves. The list and home screens pick up
 * changes on resume, so after another screen changes AppPreferences the tests call
 * pause().resume() on their controllers before checking. Each test starts with a current location
 * saved.
 */
package tools.photo.video.apps.findlossphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tools.photo.video.apps.findlossphone.models.Place;
import tools.photo.video.apps.findlossphone.models.PlacesResult;
import tools.photo.video.apps.findlossphone.models.SpecialPlaceModel;
import tools.photo.video.apps.findlossphone.prefrences.AppPreferences;
import tools.photo.video.apps.findlossphone.screens.MainActivity;
import tools.photo.video.apps.findlossphone.screens.MySavedPlaces;
import tools.photo.video.apps.findlossphone.screens.PlacesMainActivity;
import tools.photo.video.apps.findlossphone.screens.TrackingScreenNearby;
import tools.photo.video.apps.findlossphone.screens.ViewMyPlace;
import tools.photo.video.apps.findlossphone.screens.ViewMySpecialPlace;

/** Jobs 9 and 10: saved places and the special places Home/Office/Gym. */
@RunWith(RobolectricTestRunner.class)
public class SavedPlacesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStubServer();
        app = TestSupport.prepareHost();
        AppPreferences.saveLocation(app, new LatLng(51.5007, -0.1246));
    }

    @Test
    public void placeAddedFromTheMenuIsSavedListedSharedAndNavigated() {
        ActivityController<MySavedPlaces> listCtl = Robolectric.buildActivity(MySavedPlaces.class).setup();
        MySavedPlaces list = listCtl.get();
        // With nothing saved, the no-record view shows. The wait lets the list settle after setup
        // returns.
        assertTrue(TestSupport.waitFor(() -> list.findViewById(R.id.noRecord).getVisibility() == View.VISIBLE, 10000));
        // SkipHome hides the add-home prompt and moves on to the office one.
        list.findViewById(R.id.SkipHome).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.layAddHome).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layAddOffice).getVisibility());
        // The fab expands the menu, and fab4 opens ViewMyPlace for a new place.
        list.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.fab4_layout).getVisibility());
        list.findViewById(R.id.fab4).performClick();
        ViewMyPlace view = Robolectric.buildActivity(ViewMyPlace.class, shadowOf(list).getNextStartedActivity()).setup().get();

        // A long click on the map picks the point. With a name entered, save stores a Place with
        // that name and the point's latitude.
        TestSupport.mapOf(view).performLongClick(new LatLng(51.51, -0.13));
        ((EditText) view.findViewById(R.id.place_name)).setText("Park");
        view.findViewById(R.id.savePlace).performClick();
        Place saved = AppPreferences.getMySavedPlaces(app).get(0);
        assertEquals("Park", saved.name);
        assertEquals(51.51, saved.geometry.location.lat, 1e-9);
        // The share text ends with the maps link built from the picked point.
        view.findViewById(R.id.shareBtn).performClick();
        Intent share = shadowOf(view).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://maps.google.com/maps?daddr=51.51,-0.13"));
        // Navigate stores the point as the destination and starts the route screen.
        view.findViewById(R.id.navigate).performClick();
        assertEquals(TrackingScreenNearby.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-0.13, AppPreferences.getDestLongitude(app), 1e-9);

        // Resuming the list reloads it, showing one row named Park and hiding the empty notice.
        listCtl.pause().resume();
        ListView rows = list.findViewById(R.id.savePlaces);
        assertTrue(TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Park", ((TextView) row.findViewById(R.id.placeNameTv)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.noRecord).getVisibility());
        // Tapping the row reopens ViewMyPlace with the saved name. Sharing then gives the name, a
        // colon, a newline and a space, then the link.
        rows.performItemClick(row, 0, 0);
        ActivityController<ViewMyPlace> reopenedCtl = Robolectric.buildActivity(ViewMyPlace.class, shadowOf(list).getNextStartedActivity()).setup();
        ViewMyPlace reopened = reopenedCtl.get();
        assertEquals("Park", ((TextView) reopened.findViewById(R.id.place_name)).getText().toString());
        reopened.findViewById(R.id.shareBtn).performClick();
        assertEquals("Park:\n https://maps.google.com/maps?daddr=51.51,-0.13",
                shadowOf(reopened).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // Destroying the screen must unregister it from EventBus.
        reopenedCtl.destroy();
        assertFalse(EventBus.getDefault().isRegistered(reopened));
    }

    @Test
    public void specialPlaceSavedFromSearchShownOnHomeMapAndDeleted() {
        ActivityController<MySavedPlaces> listCtl = Robolectric.buildActivity(MySavedPlaces.class).setup();
        MySavedPlaces list = listCtl.get();
        // addHome opens ViewMySpecialPlace for Home, as the later "Home:" share text shows.
        list.findViewById(R.id.addHome).performClick();
        ActivityController<ViewMySpecialPlace> homeCtl = Robolectric.buildActivity(ViewMySpecialPlace.class, shadowOf(list).getNextStartedActivity()).setup();
        ViewMySpecialPlace home = homeCtl.get();
        TestSupport.idle();
        // The first opening schedules the default reminder (18:00) once.
        assertEquals(18, AppPreferences.getHomeHour(app));
        // After the first opening, the default hour 18 is saved and exactly one alarm is
        // scheduled.
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        home.findViewById(R.id.address).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(PlacesMainActivity.class.getName(), search.getComponent().getClassName());
        PlacesResult found = new PlacesResult(51.52, -0.1);
        found.address = "Baker Street";
        // The search result comes back through receiveResult. Saving then stores Home at latitude
        // 51.52.
        shadowOf(home).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("places_result", found));
        home.findViewById(R.id.savePlace).performClick();
        assertEquals(51.52, AppPreferences.getHomePlace(app).getLatitude(), 1e-9);
        // The share text starts with the place name. The longitude -0.1 prints as "-0.1" in the
        // link.
        home.findViewById(R.id.shareBtn).performClick();
        assertEquals("Home:\n https://maps.google.com/maps?daddr=51.52,-0.1",
                shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.navigate).performClick();
        assertEquals(TrackingScreenNearby.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(51.52, AppPreferences.getDestLatitude(app), 1e-9);

        // The notification button opens a time picker. Picking 6:45 replaces the default 18:00 in
        // the saved hour and minute.
        home.findViewById(R.id.notificationBtn).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(6, AppPreferences.getHomeHour(app));
        assertEquals(45, AppPreferences.getHomeMin(app));

        listCtl.pause().resume();
        // After resume, the list shows the home row. A new MainActivity draws a Home marker at the
        // saved latitude.
        assertEquals(View.VISIBLE, list.findViewById(R.id.homePlaceLay).getVisibility());
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(hasMarker(TestSupport.mapOf(mainCtl.get()), "Home", 51.52));

        // Delete clears the saved home and finishes the screen.
        home.findViewById(R.id.deleteBtn).performClick();
        assertNull(AppPreferences.getHomePlace(app));
        assertTrue(home.isFinishing());
        homeCtl.destroy();
        assertFalse(EventBus.getDefault().isRegistered(home));
        // After resume, the main map has no Home marker and the list hides the home row.
        mainCtl.pause().resume();
        assertFalse(hasMarker(TestSupport.mapOf(mainCtl.get()), "Home", 51.52));
        listCtl.pause().resume();
        assertEquals(View.GONE, list.findViewById(R.id.homePlaceLay).getVisibility());
    }

    @Test
    public void withoutLocationPermissionPlacesAreStillPickedAndSharedAndGapsRefused() {
        // Without location permission the map gives no point, so only a search could pick one.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The PlaceName extra opens the screen for Office. A search result is enough to save it
        // even with location denied.
        ViewMySpecialPlace office = Robolectric.buildActivity(ViewMySpecialPlace.class,
                new Intent(app, ViewMySpecialPlace.class).putExtra("PlaceName", "Office")).setup().get();
        office.findViewById(R.id.address).performClick();
        shadowOf(office).receiveResult(shadowOf(office).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("places_result", new PlacesResult(51.52, -0.1)));
        office.findViewById(R.id.savePlace).performClick();
        assertEquals(51.52, AppPreferences.getOfficePlace(app).getLatitude(), 1e-9);

        Place park = new Place();
        park.name = "Park";
        park.geometry = new Place.Geometry();
        park.geometry.location = new Place.Location();
        park.geometry.location.lat = 51.51;
        park.geometry.location.lng = -0.13;
        // A place stored with savePlaceToView opens through the PlaceName extra, and sharing works
        // without location permission.
        AppPreferences.savePlaceToView(app, park);
        ViewMyPlace saved = Robolectric.buildActivity(ViewMyPlace.class,
                new Intent(app, ViewMyPlace.class).putExtra("PlaceName", "Park")).setup().get();
        saved.findViewById(R.id.shareBtn).performClick();
        assertEquals("Park:\n https://maps.google.com/maps?daddr=51.51,-0.13",
                shadowOf(saved).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        ViewMyPlace view = Robolectric.buildActivity(ViewMyPlace.class).setup().get();
        TestSupport.idle();
        // Saving with no name is refused with the enterplace_name snackbar.
        view.findViewById(R.id.savePlace).performClick();
        assertTrue(snackbars(view).contains(app.getString(R.string.enterplace_name)));
        ((EditText) view.findViewById(R.id.place_name)).setText("Park");
        view.findViewById(R.id.savePlace).performClick();
        // With a name but no point, saving is refused with searchplace_name. Nothing was stored,
        // so getMySavedPlaces is still null.
        assertTrue(snackbars(view).contains(app.getString(R.string.searchplace_name)));
        assertNull(AppPreferences.getMySavedPlaces(app));

        AppPreferences.saveHomePlace(app, new SpecialPlaceModel());
        MySavedPlaces list = Robolectric.buildActivity(MySavedPlaces.class).setup().get();
        list.findViewById(R.id.fab).performClick();
        // With Home already saved, fab3 shows "Already Added" and starts no screen.
        list.findViewById(R.id.fab3).performClick();
        assertTrue(snackbars(list).contains("Already Added"));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    private static boolean hasMarker(GoogleMap map, String title, double latitude) {
        for (Marker marker : map.getMarkers()) {
            // The exact double comparison holds because the expected latitude is the same literal
            // that was saved.
            if (title.equals(marker.getTitle()) && marker.getPosition().latitude == latitude) {
                return true;
            }
        }
        return false;
    }

    private static List<String> snackbars(Activity activity) {
        // Idles first so a pending snackbar gets shown. Then returns the text of every view with
        // the design library's snackbar_text id.
        TestSupport.idle();
        return TestSupport.views(activity.getWindow().getDecorView(), v -> v.getId() == android.support.design.R.id.snackbar_text)
                .stream().map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }
}
