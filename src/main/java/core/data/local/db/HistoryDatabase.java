/*
 * Wraps a SQLiteOpenHelper around one results table. The constructor only builds the helper, so
 * open() must run before insertResult, getAllRows or deleteRow, because all three use the db field
 * that open() sets. close() releases the helper's connection.
 */
package core.data.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Saved test results: one row per save, with the date, the score and the severity label as text.
 * Column 0 of getAllRows is the numeric _id that the history list and its deletes use.
 */
public class HistoryDatabase {

    private static final String DATABASE_NAME = "history.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "results";

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public HistoryDatabase(Context context) {
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // This runs only when the database file is first created. AUTOINCREMENT keeps
                // SQLite from reusing the _id of a deleted row, so ids only grow, and a row's list
                // position and its id can differ.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "date TEXT NOT NULL, score TEXT NOT NULL, severity TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public void insertResult(String date, String score, String severity) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("score", score);
        values.put("severity", severity);
        db.insert(TABLE, null, values);
    }

    public Cursor getAllRows() {
        // The null selection returns every row. Ordering by _id lists the oldest save first,
        // because ids only grow.
        return db.query(TABLE, new String[] { "_id", "date", "score", "severity" }, null, null, null, null, "_id");
    }

    public void deleteRow(long id) {
        // The id is bound as an argument against the primary key, so at most one row goes; an
        // unknown id deletes nothing.
        db.delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
    }
}
