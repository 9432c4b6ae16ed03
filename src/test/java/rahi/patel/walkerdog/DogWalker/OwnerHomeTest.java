package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import rahi.patel.walkerdog.DogWalker.Fragments.Owner.TrackWorkOutOwner;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.MarkerClick_SendRequest;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.Pick_Location;

/** Jobs 12 and 13: the owner's map of walkers, and a request sent to one of them. */
public class OwnerHomeTest extends AppTest {
    ActivityController<MarkerClick_SendRequest> requestScreen;

    @Before
    public void ownerHome() {
        owner();
        FregmentTabsPager tabs = start(FregmentTabsPager.class);
        TrackWorkOutOwner home = (TrackWorkOutOwner) tabs.getSupportFragmentManager().findFragmentByTag("home");
        GoogleMap map = map(home.getChildFragmentManager());
        waitUntil(() -> map.getMarkers().size() == 1);
        Marker walker = map.getMarkers().get(0);
        assertEquals("Walter Walker", walker.getTitle());
        assertEquals(23.0225, walker.getPosition().latitude, 1e-9);
        map.tapMarker(walker);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MarkerClick_SendRequest.class.getName(), intent.getComponent().getClassName());
        requestScreen = Robolectric.buildActivity(MarkerClick_SendRequest.class, intent).setup();
    }

    private String text(int id) {
        return ((TextView) requestScreen.get().findViewById(id)).getText().toString();
    }

    private JsonObject sendAndGetTheWalkersRequest() {
        waitUntil(() -> text(R.id.txt_ownerdog_name).equals("Bruno"));
        requestScreen.get().findViewById(R.id.btn_sendrequest).performClick();
        waitUntil(requestScreen.get()::isFinishing);
        JsonArray notifications = post("request", "getallnotifications", "userid", "1").getAsJsonArray("data");
        assertEquals(2, notifications.size());
        return notifications.get(1).getAsJsonObject();
    }

    @Test
    public void tappedWalkerGetsThePendingRequest() {
        assertEquals("Walter Walker", text(R.id.txt_olwalker_name));
        requestScreen.get().findViewById(R.id.button3).performClick();
        JsonObject sent = sendAndGetTheWalkersRequest();
        assertEquals("Pending", s(sent, "status"));
        assertEquals("Bruno", s(sent, "dogname"));
        assertEquals("3", s(sent, "duration"));
        assertEquals("23.0225, 72.5714", s(sent, "dogpickuplocation"));
        assertEquals("PendingRequest", s(workout(s(sent, "workoutid")), "status"));
    }

    @Test
    public void pickedLocationBecomesThePickupAddress() {
        requestScreen.get().findViewById(R.id.btn_pick_location).performClick();
        Pick_Location pick = next(Pick_Location.class);
        map(pick.getSupportFragmentManager()).tapMap(new LatLng(23.04, 72.59));
        pick.findViewById(R.id.btn_pick_done).performClick();
        requestScreen.pause().resume();
        assertEquals("23.04, 72.59", text(R.id.txt_location_address));
        assertEquals("23.04, 72.59", s(sendAndGetTheWalkersRequest(), "dogpickuplocation"));
    }
}
