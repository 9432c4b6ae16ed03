/*
 * Runs the owner's free walk from the home tabs through the Free Walk dog list, the ride screen
 * and the finish swipe to the details screen. Fixes come from AppTest.fix, each after the system
 * clock moves 2.5 s, and the resetWorld fix at 23.0225, 72.5714 is the start point. Expected
 * calories are rebuilt from Location.distanceBetween as metres times 0.00100021 times the dog's
 * weight of 20. The saved workout is read back from the backend for owner 2.
 */
package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import rahi.patel.walkerdog.DogWalker.Owner_Activities.Free_Walk;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.Free_Walk_Start_Ride;

/** Job 15: the owner's free walk, its calories and its saved workout. */
public class FreeWalkTest extends AppTest {
    /** The owner's free walk with Bruno, opened from the home's Free Walk list, started. */
    private ActivityController<Free_Walk_Start_Ride> walkBruno() {
        owner();
        start(FregmentTabsPager.class).findViewById(R.id.btn_free_walk).performClick();
        // One row is expected, the dog Bruno; a click on it asks for the ride screen.
        ListView list = (ListView) next(Free_Walk.class).findViewById(R.id.owner_dogs_list);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        ActivityController<Free_Walk_Start_Ride> walk = Robolectric.buildActivity(Free_Walk_Start_Ride.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Waits until the ride screen's map is delivered before Start is pressed.
        map(walk.get().getSupportFragmentManager());
        walk.get().findViewById(R.id.btn_startworkout).performClick();
        // A non-empty duration is taken as the sign that the walk has started.
        waitUntil(() -> !text(walk.get(), R.id.txt_duration).isEmpty());
        return walk;
    }

    @Test
    public void aJumpBetweenFixesIsDroppedAndTheWalkGoesOnFromIt() {
        Free_Walk_Start_Ride walk = walkBruno().get();
        // From the start point the gaps are 0.0000108, 0.0000324, 0.0000108 and 0.0000108 degrees
        // north. The second gap, three times the others, is the jump, so three single steps count.
        double[] north = {0.0000108, 0.0000432, 0.000054, 0.0000648};
        for (double step : north) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
            fix(23.0225 + step, 72.5714, 1.2f);
        }
        float[] gap = new float[1];
        Location.distanceBetween(23.0225, 72.5714, 23.0225 + north[0], 72.5714, gap);
        // Three counted steps of one gap each, at weight 20.
        String calories = String.format("%.2f", 3 * gap[0] * 0.00100021 * 20);
        waitUntil(() -> ((TextView) walk.findViewById(R.id.txt_dogcalories)).getText().toString().equals(calories));
    }

    @Test
    public void withNoNetworkTheFreeWalkScreensStayFree() {
        Free_Walk_Start_Ride walk = walkBruno().get();
        offline();
        // The walk is paused and then finished offline; the screen must end with the internet
        // toast and no dialog left open.
        walk.findViewById(R.id.btn_pauseworkout).performClick();
        swipeRight(walk.findViewById(R.id.btn_swipetofinish));
        waitUntil(() -> !blocked() && "Please Enable Internet Connection".equals(ShadowToast.getTextOfLatestToast()));

        // The dog list opened offline must not leave a progress dialog showing either.
        start(Free_Walk.class);
        waitUntil(() -> !blocked());
    }

    @Test
    public void withCoarseLocationAndNoGpsTheWalkListensToTheNetworkEndsWithNoRouteAndStopsListening() {
        // With fine location denied and GPS off, only the network provider is left, and the ride
        // screen itself must be the listener registered on it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<Free_Walk_Start_Ride> walk = walkBruno();
        assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(walk.get()));

        walk.get().findViewById(R.id.btn_pauseworkout).performClick();
        swipeRight(walk.get().findViewById(R.id.btn_swipetofinish));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        SwipeToFinishDetails details = next(SwipeToFinishDetails.class);
        // No fixes arrived during the walk, so the details map has no markers.
        assertEquals(0, map(details.getSupportFragmentManager()).getMarkers().size());

        // Tearing the screen down must remove it from every provider's listeners.
        walk.pause().stop().destroy();
        assertFalse(shadowOf(manager).getLocationUpdateListeners().contains(walk.get()));
    }

    @Test
    public void caloriesFollowTheDogsWeightAndTheWalkIsSaved() {
        // Daisy, weight 9, gives the list a second row, and its positive height shows that row is
        // laid out. Row 0 is still Bruno, whose weight of 20 the ride screen shows.
        post("request", "dogregistration", "id", "2", "dog_name", "Daisy", "breed", "Beagle", "age", "2", "gender", "Female", "weight", "9");
        owner();
        FregmentTabsPager tabs = start(FregmentTabsPager.class);
        tabs.findViewById(R.id.btn_free_walk).performClick();
        Free_Walk dogs = next(Free_Walk.class);
        ListView list = (ListView) dogs.findViewById(R.id.owner_dogs_list);
        waitUntil(() -> list.getChildCount() == 2);
        assertTrue(list.getChildAt(1).getHeight() > 0);
        list.getChildAt(0).performClick();
        Free_Walk_Start_Ride walk = next(Free_Walk_Start_Ride.class);
        assertEquals("20", ((TextView) walk.findViewById(R.id.txt_dogweight)).getText().toString());
        map(walk.getSupportFragmentManager());

        walk.findViewById(R.id.btn_startworkout).performClick();
        float metres = 0;
        float[] gap = new float[1];
        // Four steps of 0.0000108 degrees north, each measured from the previous fix and summed
        // into metres, as the calories are expected to be.
        for (int i = 1; i <= 4; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
            fix(23.0225 + i * 0.0000108, 72.5714, 1.2f);
            Location.distanceBetween(23.0225 + (i - 1) * 0.0000108, 72.5714, 23.0225 + i * 0.0000108, 72.5714, gap);
            metres += gap[0];
        }
        String calories = String.format("%.2f", metres * 0.00100021 * 20);
        waitUntil(() -> ((TextView) walk.findViewById(R.id.txt_dogcalories)).getText().toString().equals(calories));

        walk.findViewById(R.id.btn_pauseworkout).performClick();
        swipeRight(walk.findViewById(R.id.btn_swipetofinish));
        waitUntil(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        SwipeToFinishDetails details = next(SwipeToFinishDetails.class);
        // The details map draws the route as one polyline, and this walk of four fixes gives it
        // six points.
        assertEquals(6, map(details.getSupportFragmentManager()).getPolylines().get(0).getPoints().size());
        JsonArray workouts = post("request", "getdogworkoutdeatilsdogownerid", "dogownerid", "2").getAsJsonArray("data");
        JsonObject saved = workouts.get(workouts.size() - 1).getAsJsonObject();
        // The newest workout for owner 2 is this walk. Its steps are checked as metres times
        // 1.312, and its latitude list begins with the start point followed by a comma.
        assertEquals("Finished", s(saved, "status"));
        assertEquals(calories, String.format("%.2f", Float.parseFloat(s(saved, "calories"))));
        assertEquals(metres, Float.parseFloat(s(saved, "distance")), 0.01);
        assertEquals(metres * 1.312, Float.parseFloat(s(saved, "steps")), 0.01);
        assertTrue(s(saved, "latitude").startsWith("23.0225,"));
    }
}
