package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import rahi.patel.walkerdog.DogWalker.Owner_Activities.Free_Walk;
import rahi.patel.walkerdog.DogWalker.Owner_Activities.Free_Walk_Start_Ride;

/** Job 15: the owner's free walk, its calories and its saved workout. */
public class FreeWalkTest extends AppTest {
    private static float metresFromStart(double latitude) {
        float[] result = new float[1];
        Location.distanceBetween(23.0225, 72.5714, latitude, 72.5714, result);
        return result[0];
    }

    @Test
    public void caloriesFollowTheDogsWeightAndTheWalkIsSaved() {
        owner();
        FregmentTabsPager tabs = start(FregmentTabsPager.class);
        tabs.findViewById(R.id.btn_free_walk).performClick();
        Free_Walk dogs = next(Free_Walk.class);
        ListView list = (ListView) dogs.findViewById(R.id.owner_dogs_list);
        waitUntil(() -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).performClick();
        Free_Walk_Start_Ride walk = next(Free_Walk_Start_Ride.class);
        assertEquals("20", ((TextView) walk.findViewById(R.id.txt_dogweight)).getText().toString());
        map(walk.getSupportFragmentManager());

        walk.findViewById(R.id.btn_startworkout).performClick();
        float metres = 0;
        for (double latitude : new double[]{23.022510, 23.022512}) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
            fix(latitude, 72.5714, 1.2f);
            metres += metresFromStart(latitude);
        }
        String calories = String.format("%.2f", metres * 0.00100021 * 20);
        waitUntil(() -> ((TextView) walk.findViewById(R.id.txt_dogcalories)).getText().toString().equals(calories));

        walk.findViewById(R.id.btn_pauseworkout).performClick();
        swipeRight(walk.findViewById(R.id.btn_swipetofinish));
        waitUntil(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        SwipeToFinishDetails details = next(SwipeToFinishDetails.class);
        assertEquals(4, map(details.getSupportFragmentManager()).getPolylines().get(0).getPoints().size());
        JsonArray workouts = post("request", "getdogworkoutdeatilsdogownerid", "dogownerid", "2").getAsJsonArray("data");
        JsonObject saved = workouts.get(workouts.size() - 1).getAsJsonObject();
        assertEquals("Finished", s(saved, "status"));
        assertEquals(calories, String.format("%.2f", Float.parseFloat(s(saved, "calories"))));
        assertTrue(s(saved, "latitude").startsWith("23.0225,"));
    }
}
