/*
 * A SQLite helper over urls.db, version 1. insert adds rows, update overwrites a row in place by
 * id, and getRecords lists only the ids in ascending order so a caller can pick the row to update.
 * LiveVideoTest expects one row to remain after two fetches.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches the live-URL answers: one table (id, date, data).
 */
public class UrlDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "urls";

    public UrlDatabase(Context context) {
        super(context, "urls.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump discards every cached answer and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public List<UrlRecord> getRecords(Context context) {
        List<UrlRecord> records = new ArrayList<>();
        // Only the id column is read, ordered by id; date and data stay in the table.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                records.add(new UrlRecord(cursor.getInt(0)));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    public void insert(String date, String data) {
        getWritableDatabase().insert(TABLE, null, values(date, data));
    }

    public void update(int id, String date, String data) {
        // An id that has no row matches nothing, and nothing changes.
        getWritableDatabase().update(TABLE, values(date, data), "id = ?", new String[]{String.valueOf(id)});
    }

    private static ContentValues values(String date, String data) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("data", data);
        return values;
    }
}
