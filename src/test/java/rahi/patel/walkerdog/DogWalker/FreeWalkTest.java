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
    @Test
    public void caloriesFollowTheDogsWeightAndTheWalkIsSaved() {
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
        assertEquals(6, map(details.getSupportFragmentManager()).getPolylines().get(0).getPoints().size());
        JsonArray workouts = post("request", "getdogworkoutdeatilsdogownerid", "dogownerid", "2").getAsJsonArray("data");
        JsonObject saved = workouts.get(workouts.size() - 1).getAsJsonObject();
        assertEquals("Finished", s(saved, "status"));
        assertEquals(calories, String.format("%.2f", Float.parseFloat(s(saved, "calories"))));
        assertEquals(metres, Float.parseFloat(s(saved, "distance")), 0.01);
        assertEquals(metres * 1.312, Float.parseFloat(s(saved, "steps")), 0.01);
        assertTrue(s(saved, "latitude").startsWith("23.0225,"));
    }
}
