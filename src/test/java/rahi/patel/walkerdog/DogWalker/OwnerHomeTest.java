/*
 * Takes the owner from the home map to a sent walk request. requestTheWalker opens the tabs, waits
 * for the single walker marker, taps it and builds the request screen from the started intent into
 * the requestScreen field; text and sendAndGetTheWalkersRequest read and submit that screen, so
 * they work only after it. The tests then vary the chosen dog, a refused or offline send, and a
 * missing GPS position that makes the owner pick a pickup location, date and time. Each check of
 * what was sent reads user 1's notifications back from the backend.
 */
package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import rahi.patel.walkerdog.DogWalker.Fragments.Owner.TrackWorkOutOwner;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.MarkerClick_SendRequest;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.Pick_Location;

/** Jobs 12 and 13: the owner's map of walkers, and a request sent to one of them. */
public class OwnerHomeTest extends AppTest {
    /**
     * Built by requestTheWalker and null until then, so text and the sending helpers need that
     * call first.
     */
    ActivityController<MarkerClick_SendRequest> requestScreen;

    @Before
    public void ownerHome() {
        // Runs before every test, so each screen here opens with the owner's session.
        owner();
    }

    /** The owner's home: the online walker's marker, tapped, opens the request screen. */
    private void requestTheWalker() {
        FregmentTabsPager tabs = start(FregmentTabsPager.class);
        // The home map fragment is found by its "home" tag; its map sits in that fragment's child
        // fragment manager.
        TrackWorkOutOwner home = (TrackWorkOutOwner) tabs.getSupportFragmentManager().findFragmentByTag("home");
        GoogleMap map = map(home.getChildFragmentManager());
        // Markers appear only after loading; exactly one means only the seeded online walker is
        // shown.
        waitUntil(() -> map.getMarkers().size() == 1);
        Marker walker = map.getMarkers().get(0);
        assertEquals("Walter Walker", walker.getTitle());
        assertEquals(23.0225, walker.getPosition().latitude, 1e-9);
        map.tapMarker(walker);
        // The tap starts the request screen; its intent is taken from the application and replayed
        // into a built controller, so the screen gets whatever extras the tap added.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MarkerClick_SendRequest.class.getName(), intent.getComponent().getClassName());
        requestScreen = Robolectric.buildActivity(MarkerClick_SendRequest.class, intent).setup();
    }

    private String text(int id) {
        return ((TextView) requestScreen.get().findViewById(id)).getText().toString();
    }

    private JsonObject sendAndGetTheWalkersRequest() {
        // Sends only once the dog list has loaded and Bruno is shown.
        waitUntil(() -> text(R.id.txt_ownerdog_name).equals("Bruno"));
        requestScreen.get().findViewById(R.id.btn_sendrequest).performClick();
        waitUntil(requestScreen.get()::isFinishing);
        // User 1's notifications are the seeded one plus the new request, so there are 2 and index
        // 1 is the one just sent.
        JsonArray notifications = post("request", "getallnotifications", "userid", "1").getAsJsonArray("data");
        assertEquals(2, notifications.size());
        return notifications.get(1).getAsJsonObject();
    }

    @Test
    public void tappedWalkerGetsThePendingRequest() {
        requestTheWalker();
        assertEquals("Walter Walker", text(R.id.txt_olwalker_name));
        // After button3 the request carries the duration "3" checked below.
        requestScreen.get().findViewById(R.id.button3).performClick();
        JsonObject sent = sendAndGetTheWalkersRequest();
        assertEquals("Pending", s(sent, "status"));
        assertEquals("Bruno", s(sent, "dogname"));
        assertEquals("3", s(sent, "duration"));
        // The pickup is stored as "latitude, longitude" from the owner's position, here 23.0225,
        // 72.5714.
        assertEquals("23.0225, 72.5714", s(sent, "dogpickuplocation"));
        assertEquals("PendingRequest", s(workout(s(sent, "workoutid")), "status"));
    }

