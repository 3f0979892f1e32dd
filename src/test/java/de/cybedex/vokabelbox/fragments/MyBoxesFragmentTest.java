/*
 * Exercises the home screen's language card, box card and box list under Robolectric purely
 * through clicks, then checks both VocabularyDatabase state and the texts on screen. Helpers open
 * the card menus, click rows of the latest popup window, fill the name dialog or confirm the
 * latest dialog from AppDriver, and find list rows by text, climbing to the nearest parent with a
 * click listener. The box list leaves out the current box, so tests that change the current box
 * also check which names the list shows. Before each test the database singleton is closed and
 * dropped, so the app starts without any language.
 */
package de.cybedex.vokabelbox.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.cybedex.vokabelbox.AppDriver;
import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.activities.VokabelBox;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3-8: languages and boxes on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MyBoxesFragmentTest {

    /** The database singleton outlives a test; each test opens its own fresh database. */
    @Before
    public void freshDatabase() throws Exception {
        // Reflection reaches the static instance field; the database is closed before the field is
        // cleared, and nothing happens when no instance has been opened yet.
        Field instance = VocabularyDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((VocabularyDatabase) instance.get(null)).close();
            instance.set(null, null);
        }
    }

    @Test
    public void addLanguageFromTheLanguageCard() {
        // With a fresh database there is no language, so addLanguage taps the language card
        // itself.
        VokabelBox activity = AppDriver.start();
        addLanguage(activity, "Catalan");

        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        assertEquals(Language.CATALAN, db.getCurrentLanguage());
        // The gathering box is compared by display name, which needs a Context, while user-named
        // boxes such as Animals are compared by getName.
        assertEquals("Gathering box", db.getCurrentBox().getDisplayName(activity));
        // getBoxesSorted(0) starts with the irregular-verb box while the gathering box is current.
        assertTrue(db.getBoxesSorted(0).get(0).isIrregularVerbs());
        assertTrue(cardText(activity, R.id.ll_language).startsWith("Catalan"));
        assertEquals("Gathering box", cardText(activity, R.id.ll_box));
        // The list leaves out the current gathering box, so only the verb box is shown.
        assertEquals(Arrays.asList("Irregular verbs"), listedBoxes(activity));
    }

    @Test
    public void switchLanguageInTheLanguagePopup() {
        VokabelBox activity = AppDriver.start();
        addLanguage(activity, "Catalan");
        addBox(activity, "Animals");
        // Animals was created while Catalan was current; adding Croatian then switches the current
        // language.
        addLanguage(activity, "Croatian");

        AppDriver.click(activity.findViewById(R.id.ll_language));
        clickText(popup(), "Catalan");

        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        // Switching back restores Catalan's Animals box as current, so the current box is kept per
        // language.
        assertEquals(Language.CATALAN, db.getCurrentLanguage());
        assertEquals("Animals", db.getCurrentBox().getName());
        assertTrue(cardText(activity, R.id.ll_language).startsWith("Catalan"));
        assertEquals("Animals", cardText(activity, R.id.ll_box));
    }

    @Test
    public void removeLanguageFallsBackToTheOtherOne() {
        VokabelBox activity = AppDriver.start();
        addLanguage(activity, "Catalan");
        addLanguage(activity, "Croatian");
        addBox(activity, "Animals");
        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        // The word goes into Croatian's current box, Animals, so removing Croatian must remove it
        // too.
        db.addVocable(word("dog"));

        // The language card's own menu button opens the popup holding ll_delete; confirm() accepts
        // the question that follows.
        AppDriver.click(activity.findViewById(R.id.ll_language).findViewById(R.id.btn_menu));
        AppDriver.click(popup().findViewById(R.id.ll_delete));
        confirm();

        // Catalan becomes current again with its gathering box, and the Croatian word no longer
        // counts as an entry.
        assertEquals(Language.CATALAN, db.getCurrentLanguage());
        assertFalse(db.isLanguageUsed(String.valueOf(Language.CROATIAN.getId())));
        assertEquals(0, db.countAllEntries());
        assertEquals("Gathering box", db.getCurrentBox().getDisplayName(activity));
        assertTrue(cardText(activity, R.id.ll_language).startsWith("Catalan"));
        assertEquals("Gathering box", cardText(activity, R.id.ll_box));
    }

    @Test
    public void createBoxFromTheBoxMenu() {
        VokabelBox activity = AppDriver.start();
        addLanguage(activity, "Catalan");
        addBox(activity, "Animals");

        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        // A newly created box becomes both the current box and the learning box.
        assertEquals("Animals", db.getCurrentBox().getName());
        assertEquals(db.getCurrentBoxId(), db.getLearningBoxId());
        assertEquals("Animals", cardText(activity, R.id.ll_box));
        // Animals is current and so not listed; the two boxes created with the language remain.
        assertEquals(Arrays.asList("Gathering box", "Irregular verbs"), listedBoxes(activity));
    }

    @Test
    public void renameBoxFromTheBoxMenu() {
        VokabelBox activity = AppDriver.start();
        addLanguage(activity, "Catalan");
        addBox(activity, "Animals");

        AppDriver.click(boxMenuButton(activity));
        AppDriver.click(popup().findViewById(R.id.ll_rename));
        // enterName fills the rename dialog and presses its positive button.
        enterName("Pets");

        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        assertEquals("Pets", db.getCurrentBox().getName());
        assertEquals("Pets", cardText(activity, R.id.ll_box));
    }

    @Test
    public void deleteBoxAfterConfirmation() {
        VokabelBox activity = AppDriver.start();
        addLanguage(activity, "Catalan");
        addBox(activity, "Animals");
        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        // A box holding a word asks before being deleted; compare emptyBoxIsDeletedWithoutAsking.
        db.addVocable(word("dog"));

        AppDriver.click(boxMenuButton(activity));
        AppDriver.click(popup().findViewById(R.id.ll_delete));
        confirm();

        // After deletion the box's word is gone too, and the gathering box becomes current and
        // drops out of the list.
        assertFalse(db.boxNameExists("Animals", null, null));
        assertEquals(0, db.countAllEntries());
        assertEquals("Gathering box", db.getCurrentBox().getDisplayName(activity));
        assertEquals("Gathering box", cardText(activity, R.id.ll_box));
        assertEquals(Arrays.asList("Irregular verbs"), listedBoxes(activity));
    }

    @Test
    public void selectBoxInTheBoxList() {
        VokabelBox activity = AppDriver.start();
        addLanguage(activity, "Catalan");
        addBox(activity, "Animals");

        // The row is found by its text; clickText climbs to the view that has the click listener.
        clickText(activity.findViewById(R.id.recyclerView), "Gathering box");

        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        assertTrue(db.getCurrentBox().isGathering());
        // Choosing a box in the list makes it current and learning at once, and Animals returns to
        // the list.
        assertEquals(db.getCurrentBoxId(), db.getLearningBoxId());
        assertEquals("Gathering box", cardText(activity, R.id.ll_box));
        assertEquals(Arrays.asList("Animals", "Irregular verbs"), listedBoxes(activity));
    }

    @Test
    public void selectBoxFromTheWordListPicker() {
        VokabelBox activity = AppDriver.start();
        addLanguage(activity, "Catalan");
        addBox(activity, "Animals");
        AppDriver.drawer(activity, R.id.nav_word_list);

        // llMyBoxes on the word list screen opens a popup of boxes; choosing one changes the
        // current box and leaves the word list in place.
        AppDriver.click(activity.findViewById(R.id.llMyBoxes));
        clickText(popup(), "Gathering box");

        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        assertTrue(db.getCurrentBox().isGathering());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                instanceof WordListFragment);
    }

    @Test
    public void sortBoxListWithTheSortMenu() {
        VokabelBox activity = AppDriver.start();
        addLanguage(activity, "Catalan");
        addBox(activity, "Animals");
        addBox(activity, "Birds");

        // Boxes are Irregular verbs (added first), Gathering box, Animals, and Birds, which is
        // current and so not listed.
        AppDriver.click(activity, R.id.iv_sort);
        AppDriver.click(popup().findViewById(R.id.ll_sortNaWord));
        // The name sort gives descending order here.
        assertEquals(Arrays.asList("Irregular verbs", "Gathering box", "Animals"), listedBoxes(activity));

        AppDriver.click(activity, R.id.iv_sort);
        AppDriver.click(popup().findViewById(R.id.ll_sortAdded));
        // The added sort starts newest first: Animals, then the gathering box, then the verb box;
        // choosing it again reverses to oldest first.
        assertEquals(Arrays.asList("Animals", "Gathering box", "Irregular verbs"), listedBoxes(activity));

        AppDriver.click(activity, R.id.iv_sort);
        AppDriver.click(popup().findViewById(R.id.ll_sortAdded));
        assertEquals(Arrays.asList("Irregular verbs", "Gathering box", "Animals"), listedBoxes(activity));
    }

    @Test
    public void emptyAndTakenNamesAreRefused() {
        VokabelBox activity = AppDriver.start();
        addLanguage(activity, "Catalan");
        addBox(activity, "Animals");
        addBox(activity, "Birds");
        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);

        // The add_box row in the box list opens the name dialog.
        clickText(activity.findViewById(R.id.recyclerView), activity.getString(R.string.add_box));
        // Three spaces count as empty and "Animals" as taken; each shows a snackbar inside the
        // dialog, which stays open, and no box is added.
        assertEquals(activity.getString(R.string.snackbar_enter_box_name), refusal("   "));
        assertEquals(activity.getString(R.string.snackbar_box_name_taken), refusal("Animals"));
        assertTrue(AppDriver.dialog().isShowing());
        assertEquals(3, db.getBoxesSorted(0).size());

        AppDriver.dialog().dismiss();
        AppDriver.click(boxMenuButton(activity));
        AppDriver.click(popup().findViewById(R.id.ll_rename));
        // Renaming Birds, the current box, to Animals is refused, but keeping its own name Birds
        // is accepted and closes the dialog.
        assertEquals(activity.getString(R.string.snackbar_box_name_taken), refusal("Animals"));
        enterName("Birds");
        assertFalse(AppDriver.dialog().isShowing());
        assertEquals("Birds", db.getCurrentBox().getName());
    }

    @Test
    public void removingTheLastLanguageLeavesTheAddState() {
        VokabelBox activity = AppDriver.start();
        // The menu button is looked up once and clicked again after a language exists, so the test
        // relies on the card keeping the same view.
        View languageMenu = activity.findViewById(R.id.ll_language).findViewById(R.id.btn_menu);
        AppDriver.click(languageMenu);
        // Without any language the menu hides delete; the popup is dismissed before the language
        // dialog opens.
        assertEquals(View.GONE, popup().findViewById(R.id.ll_delete).getVisibility());
        latestPopup().dismiss();
        addLanguage(activity, "Catalan");

        AppDriver.click(languageMenu);
        AppDriver.click(popup().findViewById(R.id.ll_delete));
        confirm();

        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        // Removing the only language resets the current language to NOT_SET and removes every box;
        // the language card falls back to the add_language prompt and the box card is hidden.
        assertEquals(Language.NOT_SET, db.getCurrentLanguage());
        assertTrue(db.getAllBoxes().isEmpty());
        assertEquals(activity.getString(R.string.add_language), cardText(activity, R.id.ll_language));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_box).getVisibility());
    }

    @Test
    public void gatheringAndVerbBoxesCannotBeRenamedOrDeleted() {
        VokabelBox activity = AppDriver.start();
        addLanguage(activity, "Catalan");
        assertRenameAndDeleteHidden(activity);
        // Checked once for the gathering box, current after adding a language, and again after
        // making the verb box current.
        clickText(activity.findViewById(R.id.recyclerView), "Irregular verbs");
        assertTrue(VocabularyDatabase.getInstance(activity).getCurrentBox().isIrregularVerbs());
        assertRenameAndDeleteHidden(activity);
    }

    private static void assertRenameAndDeleteHidden(VokabelBox activity) {
        AppDriver.click(boxMenuButton(activity));
        View menu = popup();
        assertEquals(View.GONE, menu.findViewById(R.id.ll_rename).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_delete).getVisibility());
        // Adding a box is the one item still offered for these two special boxes.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_add).getVisibility());
        latestPopup().dismiss();
    }

    @Test
    public void emptyBoxIsDeletedWithoutAsking() {
        VokabelBox activity = AppDriver.start();
        addLanguage(activity, "Catalan");
        addBox(activity, "Animals");
        addBox(activity, "Birds");
        // The latest dialog before deleting is the name dialog used to create Birds.
        Dialog before = AppDriver.dialog();

        AppDriver.click(boxMenuButton(activity));
        AppDriver.click(popup().findViewById(R.id.ll_delete));

        VocabularyDatabase db = VocabularyDatabase.getInstance(activity);
        // The latest dialog is still that name dialog, so no confirmation was shown for the empty
        // box.
        assertEquals(before, AppDriver.dialog());
        assertFalse(db.boxNameExists("Birds", null, null));
        assertNotNull(db.getCurrentBox());
        // Another box becomes current and is also the learning box.
        assertEquals(db.getCurrentBoxId(), db.getLearningBoxId());
    }

    // ----- helpers -----

    private static void addLanguage(VokabelBox activity, String name) {
        // With no language the card itself opens the language dialog; otherwise the card's menu
        // offers ll_add.
        if (VocabularyDatabase.getInstance(activity).getCurrentLanguage() == Language.NOT_SET) {
            AppDriver.click(activity.findViewById(R.id.ll_language));
        } else {
            AppDriver.click(activity.findViewById(R.id.ll_language).findViewById(R.id.btn_menu));
            AppDriver.click(popup().findViewById(R.id.ll_add));
        }
        // The language is picked by its visible name anywhere in the dialog's view tree.
        clickText(AppDriver.dialog().getWindow().getDecorView(), name);
    }

    private static void addBox(VokabelBox activity, String name) {
        AppDriver.click(boxMenuButton(activity));
        AppDriver.click(popup().findViewById(R.id.ll_add));
        enterName(name);
    }

    private static View boxMenuButton(VokabelBox activity) {
        return activity.findViewById(R.id.ll_box).findViewById(R.id.btn_menu);
    }

    private static void enterName(String name) {
        // Serves both the create and the rename dialog, which share the R.id.editText field.
        AlertDialog dialog = (AlertDialog) AppDriver.dialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        AppDriver.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void confirm() {
        AppDriver.click(((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Enters a name and returns the snackbar message the dialog then shows. */
    private static String refusal(String name) {
        AlertDialog dialog = (AlertDialog) AppDriver.dialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        // The button is clicked with performClick; the snackbar is then looked up inside the
        // dialog's own window, and null is returned when none is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView text = AppDriver.dialog().getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static View popup() {
        return latestPopup().getContentView();
    }

    private static PopupWindow latestPopup() {
        // The shadow of the application records popups and returns the most recently shown one, so
        // it is read right after the click that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Word word(String text) {
        Word word = new Word();
        word.setFrontText(text);
        word.setBackText(text);
        // Front and back carry the same text, and the entry is stored with correctness 0.
        word.setCorrectness(0);
        return word;
    }

    private static String cardText(VokabelBox activity, int cardId) {
        // Both cards hold the same inner tv_infoBox view, told apart by the card id.
        return ((TextView) activity.findViewById(cardId).findViewById(R.id.tv_infoBox)).getText().toString();
    }

    /** Box names shown in the home screen's list, top to bottom. */
    private static List<String> listedBoxes(VokabelBox activity) {
        List<String> names = new ArrayList<>();
        collect(activity.findViewById(R.id.recyclerView), names);
        return names;
    }

    private static void collect(View view, List<String> names) {
        // Depth-first in child order, so names come out in the list's child order; a tv_box view
        // is taken as a leaf.
        if (view.getId() == R.id.tv_box) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    /** Clicks the nearest clickable ancestor of the view showing text. */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // When the matched text view has no listener of its own, the loop climbs parents until one
        // has.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        AppDriver.click(view);
    }

    private static View find(View view, String text) {
        // Matches the whole text exactly; the first match in depth-first order wins, so equal text
        // earlier in the tree would be clicked instead.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
