/*
 * Runs the walker's walk on Start_Ride, feeding GPS positions through fix() and moving time with
 * idleFor(). walkWithBruno seeds an accepted, started request and writes the session's walk and
 * dog data that Start_Ride reads, so every test calls it first. The tests trace distance,
 * calories, steps, pace and route through start, pause, resume and finish, and check that the
 * timer stops when the screen is left and that an unfinished walk reopens after the next login.
 */
package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 10: the walker's walk, from Start to the finished walk's details. */
public class WalkTest extends AppTest {
    /** The walker opens the accepted request's walk with Bruno; returns its workout id. */
    private String walkWithBruno() {
        walker();
        JsonObject n = request();
        String workoutId = s(n, "workoutid");
        // Accepts then starts the request on the backend, so the screen opens on a started walk.
        post("request", "dog_walk_request_accept", "id", s(n, "id"));
        post("request", "Start_Ride", "id", s(n, "id"), "workoutid", workoutId);
        SessionManager sm = new SessionManager(app);
        // The session holds the workout id and notification id that Start_Ride uses.
        sm.setDogNotificationData("1", "1", "2", "Olivia Owner", "Walter Walker", "Bruno", "StartRide", workoutId, s(n, "id"));
        sm.setdogdetails("1", "Bruno", "Labrador", "3", "Male", "20", "2", "");
        return workoutId;
    }

    @Test
    public void walkFromStartToFinish() {
        String workoutId = walkWithBruno();
        Start_Ride walk = start(Start_Ride.class);
        GoogleMap map = map(walk.getSupportFragmentManager());

        walk.findViewById(R.id.btn_startworkout).performClick();
        waitUntil(() -> s(workout(workoutId), "status").equals("Running"));

        // Expected distance is the sum of six gaps of 0.0001 degree of latitude, each about 11.1
        // m, so about 66.7 m, shown as "0.07" km.
        float metres = 0;
        float[] gap = new float[1];
        for (int i = 1; i <= 6; i++) {
            // Two seconds pass before each new position.
            idleFor(2000);
            fix(23.0225 + i * 0.0001, 72.5714, 1.5f);
            Location.distanceBetween(23.0225 + (i - 1) * 0.0001, 72.5714, 23.0225 + i * 0.0001, 72.5714, gap);
            metres += gap[0];
        }
        waitUntil(() -> map.getPolylines().get(0).getPoints().size() == 6);
        // Calories are expected as metres times 0.00100021 times 20, to two decimals.
        assertEquals(String.format("%.2f", metres / 1000), text(walk, R.id.txt_distance));
        assertEquals(String.format("%.2f", metres * 0.00100021 * 20), text(walk, R.id.txt_dogcalories));

        // Eleven more seconds let the walk upload; the stored latitude list must reach 7 entries,
        // one more than the six positions.
        idleFor(11000);
        waitUntil(() -> s(workout(workoutId), "latitude").split(",").length == 7);
        assertEquals(text(walk, R.id.txt_distance), s(workout(workoutId), "distance"));
        // Stored steps must equal metres times 1.312 within 0.5.
        assertEquals(metres * 1.312, Float.parseFloat(s(workout(workoutId), "steps")), 0.5);

        walk.findViewById(R.id.btn_pauseworkout).performClick();
        String paused = text(walk, R.id.txt_duration);
        idleFor(3000);
        // While paused the duration stays the same; after resume it moves again.
        assertEquals(paused, text(walk, R.id.txt_duration));
        walk.findViewById(R.id.btn_resume_workout).performClick();
        idleFor(3000);
        assertNotEquals(paused, text(walk, R.id.txt_duration));
        // Paused again so the swipe-to-finish control is visible.
        walk.findViewById(R.id.btn_pauseworkout).performClick();

        View swipe = walk.findViewById(R.id.btn_swipetofinish);
        assertEquals(View.VISIBLE, swipe.getVisibility());
        swipeRight(swipe);
        waitUntil(() -> s(workout(workoutId), "status").equals("Finished"));
        waitUntil(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        SwipeToFinishDetails details = next(SwipeToFinishDetails.class);
        assertEquals(text(walk, R.id.txt_distance), text(details, R.id.txt_distance));
        // The details map shows the same 7 points the backend stored.
        assertEquals(7, map(details.getSupportFragmentManager()).getPolylines().get(0).getPoints().size());

        details.findViewById(R.id.btn_done).performClick();
        next(FregmentTabsPager.class);
    }

    @Test
    public void movementBeforeStartOrWhilePausedIsNotCounted() {
        walkWithBruno();
        Start_Ride walk = start(Start_Ride.class);
        map(walk.getSupportFragmentManager());
        idleFor(2000);
        // This position comes before Start and is not counted; the one sent while paused isn't
        // either. Counted are 23.0226 to 23.0227 and 23.0228 to 23.0229, two gaps of about 11.1 m,
        // giving "0.02" km.
        fix(23.0226, 72.5714, 1.5f);
        walk.findViewById(R.id.btn_startworkout).performClick();
        idleFor(2000);
        fix(23.0227, 72.5714, 1.5f);
        walk.findViewById(R.id.btn_pauseworkout).performClick();
        idleFor(2000);
        fix(23.0228, 72.5714, 1.5f);
        walk.findViewById(R.id.btn_resume_workout).performClick();
        idleFor(2000);
        fix(23.0229, 72.5714, 1.5f);
        float[] gap = new float[1];
        Location.distanceBetween(23.0226, 72.5714, 23.0227, 72.5714, gap);
        assertEquals(String.format("%.2f", 2 * gap[0] / 1000), text(walk, R.id.txt_distance));
    }

    @Test
    public void aWalkWhoseMapHadNoGpsFixStartsItsRouteAtTheFirstFix() {
        walkWithBruno();
        // With the GPS provider off the map gets no first position, so the route must begin at the
        // first position after Start.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Start_Ride walk = start(Start_Ride.class);
        GoogleMap map = map(walk.getSupportFragmentManager());
        walk.findViewById(R.id.btn_startworkout).performClick();
        idleFor(2000);
        fix(23.0226, 72.5714, 1.5f);
        waitUntil(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == 1);
    }

    @Test
    public void leavingTheWalkStopsItsTimer() {
        walkWithBruno();
        ActivityController<Start_Ride> walk = Robolectric.buildActivity(Start_Ride.class).setup();
        map(walk.get().getSupportFragmentManager());
        walk.get().findViewById(R.id.btn_startworkout).performClick();
        idleFor(3000);
        walk.get().findViewById(R.id.btn_back).performClick();
        // Back and destroy, then the duration read now must not change over 20 more seconds.
        walk.pause().stop().destroy();
        String left = text(walk.get(), R.id.txt_duration);
        idleFor(20000);
        assertEquals(left, text(walk.get(), R.id.txt_duration));
    }

    @Test
    public void walkLeftBeforeAnyPaceGoesOnAfterTheNextLogin() {
        String workoutId = walkWithBruno();
        Start_Ride walk = start(Start_Ride.class);
        map(walk.getSupportFragmentManager());
        walk.findViewById(R.id.btn_startworkout).performClick();
        idleFor(11000);
        // Eleven seconds with no movement leave walkaverage stored as "0.00".
        waitUntil(() -> s(workout(workoutId), "walkaverage").equals("0.00"));

        // A new login finds the running walk and opens AlreadyRunningWorkout with the stored pace.
        start(MainActivity.class);
        waitUntil(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        AlreadyRunningWorkout running = next(AlreadyRunningWorkout.class);
        assertEquals("0.00", text(running, R.id.txt_dogpase));
    }
}
