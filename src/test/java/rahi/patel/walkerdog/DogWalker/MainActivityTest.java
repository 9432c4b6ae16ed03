package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
    private MainActivity logIn(String email, String password) {
        MainActivity main = start(MainActivity.class);
        ((EditText) main.findViewById(R.id.login_email)).setText(email);
        ((EditText) main.findViewById(R.id.login_password)).setText(password);
        main.findViewById(R.id.btn_login).performClick();
        return main;
    }

    @Test
    public void walkerLandsOnWalkerTabsWithProfileInSession() {
        final MainActivity main = logIn("walker@example.com", "walk123");
        waitUntil(main::isFinishing);
        FregmentTabsPager tabs = next(FregmentTabsPager.class);
        assertEquals("Walter Walker", new SessionManager(app).getUserDetails().get("user_name"));
        assertEquals("0", new SessionManager(app).getUserDetails().get("user_type"));
        assertNotNull(tabs.findViewById(R.id.btn_onoff));
    }

    @Test
    public void wrongPasswordStaysOnFormWithBackendMessage() {
        final MainActivity main = logIn("walker@example.com", "nope");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
