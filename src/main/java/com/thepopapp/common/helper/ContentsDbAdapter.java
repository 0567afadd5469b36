/*
 * Wraps the database that ContentsDBHelper.openCurrent hands out. open() must come before any
 * query, and it returns this so construction and open can be chained. Every query puts _id first,
 * as cursor adapters need.
 */
package com.thepopapp.common.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Queries on the database of the current language.
 */
public class ContentsDbAdapter {
    private final Context context;
    /**
     * Null until open(), so close() or any query before it throws a NullPointerException.
     */
    private SQLiteDatabase db;

    public ContentsDbAdapter(Context context) {
        this.context = context;
    }

    public ContentsDbAdapter open() {
        db = ContentsDBHelper.openCurrent(context);
        return this;
    }

    public void close() {
        db.close();
    }

    /**
     * Gives one row, or none when the table is empty.
     */
    public Cursor fetchRandomFrase() {
        return db.rawQuery("SELECT _id, content FROM contents ORDER BY RANDOM() LIMIT 1", null);
    }

    public Cursor fetchCategories() {
        // One row per category. Sorting on each category's smallest _id lists the categories in
        // the order they first appear in the file, for example Calm, Joy, Strength.
        return db.rawQuery("SELECT MIN(_id) AS _id, category FROM contents GROUP BY category ORDER BY _id", null);
    }

    /** The phrases of one category, or of all when category is null. */
    public Cursor fetchFrases(String category) {
        // The category is passed as a bound argument, not pasted into the SQL. Rows are sorted by
        // _id, which is file order.
        return db.query("contents", new String[]{"_id", "content"},
                category == null ? null : "category = ?",
                category == null ? null : new String[]{category}, null, null, "_id");
    }
}
