package de.cybedex.vokabelbox.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.Fragment;

import com.memetix.mst.translate.Translate;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.helper.AppPreferences;
import de.cybedex.vokabelbox.helper.VocabularyDatabase;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.DuplicatePositionData;
import de.cybedex.vokabelbox.models.ImportVerbListModel;
import de.cybedex.vokabelbox.models.ImportWordListModel;
import de.cybedex.vokabelbox.models.MoveWordsData;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.models.WordAmount;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Headless task fragment, added by the activity under the tag "task_fragment" and retained over
 * configuration changes. It holds the text-to-speech engines for the foreign (primary) and the
 * native (secondary) language, reads word lists aloud and runs the database, translation and
 * download work off the UI thread. Results go back through {@link PracticeCallbacks}.
 */
public class VocabularyPracticeFragment extends Fragment {

    /**
     * Methods of the hosting activity that this fragment calls back.
     */
    public interface PracticeCallbacks {
        void onTaskResult(int requestCode);

        void onTranslationResult(boolean translated, String translatedText, Boolean toNative);

        void refreshWordList();

        void refreshFileExplorer();

        void openExerciseWords(boolean animationCheck, WordAmount pastWordAmount);

        void openVocabularyTestFragment(boolean animationCheck, ArrayList<Word> wordList, ArrayList<Verb> verbList, WordAmount pastAmountPlus);

        void openCardBoxFragment(boolean animationCheck, ArrayList<Word> wordList, float[] pastBoxAmountsPlus);
    }

    /**
     * True when the engine for the foreign language of the current box is ready.
     */
    public static boolean primaryLanguageReady = false;
    /**
     * True when the engine for the native language is ready.
     */
    public static boolean secondaryLanguageReady = false;
    /**
     * True while a word list is read aloud.
     */
    public static boolean practicing = false;
    /**
     * True while the reading of the word list is paused.
     */
    public static boolean stopped = false;

    /**
     * Practice texts all share one fixed id. Single speech requests carry their request code after
     * this prefix, for example "speech_217", so onUtteranceDone can report the code back.
     */
    private static final String PRACTICE_UTTERANCE = "practice";
    private static final String SPEECH_UTTERANCE = "speech_";

    private PracticeCallbacks callbacks;
    private Context appContext;
    /**
     * Utterance progress callbacks may arrive off the main thread. All practice state and all
     * callbacks are handled only after posting to this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This list is only touched on the main thread. It lives in the retained instance, so queued
     * reports survive a rotation.
     */
    private final ArrayList<Runnable> pendingReports = new ArrayList<>();

    private SpeechEngine primarySpeech;
    private SpeechEngine secondarySpeech;

    // Texts of the word list being read aloud; each entry is spoken by the engine in practiceForeign.
    private final ArrayList<String> practiceTexts = new ArrayList<>();
    private final ArrayList<Boolean> practiceForeign = new ArrayList<>();
    private int practiceIndex = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (PracticeCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PracticeCallbacks");
        }
        // The retained fragment outlives the activity, so the engines and the database get the
        // application context rather than the activity.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the engines and running tasks over configuration changes
        setRetainInstance(true);
        // With setRetainInstance, onCreate runs once per fragment instance and not on rotation.
        // The engines are therefore built only once.
        initTextToSpeech();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Results that arrived while the activity was not resumed
        ArrayList<Runnable> reports = new ArrayList<>(pendingReports);
        // The list is emptied before the reports run, and they run in the order they arrived.
        pendingReports.clear();
        for (Runnable report : reports) {
            report.run();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Every later use of callbacks either checks for null or goes through deliver, which
        // queues the report instead.
        callbacks = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These flags are static and would outlive this instance, so they are reset here.
        practicing = false;
        stopped = false;
        shutdownSpeech();
    }

