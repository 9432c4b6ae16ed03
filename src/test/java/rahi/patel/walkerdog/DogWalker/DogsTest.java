/*
 * Drives the owner's dogs tab end to end. Each test logs in as the owner, opens the tab pager on
 * its third tab and waits until the gallery shows the single dog Bruno. Adding and editing go
 * through Add_Edit_Owner_Dog, whose result is handed back to the tabs by hand. What the screen
 * shows is then checked against the backend, read directly with post for owner 2.
 */
package rahi.patel.walkerdog.DogWalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import rahi.patel.walkerdog.DogWalker.Owner_Activities.Add_Edit_Owner_Dog;
import rahi.patel.walkerdog.DogWalker.adapter.HorizontalView;

/** Job 16: the owner's dogs, added, shown, edited and deleted. */
public class DogsTest extends AppTest {
    FregmentTabsPager tabs;

    @Before
    public void ownerSettings() {
        owner();
        tabs = start(FregmentTabsPager.class);
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // One child means the gallery has loaded, since the reset backend gives this owner one
        // dog.
        waitUntil(() -> gallery().getChildCount() == 1);
    }

    private ViewGroup gallery() {
        // The HorizontalView's first child is its row, which holds one view per dog, so its child
        // count is the number of dogs on screen.
        return (ViewGroup) ((HorizontalView) tabs.findViewById(R.id.all_dogs_gallery)).getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The owner's second dog, Daisy, added on the backend and shown once the tab opens again. */
    private void daisyToo() {
        // Registered for owner id 2. Switching to tab 0 and back, with a short idle between, makes
        // the dogs tab load again, and two children then mean Daisy is listed.
        post("request", "dogregistration", "id", "2", "dog_name", "Daisy", "breed", "Beagle", "age", "2", "gender", "Female", "weight", "9");
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        idleFor(100);
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        waitUntil(() -> gallery().getChildCount() == 2);
    }

    private static int dogCount() {
        // Reads the backend, not the screen, so it can be polled while a save or delete is still
        // on its way.
        return post("request", "getdogbyowner", "id", "2").getAsJsonArray("data").size();
    }

    @Test
    public void addedDogAppearsInTheGalleryAndATapShowsIt() {
        tabs.findViewById(R.id.img_add_dog).performClick();
        // Kept so that receiveResult below can answer this very request, because Robolectric does
        // not return an activity result on its own.
        Intent asked = shadowOf(app).getNextStartedActivity();
        Add_Edit_Owner_Dog add = Robolectric.buildActivity(Add_Edit_Owner_Dog.class, asked).setup().get();
        type(add, R.id.dog_name_edit, "Daisy");
        type(add, R.id.dog_breed_edit, "Beagle");
        type(add, R.id.dog_weight_edit, "9");
        add.findViewById(R.id.btn_dog_save).performClick();
        waitUntil(add::isFinishing);
        shadowOf(tabs).receiveResult(asked, Activity.RESULT_OK, null);
        waitUntil(() -> gallery().getChildCount() == 2);
        // Index 1 is the new dog, listed after Bruno; a tap on its icon makes it the dog shown in
        // the details.
        gallery().getChildAt(1).findViewById(R.id.icon).performClick();
        assertEquals("Daisy", text(R.id.txt_owner_dog_name));
        assertEquals("Beagle", text(R.id.txt_owner_dog_breed));
    }

    @Test
    public void editingTheSelectedDogChangesItOnTheBackendAndInTheGallery() {
        tabs.findViewById(R.id.btn_edit_dog).performClick();
        Intent asked = shadowOf(app).getNextStartedActivity();
        Add_Edit_Owner_Dog edit = Robolectric.buildActivity(Add_Edit_Owner_Dog.class, asked).setup().get();
        assertEquals("Bruno", ((EditText) edit.findViewById(R.id.dog_name_edit)).getText().toString());
        type(edit, R.id.dog_breed_edit, "Golden Retriever");
        edit.findViewById(R.id.btn_dog_save).performClick();
        waitUntil(edit::isFinishing);
        // Checked straight after the edit screen finishes, before the tabs learn of the result.
        assertEquals("Golden Retriever", s(post("request", "getDog", "dogid", "1").getAsJsonObject("data"), "breed"));

        shadowOf(tabs).receiveResult(asked, Activity.RESULT_OK, null);
        waitUntil(() -> text(R.id.txt_owner_dog_breed).equals("Golden Retriever"));
        // Still one dog, because the edit changed Bruno rather than adding a copy.
        assertEquals(1, gallery().getChildCount());
    }

    @Test
    public void backFromAnEditLeavesTheAddButtonAdding() {
        tabs.findViewById(R.id.btn_edit_dog).performClick();
        // Back from an edit without saving. The add button must then open an empty form, and
        // saving it must create a second dog while Bruno's name stays, so no edit state is left
        // over.
        next(Add_Edit_Owner_Dog.class).onBackPressed();
        tabs.findViewById(R.id.img_add_dog).performClick();
        Add_Edit_Owner_Dog add = next(Add_Edit_Owner_Dog.class);
        assertEquals("", ((EditText) add.findViewById(R.id.dog_name_edit)).getText().toString());
        type(add, R.id.dog_name_edit, "Daisy");
        add.findViewById(R.id.btn_dog_save).performClick();
        waitUntil(() -> dogCount() == 2);
        assertEquals("Bruno", s(post("request", "getDog", "dogid", "1").getAsJsonObject("data"), "dog_name"));
    }

    @Test
    public void aDogWithoutANameIsRefusedOnScreen() {
        tabs.findViewById(R.id.img_add_dog).performClick();
        Add_Edit_Owner_Dog add = next(Add_Edit_Owner_Dog.class);
        type(add, R.id.dog_breed_edit, "Beagle");
        add.findViewById(R.id.btn_dog_save).performClick();
        // Gives any request a second to go out. The error, the still-open screen and a count of
        // one together show the save never reached the backend.
        idleFor(1000);
        assertNotNull(((EditText) add.findViewById(R.id.dog_name_edit)).getError());
        assertFalse(add.isFinishing());
        assertEquals(1, dogCount());
    }

    @Test
    public void theTappedDogStaysSelectedWhenTheGalleryBindsAgainAndIsTheOneDeleted() {
        daisyToo();
        gallery().getChildAt(1).findViewById(R.id.icon).performClick();
        // Forces every gallery row to bind again. The detail fields must still show Daisy, and the
        // delete that follows must remove her, leaving Bruno.
        rebind(tabs.findViewById(R.id.all_dogs_gallery));
        assertEquals("Daisy", text(R.id.txt_owner_dog_name));
        assertEquals("Beagle", text(R.id.txt_owner_dog_breed));
        tabs.findViewById(R.id.btn_delete_dog).performClick();
        waitUntil(() -> dogCount() == 1);
        assertEquals("Bruno", s(post("request", "getdogbyowner", "id", "2").getAsJsonArray("data").get(0).getAsJsonObject(), "dog_name"));
    }

    @Test
    public void aDogGoneFromTheBackendIsNotDeletedTwiceAndTheScreenStaysFree() {
        // Bruno is already gone on the backend when the screen deletes him; the test needs the
        // progress dialog to close and the screen to keep showing him.
        post("request", "DeleteDog", "dogid", "1");
        tabs.findViewById(R.id.btn_delete_dog).performClick();
        waitUntil(() -> !blocked());
        assertEquals("Bruno", text(R.id.txt_owner_dog_name));
    }

    @Test
    public void logoutClosesEveryScreenOfTheTask() {
        tabs.findViewById(R.id.btn_owner_logout).performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        int flags = shadowOf(app).getNextStartedActivity().getFlags();
        // Masking keeps only the two flags, so any other flags on the intent don't matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void deletingTheSelectedDogRemovesIt() {
        daisyToo();
        // Adding Daisy does not change the selection, so Bruno is the one deleted and the gallery
        // shrinks to Daisy alone.
        assertEquals("Bruno", text(R.id.txt_owner_dog_name));
        tabs.findViewById(R.id.btn_delete_dog).performClick();
        waitUntil(() -> dogCount() == 1);
        waitUntil(() -> gallery().getChildCount() == 1
                && ((TextView) gallery().getChildAt(0).findViewById(R.id.list_owner_dog_name)).getText().toString().equals("Daisy"));
        assertEquals("Daisy", s(post("request", "getdogbyowner", "id", "2").getAsJsonArray("data").get(0).getAsJsonObject(), "dog_name"));
    }
}
