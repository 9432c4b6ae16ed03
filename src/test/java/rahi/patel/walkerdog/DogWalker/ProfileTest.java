/*
 * Covers the settings tab, Edit_Profile, Change_Password, logout and SessionManager's own storage.
 * Backend state is read back through user(), which posts getuser for id 1, so checks compare each
 * screen's effect with what the backend stored rather than only what the screen shows.
 * Edit_Profile tests type into fields with type() and click update; the photo test feeds a fake
 * gallery cursor and activity result through picked(), then reads the file the screen prepared.
 */
package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Jobs 4 and 5: the profile, its edit, the password, and logging out. */
public class ProfileTest extends AppTest {
    /**
     * Starts the tabs, switches to tab index 2 and lets the settings content settle.
     */
    private FregmentTabsPager settings() {
        FregmentTabsPager tabs = start(FregmentTabsPager.class);
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idleFor(100);
        return tabs;
    }

    /**
     * Reads one field of user 1's stored profile from the backend.
     */
    private static String user(String field) {
        return s(post("request", "getuser", "id", "1").getAsJsonObject("data"), field);
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void settingShowsTheProfileAndPostsTheLocation() {
        walker();
        // The session and the GPS position hold different points, so the posted values show which
        // source each visit to settings used.
        new SessionManager(app).setLocation("23.04", "72.59");
        fix(23.05, 72.6, 0);
        FregmentTabsPager tabs = settings();
        assertEquals("Walter Walker", ((TextView) tabs.findViewById(R.id.sett_name)).getText().toString());
        // The first visit posts the session's location.
        waitUntil(() -> user("latitude").equals("23.04"));
        assertEquals("72.59", user("longitude"));

        FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
        host.setCurrentTab(0);
        idleFor(100);
        // Switching away and back posts again, this time the GPS position 23.05, 72.6.
        host.setCurrentTab(2);
        waitUntil(() -> user("latitude").equals("23.05"));
        assertEquals("72.6", user("longitude"));
    }

    @Test
    public void editProfileRefusesAShortPhoneAndSavesAValidEdit() {
        walker();
        Edit_Profile edit = start(Edit_Profile.class);
        type(edit, R.id.edit_num, "12345");
        edit.findViewById(R.id.btn_edit_update).performClick();
        idleFor(1000);
        // A five-digit number is refused with a field error; the backend number is unchanged and
        // the screen stays open.
        assertNotNull(((EditText) edit.findViewById(R.id.edit_num)).getError());
        assertEquals("9876543210", user("number"));
        assertFalse(edit.isFinishing());

        type(edit, R.id.edit_name, "Walter W");
        type(edit, R.id.edit_num, "9998887776");
        type(edit, R.id.edit_address, "1 New Street");
        type(edit, R.id.edit_rate, "15");
        edit.findViewById(R.id.btn_edit_update).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Walter W", user("name"));
        assertEquals("1 New Street", user("address"));
        assertEquals("15", user("rate"));
        // A saved edit updates the session's number as well as the backend.
        assertEquals("9998887776", new SessionManager(app).getUserDetails().get("number"));
    }

    @Test
    public void changePasswordNeedsTheSameConfirmThenANewLoginWorks() {
        walker();
        Edit_Profile edit = start(Edit_Profile.class);
        edit.findViewById(R.id.btn_chngepasswd).performClick();
        Change_Password change = next(Change_Password.class);
        type(change, R.id.change_paswd_old, "walk123");
        type(change, R.id.change_paswd_new, "newpass1");
        type(change, R.id.change_paswd_conf_new, "newpass2");
        change.findViewById(R.id.btn_change_paswd_update).performClick();
        // The mismatch toast is checked with no wait, so it is shown before any request is made.
        assertEquals("New password and confirm password must be same..", ShadowToast.getTextOfLatestToast());

        type(change, R.id.change_paswd_conf_new, "newpass1");
        change.findViewById(R.id.btn_change_paswd_update).performClick();
        waitUntil(() -> "Password Successfully Updated".equals(ShadowToast.getTextOfLatestToast()));
        change.findViewById(R.id.btn_change_paswd_cancel).performClick();
        assertTrue(change.isFinishing());

        // After Cancel, Edit_Profile is still open and its update must finish; the login below
        // then shows the new password is stored.
        edit.findViewById(R.id.btn_edit_update).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("success", s(post("request", "login", "email", "walker@example.com", "password", "newpass1"), "status"));
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheLogin() {
        walker();
        FregmentTabsPager tabs = settings();
        tabs.findViewById(R.id.sett_logout).performClick();
        // The session is cleared right on the click, before the login screen starts.
        assertFalse(new SessionManager(app).isLoggedIn());
        waitUntil(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        int flags = org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity().getFlags();
        // Masking keeps only the two flags, so other flags don't affect the check; both must be
        // set, clearing the task behind the login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        next(MainActivity.class);
    }

    /** The gallery's answer to the pick, as the app gets it back. */
    private static void picked(Edit_Profile edit, Uri photo, String column, Object... row) {
        // A one-column cursor; an empty row array yields no rows at all rather than one empty row.
        RoboCursor rows = new RoboCursor();
        rows.setColumnNames(java.util.Collections.singletonList(column));
        rows.setResults(row.length == 0 ? new Object[0][] : new Object[][]{row});
        shadowOf(edit.getContentResolver()).setCursor(photo, rows);
        edit.findViewById(R.id.edit_profile).performClick();
        // Opens the photo chooser, picks item 1, then returns the photo uri as an OK result to the
        // gallery request it started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void aGalleryPhotoIsSentAsAJpegAndOneWithoutAFileIsRefused() throws Exception {
        walker();
        Edit_Profile edit = start(Edit_Profile.class);
        picked(edit, Uri.parse("content://gallery/photos/7"), "_id");
        // With only an _id column there is no file path, so the image is refused and no tag is
        // set.
        assertEquals("This image can't be used, choose another", ShadowToast.getTextOfLatestToast());
        assertNull(edit.findViewById(R.id.edit_profile).getTag());

        File png = new File(app.getCacheDir(), "dog.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With a DATA column pointing at a real PNG, the screen puts a file path in the view's
        // tag.
        picked(edit, Uri.parse("content://gallery/photos/8"), MediaStore.Images.Media.DATA, png.getAbsolutePath());
        byte[] sent = Files.readAllBytes(Paths.get(edit.findViewById(R.id.edit_profile).getTag().toString()));
        // The file at that path starts with 0xFF 0xD8, the JPEG start marker, so the PNG was sent
        // re-encoded.
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);
    }

    @Test
    public void theSessionKeepsEachValueUnderItsOwnKey() {
        new SessionManager(app).refreshedToken("token-1");
        // Building another manager must not wipe the stored token.
        new SessionManager(app);
        assertEquals("token-1", new SessionManager(app).getrefreshToken());

        SessionManager sm = new SessionManager(app);
        sm.setdogdetails("1", "Bruno", "Labrador", "3", "Male", "20", "2", "");
        sm.setDogNotificationData("7", "1", "2", "Olivia Owner", "Walter Walker", "Rex", "StartRide", "50", "51");
        // Both stores use the key "dog_id" yet keep "1" and "7" apart, so neither overwrites the
        // other.
        assertEquals("1", sm.getDogDetails().get("dog_id"));
        assertEquals("Bruno", sm.getDogDetails().get("dog_name"));
        assertEquals("7", sm.getDogNotificationData().get("dog_id"));
        assertEquals("Rex", sm.getDogNotificationData().get("dog_name"));
    }
}
