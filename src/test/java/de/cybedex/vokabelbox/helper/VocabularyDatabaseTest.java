/*
 * Exercises VocabularyDatabase through its singleton: each test clears the static instance field
 * so getInstance builds a new object, then adds rows and reads them back through the model
 * getters. One test writes a language pair with a box, a word and a verb. Another sets up two
 * pairs and lets the box repair choose a box at the next start. The last writes the tables of an
 * older schema by hand, sets their version and lets getInstance upgrade them.
 */
package de.cybedex.vokabelbox.helper;

import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import de.cybedex.vokabelbox.AppDriver;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;

import static org.junit.Assert.assertEquals;

/** The database layer as the screens use it: a language pair with a box, a word and a verb. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyDatabaseTest {

    @Test
    public void wordAndVerbComeBackThroughTheModelGetters() {
        // the singleton outlives Robolectric's per-test reset; this test's database is a new one
        ReflectionHelpers.setStaticField(VocabularyDatabase.class, "instance", null);
        VocabularyDatabase db = VocabularyDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The first language of the list is added and made current; these calls take its id as a
        // string.
        Language language = db.getLanguagesWithoutNa().get(0);
        db.addLanguage(String.valueOf(language.getId()));
        db.setCurrentLanguage(String.valueOf(language.getId()));
        Box box = new Box();
        // The blanks around the name don't come back: getCurrentBox returns "Animals".
        box.setName(" Animals ");
        box.setType(0);
        db.addBox(box);

        Word word = new Word();
        word.setFrontText("Hund");
        word.setBackText("dog");
        word.setCorrect(true);
        db.addVocable(word);
        Verb verb = new Verb();
        verb.setInfinitive("gehen");
        verb.setFirstForm("go");
        verb.setSecondForm("went");
        verb.setThirdForm("gone");
        db.addVerb(verb);

        assertEquals("Animals", db.getCurrentBox().getName());
        assertEquals(language.getId(), db.getCurrentLanguage().getId());
        List<Word> words = db.getLatestWords();
        assertEquals(1, words.size());
        assertEquals("Hund", words.get(0).getFrontText());
        assertEquals("dog", words.get(0).getBackText());
        List<Verb> verbs = db.getLatestVerbs();
        assertEquals(1, verbs.size());
        assertEquals("gehen", verbs.get(0).getInfinitive());
        assertEquals("went", verbs.get(0).getSecondForm());
        // One word plus one verb gives 2 entries.
        assertEquals(2, db.countAllEntries());
    }

    @Test
    public void boxRepairMakesABoxOfTheCurrentPairCurrent() {
        ReflectionHelpers.setStaticField(VocabularyDatabase.class, "instance", null);
        VocabularyDatabase db = VocabularyDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Two different languages from the list, each given its own box below.
        String first = String.valueOf(db.getLanguagesWithoutNa().get(0).getId());
        String second = String.valueOf(db.getLanguagesWithoutNa().get(1).getId());
        db.addLanguage(first);
        db.setCurrentLanguage(first);
        db.addBox(AppDriver.box("Alpha", 0));
        db.addLanguage(second);
        db.setCurrentLanguage(second);
        db.addBox(AppDriver.box("Zulu", 0));
        // When the app restarts, the first pair is current again and its current box has been
        // reset.
        db.setCurrentLanguage(first);
        db.resetCurrentBox();

        // the repair runs on the next start, once
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefIsBoxNotSetBugFixed_1", false).commit();
        ReflectionHelpers.setStaticField(VocabularyDatabase.class, "instance", null);
        db = VocabularyDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The repair picks "Alpha", the box of the current pair, and not "Zulu" from the other
        // pair.
        assertEquals("Alpha", db.getCurrentBox().getName());
    }

    @Test
    public void olderDatabasesUpgrade() {
        // The number of languages the app offers, used as the row count of an ordinary old
        // database.
        int languages = Language.countSelectable();
        // version 1: a foreign language in use, no verbs table yet; gets its irregular verb box
        VocabularyDatabase db = openOld(1, languages);
        Box verbBox = null;
        for (Box box : db.getAllBoxes()) {
            // The last irregular-verb box found is kept; if none was created, the next assertion
            // fails with a NullPointerException.
            if (box.isIrregularVerbs()) verbBox = box;
        }
        // Language 1 was the used and current row, and language 4 the row marked isNaLanguage, so
        // the new verb box gets languageId 1 and naLanguageId 4.
        assertEquals(1, verbBox.getLanguageId());
        assertEquals(4, verbBox.getNaLanguageId());
        db.close();

        // version 3 with more language rows than the app offers: the extra rows go
        db = openOld(3, languages + 2);
        // The two rows beyond what the app offers are dropped, leaving exactly languages rows.
        assertEquals(languages, db.countAllLanguages());
        db.close();
    }

    /** The app's database as an older version left it, then opened by the app. */
    private static VocabularyDatabase openOld(int version, int languages) {
        // Deleting the file first removes a database left from an earlier call or test, and mkdirs
        // creates the databases folder, which may not exist yet.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("vocabularyBox.db");
        file.delete();
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE vocable (vocableId INTEGER PRIMARY KEY, deVocable TEXT, noVocable TEXT, learned_at DATE,"
                + " learnIndex INTEGER, vocableBox INTEGER, collectionBoxId INTEGER, learnStatus INTEGER, gatheringBox INTEGER)");
        old.execSQL("CREATE TABLE box (collectionBoxId INTEGER PRIMARY KEY, boxName TEXT, languageId INTEGER,"
                + " currentBox INTEGER, languageBox INTEGER, gatheringBoxCheck INTEGER" + (version < 3 ? ")" : ", naLanguageId INTEGER)"));
        old.execSQL("CREATE TABLE language (languageId INTEGER PRIMARY KEY, languageIsUsed INTEGER, currentLanguage INTEGER, isNaLanguage INTEGER)");
        old.execSQL("CREATE TABLE overallLanguage (naLanguage INTEGER, foLanguage INTEGER, currentLanguage INTEGER)");
        for (int i = 1; i <= languages; i++) {
            // Row i is used and current only when i is 1, and is marked isNaLanguage only when i
            // is 4.
            old.execSQL("INSERT INTO language VALUES (?, ?, ?, ?)", new Object[]{i, i == 1 ? 1 : 0, i == 1 ? 1 : 0, i == 4 ? 1 : 0});
        }
        // setVersion sets SQLite's user_version, the version the app sees when it opens this file.
        old.setVersion(version);
        old.close();
        // a new process: neither the singleton nor the language bound are set yet
        ReflectionHelpers.setStaticField(VocabularyDatabase.class, "instance", null);
        // If instance were not cleared, getInstance would return the object from the earlier open,
        // and the old file would never be upgraded.
        ReflectionHelpers.setStaticField(VocabularyDatabase.class, "maxLanguageId", null);
        return VocabularyDatabase.getInstance(RuntimeEnvironment.getApplication());
    }
}
