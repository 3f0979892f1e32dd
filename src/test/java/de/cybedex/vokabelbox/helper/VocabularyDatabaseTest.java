package de.cybedex.vokabelbox.helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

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
        Language language = db.getLanguagesWithoutNa().get(0);
        db.addLanguage(String.valueOf(language.getId()));
        db.setCurrentLanguage(String.valueOf(language.getId()));
        Box box = new Box();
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
        assertEquals(2, db.countAllEntries());
    }
}
