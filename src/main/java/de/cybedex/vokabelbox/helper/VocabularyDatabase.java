package de.cybedex.vokabelbox.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.cybedex.vokabelbox.R;
import de.cybedex.vokabelbox.model.Language;
import de.cybedex.vokabelbox.models.Box;
import de.cybedex.vokabelbox.models.Verb;
import de.cybedex.vokabelbox.models.Word;
import de.cybedex.vokabelbox.models.WordAmount;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

//The class implements the DAO Pattern - Data Access Object

public class VocabularyDatabase extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call and returned to every later one, so all callers share
     * one SQLiteOpenHelper and its open connection.
     */
    private static VocabularyDatabase instance;
    private static final String DATABASE_NAME = "vocabularyBox.db";
    /**
     * onUpgrade compares the stored version with this one. Raising it makes an existing database
     * run the upgrade steps, and addMissingLanguages runs on every such raise, whatever the old
     * version was.
     */
    private static final int DATABASE_VERSION = 17;
    private static final String TABLE_VOCABLES = "vocable";
    private static final String TABLE_VERBS = "verbs";
    private static final String TABLE_BOXES = "box";
    private static final String TABLE_LANGUAGES = "language";
    /**
     * Rows pair a naLanguage id with a foLanguage id and a currentLanguage flag; setNaLanguage
     * reads them back to restore which languages were used and which was current under a given na
     * language.
     */
    private static final String TABLE_OVERALL_LANGUAGE = "overallLanguage";

    /**
     * Application context from getInstance; used for the string resource in addIrregularVerbBoxes
     * and for the display names in both sort helpers.
     */
    private Context context;
    /**
     * Source of the learning settings that are read while SQL conditions are built: exercise
     * bands, test bands, checked stages and the day count per stage.
     */
    private AppPreferences prefs;

    /**
     * Count of selectable languages held as text, spliced into SQL or passed as a selection
     * argument. Language rows with a larger id are hidden from the list queries and removed by the
     * version 4 upgrade step.
     */
    private static String maxLanguageId;

    /**
     * Runs only from getInstance. Its first database access opens the file, so onCreate or
     * onUpgrade runs here, before the box repair and before the cleanup of vocables that lack
     * either text.
     */
    private VocabularyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        this.prefs = new AppPreferences(context);
        // resetInvalidBoxes runs only while this AppPreferences check returns false.
        if (!prefs.checkBoxNotSetBugFixed()) {
            resetInvalidBoxes();
        }
        // Because the instance is a singleton, this cleanup runs once per process start.
        removeIncompleteVocables();
    }

    /**
     * Lazily builds the shared instance; later calls ignore ctx and return the same object.
     */
    public static VocabularyDatabase getInstance(Context ctx) {
        if (instance == null){
            // The application context is kept so the singleton does not hold on to an activity for
            // the life of the process.
            // maxLanguageId is filled before the first instance is built, as the constructor's
            // queries and an upgrade already filter on languageId <= maxLanguageId.
            maxLanguageId = String.valueOf(Language.countSelectable());
            instance = new VocabularyDatabase(ctx.getApplicationContext());
        }
        return instance;
    }


    /**
     * Called by SQLiteOpenHelper when the database has no tables yet. Every statement uses IF NOT
     * EXISTS and language rows are only seeded into an empty table, so running it again adds
     * nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // vocableBox holds the stage 1 to 6 used by the due-date queries, learned_at holds
        // yyyy-MM-dd text from getTodayDate, collectionBoxId points at box.collectionBoxId, and
        // gatheringBox is the flag set to 1 by markVocableGathering and to 0 by markNotGathering.
        String CREATE_VOCABLES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_VOCABLES + " (" +
                "vocableId INTEGER PRIMARY KEY," +
                "deVocable TEXT," +
                "noVocable TEXT," +
                "learned_at DATE," +
                "learnIndex INTEGER, " +
                " vocableBox INTEGER," +
                "collectionBoxId  INTEGER," +
                "learnStatus INTEGER," +
                "gatheringBox INTEGER" +
                ")";

        // Verb rows mirror vocables but have no learned_at, vocableBox or gatheringBox, so verbs
        // take part only in the per-box queries and the learnIndex bands.
        String CREATE_VERBS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_VERBS + " (" +
                "wordId INTEGER PRIMARY KEY," +
                "naWord TEXT," +
                "foWordInfinitive TEXT," +
                "foWordPastSimple TEXT," +
                "foWordPastParticiple TEXT, " +
                " learnIndex INTEGER," +
                "collectionBoxId  INTEGER," +
                "learnStatus INTEGER" +
                ")";


        // currentBox takes 0, 1 (current) or 2 (finished); languageBox flags the learning box of a
        // language pair; gatheringBoxCheck is the box type read by getCurrentBoxType; languageId
        // and naLanguageId tie the box to a pair. getCurrentBoxType reads this column order by
        // position.
        String CREATE_BOXES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_BOXES + " (" +
                "collectionBoxId INTEGER PRIMARY KEY," +
                "boxName TEXT," +
                "languageId INTEGER," +
                "currentBox INTEGER," +
                "languageBox " +
                " INTEGER," +
                "gatheringBoxCheck INTEGER," +
                "naLanguageId INTEGER" +
                ")";

        // One row per selectable language, each with three 0/1 flags. The flags are rewritten as
        // languages change, and rows are deleted only when their id is above maxLanguageId.
        String CREATE_LANGUAGES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LANGUAGES + " (" +
                "languageId INTEGER PRIMARY KEY, " +
                "languageIsUsed INTEGER," +
                "currentLanguage INTEGER," +
                "isNaLanguage" +
                " INTEGER"  +
                ")";

        // Has no primary key or unique constraint; rows are found by the naLanguage/foLanguage
        // pair.
        String CREATE_OVERALL_LANGUAGES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_OVERALL_LANGUAGE + " ( " +
                "naLanguage INTEGER, " +
                "foLanguage INTEGER, " +
                "currentLanguage INTEGER)";


        //Creating Tables
        db.execSQL(CREATE_VOCABLES_TABLE);
        db.execSQL(CREATE_VERBS_TABLE);
        db.execSQL(CREATE_BOXES_TABLE);
        db.execSQL(CREATE_LANGUAGES_TABLE);
        db.execSQL(CREATE_OVERALL_LANGUAGES_TABLE);

        // Seeding happens only into an empty table. The INTEGER PRIMARY KEY then hands out ids 1,
        // 2, 3 … in insertion order, which is why the loop counter i can be compared with a
        // language id. Example: with five selectable languages and a default locale that maps to
        // id 3, rows 1 to 5 are inserted and only row 3 gets isNaLanguage=1.
        if (countLanguages(db) == 0) {

            Language defaultLanguage = Language.fromTag(Locale.getDefault().getCountry());
            for (int i = 1; i <= Language.countSelectable(); i++) {

                ContentValues values = new ContentValues();
                values.put("languageIsUsed", 0);
                values.put("currentLanguage", 0);
                if (i == defaultLanguage.getId()) {
                    values.put("isNaLanguage", 1);
                } else {
                    values.put("isNaLanguage", 0);
                }
                db.insert(TABLE_LANGUAGES, null, values);

            }
        }
    }


    /**
     * Steps are cumulative: a database at version 1 runs the version 2, 3 and 4 steps in that
     * order, one at version 3 runs only the version 4 step, and every path ends with
     * addMissingLanguages. Each helper receives the open database as a parameter, because
     * SQLiteOpenHelper refuses calls to getReadableDatabase or getWritableDatabase while an
     * upgrade is in progress.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            if (oldVersion < 2) {
                String CREATE_VERBS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_VERBS + " (" +
                        "wordId INTEGER PRIMARY KEY," +
                        "naWord TEXT," +
                        "foWordInfinitive TEXT," +
                        "foWordPastSimple TEXT," +
                        "foWordPastParticiple TEXT, " +
                        " learnIndex INTEGER," +
                        "collectionBoxId  INTEGER," +
                        "learnStatus INTEGER" +
                        ")";


                //Creating table
                sqLiteDatabase.execSQL(CREATE_VERBS_TABLE);
                // Creates one irregular-verb box of type 2 for each language flagged used that is
                // not the na language.
                addIrregularVerbBoxes(sqLiteDatabase);
            }

            if (oldVersion < 3){
                final String COL_NA_LANGUAGE_ID = "naLanguageId";
                // ADD COLUMN with a DEFAULT gives every existing box row that value, so all boxes
                // that exist before this step carry naLanguageId 4.
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_BOXES + " " +
                        "ADD COLUMN " + COL_NA_LANGUAGE_ID + " INTEGER DEFAULT 4");
            }

            if (oldVersion < 4){
                // Removes language rows whose id is above the selectable count.
                deleteExcessLanguages(sqLiteDatabase);
            }

            // Runs on every upgrade path, so rows for newly selectable languages appear once the
            // version number is raised.
            addMissingLanguages(sqLiteDatabase);


        } else {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_VOCABLES);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_VERBS);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_BOXES);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LANGUAGES);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_OVERALL_LANGUAGE);
            onCreate(sqLiteDatabase);
        }

    }

    /**
     * Deletes every vocable that lacks either of its two texts, across all boxes and languages.
     */
    private void removeIncompleteVocables() {
        SQLiteDatabase db = getReadableDatabase();
        String query = "DELETE FROM " + TABLE_VOCABLES + " WHERE deVocable IS NULL OR noVocable IS NULL";
        db.execSQL(query);

    }

    /**
     * Repairs box flags across all language pairs. For each box it checks whether any box of the
     * same pair has languageBox set, and if none has, this box becomes the learning box.
     * Separately, when no box of the current pair is current, it makes one non-current box of that
     * pair current, at most once per run. getAllBoxes sorts by display name, so the first box in
     * that order is the one that receives the learning flag.
     */
    private void resetInvalidBoxes() {
        ArrayList<Box> boxes = getAllBoxes();

        boolean boxCurrentFound = false;
        for (int i = 0; i < boxes.size(); i++) {
            int boxNaLanguageId = boxes.get(i).getNaLanguageId();
            int boxLanguageId = boxes.get(i).getLanguageId();
            // Both ids are read from the database again on each outer pass. getNaLanguageId yields
            // the text "null" when no language row has isNaLanguage=1, and parseInt then throws
            // NumberFormatException.
            int naLanguageId = Integer.parseInt(getNaLanguageId());
            int currentLanguageId = getCurrentLanguage().getId();
            Box inCurrentLanguage = null;
            boolean otherLanguageCurrent = false;
            boolean currentBoxInLanguageFound = false;

            for (int j = 0; j < boxes.size(); j++) {
                // Any box of this box's own pair with languageBox set counts, this box included.
                if (boxes.get(j).getNaLanguageId() == boxNaLanguageId && boxes.get(j).getLanguageId() == boxLanguageId) {
                    if (boxes.get(j).isLanguageBox() == true) {
                        currentBoxInLanguageFound = true;
                    }
                }
                // inCurrentLanguage ends up as the last non-current box of the current pair.
                if (boxes.get(j).getNaLanguageId() == naLanguageId && boxes.get(j).getLanguageId() == currentLanguageId) {
                    if (boxes.get(j).isCurrentBox() == true) {
                        otherLanguageCurrent = true;
                    } else {
                        inCurrentLanguage = boxes.get(j);
                    }
                }
            }
            if (!currentBoxInLanguageFound) {
                markBoxLearning(boxes.get(i));
                // Updating the list entry as well lets later outer passes over the same pair see
                // the flag without reading the database again, so only one box per pair is
                // flagged.
                boxes.get(i).setLanguageBox(1);
            }

            if (!otherLanguageCurrent && !boxCurrentFound) {
                if (inCurrentLanguage != null) {
                    boxCurrentFound = true;
                    // activateBox only sets currentBox=1 and leaves the list unchanged, so
                    // boxCurrentFound is what stops a second activation in later passes.
                    activateBox(String.valueOf(inCurrentLanguage.getBoxId()));
                }
            }

        }
    }

    /**
     * Appends rows with every flag 0 until the row count reaches countSelectable; each insert
     * takes the id above the current maximum. Example: with rows 1 to 12 and 15 selectable
     * languages, three rows are added with ids 13 to 15.
     */
    private void addMissingLanguages(SQLiteDatabase db) {
        while (countLanguages(db) < Language.countSelectable()) {
            ContentValues values = new ContentValues();
            values.put("languageIsUsed", 0);
            values.put("currentLanguage", 0);
            values.put("isNaLanguage", 0);
            db.insert(TABLE_LANGUAGES, null, values);
        }
    }

    /**
     * Deletes only from the languages table; the id limit is spliced in as text.
     */
    private void deleteExcessLanguages(SQLiteDatabase db) {
        String query = "DELETE FROM " + TABLE_LANGUAGES + " WHERE languageId>" + maxLanguageId;
        db.execSQL(query);
    }

    /**
     * Uses the database handed to onCreate or onUpgrade rather than getReadableDatabase, which
     * SQLiteOpenHelper does not allow while it is still opening the database.
     */
    private int countLanguages(SQLiteDatabase db) {
        String countQuery = "SELECT COUNT(*) as count FROM " + TABLE_LANGUAGES;
        return  (int) DatabaseUtils.longForQuery(db, countQuery, null);
    }

    /**
     * Counts every language row, including any above maxLanguageId, unlike the list queries that
     * filter on that limit.
     */
    public int countAllLanguages() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT COUNT(*) as count FROM " + TABLE_LANGUAGES;
        return  (int) DatabaseUtils.longForQuery(db, countQuery, null);
    }


    /**
     * Each new box is named from the irregular_verbs string resource and is neither the current
     * box nor a learning box.
     */
    private void addIrregularVerbBoxes(SQLiteDatabase db) {
        //For all used languages
        List<Integer> usedLanguages = getUsedLanguageIds(db);
        for (Integer language : usedLanguages) {
            ContentValues values = new ContentValues();
            values.put("boxName", context.getString(R.string.irregular_verbs));
            values.put("languageId", String.valueOf(language));
            values.put("currentBox", 0);
            values.put("languageBox", 0);
            values.put("gatheringBoxCheck", 2);
            // No naLanguageId: this step runs before the version 3 step adds that column with its
            // default, and reading a language here would reopen the database inside the upgrade.
            db.insert(TABLE_BOXES, null, values);
        }

    }

    /**
     * Column 0 of SELECT * is languageId, the first column in the table definition. Returns an
     * empty list when no language qualifies.
     */
    private List<Integer> getUsedLanguageIds(SQLiteDatabase db) {
        List<Integer> languageIds = new ArrayList<>();
        String selectIrrVerbs = "SELECT * FROM " + TABLE_LANGUAGES +
                " WHERE languageIsUsed=1 AND isNaLanguage=0";
        Cursor cursor = db.rawQuery(selectIrrVerbs, null);
        if (cursor.moveToFirst()) {
            do {
                languageIds.add(cursor.getInt(0));
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return languageIds;
    }

    /**
     * Makes the new box both the current box and the learning box of the current pair, after the
     * previous current box of the na language and the previous learning box of the pair have been
     * cleared. The name is trimmed and Box.getType is stored in gatheringBoxCheck.
     */
    public void addBox(Box newBox) {

        if (getCurrentBoxId() != null) {
            resetCurrentBox();
            clearLearningBoxFlag();
        }
        ContentValues values = new ContentValues();
        values.put("boxName", newBox.getName().trim());
        values.put("languageId", getCurrentLanguage().getId());
        values.put("currentBox", 1);
        values.put("languageBox", 1);
        values.put("gatheringBoxCheck", newBox.getType());
        values.put("naLanguageId", getNaLanguageId());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_BOXES, null, values);
    }

    /**
     * Moves the learning flag of the current pair to the current box. The old learning box is
     * cleared first, so the pair keeps a single flagged box. Returns the number of updated rows,
     * which is 0 when no box is current, because the id "-1" matches no row.
     */
    public int markCurrentBoxLearning() {
        SQLiteDatabase db = this.getWritableDatabase();
        if (getLearningBoxId() != null) {
            clearLearningBoxFlag();
        }
        ContentValues values = new ContentValues();
        values.put("languageBox", 1);
        String boxId = getCurrentBoxId();
        return db.update(TABLE_BOXES, values, "collectionBoxId = ?",
                new String[]{boxId});
    }

    /**
     * Sets the flag on the given box without clearing any other box; resetInvalidBoxes calls it
     * only for pairs that have no flagged box.
     */
    public int markBoxLearning(Box box) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("languageBox", 1);
        return db.update(TABLE_BOXES, values, "collectionBoxId = ?",
                new String[]{String.valueOf(box.getBoxId())});
    }


    /**
     * Clears the box that getLearningBoxId reports for the current pair; if several boxes carry
     * the flag, only the last row that query reads is cleared.
     */
    private int clearLearningBoxFlag() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("languageBox", 0);
        String boxId = getLearningBoxId();
        return db.update(TABLE_BOXES, values, "collectionBoxId = ?",
                new String[]{boxId});
    }

    /**
     * Sets the current box of the na language back to 0; with no current box the id "-1" matches
     * nothing and 0 is returned.
     */
    public int resetCurrentBox() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("currentBox", 0);
        String boxId = getCurrentBoxId();
        return db.update(TABLE_BOXES, values, "collectionBoxId = ?",
                new String[]{boxId});
    }

    /**
     * Returns the number of updated rows. The box stays in the table with state 2 until
     * deleteFinishedBoxes removes it.
     */
    public int finishCurrentBox() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // currentBox 2 marks a box as finished. deleteFinishedBoxes and getFinishedVocableMaps select
        // on this value.
        values.put("currentBox", 2);
        String boxId = getCurrentBoxId();
        return db.update(TABLE_BOXES, values, "collectionBoxId = ?",
                new String[]{boxId});
    }

    /**
     * Marks the given box current without clearing the previous one; to keep a single current box,
     * resetCurrentBox has to run first, as selectBox does.
     */
    public int setBoxCurrent(String boxId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("currentBox", 1);
        return db.update(TABLE_BOXES, values, "collectionBoxId = ?",
                new String[]{boxId});
    }

    /**
     * Switches the current box of the na language to boxId: the old current box is reset first,
     * then the new one is marked. Passing the id of the box that is already current resets that
     * row and marks it again.
     */
    public int selectBox(String boxId) {
        if (boxId != null) {
            if (getCurrentBox() != null) {
                resetCurrentBox();
            }
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("currentBox", 1);
        return db.update(TABLE_BOXES, values, "collectionBoxId = ?",
                new String[]{boxId});
    }


    /**
     * Performs the same update as setBoxCurrent; resetInvalidBoxes calls it only when the current
     * pair has no current box.
     */
    public int activateBox(String boxId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("currentBox", 1);
        return db.update(TABLE_BOXES, values, "collectionBoxId = ?",
                new String[]{boxId});
    }

    /**
     * Reads the first box with currentBox=1 under the na language and fills in only id, name and
     * type; other Box fields keep their defaults. Returns null when no box is current. languageId
     * is not part of the filter, so the lookup spans all foreign languages of the na language.
     */
    public Box getCurrentBox() {
        Box currentBox = null;

        String[] columns = new String[]{"collectionBoxId", "boxName", "gatheringBoxCheck"};
        String selection = "currentBox = ? AND naLanguageId = ?";
        String[] selectionArgs = new String[]{"1", getNaLanguageId()};
        String orderBy = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BOXES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            currentBox = new Box();
            currentBox.setBoxId(cursor.getInt(cursor.getColumnIndex("collectionBoxId")));
            currentBox.setName(cursor.getString(cursor.getColumnIndex("boxName")));
            currentBox.setType(cursor.getInt(cursor.getColumnIndex("gatheringBoxCheck")));
        }
        cursor.close();
        return currentBox;
    }

    /**
     * Returns collectionBoxId (column 0) of the last learning box read for the current pair, or
     * null when the pair has none.
     */
    public String getLearningBoxId() {
        String learnBoxId = null;
        String selectQuery = "SELECT * FROM " + TABLE_BOXES + " WHERE languageBox=1 " +
                "AND languageId='" + getCurrentLanguage().getId() + "' AND naLanguageId='" + getNaLanguageId() + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                learnBoxId = cursor.getString(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return learnBoxId;
    }

    /**
     * Renames the current box after trimming surrounding whitespace; boxNameExists is the separate
     * check for duplicate names.
     */
    public int renameBox(String boxName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("boxName", boxName.trim());
        String boxId = getCurrentBoxId();
        return db.update(TABLE_BOXES, values, "collectionBoxId = ?",
                new String[]{boxId});
    }

    /**
     * Vocables go first because deleteFinishedVocables finds them through a join on box rows with
     * currentBox=2. If the boxes were deleted first, those vocables would have nothing to join
     * with and would stay.
     */
    public void deleteFinishedBoxes() {
        deleteFinishedVocables();
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM " + TABLE_BOXES + " WHERE currentBox=2 "
                + "AND naLanguageId='" + getNaLanguageId() + "'";
        db.execSQL(deleteQuery);
    }

    /**
     * Removes every box of the current pair, whatever its state. removeLanguage deletes the pair's
     * vocables before calling this, because that deletion joins on these box rows.
     */
    private void deleteCurrentLanguageBoxes() {
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM " + TABLE_BOXES
                + " WHERE languageId='" + getCurrentLanguage().getId() +
                "' AND  naLanguageId='" + getNaLanguageId() + "'";
        db.execSQL(deleteQuery);
    }

    /**
     * Returns the id of the last box with currentBox=0 read for the current pair, or null when
     * there is none. The query has no ORDER BY, so which row comes last is left to SQLite.
     */
    public String getUnstartedBoxId() {
        String boxId = null;
        String selectQuery = "SELECT * FROM " + TABLE_BOXES + " WHERE languageId='" + getCurrentLanguage().getId() + "' AND currentBox=0"
                + " AND naLanguageId='" + getNaLanguageId() + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                boxId = cursor.getString(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return boxId;
    }

    /**
     * Returns languageId (column 0) of the last used language row read within the selectable
     * range, or "-1" when no language is used; the query has no ORDER BY.
     */
    public String getMaxUsedLanguageId() {
        String maxUsedLanguageId = "-1";
        String selectQuery = "SELECT * FROM " + TABLE_LANGUAGES +
                " WHERE languageIsUsed=1 AND languageId <= " + maxLanguageId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                maxUsedLanguageId = cursor.getString(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return maxUsedLanguageId;
    }

    /**
     * Runs before finished boxes are emptied. For every vocable in a finished box of any language,
     * it marks as gathering the first vocable of the current pair, in vocableId order, that has
     * gatheringBox=0 and exactly the same deVocable (String.equals, so case counts). Example: a
     * finished box holds "house" and another box of the pair holds "house" with gatheringBox 0,
     * which becomes 1. The candidate list is read only once.
     */
    private void syncDuplicateVocables() {
        ArrayList<HashMap<String, String>> finishedVocables = getFinishedVocableMaps();
        ArrayList<HashMap<String, String>> vocables = getVocableMaps();

        for (HashMap<String, String> finishedVocable : finishedVocables) {
            for (HashMap<String, String> vocable : vocables) {
                if (finishedVocable.get("deVocable").equals(vocable.get("deVocable"))) {
                    markVocableGathering(vocable.get("vocableId"));
                    break;
                }
            }
        }
    }

    /**
     * Rows arrive in vocableId order and each one overwrites the last, so the highest matching id
     * is returned, or null when there is none. deleteWord marks the returned vocable as gathering
     * before it deletes its own row.
     */
    private String findGatheringVocableId(Word vocable) {
        // Looks for a vocable outside the gathering box with the same deVocable

        String vocableId = null;
        // The word text is bound as a parameter while the two language ids are spliced in. Column
        // 0 of SELECT * over this join is vocable.vocableId, because the vocable table comes
        // first.
        String selectQuery = "SELECT * FROM " + TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES
                + " ON (" + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId)"
                + " WHERE languageId= '" + getCurrentLanguage().getId() + "'"
                + " AND naLanguageId='" + getNaLanguageId() + "'"
                + " AND gatheringBox=0"
                + " AND deVocable= ?" +
                " ORDER BY vocableId";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{vocable.getFrontText()});
        if (cursor.moveToFirst()) {
            do {
                vocableId = cursor.getString(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return vocableId;
    }


    /**
     * Returns every box of every language pair, sorted by display name; resetInvalidBoxes relies
     * on seeing all pairs at once.
     */
    public ArrayList<Box> getAllBoxes() {
        ArrayList<Box> boxList = new ArrayList<Box>();

        String[] columns = getBoxColumns();
        String selection = "";
        String[] selectionArgs = {};
        String orderBy = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BOXES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Box box = readBox(cursor);
                boxList.add(box);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return sortBoxesByName(boxList);
    }

    /**
     * Lists the current pair's boxes that are neither current nor finished, which leaves
     * currentBox 0. filterBy 0 and 1 sort by name ascending and descending, ignoring case; 2 and 3
     * sort by id descending and ascending. Any other value leaves ORDER BY empty and the order up
     * to SQLite.
     */
    public ArrayList<Box> getBoxesSorted(int filterBy) {
        ArrayList<Box> boxes = new ArrayList<Box>();

        String[] columns = getBoxColumns();
        String selection = "languageId = ? AND naLanguageId = ? AND currentBox != ? AND currentBox != ?";
        String[] selectionArgs = {String.valueOf(getCurrentLanguage().getId()), getNaLanguageId(),"1","2"};
        String orderBy = "";

        switch (filterBy) {
            case 0:
                orderBy = "boxName COLLATE NOCASE";
                break;
            case 1:
                orderBy = "boxName COLLATE NOCASE DESC";
                break;
            case 2:
                orderBy = "collectionBoxId DESC";
                break;
            case 3:
                orderBy = "collectionBoxId";
                break;
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BOXES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Box box = readBox(cursor);
                boxes.add(box);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return boxes;
    }

    /**
     * Lists the current pair's boxes except the current one and those of type 2, then sorts them
     * by display name. Boxes with currentBox 2 are not excluded by this filter.
     */
    public ArrayList<Box> getActiveBoxes() {
        ArrayList<Box> boxList = new ArrayList<Box>();

        String[] columns = getBoxColumns();
        String selection = "languageId = ? AND naLanguageId = ? AND currentBox != ? AND gatheringBoxCheck != ?";
        String[] selectionArgs = {String.valueOf(getCurrentLanguage().getId()), getNaLanguageId(), "1", "2"};
        String orderBy = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BOXES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Box box = readBox(cursor);
                boxList.add(box);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return sortBoxesByName(boxList);
    }

    /**
     * Collects the ids of every box of the current pair in boxName order, whatever their state.
     * setAllVocablesLearned and resetAllVocablesUnlearned update vocables box by box from this
     * list.
     */
    private List<String> getBoxIdsOfLanguage() {
        List<String> boxIds = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_BOXES
                + " WHERE languageId='" + getCurrentLanguage().getId() + "'"
                + " AND naLanguageId='" + getNaLanguageId() + "'"
                + " ORDER BY boxName";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                boxIds.add(cursor.getString(0));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return boxIds;
    }

    /**
     * Returns the id of the current box under the na language as text, or "-1" when there is none;
     * the last matching row wins. Many callers bind the result straight into collectionBoxId
     * filters, where "-1" matches no row, and addVocable and addVerb parse it into the new row's
     * box id.
     */
    public String getCurrentBoxId() {
        String currentBoxId = "-1";
        String selectQuery = "SELECT * FROM " + TABLE_BOXES + " WHERE currentBox=1" +
                " AND naLanguageId= '" + getNaLanguageId() + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                currentBoxId = cursor.getString(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return currentBoxId;
    }

    /**
     * Returns the last type-2 box read for the given foreign language under the stored na
     * language, or null. The foreign language comes from the argument, not from the
     * current-language flag.
     */
    public Box getGatheringBox (Language currentLanguage){
        Box gatheringBox = null;
        String[] columns = getBoxColumns();
        String selection = "languageId = ? AND naLanguageId = ? AND gatheringBoxCheck = ?";
        String[] selectionArgs = new String[]{String.valueOf(currentLanguage.getId()), getNaLanguageId(), "2"};
        String orderBy = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BOXES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                gatheringBox = readBox(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return gatheringBox;
    }


    /**
     * Looks up the current box by id and returns its type, or null when no box is current. Callers
     * that write getCurrentBoxType() != null && getCurrentBoxType() == 1 run this lookup, and the
     * three queries inside it, twice.
     */
    public Integer getCurrentBoxType() {
        Integer gatheringBoxCheck = null;
        String selectQuery = "SELECT * FROM " + TABLE_BOXES + " WHERE collectionBoxID='" + getCurrentBoxId() + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // column 5 is gatheringBoxCheck
                gatheringBoxCheck = cursor.getInt(5);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return gatheringBoxCheck;
    }

    /**
     * Returns the type of the box that holds the given vocable, found through the join, or null
     * when the vocable id matches no row. Of the selected columns, only gatheringBoxCheck is read.
     */
    public Integer getGatheringCheck(String vocableId) {
        Integer gatheringBoxCheck = null;

        String tablesJoin = TABLE_BOXES + " INNER JOIN " + TABLE_VOCABLES
                + " ON " + TABLE_BOXES + ".collectionBoxId = " + TABLE_VOCABLES + ".collectionBoxId";
        String[] columns = new String[]{"gatheringBoxCheck", TABLE_VOCABLES + ".collectionBoxId", "deVocable",
                "noVocable"};
        String selection = "vocableId = ?";
        String[] selectionArgs = new String[]{vocableId};
        String orderBy = "vocableId";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablesJoin, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            gatheringBoxCheck = cursor.getInt(cursor.getColumnIndex("gatheringBoxCheck"));
        }
        cursor.close();
        return gatheringBoxCheck;
    }


    /**
     * Returns the first language flagged currentLanguage=1, or Language.NOT_SET. readLanguage also
     * runs countDueWords, so each call adds a due-count query, and most queries in this class call
     * this method.
     */
    public Language getCurrentLanguage() {
        Language currentLanguage = Language.NOT_SET;
        String selectQuery = "SELECT * FROM " + TABLE_LANGUAGES + " WHERE currentLanguage=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            currentLanguage = readLanguage(cursor);
        }
        cursor.close();
        return currentLanguage;
    }

    /**
     * Inserts into the current box with learnIndex and learnStatus 0. With no current box,
     * getCurrentBoxId gives "-1" and the row is stored with collectionBoxId -1.
     */
    public void addVerb(Verb verb) {
        ContentValues values = new ContentValues();
        values.put("naWord", verb.getInfinitive());
        values.put("foWordInfinitive", verb.getFirstForm());
        values.put("foWordPastSimple", verb.getSecondForm());
        values.put("foWordPastParticiple", verb.getThirdForm());
        values.put("learnIndex", 0);
        values.put("learnStatus", 0);
        values.put("collectionBoxId", Integer.parseInt(getCurrentBoxId()));
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_VERBS, null, values);
    }

    /**
     * New vocables start at stage 1 in the current box with learnIndex 0 and learnStatus 0, and
     * learned_at stays NULL. The gatheringBox flag comes from Word.getCorrectness.
     */
    public void addVocable(Word vocable) {

        ContentValues values = new ContentValues();
        values.put("deVocable", vocable.getFrontText());
        values.put("noVocable", vocable.getBackText());
        values.put("vocableBox", 1);
        values.put("learnIndex", 0);
        values.put("learnStatus", 0);
        values.put("collectionBoxId", Integer.parseInt(getCurrentBoxId()));
        values.put("gatheringBox", vocable.getCorrectness());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_VOCABLES, null, values);

    }

    /**
     * Runs syncDuplicateVocables first, while the finished rows still exist, then deletes every
     * vocable whose box has currentBox=2. The subquery joins box with vocable, so it yields the
     * ids of finished boxes that still hold vocables.
     */
    public void deleteFinishedVocables() {

        syncDuplicateVocables();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_VOCABLES
                + " WHERE collectionBoxId IN (" +
                "SELECT " + TABLE_BOXES + '.' + "collectionBoxId FROM " + TABLE_BOXES
                + " INNER JOIN " + TABLE_VOCABLES + " ON (" + TABLE_BOXES + ".collectionBoxId = " + TABLE_VOCABLES + ".collectionBoxId)"
                + " WHERE currentBox=2)";
        db.execSQL(query);

    }

    /**
     * Deletes every verb in any box of the current pair; boxes and vocables are left unchanged.
     */
    public void deleteVerbsOfLanguage() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_VERBS
                + " WHERE collectionBoxId IN (" +
                "SELECT " + TABLE_BOXES + '.' + "collectionBoxId FROM " + TABLE_BOXES + " INNER JOIN " + TABLE_VERBS
                + " ON (" + TABLE_BOXES + ".collectionBoxId = " + TABLE_VERBS + ".collectionBoxId)"
                + " WHERE languageId= '" + getCurrentLanguage().getId() + "'"
                + " AND naLanguageId='" + getNaLanguageId() + "')";
        db.execSQL(query);
    }

    /**
     * Deletes every vocable in any box of the current pair, finding them through the pair's box
     * rows.
     */
    private void deleteVocablesOfLanguage() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_VOCABLES
                + " WHERE collectionBoxId IN (" +
                "SELECT " + TABLE_BOXES + '.' + "collectionBoxId FROM " + TABLE_BOXES + " INNER JOIN " + TABLE_VOCABLES
                + " ON (" + TABLE_BOXES + ".collectionBoxId = " + TABLE_VOCABLES + ".collectionBoxId)"
                + " WHERE languageId= '" + getCurrentLanguage().getId() + "'"
                + " AND naLanguageId='" + getNaLanguageId() + "')";
        db.execSQL(query);
    }

    /**
     * Returns the vocables of one box sorted by deVocable, ignoring case, whatever that box's
     * type; an unknown box id gives an empty list.
     */
    public ArrayList<Word> getWordsOfBox(Box box) {
        ArrayList<Word> wordList = new ArrayList<Word>();

        String[] columns = getVocableColumns();
        String selection = "collectionBoxId = ?";
        String[] selectionArgs = new String[]{String.valueOf(box.getBoxId())};
        String orderBy = "deVocable COLLATE NOCASE";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VOCABLES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                wordList.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }


    /**
     * Joins verbs to their boxes so the pair filter on naLanguageId and languageId can apply;
     * verbs of every box of the pair come back in wordId order.
     */
    public ArrayList<Verb> getVerbsBetweenLanguages(Language naLanguage, Language foLanguage) {
        ArrayList<Verb> verbList = new ArrayList<Verb>();

        String[] columns = getVerbColumns();
        String selection = "naLanguageId = ? AND languageId = ?";
        String[] selectionArgs = new String[]{String.valueOf(naLanguage.getId()), String.valueOf(foLanguage.getId())};
        String orderBy = "wordId";

        String tableJoin = TABLE_VERBS + " INNER JOIN " + TABLE_BOXES
                + " ON " + TABLE_BOXES + ".collectionBoxId = " + TABLE_VERBS + ".collectionBoxId";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tableJoin, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Verb verb = readVerb(cursor);
                verbList.add(verb);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return verbList;
    }

    /**
     * Returns the id and deVocable of every vocable of the current pair with gatheringBox=0, in
     * vocableId order. Columns 0 and 1 of SELECT * are vocableId and deVocable, because vocable
     * comes first in the join.
     */
    private ArrayList<HashMap<String, String>> getVocableMaps() {
        ArrayList<HashMap<String, String>> vocables = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM " + TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES
                + " ON (" + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId)"
                + " WHERE languageId= '" + getCurrentLanguage().getId() + "'"
                + " AND gatheringBox=0"
                + " AND naLanguageId='" + getNaLanguageId() + "'" +
                " ORDER BY vocableId";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> vocable = new HashMap<String, String>();
                vocable.put("vocableId", cursor.getString(0));
                vocable.put("deVocable", cursor.getString(1));
                vocables.add(vocable);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return vocables;
    }

    /**
     * Returns up to 50 vocables of the current box, newest id first. The LIMIT is carried inside
     * the order-by text, which query() places verbatim after ORDER BY.
     */
    public ArrayList<Word> getLatestWords() {
        ArrayList<Word> words = new ArrayList<Word>();

        String[] columns = getVocableColumns();
        String selection = "collectionBoxId = ?";
        String[] selectionArgs = new String[]{getCurrentBoxId()};
        String orderBy = "vocableId DESC LIMIT 50";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VOCABLES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                words.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return words;
    }

    /**
     * Verb counterpart of getLatestWords: up to 50 of the newest verbs of the current box.
     */
    public ArrayList<Verb> getLatestVerbs() {
        ArrayList<Verb> verbs = new ArrayList<Verb>();

        String[] columns = getVerbColumns();
        String selection = "collectionBoxId = ?";
        String[] selectionArgs = new String[]{getCurrentBoxId()};
        String orderBy = "wordId DESC LIMIT 50";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VERBS, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Verb verb = readVerb(cursor);
                verbs.add(verb);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return verbs;
    }


    /**
     * Draws up to amount verbs of the current box in random order; fewer come back when the box
     * holds fewer. A negative amount becomes a negative LIMIT, which SQLite treats as no limit.
     */
    public ArrayList<Verb> getRandomVerbs(int amount) {
        ArrayList<Verb> verbList = new ArrayList<Verb>();

        String[] columns = getVerbColumns();
        String selection = "collectionBoxId = ?";
        String[] selectionArgs = new String[]{getCurrentBoxId()};
        String orderBy = "RANDOM() LIMIT " + String.valueOf(amount);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VERBS, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Verb verb = readVerb(cursor);
                verbList.add(verb);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return verbList;
    }


    /**
     * For a type-1 current box, draws from every vocable of the current pair flagged
     * gatheringBox=1; otherwise it draws from the current box only. Both branches query the
     * vocable–box join, where both tables have a collectionBoxId column, so the box branch names
     * vocable.collectionBoxId explicitly.
     */
    public ArrayList<Word> getRandomWords(int amount) {

        ArrayList<Word> wordList = new ArrayList<Word>();

        String selection;
        String[] selectionArgs;


        // The three arguments follow the placeholders in order: language id, "1" for gatheringBox,
        // then the na id.
        if (getCurrentBoxType() != null && getCurrentBoxType() == 1) {
            selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), "1", getNaLanguageId()};
            selection = "languageId = ? AND gatheringBox = ? AND naLanguageId = ?";
        } else {
            selectionArgs = new String[]{getCurrentBoxId()};
            selection = TABLE_VOCABLES + ".collectionBoxId = ?";
        }

        String orderBy = "RANDOM() LIMIT " + String.valueOf(amount);
        String tablesJoin = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_BOXES + ".collectionBoxId = " + TABLE_VOCABLES + ".collectionBoxId";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablesJoin, getVocableColumns(), selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                wordList.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }


    /**
     * Chooses rows as getRandomWords does. filterBy 0 and 1 sort by deVocable, 2 and 3 by
     * noVocable (ascending, then descending, ignoring case), 4 puts the newest id first and 5 the
     * oldest first; any other value leaves the order to SQLite.
     */
    public ArrayList<Word> getSortedWords(int filterBy, int currentLanguage) {

        ArrayList<Word> wordList = new ArrayList<Word>();

        String selection;
        String[] selectionArgs;

        if (getCurrentBoxType() != null && getCurrentBoxType() == 1) {
            selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), "1", getNaLanguageId()};
            selection = "languageId = ? AND gatheringBox = ? AND naLanguageId = ?";
        } else {
            selectionArgs = new String[]{getCurrentBoxId()};
            selection = TABLE_VOCABLES + ".collectionBoxId = ?";
        }
        String orderBy = "";
        switch (filterBy) {
            case 0:
                orderBy = "deVocable COLLATE NOCASE";
                break;
            case 1:
                orderBy = "deVocable COLLATE NOCASE DESC";
                break;
            case 2:
                orderBy = "noVocable COLLATE NOCASE";
                break;
            case 3:
                orderBy = "noVocable COLLATE NOCASE DESC";
                break;
            case 4:
                orderBy = "vocableId DESC";
                break;
            case 5:
                orderBy = "vocableId";
                break;
        }


        String tablesJoin = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_BOXES + ".collectionBoxId = " + TABLE_VOCABLES + ".collectionBoxId";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablesJoin, getVocableColumns(), selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                wordList.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return wordList;
    }

    /**
     * Returns the same rows as getSortedWords, in the order filterBy 0 gives.
     */
    public ArrayList<Word> getWordsSortedByDe() {
        ArrayList<Word> wordList = new ArrayList<Word>();
        String[] columns = getVocableColumns();
        String selection;
        String[] selectionArgs;

        if (getCurrentBoxType() != null && getCurrentBoxType() == 1) {
            selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), "1", getNaLanguageId()};
            selection = "languageId = ? AND gatheringBox = ? AND naLanguageId = ?";
        } else {
            selectionArgs = new String[]{getCurrentBoxId()};
            selection = TABLE_VOCABLES + ".collectionBoxId = ?";
        }
        String orderBy = "deVocable COLLATE NOCASE";

        String tablesJoin = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES
                + " ON " + TABLE_BOXES + ".collectionBoxId = " + TABLE_VOCABLES + ".collectionBoxId";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablesJoin, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                wordList.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }


    /**
     * Works only on verbs of the current box. filterBy 0 and 1 sort by naWord, 2 and 3 by
     * foWordInfinitive, 4 puts the newest id first and 5 sorts by ascending id.
     */
    public ArrayList<Verb> getSortedVerbs(int filterBy, int currentLanguage) {

        ArrayList<Verb> verbList = new ArrayList<Verb>();

        String[] columns = getVerbColumns();
        String selection = "collectionBoxId = ?";
        String[] selectionArgs = new String[]{getCurrentBoxId()};

        String orderBy = "";
        switch (filterBy) {
            case 0:
                orderBy = "naWord COLLATE NOCASE";
                break;
            case 1:
                orderBy = "naWord COLLATE NOCASE DESC";
                break;
            case 2:
                orderBy = "foWordInfinitive COLLATE NOCASE";
                break;
            case 3:
                orderBy = "foWordInfinitive COLLATE NOCASE DESC";
                break;
            case 4:
                orderBy = "wordId DESC";
                break;
            case 5:
                orderBy = "wordId COLLATE NOCASE";
                break;
        }


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VERBS, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Verb verb = readVerb(cursor);
                verbList.add(verb);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return verbList;
    }

    /**
     * Returns the verbs of the current box sorted by naWord, ignoring case.
     */
    public ArrayList<Verb> getVerbsSortedByNa() {
        ArrayList<Verb> verbList = new ArrayList<>();
        String[] columns = getVerbColumns();
        String selection = "collectionBoxId = ?";
        String[] selectionArgs = new String[]{getCurrentBoxId()};
        String orderBy = "naWord COLLATE NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VERBS, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Verb verb = readVerb(cursor);
                verbList.add(verb);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return verbList;
    }

    /**
     * Finds vocables whose texts contain searchText, drawn from the same set as getRandomWords.
     * The text is wrapped as %text% and bound, so % and _ inside it still act as LIKE wildcards,
     * and SQLite's LIKE ignores case for ASCII letters: "ab" finds "Cab". sortBy uses the same
     * codes as getSortedWords.
     */
    public ArrayList<Word> searchWords(String searchText, int sortBy) {
        String searchPattern = "%" + searchText + "%";
        ArrayList<Word> words = new ArrayList<Word>();
        String selection;
        String[] selectionArgs;

        if (getCurrentBoxType() != null && getCurrentBoxType() == 1) {
            // This branch has five placeholders: language, gathering flag, na language, then the
            // pattern twice for the two LIKE tests.
            selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), "1", getNaLanguageId(), searchPattern, searchPattern};
            selection = "languageId = ? AND gatheringBox = ? AND naLanguageId = ? AND (deVocable LIKE ? OR noVocable LIKE ?)";
        } else {
            selectionArgs = new String[]{getCurrentBoxId(), searchPattern, searchPattern};
            selection = TABLE_VOCABLES + ".collectionBoxId = ? AND (deVocable LIKE ? OR noVocable LIKE ?)";
        }

        String tablesJoin = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_BOXES + ".collectionBoxId = " + TABLE_VOCABLES + ".collectionBoxId";
        String orderBy = "";
        switch (sortBy) {
            case 0:
                orderBy = "deVocable COLLATE NOCASE";
                break;
            case 1:
                orderBy = "deVocable COLLATE NOCASE DESC";
                break;
            case 2:
                orderBy = "noVocable COLLATE NOCASE";
                break;
            case 3:
                orderBy = "noVocable COLLATE NOCASE DESC";
                break;
            case 4:
                orderBy = "vocableId DESC";
                break;
            case 5:
                orderBy = "vocableId COLLATE NOCASE";
                break;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablesJoin, getVocableColumns(), selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                words.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return words;
    }

    /**
     * Matches the pattern against the na word and all three foreign forms of the verbs in the
     * current box; sortBy uses the same codes as getSortedVerbs.
     */
    public ArrayList<Verb> searchVerbs(String searchText, int sortBy) {

        String searchPattern = "%" + searchText + "%";
        ArrayList<Verb> verbs = new ArrayList<Verb>();

        String[] cols = getVerbColumns();
        String selection = "collectionBoxId = ? AND (naWord LIKE ? OR foWordInfinitive LIKE ?" +
                " OR foWordPastSimple LIKE ? OR foWordPastParticiple LIKE ?)";
        String[] selectionArgs = new String[]{getCurrentBoxId(), searchPattern, searchPattern, searchPattern, searchPattern};

        String orderBy = "";
        switch (sortBy) {
            case 0:
                orderBy = "naWord COLLATE NOCASE";
                break;
            case 1:
                orderBy = "naWord COLLATE NOCASE DESC";
                break;
            case 2:
                orderBy = "foWordInfinitive COLLATE NOCASE";
                break;
            case 3:
                orderBy = "foWordInfinitive COLLATE NOCASE DESC";
                break;
            case 4:
                orderBy = "wordId DESC";
                break;
            case 5:
                orderBy = "wordId COLLATE NOCASE";
                break;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VERBS, cols, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Verb verb = readVerb(cursor);
                verbs.add(verb);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return verbs;
    }

    /**
     * Returns the gathering vocables of the given pair in id order; both languages come from the
     * arguments, not from the stored flags.
     */
    public ArrayList<Word> getLearnedWords(Language naLanguage, Language currentLanguage) {
        ArrayList<Word> words = new ArrayList<Word>();

        String[] cols = getVocableColumns();
        String tablesJoin = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId";
        String selection = "languageId = ? AND naLanguageId = ? AND gatheringBox = ?";
        String[] selectionArgs = new String[]{String.valueOf(currentLanguage.getId()), String.valueOf(naLanguage.getId()) , "1"};

        String orderBy = "vocableId";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablesJoin, cols, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                words.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return words;
    }

    /**
     * The argument is matched against vocableBox. Rows must also be gathering vocables of the
     * current pair with learnStatus 1, and they come back sorted by deVocable, ignoring case.
     */
    public ArrayList<Word> getWordsByLearnStatus(int vocableBox) {
        ArrayList<Word> words = new ArrayList<Word>();

        String[] cols = getVocableColumns();
        String tablesJoin = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId";
        String selection = "languageId = ? AND naLanguageId = ? AND learnStatus = ? AND vocableBox = ? AND gatheringBox = 1";
        String[] selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), getNaLanguageId() , "1", String.valueOf(vocableBox)};

        String orderBy = "deVocable COLLATE NOCASE";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablesJoin, cols, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                words.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return words;
    }


    /**
     * Counts the rows getWordsByLearnStatus would return. queryNumEntries builds a count(*) query
     * around the table text, so a join expression works in its place.
     */
    public int countWordsByLearnStatus(int vocableBox) {
        int countWords = 0;

        String tablesJoin = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId";
        String selection = "languageId = ? AND naLanguageId = ? AND learnStatus = ? AND vocableBox = ? AND gatheringBox = 1";

        String[] selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), getNaLanguageId(), "1", String.valueOf(vocableBox)};

        SQLiteDatabase db = this.getReadableDatabase();
        countWords = (int) DatabaseUtils.queryNumEntries(db, tablesJoin, selection, selectionArgs);

        return countWords;
    }


    /**
     * Draws up to amount vocables that are either unlearned (learnStatus 0) or inside the
     * learnIndex bands checked in the test settings. buildLearnIndexCondition supplies its own
     * leading OR, so it fits inside the parentheses: with inactive and weak checked, the clause
     * reads (learnStatus = ? OR learnIndex<=66). With no band checked, only learnStatus 0 rows
     * qualify.
     */
    public ArrayList<Word> getRandomLearningWords(int amount) {
        ArrayList<Word> wordList = new ArrayList<Word>();

        String selection;
        String[] selectionArgs;

        String table = TABLE_VOCABLES;
        if (getCurrentBoxType() != null && getCurrentBoxType() == 1) {
            table = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_VOCABLES
                    + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId";
            // In the type-1 branch the join supplies languageId and naLanguageId, and the four
            // arguments follow the placeholders in order.
            selection = "languageId = ? AND naLanguageId = ? AND gatheringBox = ? AND" +
                    " (learnStatus = ? " + buildLearnIndexCondition("OR") + ")";
            selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), getNaLanguageId(),"1", "0"};
        } else {
            selection = "collectionBoxId = ? AND" +
                    " (learnStatus = ? " + buildLearnIndexCondition("OR") + ") ";
            selectionArgs = new String[]{getCurrentBoxId(), "0"};
        }

        String orderBy = "RANDOM() LIMIT " + String.valueOf(amount);


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(table, getVocableColumns(), selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                wordList.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }

    /**
     * Counterpart of getRandomLearningWords: rows with a learnStatus other than 0 and, when bands
     * are checked, a learnIndex inside them, joined with AND. Example: with only ok checked the
     * clause ends learnStatus != ? AND learnIndex>66.
     */
    public ArrayList<Word> getRandomLearnedWords(int amount) {
        ArrayList<Word> wordList = new ArrayList<Word>();

        String selection;
        String[] selectionArgs;

        String table = TABLE_VOCABLES;

        if (getCurrentBoxType() != null && getCurrentBoxType() == 1) {
            table = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_VOCABLES
                    + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId";
            selection = "languageId = ? AND naLanguageId = ? AND gatheringBox = ? AND learnStatus != ? " + buildLearnIndexCondition("AND");
            selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()),getNaLanguageId(), "1", "0"};
        } else {
            selection = "collectionBoxId = ? AND learnStatus != ? " + buildLearnIndexCondition("AND");
            selectionArgs = new String[]{getCurrentBoxId(), "0"};
        }

        String orderBy = "RANDOM() LIMIT " + String.valueOf(amount);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(table, getVocableColumns(), selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                wordList.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return wordList;
    }

    /**
     * Verb version of getRandomLearningWords, always limited to the current box.
     */
    public ArrayList<Verb> getRandomLearningVerbs(int amount) {
        ArrayList<Verb> verbList = new ArrayList<Verb>();

        String table = TABLE_VERBS;
        String selection = "collectionBoxId = ? AND (learnStatus = ? " + buildLearnIndexCondition("OR") + ") ";
        String[] selectionArgs = new String[]{getCurrentBoxId(), "0"};

        String orderBy = "RANDOM() LIMIT " + String.valueOf(amount);
        String[] cols = getVerbColumns();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(table, cols, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Verb verb = readVerb(cursor);
                verbList.add(verb);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return verbList;
    }

    /**
     * Verb version of getRandomLearnedWords, always limited to the current box.
     */
    public ArrayList<Verb> getRandomLearnedVerbs(int amount) {
        ArrayList<Verb> verbList = new ArrayList<Verb>();

        String table = TABLE_VERBS;
        String selection = "collectionBoxId = ? AND" +
                " learnStatus != ? " + buildLearnIndexCondition("AND");
        String[] selectionArgs = new String[]{getCurrentBoxId(), "0"};

        String orderBy = "RANDOM() LIMIT " + String.valueOf(amount);
        String[] cols = getVerbColumns();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(table, cols, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Verb verb = readVerb(cursor);
                verbList.add(verb);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return verbList;
    }

    /**
     * Builds four counts for the current box, one for each of bands 0 to 3 of
     * buildLearnStatusCondition: unlearned, learnIndex at most 33, above 33 up to 66, and above
     * 66, the last three with learnStatus 1. Boxes whose isIrregularVerbs() is true count verbs,
     * other boxes count vocables; with no current box all four stay 0.
     */
    public WordAmount getWordAmount() {
        float[] wordAmount = new float[4];
        Box box = getCurrentBox();

        if(box != null) {
            for (int i = 0; i < wordAmount.length; i++) {
                if (box.isIrregularVerbs()) {
                    wordAmount[i] = countVerbsInBand(i);
                } else {
                    wordAmount[i] = countWordsInBand(i);
                }
            }
        }

        return new WordAmount(wordAmount);
    }

    /**
     * Counts the vocables in one band, over the pair-wide gathering set for a type-1 box or over
     * the current box otherwise. The band condition is spliced in as SQL text and only the ids are
     * bound.
     */
    public int countWordsInBand(int band) {
        int wordAmount = 0;
        String table = TABLE_VOCABLES;
        String selection;
        String[] selectionArgs;
        if (getCurrentBoxType() != null && getCurrentBoxType() == 1) {
            table = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId";
            selection = "languageId = ? AND gatheringBox = ? AND naLanguageId = ? AND " + buildLearnStatusCondition(band);
            selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), "1", getNaLanguageId()};
        } else {
            selection = "collectionBoxId = ? AND " + buildLearnStatusCondition(band);
            selectionArgs = new String[]{getCurrentBoxId()};
        }
        SQLiteDatabase db = this.getReadableDatabase();
        wordAmount = (int) DatabaseUtils.queryNumEntries(db, table, selection, selectionArgs);
        return wordAmount;
    }

    /**
     * Counts the verbs of the current box in one band; verbs have no type-1 branch.
     */
    public int countVerbsInBand(int band) {
        int verbsAmount = 0;
        String selection = "collectionBoxId = ? AND " + buildLearnStatusCondition(band);
        String[] selectionArgs = new String[]{getCurrentBoxId()};
        SQLiteDatabase db = this.getReadableDatabase();

        verbsAmount = (int) DatabaseUtils.queryNumEntries(db, TABLE_VERBS, selection, selectionArgs);

        return verbsAmount;
    }


    /**
     * Draws up to amount vocables of one band from the same set countWordsInBand counts; band 4
     * takes its bands from the exercise settings.
     */
    public ArrayList<Word> getRandomWordsInBand(int amount, int band) {
        ArrayList<Word> wordList = new ArrayList<Word>();

        String[] selectionArgs;
        String selection;
        String table = TABLE_VOCABLES;

        if (getCurrentBoxType() != null && getCurrentBoxType() == 1) {
            table = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId";
            selection = "languageId = ? AND naLanguageId = ? AND gatheringBox = ? AND " + buildLearnStatusCondition(band);
            selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), getNaLanguageId(), "1"};
        } else {
            selection = "collectionBoxId = ? AND " + buildLearnStatusCondition(band);
            selectionArgs = new String[]{getCurrentBoxId()};
        }

        String orderBy = "RANDOM() LIMIT " + String.valueOf(amount);


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(table, getVocableColumns(), selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                wordList.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }

    /**
     * Draws up to amount verbs of one band from the current box in random order.
     */
    public ArrayList<Verb> getRandomVerbsInBand(int amount, int band) {
        ArrayList<Verb> verbList = new ArrayList<Verb>();

        String table = TABLE_VERBS;
        String selection = "collectionBoxId = ? AND " + buildLearnStatusCondition(band);
        String[] selectionArgs = new String[]{getCurrentBoxId()};

        String orderBy = "RANDOM() LIMIT " + String.valueOf(amount);
        String[] cols = getVerbColumns();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(table, cols, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Verb verb = readVerb(cursor);
                verbList.add(verb);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return verbList;
    }


    /**
     * Turns a band number into SQL text. Band 0 is learnStatus 0, and bands 1, 2 and 3 need
     * learnStatus 1 with a learnIndex of at most 33, above 33 up to 66, or above 66. Band 4 ORs
     * together the bands switched on in the exercise settings and wraps them in parentheses. Any
     * other number gives an empty string.
     */
    private String buildLearnStatusCondition(int learnStatus) {
        String condition = "";
        switch (learnStatus) {
            case 0: condition =  "learnStatus=0";
                break;
            case 1: condition =  "(learnIndex<=33 AND learnStatus=1)";
                break;
            case 2: condition = "(learnIndex>33 AND learnIndex<=66 AND learnStatus=1)";
                break;
            case 3: condition =  "(learnIndex>66 AND learnStatus=1)";
                break;
            // Example with only weak and strong switched on: the result is " ( (learnIndex<=33 AND
            // learnStatus=1) OR (learnIndex>66 AND learnStatus=1))". A later band adds " OR " only
            // when something is already in the string.
            case 4:
                if (prefs.isExerciseInactive()) {
                    if (condition.equals("")) {
                        condition += "(";
                    }
                    condition += buildLearnStatusCondition(0);
                }
                if (prefs.isExerciseWeak()) {
                    if (!condition.equals("")) {
                        condition +=  " OR ";
                    } else { condition +=  " ( ";}
                    condition += buildLearnStatusCondition(1);
                }
                if (prefs.isExerciseOk()) {
                    if (!condition.equals("")) {
                        condition += " OR ";
                    } else { condition += " ( " ;}
                    condition += buildLearnStatusCondition(2);
                }
                if (prefs.isExerciseStrong()) {
                    if (!condition.equals("")) {
                        condition += " OR ";
                    } else {condition +=  " ( ";}
                    condition += buildLearnStatusCondition(3);
                }
                if (!condition.equals("")) {
                    condition += ")";
                }
                break;
        }
        return condition;
    }

    /**
     * Counts a box's entries: verbs for an irregular-verb box, vocables otherwise. For a box whose
     * isGathering() is true, it counts every gathering vocable of the current pair instead of the
     * box's own rows. count(*) always returns one row, so moveToFirst needs no check.
     */
    public int countEntries(Box box) {
        int entries;
        if (!box.isIrregularVerbs()) {
            String[] columns = new String[]{"count(*) AS count"};
            String[] selectionArgs;
            String table;
            String selection;

            if (box.isGathering()) {
                selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), getNaLanguageId(), "1"};
                table = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + '.' + "collectionBoxId";
                selection = "languageId = ? AND naLanguageId = ? AND gatheringBox = ?";
            }
            else {
                table = TABLE_VOCABLES;
                selection = "collectionBoxId = ?";
                selectionArgs = new String[]{String.valueOf(box.getBoxId())};
            }
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
            cursor.moveToFirst();
            entries = cursor.getInt(0);
            cursor.close();
        } else {

            String selection = "collectionBoxId = ?";
            String[] selectionArgs = new String[]{String.valueOf(box.getBoxId())};
            String[]  columns = new String[]{"count(*) AS count"};
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(TABLE_VERBS, columns, selection, selectionArgs, null, null, null);
            cursor.moveToFirst();
            entries = cursor.getInt(0);
            cursor.close();
        }
        return entries;
    }


    /**
     * Averages learnIndex over the same rows countEntries counts, using integer division: values
     * 10, 20 and 25 give 55 / 3 = 18. An empty set gives 0 instead of dividing by zero.
     */
    public int getAverageLearnIndex(Box box) {
        int averageLearnIndex = 0;
        if (!box.isIrregularVerbs()) {
            String[]  selectionArgs;
            String table;
            String selection;
            String[] columns = new String[]{"learnIndex"};

            if (box.isGathering()) {
                selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), getNaLanguageId(), "1"};
                table = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + '.' + "collectionBoxId";
                selection = "languageId = ? AND naLanguageId = ? AND gatheringBox = ?";
            } else {
                selectionArgs = new String[]{String.valueOf(box.getBoxId())};
                selection = "collectionBoxId = ?";
                table = TABLE_VOCABLES;
            }
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);

            int index = 0;
            int sum = 0;
            if (cursor.moveToFirst()) {
                do {
                    sum += cursor.getInt(cursor.getColumnIndex("learnIndex"));
                    index += 1;
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (index != 0) {
                averageLearnIndex = sum / index;
            }
        } else {
            String selection = "collectionBoxId = ?";
            String[] selectionArgs = new String[]{String.valueOf(box.getBoxId())};
            String[] columns = new String[]{"learnIndex"};
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(TABLE_VERBS, columns, selection, selectionArgs, null, null, null);
            int index = 0;
            int sum = 0;
            if (cursor.moveToFirst()) {
                do {
                    sum += cursor.getInt(cursor.getColumnIndex("learnIndex"));
                    index += 1;
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (index != 0) {
                averageLearnIndex = sum / index;
            }
        }
        return averageLearnIndex;
    }

    /**
     * Total of all vocable and verb rows in the database, across every language and box.
     */
    public int countAllEntries() {
        int entryAmount = 0;
        SQLiteDatabase db = getWritableDatabase();
        String countQuery = "SELECT COUNT(*) as count FROM " + TABLE_VOCABLES;
        entryAmount += DatabaseUtils.longForQuery(db, countQuery, null);
        countQuery = "SELECT COUNT(*) as count FROM " + TABLE_VERBS;
        entryAmount += DatabaseUtils.longForQuery(db, countQuery, null);
        return entryAmount;
    }

    /**
     * Draws up to amount gathering vocables of the current pair that are due under the stages
     * checked in the settings, using buildLearnedCondition.
     */
    public ArrayList<Word> getRandomWordsByCondition(int amount) {
        ArrayList<Word> wordList = new ArrayList<Word>();
        String learnedCondition = buildLearnedCondition();
        String selection = "languageId = ? AND naLanguageId = ? AND gatheringBox = ? AND " + learnedCondition;
        String[] selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), getNaLanguageId(), "1"};

        String orderBy = "RANDOM() LIMIT " + String.valueOf(amount);
        String tablesJoin = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablesJoin, getVocableColumns(), selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                wordList.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return wordList;
    }

    /**
     * Builds the due-word clause from the stage checkboxes 1 to 6. Stage 1 rows are always due, a
     * stage n row is due once learned_at is on or before today minus the days set for stage n, and
     * all rows need learnStatus 1. Example with stages 1 and 3 checked: (learnStatus=1 AND
     * (vocableBox=1 OR (vocableBox=3 AND learned_at <= date('<today minus stage-3 days>')) )).
     */
    private String buildLearnedCondition() {

        int noCheckedBox = 0;
        String condition = "";
        for (int band = 1; band <= 6; band++) {
            if (prefs.isBoxChecked(band)) {
                if (noCheckedBox == 0) {

                    condition += "(learnStatus=1 AND (";

                } else {
                    condition += "OR ";
                }
                if (band == 1) {
                    condition += "vocableBox=1 ";
                } else {
                    // learned_at holds yyyy-MM-dd text and date() of such a text returns the same
                    // text, so <= compares them as strings, which follows calendar order for this
                    // fixed-width format.
                    condition += "(vocableBox=" + String.valueOf(band) + " AND learned_at <= date('" + (getDateDaysAgo(band)) + "')) ";
                }
                noCheckedBox += 1;
            }
        }
        if (!condition.equals("")) {
            condition += "))";
        } else {
            // With no stage checked the clause is learnStatus=-1; the status setters in this class
            // write only 0 or 1.
            condition += "learnStatus=-1";
        }
        return condition;
    }

    /**
     * Returns six counts: index i holds the gathering vocables of the current pair at stage i+1
     * with learnStatus 1 or higher. The language and na ids are read again on each of the six
     * passes.
     */
    public float[] countWordsPerBox() {
        float[] countedWordsPerBox = new float[6];
        for (int i = 0; i < countedWordsPerBox.length; i++) {
            String currentLanguage = String.valueOf(getCurrentLanguage().getId());
            SQLiteDatabase db = getWritableDatabase();
            String selectQuery = "SELECT COUNT(*) FROM " + TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES
                    + " ON (" + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId)" +
                    " WHERE languageId= '" + currentLanguage + "'" +
                    " AND vocableBox='" + String.valueOf(i + 1) + "'" +
                    " AND learnStatus>=1"
                    + " AND naLanguageId='" + getNaLanguageId() + "'"
                    + " AND gatheringBox=1";


            countedWordsPerBox[i] = (int) DatabaseUtils.longForQuery(db, selectQuery, null);

        }
        return countedWordsPerBox;
    }

    /**
     * Returns the id of the last language row flagged isNaLanguage=1, as text. With no such row,
     * String.valueOf on the null Integer gives "null", which matches no numeric id when used in a
     * query and makes parseInt throw NumberFormatException.
     */
    private String getNaLanguageId() {
        Integer naLanguage = null;
        String[] columns = getLanguageColumns();
        String selection = "isNaLanguage = ?";
        String[] selectionArgs = {"1"};
        String orderBy = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_LANGUAGES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                naLanguage = cursor.getInt(cursor.getColumnIndex("languageId"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return String.valueOf(naLanguage);
    }

    /**
     * Returns the na language with its due count attached, or Language.NOT_SET when no row is
     * flagged.
     */
    public Language getNaLanguage() {
        Language naLanguage = Language.NOT_SET;
        String[] columns = getLanguageColumns();
        String selection = "isNaLanguage = ?";
        String[] selectionArgs = {"1"};
        String orderBy = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_LANGUAGES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                naLanguage = readLanguage(cursor);
                naLanguage.setTrainingCount(countDueWords(naLanguage));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return naLanguage;
    }

    /**
     * Lists languages that are used but are neither current nor na, within the selectable range,
     * each with its due count, sorted by localized name.
     */
    public ArrayList<Language> getUsedLanguages() {
        ArrayList<Language> usedLanguages = new ArrayList<Language>();
        String[] columns = getLanguageColumns();
        String selection = "languageIsUsed = ? AND currentLanguage = ? AND isNaLanguage = ? AND languageId <= ?";
        String[] selectionArgs = {"1","0", "0", maxLanguageId};
        String orderBy = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_LANGUAGES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Language language = readLanguage(cursor);
                usedLanguages.add(language);
            } while (cursor.moveToNext());
        }

        for (Language language : usedLanguages) {
            language.setTrainingCount(countDueWords(language));
        }


        cursor.close();
        return sortLanguagesByName(usedLanguages);
    }

    /**
     * Like getUsedLanguages, but keeps the current language in the list.
     */
    public ArrayList<Language> getSelectableLanguages() {
        ArrayList<Language> usedLanguages = new ArrayList<Language>();
        String[] columns = getLanguageColumns();
        String selection = "languageIsUsed = ? AND isNaLanguage = ? AND languageId <= ?";
        String[] selectionArgs = {"1","0", maxLanguageId };
        String orderBy = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_LANGUAGES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Language language = readLanguage(cursor);
                usedLanguages.add(language);
            } while (cursor.moveToNext());
        }
        for (Language language : usedLanguages) {
            language.setTrainingCount(countDueWords(language));
        }
        cursor.close();
        return sortLanguagesByName(usedLanguages);
    }

    /**
     * Adds up the due counts of all used non-na languages, the current one included; each count
     * was computed by countDueWords while the list was built.
     */
    public Integer sumLanguageCounts() {
        Integer sumTraining = 0;
        ArrayList<Language> usedLanguages = getSelectableLanguages();
        for (Language language : usedLanguages) {
            sumTraining += language.getTrainingCount();
        }
        return sumTraining;
    }

    /**
     * Counts due vocables of the given language under the stored na language. By SQL precedence
     * the condition reads (learnStatus=1 AND gatheringBox=1 AND stage due) OR learnStatus=2, where
     * stage 1 is always due and stage n is due once learned_at is on or before today minus the
     * days for n. Example: a stage-2 word learned three days ago with a two-day setting counts.
     * learnStatus 2 rows count whatever their gathering flag or date.
     */
    public Integer countDueWords(Language language) {
        Integer count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT COUNT(*) FROM " + TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES
                + " ON (" + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId)" +
                " WHERE languageId= '" + String.valueOf(language.getId()) + "'"
                + "AND naLanguageId='" + getNaLanguageId() + "'"
                + " AND (learnStatus=1 AND gatheringBox=1 AND (" +
                "(vocableBox=1) " +
                "OR (vocableBox=2 AND learned_at <= date('" + getDateDaysAgo(2) + "')) " +
                "OR (vocableBox=3 AND learned_at <= date('" + getDateDaysAgo(3) + "')) " +
                "OR (vocableBox=4 AND learned_at <= date('" + getDateDaysAgo(4) + "')) " +
                "OR (vocableBox=5 AND learned_at <= date('" + getDateDaysAgo(5) + "')) " +
                "OR (vocableBox=6 AND learned_at <= date('" + getDateDaysAgo(6) + "')))" +
                " OR learnStatus=2)";
        count = (int) DatabaseUtils.longForQuery(db, selectQuery, null);
        return count;
    }

    /**
     * Applies the same due rule as countDueWords to every vocable, with no language or box filter;
     * it needs no join because every column it reads is in the vocable table.
     */
    Integer countDueWordsAll() {
        Integer count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT COUNT(*) FROM " + TABLE_VOCABLES
                + " WHERE (learnStatus=1 AND gatheringBox=1 AND (" +
                "(vocableBox=1) " +
                "OR (vocableBox=2 AND learned_at <= date('" + getDateDaysAgo(2) + "')) " +
                "OR (vocableBox=3 AND learned_at <= date('" + getDateDaysAgo(3) + "')) " +
                "OR (vocableBox=4 AND learned_at <= date('" + getDateDaysAgo(4) + "')) " +
                "OR (vocableBox=5 AND learned_at <= date('" + getDateDaysAgo(5) + "')) " +
                "OR (vocableBox=6 AND learned_at <= date('" + getDateDaysAgo(6) + "')))" +
                " OR learnStatus=2)";
        count = (int) DatabaseUtils.longForQuery(db, selectQuery, null);

        return count;
    }

    /**
     * Returns languages that are not yet used and are not the na language, within the selectable
     * range, sorted by name; their due count comes from readLanguage.
     */
    public ArrayList<Language> getLanguagesWithoutNa() {
        ArrayList<Language> usedLanguages = new ArrayList<Language>();
        String[] columns = getLanguageColumns();
        String selection = "languageIsUsed = ? AND isNaLanguage = ? AND languageId <= ?";
        String[] selectionArgs = {"0","0", maxLanguageId };
        String orderBy = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_LANGUAGES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Language language = readLanguage(cursor);
                usedLanguages.add(language);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return sortLanguagesByName(usedLanguages);
    }

    /**
     * Counts the rows getLanguagesWithoutNa would list, using the cursor size.
     */
    public int countLanguagesWithoutNa() {
        int count;
        String[] columns = getLanguageColumns();
        String selection = "languageIsUsed = ? AND isNaLanguage = ? AND languageId <= ?";
        String[] selectionArgs = {"0","0", maxLanguageId};
        String orderBy = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_LANGUAGES, columns, selection, selectionArgs, null, null, orderBy);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Lists every language except the na language, used or not, within the selectable range, each
     * with its due count.
     */
    public ArrayList<Language> getLanguagesForNa() {
        ArrayList<Language> usedLanguages = new ArrayList<Language>();
        String[] columns = getLanguageColumns();
        String selection = "isNaLanguage = ? AND languageId <= ?";
        String[] selectionArgs = {"0", maxLanguageId};
        String orderBy = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_LANGUAGES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Language language = readLanguage(cursor);
                usedLanguages.add(language);
            } while (cursor.moveToNext());
        }

        for (Language language : usedLanguages) {
            language.setTrainingCount(countDueWords(language));
        }

        cursor.close();
        return sortLanguagesByName(usedLanguages);
    }

    /**
     * Lists every language row within the selectable range with its due count, sorted by localized
     * name.
     */
    public ArrayList<Language> getAllLanguages() {
        ArrayList<Language> allLanguages = new ArrayList<>();
        String[] columns = getLanguageColumns();
        String selection = "languageId <= ?";
        String[] selectionArgs = {maxLanguageId};
        String orderBy = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_LANGUAGES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Language language = readLanguage(cursor);
                allLanguages.add(language);
            } while (cursor.moveToNext());
        }

        for (Language language : allLanguages) {
            language.setTrainingCount(countDueWords(language));
        }

        cursor.close();
        return sortLanguagesByName(allLanguages);
    }


    /**
     * Switches the na language and restores the state saved for it. The na, used and current flags
     * are first cleared on every row, then the new na flag is set, each foreign language paired
     * with it in overallLanguage is marked used, and the pair flagged current there becomes the
     * current language. Example: with rows (2, 5, current 1) and (2, 7, current 0), choosing 2
     * leaves 5 and 7 used and 5 current. Without the clearing, flags from the previous na language
     * would remain.
     */
    public void setNaLanguage(int newCurrentNaLanguage) {
        clearNaLanguageFlags();
        clearUsedLanguages();
        clearCurrentLanguages();
        setNaLanguageFlag(newCurrentNaLanguage);
        List<Integer> lastFoLanguage = getFoLanguageIds(String.valueOf(newCurrentNaLanguage));
        if (lastFoLanguage != null) {
            if (lastFoLanguage.size() != 0) {
                for (int i = 0; i < lastFoLanguage.size(); i++) {
                    markLanguageUsed(String.valueOf(lastFoLanguage.get(i)));
                }
            }
        }
        Integer lastCurrentLanguage = getCurrentOverallLanguage(String.valueOf(newCurrentNaLanguage));
        if (lastCurrentLanguage != null) {
            markCurrentLanguage(String.valueOf(lastCurrentLanguage));
        }
    }

    /**
     * Column 1 of SELECT * is foLanguage. The ids are spliced into the SQL as text; a na id above
     * maxLanguageId yields an empty list.
     */
    private List<Integer> getFoLanguageIds(String naLanguageId) {
        List<Integer> languageIds = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_OVERALL_LANGUAGE
                + " WHERE naLanguage=" + naLanguageId + " AND naLanguage <=" + maxLanguageId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                languageIds.add(cursor.getInt(1));
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return languageIds;
    }

    /**
     * Returns the foLanguage of the last row for that na language flagged current, or null; on
     * null, setNaLanguage leaves no language current.
     */
    private Integer getCurrentOverallLanguage(String naLanguage) {
        Integer currentOverallLanguage = null;
        String query = "SELECT * FROM " + TABLE_OVERALL_LANGUAGE + " WHERE naLanguage=" + naLanguage +
                " AND currentLanguage=1 AND naLanguage <= " + maxLanguageId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                currentOverallLanguage = cursor.getInt(1);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return currentOverallLanguage;
    }

    /**
     * True when a row with that id exists and has languageIsUsed=1; an unknown id gives false.
     */
    public boolean isLanguageUsed(String languageId) {
        boolean languageIsUsed;
        String[] columns = getLanguageColumns();
        String selection = "languageId = ? AND languageIsUsed = ?";
        String[] selectionArgs = {languageId, "1"};
        String orderBy = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_LANGUAGES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.getCount() != 0) {
            languageIsUsed = true;
        } else {
            languageIsUsed = false;
        }
        cursor.close();
        return languageIsUsed;
    }


    /**
     * Clears the na flag on every row that has it, leaving no na language until one is set again.
     */
    private int clearNaLanguageFlags() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isNaLanguage", 0);
        return db.update(TABLE_LANGUAGES, values, "isNaLanguage = ?",
                new String[]{"1"});
    }

    /**
     * Clears the used flag on every language row.
     */
    private int clearUsedLanguages() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("languageIsUsed", 0);
        return db.update(TABLE_LANGUAGES, values, "languageIsUsed = ?",
                new String[]{"1"});
    }

    /**
     * Clears the current flag on every language row. overallLanguage is not touched, so the saved
     * pair state remains.
     */
    private int clearCurrentLanguages() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("currentLanguage", 0);
        return db.update(TABLE_LANGUAGES, values, "currentLanguage = ?",
                new String[]{"1"});
    }

    /**
     * Sets the na flag on one row; clearNaLanguageFlags has to run first to keep a single na row.
     */
    private int setNaLanguageFlag(int languageId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isNaLanguage", 1);
        return db.update(TABLE_LANGUAGES, values, "languageId = ?",
                new String[]{String.valueOf(languageId)});
    }

    /**
     * Removes the current flag from both the overallLanguage pair and the language row. The pair
     * is cleared first because clearOverallCurrentLanguage finds it through getCurrentLanguage,
     * which returns NOT_SET once the language row has lost its flag.
     */
    public int clearCurrentLanguage() {
        clearOverallCurrentLanguage();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("currentLanguage", 0);
        // Read before the update for the same reason: afterwards no row is current.
        String languageId = String.valueOf(getCurrentLanguage().getId());
        return db.update(TABLE_LANGUAGES, values, "languageId = ?",
                new String[]{languageId});
    }

    /**
     * Clears the flag on the pair of the current and na languages; keeping the flag per pair is
     * what lets setNaLanguage restore it later.
     */
    private int clearOverallCurrentLanguage() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("currentLanguage", 0);
        String languageId = String.valueOf(getCurrentLanguage().getId());
        String naLanguageId = getNaLanguageId();
        return db.update(TABLE_OVERALL_LANGUAGE, values, "naLanguage = ? AND foLanguage = ?",
                new String[]{naLanguageId, languageId});
    }

    /**
     * Makes languageId current. The previous current language is first cleared in both tables,
     * then the pair row under the present na language and the language row are flagged. If no
     * overallLanguage row exists for the pair, that update changes nothing and only the language
     * row is flagged.
     */
    public int setCurrentLanguage(String languageId) {
        if (getCurrentLanguage() != Language.NOT_SET) {
            clearCurrentLanguage();
        }
        setOverallCurrentLanguage(languageId);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("currentLanguage", 1);
        return db.update(TABLE_LANGUAGES, values, "languageId = ?",
                new String[]{languageId});
    }


    /**
     * Flags only the language row and leaves overallLanguage unchanged; setNaLanguage uses it to
     * restore state it has read from that table.
     */
    private int markCurrentLanguage(String languageId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("currentLanguage", 1);
        return db.update(TABLE_LANGUAGES, values, "languageId = ?",
                new String[]{languageId});
    }

    /**
     * Flags the overallLanguage row that pairs the present na language with languageId; returns 0
     * when no such row exists.
     */
    private int setOverallCurrentLanguage(String languageId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("currentLanguage", 1);
        String naLanguageId = getNaLanguageId();
        return db.update(TABLE_OVERALL_LANGUAGE, values, "naLanguage = ? AND foLanguage = ?",
                new String[]{naLanguageId, languageId});
    }



    /**
     * Takes a language out of use. The vocable and box deletions act on the stored current
     * language, while the pair deletion and the flag update use the argument, so languageId is
     * expected to be the current language. Vocables are deleted before boxes because their query
     * joins on the box rows. Returns the number of language rows updated.
     */
    public int removeLanguage(String languageId) {
        deleteVocablesOfLanguage();
        deleteCurrentLanguageBoxes();
        deleteOverallLanguage(languageId);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("languageIsUsed", 0);
        return db.update(TABLE_LANGUAGES, values, "languageId = ?",
                new String[]{languageId});
    }

    /**
     * Deletes the pair row of the present na language and the given language; the ids are spliced
     * in as text.
     */
    private void deleteOverallLanguage(String languageId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String naLanguageId = getNaLanguageId();
        String query = "DELETE FROM " + TABLE_OVERALL_LANGUAGE
                + " WHERE naLanguage='" + naLanguageId + "' AND foLanguage='" + languageId + "'";

        db.execSQL(query);
    }


    /**
     * Puts a language into use under the present na language: inserts its overallLanguage pair,
     * flagged current there, and sets languageIsUsed on its row. Calling it twice for one language
     * inserts a second pair row.
     */
    public int addLanguage(String languageId) {
        insertOverallLanguage(languageId);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("languageIsUsed", 1);
        return db.update(TABLE_LANGUAGES, values, "languageId = ?",
                new String[]{languageId});
    }


    /**
     * Sets the used flag without adding an overallLanguage row; setNaLanguage uses it to restore
     * pairs that already exist.
     */
    private int markLanguageUsed(String languageId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("languageIsUsed", 1);
        return db.update(TABLE_LANGUAGES, values, "languageId = ?",
                new String[]{languageId});
    }


    /**
     * The new pair row starts with currentLanguage=1.
     */
    private void insertOverallLanguage(String languageId) {
        ContentValues values = new ContentValues();
        values.put("naLanguage", getNaLanguageId());
        values.put("foLanguage", languageId);
        values.put("currentLanguage", 1);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_OVERALL_LANGUAGE, null, values);
    }


    /**
     * Returns the ids of the current box's vocables in ascending order as an array; the array is
     * empty when no box is current.
     */
    public String[] getVocableIds() {
        List<String> vocableIds = new ArrayList<String>();
        String selectQuery = "SELECT * FROM " + TABLE_VOCABLES + " WHERE collectionBoxId='" + getCurrentBoxId() + "' ORDER BY vocableId";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                vocableIds.add(cursor.getString(0));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        String[] vocableIdList = new String[vocableIds.size()];
        vocableIds.toArray(vocableIdList);
        return vocableIdList;
    }



    /**
     * Collects the id and deVocable of every vocable in a box with currentBox=2, across all
     * languages, in id order. Column positions follow the vocable table because it leads the join.
     */
    private ArrayList<HashMap<String, String>> getFinishedVocableMaps() {
        ArrayList<HashMap<String, String>> vocables = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM " + TABLE_VOCABLES +
                " INNER JOIN " + TABLE_BOXES + " ON (" + TABLE_VOCABLES
                + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId)" +
                " WHERE currentBox=2" +
                " ORDER BY vocableId";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> vocable = new HashMap<String, String>();
                vocable.put("vocableId", cursor.getString(0));
                vocable.put("deVocable", cursor.getString(1));
                vocables.add(vocable);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return vocables;
    }

    /**
     * Finds a vocable of the current box whose deVocable equals the text exactly, since = compares
     * case-sensitively by default. Only the id and both texts are filled in, and null is returned
     * when there is no match.
     */
    public Word getWordByDe(String deVocable) {
        Word word = null;
        String[] columns = new String[]{"vocableId", "deVocable", "noVocable"};

        String selection = "collectionBoxId = ? AND deVocable = ?";
        String[] selectionArgs = new String[]{getCurrentBoxId(), deVocable};
        String orderBy = "deVocable COLLATE NOCASE DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VOCABLES, columns, selection, selectionArgs, null, null, orderBy);
        if (cursor.moveToFirst()) {
            word = new Word();
            word.setKey(cursor.getString(cursor.getColumnIndex("vocableId")));
            word.setFrontText(cursor.getString(cursor.getColumnIndex("deVocable")));
            word.setBackText(cursor.getString(cursor.getColumnIndex("noVocable")));
        }
        cursor.close();
        return word;
    }

    /**
     * Looks for another verb in the current box with the same naWord. The verb's own key is
     * excluded; an unsaved verb with no key uses "-1", which excludes nothing. Returns null when
     * the name is free.
     */
    public Verb getVerbByNa(Verb verb) {
        Verb dbVerb = null;
        String [] columns = getVerbColumns();
        String verbId = verb.getKey();
        if (verbId == null) {
            verbId = "-1";
        }
        String selection = "collectionBoxId = ? AND naWord = ? AND wordId != ?";
        String[] selectionArgs = new String[]{getCurrentBoxId(), verb.getInfinitive(), verbId};
        String orderBy = "naWord DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VERBS, columns, selection, selectionArgs, null, null, orderBy);
        if (cursor.moveToFirst()) {
            dbVerb = new Verb();
            dbVerb.setKey(cursor.getString(cursor.getColumnIndex("wordId")));
            dbVerb.setInfinitive(cursor.getString(cursor.getColumnIndex("naWord")));
            dbVerb.setFirstForm(cursor.getString(cursor.getColumnIndex("foWordInfinitive")));
            dbVerb.setSecondForm(cursor.getString(cursor.getColumnIndex("foWordPastSimple")));
            dbVerb.setThirdForm(cursor.getString(cursor.getColumnIndex("foWordPastParticiple")));
        }
        cursor.close();
        return dbVerb;
    }


    /**
     * Returns the oldest gathering vocable of the current foreign language with exactly this
     * deVocable, or null.
     */
    public Word getGatheringWordByDe(String deVocable) {
        Word word = null;
        String[] columns = getVocableColumns();
        String selection = "languageId = ? AND gatheringBox = ? AND deVocable = ?";
        String[] selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), "1", deVocable};
        String orderBy = "vocableId";
        String tablesJoin = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_VOCABLES + ".collectionBoxId = " + TABLE_BOXES + ".collectionBoxId";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablesJoin, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            word = readWord(cursor);
        }
        cursor.close();
        return word;
    }

    /**
     * Looks for a different gathering vocable of the current pair with the same deVocable, leaving
     * out vocableId itself; returns null when there is none.
     */
    public Word getWordByDeAndNo(String deVocable, String vocableId) {
        Word word = null;
        String[] columns = getVocableColumns();
        String selection = "deVocable = ? AND languageId = ? AND naLanguageId = ? AND gatheringBox = ? AND vocableId != ?";
        String[] selectionArgs = new String[]{deVocable, String.valueOf(getCurrentLanguage().getId()), getNaLanguageId(), "1", vocableId};
        String orderBy = "deVocable COLLATE NOCASE DESC";

        String tablesJoin = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_BOXES + ".collectionBoxId = " + TABLE_VOCABLES + ".collectionBoxId";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablesJoin, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            word = readWord(cursor);
        }
        cursor.close();
        return word;
    }

    /**
     * Checks whether another box of the pair has exactly this name. Mode 206 leaves the current
     * box out of the check; any other mode, or null, leaves out id -1, which matches no box.
     * Example: renaming the current box "Food" to "Food" under mode 206 returns false. A null
     * language falls back to the current one.
     */
    public boolean boxNameExists(String boxname, Language language, Integer mode) {
        String boxId;
        if (mode != null) {
            if (mode == 206) {
                boxId = getCurrentBoxId();
            } else {
                boxId = "-1";
            }
        } else {
            boxId = "-1";
        }
        String[] columns = new String[]{"collectionBoxId"};
        String selection = "boxName = ? AND languageId = ?"
                + " AND naLanguageId = ? AND collectionBoxId != ?";
        String languageId = String.valueOf(getCurrentLanguage().getId());
        if (language != null) {
            languageId = String.valueOf(language.getId());
        }
        String[] selectionArgs = new String[]{boxname, languageId, getNaLanguageId(), boxId};
        String orderBy = "collectionBoxId DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BOXES, columns, selection, selectionArgs, null, null, orderBy);
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;

    }

    /**
     * Returns the box with this exact name in the given pair, taking the highest id when several
     * match, with id, name and type filled in; returns null when none matches. The three println
     * calls write the arguments to standard output.
     */
    public Box getBoxByName(String boxName, Language dbLanguage, Language naLanguage) {
        Box box = null;
        System.out.println("Boxname: " + boxName);
        System.out.println("foLanguage: " + dbLanguage.getId());
        System.out.println("naLanguage: " + naLanguage.getId());
        String[] columns = new String[]{"collectionBoxId", "boxName", "gatheringBoxCheck"};
        String selection = "boxName = ? AND languageId = ?"
                + " AND naLanguageId = ? ";
        String[] selectionArgs = new String[]{boxName, String.valueOf(dbLanguage.getId()), String.valueOf(naLanguage.getId())};
        String orderBy = "collectionBoxId DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BOXES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            box = new Box();
            box.setBoxId(cursor.getInt(cursor.getColumnIndex("collectionBoxId")));
            box.setName(cursor.getString(cursor.getColumnIndex("boxName")));
            box.setType(cursor.getInt(cursor.getColumnIndex("gatheringBoxCheck")));
        }
        cursor.close();
        return box;
    }


    /**
     * Changes only the two texts; learning state, box and gathering flag stay as they are.
     */
    public int updateWordTranslations(Word newWord) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("deVocable", newWord.getFrontText());
        values.put("noVocable", newWord.getBackText());
        return db.update(TABLE_VOCABLES, values, "vocableId = ?",
                new String[]{newWord.getKey()});
    }


    /**
     * Writes both texts, the gathering flag from getCorrectness and the box id from getHint, so an
     * edit can move the word to another box; the learning fields stay as they are.
     */
    public int updateWord(Word word) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("deVocable", word.getFrontText());
        values.put("noVocable", word.getBackText());
        values.put("gatheringBox", word.getCorrectness());
        values.put("collectionBoxId", word.getHint());
        return db.update(TABLE_VOCABLES, values, "vocableId = ?",
                new String[]{word.getKey()});
    }


    /**
     * Inserts a full copy of a Word using the reverse of readWord's mapping: level to vocableBox,
     * score to learnIndex, flag to learnStatus, hint to collectionBoxId and correctness to
     * gatheringBox. learned_at is not written, and the row receives a new vocableId.
     */
    public void insertWord(Word word) {
        ContentValues values = new ContentValues();
        values.put("deVocable", word.getFrontText());
        values.put("noVocable", word.getBackText());
        values.put("vocableBox", word.getLevel());
        values.put("learnIndex", word.getScore());
        values.put("learnStatus", word.getFlag());
        values.put("collectionBoxId", word.getHint());
        values.put("gatheringBox", word.getCorrectness());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_VOCABLES, null, values);
    }

    /**
     * Returns a gathering vocable of the current pair with the same deVocable as the given word,
     * which may be the word itself; null when there is none.
     */
    public Word findWordByDe(Word word) {
        Word otherWord = null;
        String[] columns = getVocableColumns();
        String selection = "languageId = ? AND gatheringBox = ? AND naLanguageId = ? AND deVocable = ?";
        String[] selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), "1", getNaLanguageId(), word.getFrontText()};
        String orderBy = "deVocable COLLATE NOCASE DESC";
        String tablesJoin = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES
                + " ON " + TABLE_BOXES + ".collectionBoxId = " + TABLE_VOCABLES + ".collectionBoxId";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablesJoin, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            otherWord = readWord(cursor);
        }
        cursor.close();
        return otherWord;
    }


    /**
     * Writes the four texts of newVerb onto the row whose wordId is oldVerb's key; learning fields
     * and box stay as they are.
     */
    public int updateVerb(Verb oldVerb, Verb newVerb) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("naWord", newVerb.getInfinitive());
        values.put("foWordInfinitive", newVerb.getFirstForm());
        values.put("foWordPastSimple", newVerb.getSecondForm());
        values.put("foWordPastParticiple", newVerb.getThirdForm());
        return db.update(TABLE_VERBS, values, "wordId = ?",
                new String[]{oldVerb.getKey()});

    }

    /**
     * Takes the vocable out of the set that the type-1 box queries read.
     */
    public int markNotGathering(String vocableId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gatheringBox", 0);
        return db.update(TABLE_VOCABLES, values, "vocableId = ?",
                new String[]{vocableId});
    }


    /**
     * Stores "1" or "0"; the column's INTEGER affinity turns that text into an integer, so the
     * numeric filters elsewhere still match.
     */
    public int setVocableLearnStatus(String vocableId, boolean learned) {
        int rows;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("learnStatus", learned ? "1" : "0");
        rows = db.update(TABLE_VOCABLES, values, "vocableId = ?",
                new String[]{vocableId});
        return rows;
    }


    public int setVerbLearnStatus(String wordId, boolean learned) {
        int rows;

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("learnStatus", learned ? "1" : "0");
        rows = db.update(TABLE_VERBS, values, "wordId = ?",
                new String[]{wordId});

        return rows;
    }



    /**
     * Sets learnStatus 1 on the vocables in scope. For a type-1 current box that is every vocable
     * in any box of the pair, updated one box at a time, and the method returns 0; otherwise it is
     * the current box's vocables, and the number of changed rows is returned.
     */
    public int setAllVocablesLearned() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("learnStatus", 1);
        if (getCurrentBoxType() != null && getCurrentBoxType() == 1) {
            List<String> boxIds = getBoxIdsOfLanguage();
            for (int i = 0; i < boxIds.size(); i++) {
                db.update(TABLE_VOCABLES, values, "collectionBoxId = ?",
                        new String[]{boxIds.get(i)});
            }
            return 0;
        }

        else {
            return db.update(TABLE_VOCABLES, values, "collectionBoxId = ?",
                    new String[]{getCurrentBoxId()});
        }
    }


    /**
     * Mirror of setAllVocablesLearned that writes learnStatus 0, with the same scope and return
     * values.
     */
    public int resetAllVocablesUnlearned() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("learnStatus", 0);
        if (getCurrentBoxType() != null && getCurrentBoxType() == 1) {
            List<String> boxIds = getBoxIdsOfLanguage();
            for (int i = 0; i < boxIds.size(); i++) {

                db.update(TABLE_VOCABLES, values, "collectionBoxId = ?",
                        new String[]{boxIds.get(i)});
            }
            return 0;
        }
        else {
            return db.update(TABLE_VOCABLES, values, "collectionBoxId = ?",
                    new String[]{getCurrentBoxId()});
        }
    }



    /**
     * Stamps today's date as yyyy-MM-dd, the form the due-date comparisons expect.
     */
    public int setVocableLearnedToday(String vocableId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("learned_at", getTodayDate());
        return db.update(TABLE_VOCABLES, initialValues, "vocableId = ?",
                new String[]{vocableId});
    }


    /**
     * Puts the vocable into the set that the type-1 box queries and the due counts read.
     */
    public int markVocableGathering(String vocableId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gatheringBox", 1);
        return db.update(TABLE_VOCABLES, values, "vocableId = ?",
                new String[]{vocableId});
    }


    /**
     * Stores the score as given; the band queries compare it with the 33 and 66 limits.
     */
    public int setVocableLearnIndex(String vocableId, Integer learnIndex) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("learnIndex", learnIndex);
        return db.update(TABLE_VOCABLES, values, "vocableId = ?",
                new String[]{vocableId});
    }

    /**
     * Verb counterpart of setVocableLearnIndex, keyed by wordId.
     */
    public int setVerbLearnIndex(String verbId, Integer learnIndex) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("learnIndex", learnIndex);
        return db.update(TABLE_VERBS, values, "wordId = ?",
                new String[]{verbId});
    }

    /**
     * Sets the stage; the due queries recognise stages 1 to 6.
     */
    public int setVocableBox(String vocableId, int box) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("vocableBox", box);
        return db.update(TABLE_VOCABLES, values, "vocableId = ?",
                new String[]{vocableId});
    }

    /**
     * Before the row is deleted, the highest-id vocable of the pair with the same deVocable and
     * gatheringBox=0, if one exists, is marked gathering; the word is then deleted by its key.
     */
    public void deleteWord(Word vocable) {
        String vocableId = findGatheringVocableId(vocable);
        if (vocableId != null) {
            markVocableGathering(vocableId);
        }
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_VOCABLES, "vocableId = ?",
                new String[]{vocable.getKey()});
    }


    /**
     * Deletes by id without the gathering step that deleteWord performs first.
     */
    public void deleteVocable(String vocableId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_VOCABLES, "vocableId = ?",
                new String[]{vocableId});
    }

    /**
     * Puts a vocable into another box; its learning state stays.
     */
    public int moveVocable(String vocableId, int boxId) {
        // Returns the number of rows changed, which is 0 when vocableId is unknown.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("collectionBoxId", boxId);
        return db.update(TABLE_VOCABLES, values, "vocableId = ?",
                new String[]{vocableId});
    }

    /**
     * Copies a vocable with its learning state into another box. The copy does not count for the
     * gathering box, which keeps the original.
     */
    public void copyVocable(String vocableId, int boxId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A single INSERT … SELECT copies the row; the copy gets a new vocableId, and nothing is
        // inserted when vocableId matches no row.
        db.execSQL("INSERT INTO " + TABLE_VOCABLES + " (deVocable, noVocable, learned_at, learnIndex, vocableBox, collectionBoxId, learnStatus, gatheringBox)"
                        + " SELECT deVocable, noVocable, learned_at, learnIndex, vocableBox, ?, learnStatus, 0 FROM " + TABLE_VOCABLES + " WHERE vocableId = ?",
                new Object[]{boxId, vocableId});
    }


    /**
     * Deletes the verb row whose wordId equals the verb's key.
     */
    public void deleteVerb(Verb verb) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM " + TABLE_VERBS + " WHERE wordId='" + verb.getKey() + "'";
        db.execSQL(query);
    }


    /**
     * For every vocable in a box of the current pair, resets the stage to 1 and sets learned_at to
     * a single space. A space sorts before any digit, so such rows pass every learned_at <=
     * date(...) test, and stage 1 rows are due anyway.
     */
    public void resetLearnedDates() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "Update " +
                TABLE_VOCABLES + " SET learned_at=' ' , vocableBox=1 " +
                "WHERE collectionBoxId IN (" +
                "SELECT collectionBoxId FROM " + TABLE_BOXES +
                " WHERE languageId=" + getCurrentLanguage().getId() + " AND naLanguageId=" + getNaLanguageId() + ")";
        db.execSQL(query);
    }

    /**
     * Sets learnIndex to 0 for the current box; with no current box the id -1 matches no row.
     */
    public void resetLearnIndexes() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "Update " +
                TABLE_VOCABLES + " SET learnIndex=0" +
                " WHERE collectionBoxId=" + getCurrentBoxId();
        db.execSQL(query);
    }

    /**
     * Returns vocables of any language with a learnStatus other than 0 and a learned_at that is
     * not empty. A NULL learned_at makes the != test NULL, so those rows are left out too, while
     * the single space written by resetLearnedDates is kept.
     */
    public ArrayList<Word> getWordsWithLearnedDate(){
        ArrayList<Word> words = new ArrayList<Word>();
        String [] columns = getVocableColumns();
        String selection = "learnStatus != ? AND learned_at != ?";
        String[] selectionArgs = new String[]{"0", ""};
        String orderBy = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VOCABLES, columns, selection, selectionArgs, null, null, orderBy);

        if (cursor.moveToFirst()) {
            do {
                Word word = readWord(cursor);
                words.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return words;
    }


   /**
    * Writes the Word's last date back into learned_at, keyed by its id.
    */
   public int updateLearnedDate(Word word) {
        ContentValues values = new ContentValues();
        values.put("learned_at", word.getLastDate());
        return getWritableDatabase().update(TABLE_VOCABLES, values, "vocableId = ?",
                new String[]{word.getKey()});
   }


   /**
    * Shifts learned_at of every vocable that getWordsWithLearnedDate returns by dayAmount days,
    * one update per word. A word learned five days ago reads as learned three days ago after
    * advancing by 2; negative amounts move dates back.
    */
   public void advanceLearnedDates(int dayAmount) {
        ArrayList<Word> words = getWordsWithLearnedDate();
        for (Word word : words) {
            word.setLastDate(addDaysToDate(word.getLastDate(), dayAmount));
            updateLearnedDate(word);
        }
    }

    /**
     * Parses a yyyy-MM-dd text, adds length days and formats the result again. Calendar.add
     * carries across month and year ends: day 30 of January plus 3 gives day 2 of February. When
     * parsing fails, the exception is printed and the calendar still holds the current time, so
     * the result is today plus length; the single space from resetLearnedDates takes this path.
     */
    public String addDaysToDate(String stringDate, int length){
        String resultDate = "";
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(form.parse(stringDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DAY_OF_MONTH, length);
        resultDate = form.format(cal.getTime());
        return resultDate;
    }

    /**
     * Today's date in the default time zone as yyyy-MM-dd, the format stored in learned_at.
     */
    public String getTodayDate(){
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Returns today minus the day count that prefs gives for the stage, as yyyy-MM-dd. Example:
     * with a setting of 4 the result is four days before today, and a word on that stage learned
     * on that day or earlier is due.
     */
    private String getDateDaysAgo(int band) {
        String resultDate = "";
        String date = getTodayDate();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DAY_OF_MONTH, -prefs.getCardBoxSetting(band));
        resultDate = dateFormat.format(cal.getTime());
        return resultDate;
    }

    /**
     * Turns the three test-band checkboxes into a learnIndex clause that starts with addOperator,
     * so callers can append it after another condition. Example: weak and ok checked with "AND"
     * give "AND learnIndex>33". With no box checked it returns an empty string and the caller's
     * condition stands alone.
     */
    private String buildLearnIndexCondition(String addOperator) {
        String condition = "";
        boolean inactive = prefs.isVocabularyTestChecked(1);
        boolean weak = prefs.isVocabularyTestChecked(2);
        boolean ok = prefs.isVocabularyTestChecked(3);

        if (inactive && weak && ok) {
            condition =  addOperator + " learnIndex>=0";
        } else if (inactive && weak) {
            condition =  addOperator + " learnIndex<=66";
        }
        else if (inactive && ok) {
            condition =  addOperator + " (learnIndex<33 OR learnIndex>66)";
        }
        else if (weak && ok) {
            condition =  addOperator + " learnIndex>33";
        }
        else if (inactive) {
            condition =  addOperator + " learnIndex<33";
        }
        else if (weak ) {
            condition =  addOperator + " (learnIndex>33 AND learnIndex<=66)";
        }
        else if (ok){
            condition =  addOperator + " learnIndex>66";
        }

        return condition;
    }


    /**
     * Column set that readBox reads; any query whose cursor goes to readBox must select all of
     * these columns.
     */
    private String[] getBoxColumns() {
        return new String[]{"collectionBoxId", "boxName", "gatheringBoxCheck", "currentBox", "languageBox", "languageId", "naLanguageId"};
    }

    /**
     * Column set that readLanguage reads.
     */
    private String[] getLanguageColumns() {
        return new String[]{"languageId", "languageIsUsed", "currentLanguage", "isNaLanguage"};
    }


    /**
     * collectionBoxId is qualified with the vocable table because the box table, joined in many
     * queries, has a column of the same name, which would make an unqualified reference ambiguous.
     */
    private String[] getVocableColumns() {
        return new String[]{"vocableId", "deVocable", "noVocable", "learned_at", "learnIndex", "vocableBox", TABLE_VOCABLES + ".collectionBoxId", "learnStatus", "gatheringBox"};
    }

    /**
     * collectionBoxId is qualified with the verbs table for the same reason, as
     * getVerbsBetweenLanguages joins the box table.
     */
    private String[] getVerbColumns() {
        return new String[]{"wordId", "naWord", "foWordInfinitive", "foWordPastSimple",
                "foWordPastParticiple", "learnIndex", TABLE_VERBS + ".collectionBoxId", "learnStatus"};
    }

    /**
     * Maps the cursor's current row to a Box. Every column from getBoxColumns must be present,
     * since getColumnIndex returns -1 for a missing column and the read then fails.
     */
    private Box readBox (Cursor cursor) {
        Box searchedBox = new Box();
        searchedBox.setBoxId(cursor.getInt(cursor.getColumnIndex("collectionBoxId")));
        searchedBox.setName(cursor.getString(cursor.getColumnIndex("boxName")));
        searchedBox.setType(cursor.getInt(cursor.getColumnIndex("gatheringBoxCheck")));
        searchedBox.setNaLanguageId(cursor.getInt(cursor.getColumnIndex("naLanguageId")));
        searchedBox.setLanguageId(cursor.getInt(cursor.getColumnIndex("languageId")));
        searchedBox.setLanguageBox(cursor.getInt(cursor.getColumnIndex("languageBox")));
        searchedBox.setCurrentBox(cursor.getInt(cursor.getColumnIndex("currentBox")));
        return searchedBox;
    }


    /**
     * Builds a Language from its id with Language.fromId and copies the three flags onto it;
     * unless the result is NOT_SET it also attaches the due count, which costs one extra count
     * query per row.
     */
    private Language readLanguage (Cursor cursor) {
        Language searchedLanguage = Language.fromId(cursor.getInt(cursor.getColumnIndex("languageId")));
        searchedLanguage.setUsedFlag(cursor.getInt(cursor.getColumnIndex("languageIsUsed")));
        searchedLanguage.setCurrentFlag(cursor.getInt(cursor.getColumnIndex("currentLanguage")));
        searchedLanguage.setNativeFlag(cursor.getInt(cursor.getColumnIndex("isNaLanguage")));
        if (searchedLanguage != Language.NOT_SET) {
            searchedLanguage.setTrainingCount(countDueWords(searchedLanguage));
        }
        return searchedLanguage;
    }


    /**
     * Maps vocable columns onto Word: learnIndex to score, vocableBox to level, collectionBoxId to
     * hint, learnStatus to flag and gatheringBox to correctness. Every column except gatheringBox
     * is read as a string.
     */
    private Word readWord (Cursor cursor) {
        Word searchedWord = new Word();

        searchedWord.setKey(cursor.getString(cursor.getColumnIndex("vocableId")));
        searchedWord.setFrontText(cursor.getString(cursor.getColumnIndex("deVocable")));
        searchedWord.setBackText(cursor.getString(cursor.getColumnIndex("noVocable")));
        searchedWord.setLastDate(cursor.getString(cursor.getColumnIndex("learned_at")));
        searchedWord.setScore(cursor.getString(cursor.getColumnIndex("learnIndex")));
        searchedWord.setLevel(cursor.getString(cursor.getColumnIndex("vocableBox")));
        searchedWord.setHint(cursor.getString(cursor.getColumnIndex("collectionBoxId")));
        searchedWord.setFlag(cursor.getString(cursor.getColumnIndex("learnStatus")));
        searchedWord.setCorrectness(cursor.getInt(cursor.getColumnIndex("gatheringBox")));

        return searchedWord;
    }


    /**
     * Maps verb columns onto Verb; learnIndex goes through setComment, collectionBoxId through
     * setCategory and learnStatus through setStatus, all read as strings.
     */
    private Verb readVerb (Cursor cursor) {
        Verb searchedVerb = new Verb();

        searchedVerb.setKey(cursor.getString(cursor.getColumnIndex("wordId")));
        searchedVerb.setInfinitive(cursor.getString(cursor.getColumnIndex("naWord")));
        searchedVerb.setFirstForm(cursor.getString(cursor.getColumnIndex("foWordInfinitive")));
        searchedVerb.setSecondForm(cursor.getString(cursor.getColumnIndex("foWordPastSimple")));
        searchedVerb.setThirdForm(cursor.getString(cursor.getColumnIndex("foWordPastParticiple")));
        searchedVerb.setComment(cursor.getString(cursor.getColumnIndex("learnIndex")));
        searchedVerb.setCategory(cursor.getString(cursor.getColumnIndex("collectionBoxId")));
        searchedVerb.setStatus(cursor.getString(cursor.getColumnIndex("learnStatus")));

        return searchedVerb;
    }


    /**
     * Sorts the list in place by localized language name, ignoring case, with an exchange sort:
     * each position i is compared with every later one and swapped whenever its name is greater,
     * so position i ends up holding the smallest remaining name. Example: "Spanish" ahead of
     * "English" gets swapped. It makes about n²/2 comparisons, each resolving two string
     * resources.
     */
    private ArrayList<Language> sortLanguagesByName (ArrayList<Language> allLanguages) {
        String language;
        String nextLanguage;

        for(int i = 0; i < allLanguages.size()-1; i++) {
            for(int next = i+1; next < allLanguages.size(); next++) {
                language = context.getString(allLanguages.get(i).getNameResId());
                nextLanguage = context.getString(allLanguages.get(next).getNameResId());
                if ((language.compareToIgnoreCase(nextLanguage)) >= 1) {
                    Collections.swap(allLanguages, i, next);
                }
            }
        }
        return allLanguages;
    }


    /**
     * Uses the same exchange sort over box display names lowercased, so "apple" and "Apple"
     * compare as equal.
     */
    private ArrayList<Box> sortBoxesByName (ArrayList<Box> boxes) {

        for(int i = 0; i < boxes.size()-1; i++) {
            for(int next = i+1; next < boxes.size(); next++) {
                if (boxes.get(i).getDisplayName(context).toLowerCase().compareTo(boxes.get(next).getDisplayName(context).toLowerCase()) >= 1) {
                    Collections.swap(boxes, i, next);
                }
            }
        }
        return boxes;
    }

    /**
     * Counts the due gathering vocables of the current pair that getRandomWordsByCondition draws
     * from, by fetching the full rows and taking the cursor size.
     */
    public int countGatheringWords() {
        int countWords;
        String [] columns = getVocableColumns();
        String selection = "languageId = ? AND naLanguageId = ? AND gatheringBox = ? AND " + buildLearnedCondition();
        String[] selectionArgs = new String[]{String.valueOf(getCurrentLanguage().getId()), getNaLanguageId(), "1" };
        String orderBy = "";
        String tablesJoin = TABLE_VOCABLES + " INNER JOIN " + TABLE_BOXES + " ON " + TABLE_BOXES + ".collectionBoxId = " + TABLE_VOCABLES + ".collectionBoxId";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tablesJoin, columns, selection, selectionArgs, null, null, orderBy);
        countWords = cursor.getCount();
        cursor.close();

        return countWords;
    }
}