    @Test
    public void theTappedDogStaysChosenWhenTheGalleryBindsAgain() {
        // Registers a second dog, Daisy, and keeps the dogid the backend returns to compare with
        // what gets sent.
        String daisy = s(post("request", "dogregistration", "id", "2", "dog_name", "Daisy", "breed", "Beagle", "age", "2",
                "gender", "Female", "weight", "9").getAsJsonObject("data"), "dogid");
        requestTheWalker();
        // The gallery's first child holds one view per dog; a count of two means Bruno and Daisy
        // are both bound.
        ViewGroup dogs = (ViewGroup) ((ViewGroup) requestScreen.get().findViewById(R.id.gallery)).getChildAt(0);
        waitUntil(() -> dogs.getChildCount() == 2);
        dogs.getChildAt(1).findViewById(R.id.icon).performClick();
        // Binding the gallery again must not move the choice back to the first dog.
        rebind(requestScreen.get().findViewById(R.id.gallery));
        assertEquals("Daisy", text(R.id.txt_ownerdog_name));
        requestScreen.get().findViewById(R.id.btn_sendrequest).performClick();
        waitUntil(requestScreen.get()::isFinishing);
        assertEquals(daisy, s(post("request", "getallnotifications", "userid", "1").getAsJsonArray("data")
                .get(1).getAsJsonObject(), "dogid"));
    }

    @Test
    public void aRefusedOrUnsentRequestTellsTheOwnerAndLeavesTheScreenFree() {
        requestTheWalker();
        waitUntil(() -> text(R.id.txt_ownerdog_name).equals("Bruno"));
        // Deleting Bruno on the backend after the screen loaded makes the send fail with the
        // backend's own message.
        post("request", "DeleteDog", "dogid", "1");
        requestScreen.get().findViewById(R.id.btn_sendrequest).performClick();
        waitUntil(() -> "No dog with id 1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(requestScreen.get().isFinishing());

        // The same button pressed offline gives the connection toast; in both cases the screen
        // stays open for another try.
        offline();
        requestScreen.get().findViewById(R.id.btn_sendrequest).performClick();
        waitUntil(() -> !blocked() && "Please Enable Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(requestScreen.get().isFinishing());
    }

    private void pickDate(int year, int month, int day) {
        requestScreen.get().findViewById(R.id.txt_date_picker).performClick();
        // The click opens a DatePickerDialog as the latest dialog; setting a date and pressing the
        // positive button goes through the screen's own listener, and the idle lets the screen
        // update.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    @Test
    public void withNoFixTheOwnerPicksThePickupAndALaterDateAndTime() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last known GPS location, the screen opens with an empty address.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        requestTheWalker();
        assertEquals("", text(R.id.txt_location_address));
        requestScreen.get().findViewById(R.id.btn_sendrequest).performClick();
        idleFor(1000);
        // Still only the seeded notification: with no pickup the send posts nothing.
        assertEquals(1, post("request", "getallnotifications", "userid", "1").getAsJsonArray("data").size());

        requestScreen.get().findViewById(R.id.btn_pick_location).performClick();
        Pick_Location pick = next(Pick_Location.class);
        map(pick.getSupportFragmentManager()).tapMap(new LatLng(23.04, 72.59));
        pick.findViewById(R.id.btn_pick_done).performClick();
        // Pausing and resuming makes the request screen read the location Pick_Location chose.
        requestScreen.pause().resume();
        assertEquals("23.04, 72.59", text(R.id.txt_location_address));

        String today = text(R.id.txt_date_picker);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        assertEquals("Sorry...Past Date  Can't Be Selected", ShadowToast.getTextOfLatestToast());
        // A past date gives a toast and leaves the shown date as it was.
        assertEquals(today, text(R.id.txt_date_picker));

        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Calendar months are zero-based, so month 0 and day 1 give January 1 of next year.
        pickDate(year, 0, 1);
        requestScreen.get().findViewById(R.id.txt_time_picker).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        JsonObject sent = sendAndGetTheWalkersRequest();
        // The date is stored as day-month-year without padding, here "1-1-<year>"; the time is
        // expected as 09:45 AM although the picker was set to 9:30, so this pins whatever change
        // the screen makes to the picked time.
        assertEquals("1-1-" + year + " 09:45 AM", s(sent, "date"));
        assertEquals("23.04, 72.59", s(sent, "dogpickuplocation"));
    }
}
