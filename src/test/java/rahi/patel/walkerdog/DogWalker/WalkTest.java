package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Job 10: the walker's walk, from Start to the finished walk's details. */
public class WalkTest extends AppTest {
    @Test
    public void walkFromStartToFinish() {
        walker();
        JsonObject n = request();
        String workoutId = s(n, "workoutid");
        post("request", "dog_walk_request_accept", "id", s(n, "id"));
        post("request", "Start_Ride", "id", s(n, "id"), "workoutid", workoutId);
        SessionManager sm = new SessionManager(app);
        sm.setDogNotificationData("1", "1", "2", "Olivia Owner", "Walter Walker", "Bruno", "StartRide", workoutId, s(n, "id"));
        sm.setdogdetails("1", "Bruno", "Labrador", "3", "Male", "20", "2", "");
        Start_Ride walk = start(Start_Ride.class);
        GoogleMap map = map(walk.getSupportFragmentManager());

        walk.findViewById(R.id.btn_startworkout).performClick();
        waitUntil(() -> s(workout(workoutId), "status").equals("Running"));

        idleFor(2000);
        fix(23.0226, 72.5714, 1.5f);
        idleFor(2000);
        fix(23.0228, 72.5714, 1.5f);
        waitUntil(() -> !text(walk, R.id.txt_distance).isEmpty());
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        assertTrue(Float.parseFloat(text(walk, R.id.txt_dogcalories)) > 0);

        idleFor(11000);
        waitUntil(() -> s(workout(workoutId), "latitude").split(",").length == 3);
        assertEquals(text(walk, R.id.txt_distance), s(workout(workoutId), "distance"));

        walk.findViewById(R.id.btn_pauseworkout).performClick();
        String paused = text(walk, R.id.txt_duration);
        idleFor(3000);
        assertEquals(paused, text(walk, R.id.txt_duration));
        walk.findViewById(R.id.btn_resume_workout).performClick();
        idleFor(3000);
        assertNotEquals(paused, text(walk, R.id.txt_duration));
        walk.findViewById(R.id.btn_pauseworkout).performClick();

        View swipe = walk.findViewById(R.id.btn_swipetofinish);
        assertEquals(View.VISIBLE, swipe.getVisibility());
        swipeRight(swipe);
        waitUntil(() -> s(workout(workoutId), "status").equals("Finished"));
        waitUntil(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        SwipeToFinishDetails details = next(SwipeToFinishDetails.class);
        assertEquals(text(walk, R.id.txt_distance), text(details, R.id.txt_distance));
        assertEquals(3, map(details.getSupportFragmentManager()).getPolylines().get(0).getPoints().size());

        details.findViewById(R.id.btn_done).performClick();
        next(FregmentTabsPager.class);
    }
}
