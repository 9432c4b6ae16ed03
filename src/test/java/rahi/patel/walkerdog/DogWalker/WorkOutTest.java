/*
 * Checks the workout history tab of the same tabbed screen, once as a walker and once as an owner,
 * and the WorkOut_Details map that each row opens. history() opens the screen, moves to tab 1 and
 * waits until workout_list has an adapter. Tests then read each row's status button, tap rows or
 * buttons, and check the map or the workout's status on the backend.
 */
package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;

import rahi.patel.walkerdog.DogWalker.Owner_Activities.WorkOut_Details;

/** Job 3: the workout history of a walker and of an owner. */
public class WorkOutTest extends AppTest {
    FregmentTabsPager tabs;

    private ListView history() {
        tabs = start(FregmentTabsPager.class);
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The list exists only once the tab's fragment has made its views, so both the view and
        // its adapter are polled.
        waitUntil(() -> tabs.findViewById(R.id.workout_list) != null && ((ListView) tabs.findViewById(R.id.workout_list)).getAdapter() != null);
        return (ListView) tabs.findViewById(R.id.workout_list);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row on each call, with no view to recycle.
        return list.getAdapter().getView(position, null, list);
    }

    private static String status(ListView list, int position) {
        return ((Button) row(list, position).findViewById(R.id.btn_status)).getText().toString();
    }

    @Test
    public void walkerSeesWorkoutsFiltersFinishedAndOpensOne() {
        // One request() adds a second workout to the finished one, giving two rows: Completed
        // first, then Arrive.
        request();
        walker();
        ListView list = history();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Completed", status(list, 0));
        assertEquals("Arrive", status(list, 1));

        // button2 filters the list to finished walks, which leaves the single Completed row.
        tabs.findViewById(R.id.button2).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Completed", status(list, 0));

        row(list, 0).performClick();
        WorkOut_Details details = next(WorkOut_Details.class);
        assertEquals("0.25", ((TextView) details.findViewById(R.id.txt_distance)).getText().toString());
        // The walk's route line has three points, and the map view must have been laid out with a
        // nonzero height.
        assertEquals(3, map(details.getSupportFragmentManager()).getPolylines().get(0).getPoints().size());
        assertTrue(details.findViewById(R.id.map).getHeight() > 0);
    }

    @Test
    public void aWalkShowsItsRouteWithTheGpsOffAndOneWithNoRouteOpens() {
        JsonObject n = request();
        // Blanking the position and then finishing the walk gives a finished workout with no route
        // to draw.
        post("request", "updatedogworkoutdetails", "workoutid", s(n, "workoutid"), "latitude", "", "longitude", "");
        post("request", "finish_Ride", "id", s(n, "id"), "workoutid", s(n, "workoutid"));
        walker();
        // Even with the GPS provider off, the first row's map must centre on its route's last
        // point, index 2, within 1e-9 degrees.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ListView list = history();
        waitUntil(() -> list.getAdapter().getCount() == 2);

        row(list, 0).performClick();
        GoogleMap map = map(next(WorkOut_Details.class).getSupportFragmentManager());
        LatLng end = map.getPolylines().get(0).getPoints().get(2);
        assertEquals(end.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(end.longitude, map.getCameraPosition().target.longitude, 1e-9);

        row(list, 1).performClick();
        GoogleMap empty = map(next(WorkOut_Details.class).getSupportFragmentManager());
        // The walk with no position still opens, and its map places no marker.
        assertEquals(0, empty.getMarkers().size());
    }

    @Test
    public void ownerApprovesAWalkOnHold() {
        JsonObject n = request();
        // A walk on hold should show Waiting for approve in the owner's list, along with an
        // approve button.
        post("request", "onhold_Ride", "id", s(n, "id"), "workoutid", s(n, "workoutid"));
        owner();
        ListView list = history();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The old adapter is kept so that the test can tell when the list has been reloaded with a
        // new one after approval; only then is row 1 read again.
        ListAdapter rows = list.getAdapter();
        assertEquals("Waiting for approve", status(list, 1));
        row(list, 1).performClick();
        WorkOut_Details details = next(WorkOut_Details.class);
        // So far the on-hold walk's line has only one point.
        assertEquals(1, map(details.getSupportFragmentManager()).getPolylines().get(0).getPoints().size());
        row(list, 1).findViewById(R.id.btn_approve).performClick();
        // Approving sets the workout to StartRide on the backend, and the reloaded row then reads
        // Pending Ride.
        waitUntil(() -> s(workout(s(n, "workoutid")), "status").equals("StartRide"));
        waitUntil(() -> list.getAdapter() != rows);
        assertEquals("Pending Ride", status(list, 1));
    }
}
