/*
 * Stores purchase records in a private SQLite file, one row per receipt, and reads them back as
 * PurchaseManager.PurchaseRecord objects. The connection opens lazily through getDatabase, so
 * every insert, update or lookup works even after close. release also closes the open helper.
 * Lookups go through readRecord, which takes only the first row of a query and always closes its
 * cursor.
 */
package de.cybedex.vokabelbox.purchase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the purchase records of the store users in their own SQLite database.
 */
public class PurchaseStore
{
    private static final String TABLE_PURCHASES = "purchases";

    private final PurchaseDatabase helper;
    /**
     * Null until the first access and again after close; getDatabase reopens it on demand.
     */
    private SQLiteDatabase database;

    public PurchaseStore(final Context context)
    {
        helper = new PurchaseDatabase(context);
    }

    public void open()
    {
        // The first call creates purchases.db and runs PurchaseDatabase.onCreate to build the
        // table.
        database = helper.getWritableDatabase();
    }

    public void close()
    {
        if (database != null)
        {
            database.close();
            database = null;
        }
    }

    public void release()
    {
        close();
        helper.close();
    }

    private SQLiteDatabase getDatabase()
    {
        if (database == null)
        {
            open();
        }
        return database;
    }

    public void insertRecord(final String receiptId, final String userId, final String sku,
                             final long purchaseTime, final long cancelTime)
    {
        ContentValues values = new ContentValues();
        values.put("receiptId", receiptId);
        values.put("userId", userId);
        values.put("sku", sku);
        values.put("purchaseTime", purchaseTime);
        values.put("cancelTime", cancelTime);
        // a receipt is stored once; a repeated receipt replaces its record
        getDatabase().insertWithOnConflict(TABLE_PURCHASES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Only the cancel time changes. When no row has this receipt id, the update matches nothing
     * and no record is created.
     */
    public void setCancelDate(final String receiptId, final long cancelTime)
    {
        ContentValues values = new ContentValues();
        values.put("cancelTime", cancelTime);
        getDatabase().update(TABLE_PURCHASES, values, "receiptId = ?", new String[]{receiptId});
    }

    /**
     * Returns the latest record of the user for the sku, or null if there is none.
     */
    public PurchaseManager.PurchaseRecord findRecord(final String userId, final String sku)
    {
        // Sorting by purchaseTime descending puts the newest purchase first, and that is the only
        // row readRecord reads. With several receipts for one user and sku, the older ones are
        // ignored.
        return readRecord(getDatabase().query(TABLE_PURCHASES, null, "userId = ? AND sku = ?",
                new String[]{userId, sku}, null, null, "purchaseTime DESC"));
    }

    /**
     * Returns the record of the receipt, or null if there is none.
     */
    public PurchaseManager.PurchaseRecord findRecordByReceiptId(final String receiptId)
    {
        return readRecord(getDatabase().query(TABLE_PURCHASES, null, "receiptId = ?",
                new String[]{receiptId}, null, null, null));
    }

    private PurchaseManager.PurchaseRecord readRecord(final Cursor cursor)
    {
        PurchaseManager.PurchaseRecord record = null;
        // moveToFirst is false for an empty result, so the method returns null in that case.
        if (cursor.moveToFirst())
        {
            record = new PurchaseManager.PurchaseRecord();
            record.setReceiptId(cursor.getString(cursor.getColumnIndex("receiptId")));
            record.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            record.setSku(cursor.getString(cursor.getColumnIndex("sku")));
            record.setPurchaseTime(cursor.getLong(cursor.getColumnIndex("purchaseTime")));
            record.setCancelTime(cursor.getLong(cursor.getColumnIndex("cancelTime")));
        }
        // Closed on both paths, so no cursor is left open.
        cursor.close();
        return record;
    }

    private static class PurchaseDatabase extends SQLiteOpenHelper
    {
        PurchaseDatabase(final Context context)
        {
            // The database file purchases.db at schema version 1; onCreate runs only when the file
            // does not exist yet.
            super(context, "purchases.db", null, 1);
        }

        @Override
        public void onCreate(final SQLiteDatabase db)
        {
            // receiptId is the primary key. This is what gives insertRecord its
            // replace-on-conflict behaviour and makes findRecordByReceiptId match at most one row.
            db.execSQL("CREATE TABLE " + TABLE_PURCHASES + " ("
                    + "receiptId TEXT PRIMARY KEY, "
                    + "userId TEXT, "
                    + "sku TEXT, "
                    + "purchaseTime INTEGER, "
                    + "cancelTime INTEGER)");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
        {
        }
    }
}