    /**
     * Runs the report on the main thread once the activity is resumed, so fragment transactions
     * are never started after its state was saved.
     */
    private void deliver(final Runnable report) {
        // The report is always posted, even from the main thread, so the resumed check happens
        // when it runs. It never runs inside the caller's stack.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null && isResumed()) {
                    report.run();
                } else {
                    pendingReports.add(report);
                }
            }
        });
    }

    //<editor-fold desc="Results of a session">
    public void reportWordsAndVerbs(final ArrayList<Word> words, final ArrayList<Verb> verbs, final WordAmount pastAmount) {
        deliver(new Runnable() {
            @Override
            public void run() {
                // callbacks is non-null here because deliver only runs a report after checking it.
                callbacks.openVocabularyTestFragment(true, words, verbs, pastAmount);
            }
        });
    }

    public void reportWordWeights(final ArrayList<Word> words, final float[] pastBoxAmounts) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callbacks.openCardBoxFragment(true, words, pastBoxAmounts);
            }
        });
    }

    public void reportWordAmount(final WordAmount pastAmount) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callbacks.openExerciseWords(true, pastAmount);
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="Text-to-speech">

    /**
     * (Re)creates the engines for the foreign and the native language of the current box.
     */
    public void initTextToSpeech() {
        // The old engines are shut down first. Both ready flags stay false until the new engines
        // finish onInit.
        shutdownSpeech();
        VocabularyDatabase database = VocabularyDatabase.getInstance(appContext);
        primarySpeech = new SpeechEngine(database.getCurrentLanguage(), true);
        secondarySpeech = new SpeechEngine(database.getNaLanguage(), false);
    }

    private void shutdownSpeech() {
        primaryLanguageReady = false;
        secondaryLanguageReady = false;
        if (primarySpeech != null) primarySpeech.shutdown();
        if (secondarySpeech != null) secondarySpeech.shutdown();
        primarySpeech = null;
        secondarySpeech = null;
    }

    /**
     * Speaks the text in the foreign language and calls back {@link PracticeCallbacks#onTaskResult(int)}
     * when the speech has ended. The exercises (all codes but 217 and 218 of the list speakers)
     * are only spoken when sound is switched on; otherwise the result follows at once.
     */
    public void scheduleSpeech(final int requestCode, String text, boolean queueSpeak) {
        // The list speakers 217 and 218 ignore the sound setting. Every other code also needs
        // sound switched on.
        boolean listSpeaker = requestCode == 217 || requestCode == 218;
        if (primaryLanguageReady && text != null
                && (listSpeaker || new AppPreferences(appContext).isSound())) {
            // Each call yields exactly one onTaskResult: either from the end of this utterance or
            // from reportSpeechDone.
            primarySpeech.speak(text, queueSpeak ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH,
                    SPEECH_UTTERANCE + requestCode);
        } else {
            // A missing text, an engine that is not ready, or sound switched off still produce a
            // result, so the caller is never left waiting.
            reportSpeechDone(requestCode);
        }
    }

    private void reportSpeechDone(final int requestCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike deliver, this result is not held back until resume. While detached it is
                // dropped.
                if (callbacks != null) {
                    callbacks.onTaskResult(requestCode);
                }
            }
        });
    }

    /**
     * Reads the words and verbs aloud, each native text followed by its foreign text.
     */
    public void startPractice(List<Word> words, List<Verb> verbs) {
        // practiceTexts and practiceForeign are parallel lists. Entry i of one belongs to entry i
        // of the other.
        practiceTexts.clear();
        practiceForeign.clear();
        if (words != null) {
            for (Word word : words) {
                // Example: words A and B give the texts A front, A back, B front, B back, with the
                // foreign flags false, true, false, true.
                addPracticeText(word.getFrontDisplay(), false);
                addPracticeText(word.getBackDisplay(), true);
            }
        }
        if (verbs != null) {
            for (Verb verb : verbs) {
                addPracticeText(verb.getInfinitive(), false);
                addPracticeText(verb.formsText(), true);
            }
        }
        practiceIndex = 0;
        // practicing must be set before speakPracticeText, which otherwise returns at once.
        practicing = true;
        stopped = false;
        speakPracticeText();
    }

    private void addPracticeText(String text, boolean foreign) {
        practiceTexts.add(text);
        practiceForeign.add(foreign);
    }

    /**
     * Pauses the reading of the word list.
     */
    public void stopSpeaking() {
        // stopped is set before the engines stop. If the interrupted utterance is reported as
        // ended, onUtteranceDone then does not advance.
        stopped = true;
        if (primarySpeech != null) primarySpeech.stop();
        if (secondarySpeech != null) secondarySpeech.stop();
    }

    /**
     * Resumes the reading of the word list with the text that was interrupted.
     */
    public void resumeSpeaking() {
        stopped = false;
        // practiceIndex was not advanced on stop, so the interrupted text is spoken again from its
        // start.
        speakPracticeText();
    }

    private void speakPracticeText() {
        // This guard also makes resumeSpeaking a no-op when no practice is running.
        if (!practicing || stopped) return;
        if (practiceIndex >= practiceTexts.size()) {
            practicing = false;
            // callbacks may be null after detach; the practice then just ends silently.
            if (callbacks != null) callbacks.refreshWordList();
            return;
        }
        SpeechEngine engine = practiceForeign.get(practiceIndex) ? primarySpeech : secondarySpeech;
        String text = practiceTexts.get(practiceIndex);
        // Each unspeakable text recurses once. If no text can be spoken, the recursion depth
        // equals the list size.
        if (engine == null || !engine.ready || text == null) {
            // nothing to say in this language: go on with the next text
            practiceIndex++;
            speakPracticeText();
        } else {
            // The index advances only in onUtteranceDone, once this utterance has ended or failed.
            engine.speak(text, TextToSpeech.QUEUE_FLUSH, PRACTICE_UTTERANCE);
        }
    }

    /**
     * Called on the main thread when an utterance has ended.
     */
    private void onUtteranceDone(String utteranceId) {
        if (PRACTICE_UTTERANCE.equals(utteranceId)) {
            if (practicing && !stopped) {
                practiceIndex++;
                speakPracticeText();
            }
        } else if (utteranceId != null && utteranceId.startsWith(SPEECH_UTTERANCE)) {
            // For example, "speech_232" reports request code 232.
            reportSpeechDone(Integer.parseInt(utteranceId.substring(SPEECH_UTTERANCE.length())));
        }
    }

    /**
     * One engine for one language; sets the matching ready flag once the language is available.
     */
    private class SpeechEngine implements TextToSpeech.OnInitListener {
        private final Language language;
        private final boolean primary;
        private TextToSpeech textToSpeech;
        private boolean ready = false;

        SpeechEngine(Language language, boolean primary) {
            this.language = language;
            this.primary = primary;
            // NOT_SET has no tag: no engine
            if (language != null && language.getTag() != null) {
                textToSpeech = new TextToSpeech(appContext, this);
            }
        }

        @Override
        public void onInit(int status) {
            // On failure, ready stays false, and the global flag keeps the false value set by
            // shutdownSpeech.
            if (status != TextToSpeech.SUCCESS || textToSpeech == null) return;
            // Only the first two parts of the tag are used: "en-US" gives Locale("en", "US"), and
            // "fr" gives Locale("fr").
            String[] tagParts = language.getTag().split("-");
            Locale locale = tagParts.length > 1 ? new Locale(tagParts[0], tagParts[1]) : new Locale(tagParts[0]);
            // setLanguage returns 0, 1 or 2 for the levels of availability and a negative value
            // for missing data or an unsupported language. Any level of availability counts as
            // ready.
            ready = textToSpeech.setLanguage(locale) >= TextToSpeech.LANG_AVAILABLE;
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(final String utteranceId) {
                    // The engine calls this on its own thread. Posting keeps practiceIndex and the
                    // callbacks on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUtteranceDone(utteranceId);
                        }
                    });
                }

                @Override
                public void onError(final String utteranceId) {
                    // an utterance that failed has ended too
                    onDone(utteranceId);
                }
            });
            // this engine may have been replaced in the meantime
            if (primary && this == primarySpeech) {
                primaryLanguageReady = ready;
            } else if (!primary && this == secondarySpeech) {
                secondaryLanguageReady = ready;
            }
        }

        @SuppressWarnings("deprecation")
        void speak(String text, int queueMode, String utteranceId) {
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
            // The utterance id passed in params is what onDone and onError receive. Without it,
            // the end of this utterance could not be matched.
            textToSpeech.speak(text, queueMode, params);
        }

        void stop() {
            if (textToSpeech != null) textToSpeech.stop();
        }

        void shutdown() {
            // ready drops first, so speakPracticeText skips an engine that is being shut down.
            ready = false;
            if (textToSpeech != null) textToSpeech.shutdown();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Database tasks">

    /**
     * Runs database work off the UI thread; the optional result runs on the UI thread afterwards.
     */
    private static class BackgroundTask extends AsyncTask<Void, Void, Void> {
        private final Runnable work;
        private final Runnable result;

        BackgroundTask(Runnable work, Runnable result) {
            this.work = work;
            this.result = result;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // execute() uses AsyncTask's serial executor, so these tasks run one at a time in the
            // order they were started.
            work.run();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread. A null result means the task just does its
            // work.
            if (result != null) result.run();
        }
    }

    private VocabularyDatabase getDatabase() {
        return VocabularyDatabase.getInstance(appContext);
    }

    /**
     * Deletes the selected words of the list.
     */
    public void deleteSelectedWords(final ArrayList<Word> words) {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                for (Word word : words) {
                    // Only flipped words are deleted; all others stay.
                    if (word.isFlipped()) {
                        getDatabase().deleteWord(word);
                    }
                }
            }
        }, null).execute();
    }

    /**
     * Deletes the selected verbs of the list.
     */
    public void deleteSelectedVerbs(final ArrayList<Verb> verbs) {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                for (Verb verb : verbs) {
                    if (verb.isSelected()) {
                        getDatabase().deleteVerb(verb);
                    }
                }
            }
        }, null).execute();
    }

    public void moveWords(MoveWordsData moveData, boolean includeAll) {
        transferWords(moveData, true);
    }

    public void copyWords(MoveWordsData moveData, boolean includeAll) {
        transferWords(moveData, false);
    }

    /**
     * Moves or copies the selected words into the target box. A word that the target box holds
     * already is not transferred. For a word whose front the target box holds with another back,
     * the choice of the duplicate dialog counts: the moved version replaces the target's word, or
     * the target's word stays and the moved one is not transferred. A move removes the word from
     * the source box in every case.
     */
    private void transferWords(final MoveWordsData moveData, final boolean move) {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                VocabularyDatabase database = getDatabase();
                int targetBoxId = moveData.getTargetBox().getBoxId();
                ArrayList<Word> selectedWords = moveData.getSelectedWords();
                // The index i is passed to findDuplicatePosition, so the selected list must keep
                // the order in which the duplicate positions were found.
                for (int i = 0; i < selectedWords.size(); i++) {
                    Word word = selectedWords.get(i);
                    DuplicatePositionData duplicate = moveData.findDuplicatePosition(i);
                    // Either condition skips the transfer, but a move still deletes the source
                    // word.
                    if (word.isHard() || (duplicate != null && !duplicate.isEnabled())) {
                        if (move) database.deleteWord(word);
                        continue;
                    }
                    if (duplicate != null) {
                        // getTargetPosition indexes getDuplicateWords. The target's word is
                        // removed before the transfer, so the box never holds both versions.
                        database.deleteWord(moveData.getDuplicateWords().get(duplicate.getTargetPosition()));
                    }
                    if (move) {
                        database.moveVocable(word.getKey(), targetBoxId);
                    } else {
                        database.copyVocable(word.getKey(), targetBoxId);
                    }
                }
            }
        }, null).execute();
    }

    /**
     * Deletes the finished boxes with their words.
     */
    public void deleteFinishedBoxesAsync() {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                getDatabase().deleteFinishedBoxes();
            }
        }, null).execute();
    }

    /**
     * Resets the card box: all words of the language pair go back to card box 1.
     */
    public void resetCardBoxAsync() {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                getDatabase().resetLearnedDates();
            }
        }, null).execute();
    }

    /**
     * Resets the learning progress of the words in the current box.
     */
    public void resetLearningProgressAsync() {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                getDatabase().resetLearnIndexes();
            }
        }, null).execute();
    }

    /**
     * Makes the language pair of an import current, adding the foreign language with its verb
     * and gathering box when it is new.
     */
    private void selectImportLanguages(VocabularyDatabase database, Language naLanguage, Language foLanguage) {
        if (database.getNaLanguage() != naLanguage) {
            database.setNaLanguage(naLanguage.getId());
        }
        // Language ids are passed to the database as strings.
        String languageId = String.valueOf(foLanguage.getId());
        if (database.isLanguageUsed(languageId)) {
            database.setCurrentLanguage(languageId);
        } else {
            // The verb box and the gathering box are created only when the language is first
            // added. Later imports into the same language only select it.
            database.addLanguage(languageId);
            database.setCurrentLanguage(languageId);

            Box irregularBox = new Box();
            irregularBox.setName(appContext.getString(R.string.irregular_verbs));
            // The irregular verb box is stored with type 2 and the gathering box with type 1.
            irregularBox.setType(2);
            Box gatheringBox = new Box();
            gatheringBox.setName(appContext.getString(R.string.gatheringbox));
            gatheringBox.setType(1);
            database.addBox(irregularBox);
            database.addBox(gatheringBox);
        }
    }

    /**
     * Stores an imported word list in its box: new words are added, and the duplicates the user
     * chose to replace are deleted or leave the gathering box.
     */
    public void importWordList(final ImportWordListModel model) {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                VocabularyDatabase database = getDatabase();
                selectImportLanguages(database, model.getNaLanguage(), model.getFoLanguage());
                if (model.isChecked()) {
                    // the box exists already
                    database.selectBox(String.valueOf(model.getBox().getBoxId()));
                    database.markCurrentBoxLearning();
                } else {
                    database.addBox(model.getBox());
                }
                // Duplicates are removed or released before the new words are added, so the box
                // never holds an old and a new version at once.
                for (Word boxWord : model.getDuplicateBoxWordList()) {
                    database.deleteWord(boxWord);
                }
                for (Word gatheringWord : model.getDuplicateGatheringWordList()) {
                    database.markNotGathering(gatheringWord.getKey());
                }
                for (Word word : model.getWordList()) {
                    database.addVocable(word);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // the languages may have changed
                initTextToSpeech();
            }
        }).execute();
    }

    /**
     * Stores an imported verb list in the verb box of its language pair; the box duplicates the
     * user chose to replace are deleted.
     */
    public void importVerbList(final ImportVerbListModel model) {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                VocabularyDatabase database = getDatabase();
                selectImportLanguages(database, model.getNaLanguage(), model.getFoLanguage());
                // The verb box is found by the same string resource it was named with in
                // selectImportLanguages. If that name differs, the lookup gives null and no box is
                // selected.
                Box verbBox = database.getBoxByName(appContext.getString(R.string.irregular_verbs),
                        model.getFoLanguage(), model.getNaLanguage());
                if (verbBox != null) {
                    database.selectBox(String.valueOf(verbBox.getBoxId()));
                    database.markCurrentBoxLearning();
                }
                for (Verb boxVerb : model.getDuplicateBoxVerbList()) {
                    database.deleteVerb(boxVerb);
                }
                for (Verb verb : model.getVerbList()) {
                    database.addVerb(verb);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The import may have changed the language pair, so the engines are rebuilt on the
                // UI thread once the work has finished.
                initTextToSpeech();
            }
        }).execute();
    }
    //</editor-fold>

    //<editor-fold desc="Translation and download">

    /**
     * Translates the text between the languages of the current box with the translation service.
     * The result, or the refusal of the service, goes back through
     * {@link PracticeCallbacks#onTranslationResult(boolean, String, Boolean)}.
     *
     * @param toNative true if the text is foreign and is translated into the native language.
     */
    public void startTranslation(final String text, final Boolean toNative) {
        // The languages are read on the calling thread before the task starts, so a later change
        // of box does not affect this translation.
        VocabularyDatabase database = getDatabase();
        final Language foreignLanguage = database.getCurrentLanguage();
        final Language nativeLanguage = database.getNaLanguage();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // A null toNative fails the unboxing here. That exception is caught like any
                    // other and reported as not translated.
                    if (toNative) {
                        return Translate.execute(text, foreignLanguage.getTranslateLanguage(), nativeLanguage.getTranslateLanguage());
                    } else {
                        return Translate.execute(text, nativeLanguage.getTranslateLanguage(), foreignLanguage.getTranslateLanguage());
                    }
                } catch (Exception e) {
                    // Any failure gives null, which is reported as translated = false.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final String translation) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        // toNative is handed back unchanged, so the caller knows which direction
                        // this result belongs to.
                        callbacks.onTranslationResult(translation != null, translation, toNative);
                    }
                });
            }
        }.execute();
    }

    /**
     * Downloads a file picked in the cloud to the default import path, which the file explorer
     * opens next. If the download fails, no file is left there and the explorer shows its error.
     *
     * @param isList true for a word list (.xls), false for a database.
     */
    public void downloadImport(final String link, final boolean isList) {
        final File importFile = new File(Environment.getExternalStorageDirectory(),
                isList ? "/de.example.kleinevokabelbox/import/import.xls"
                        : "/de.example.kleinevokabelbox/import/vocabularyBox.db");
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                // Deleting first means that even a failure before the connection opens leaves no
                // file from an earlier download.
                importFile.delete();
                HttpURLConnection connection = null;
                try {
                    // The return value of mkdirs is not checked. It is false when the folder
                    // exists already, and then opening the output stream decides.
                    importFile.getParentFile().mkdirs();
                    connection = (HttpURLConnection) new URL(link).openConnection();
                    InputStream input = connection.getInputStream();
                    OutputStream output = new FileOutputStream(importFile);
                    // The file is copied in 4096-byte chunks until read returns -1 at the end of
                    // the stream.
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                    output.close();
                    input.close();
                } catch (Exception e) {
                    // This also removes a partly written file.
                    importFile.delete();
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // onPostExecute already runs on the main thread. deliver is still used so the
                // refresh waits until the activity is resumed.
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.refreshFileExplorer();
                    }
                });
            }
        }).execute();
    }
    //</editor-fold>
}
