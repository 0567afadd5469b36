/*
 * Keeps one SQLite file per data file in assets, named by swapping .txt for .db, and fills it from
 * that file the first time it is opened. The data files are listed in name order, so an index into
 * that order picks a language. The index is kept in shared preferences, and the language name,
 * taken from the file's first line, is cached in a static field. openCurrent reads the index again
 * on every open, so a changeDatabase call applies from the next open() on.
 */
package com.thepopapp.common.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovik.be.helper.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One database per language, each built from its data file assets/db/*.txt: the first line names
 * the language, every other line is "category|phrase".
 */
public class ContentsDBHelper extends SQLiteOpenHelper {
    private static final String DATA_DIR = "db";
    /**
     * Null until changeDatabase or openCurrent runs. It is shared by every caller in the process,
     * and DBListIterator copies it into phrase ids.
     */
    private static String currentLanguage;

    private final Context context;
    private final String dataFile;

    private ContentsDBHelper(Context context, String dataFile) {
        // The version is fixed at 1, so onCreate runs only when the .db file does not exist yet,
        // and an existing database is never refilled from its data file.
        super(context, dataFile.replace(".txt", ".db"), null, 1);
        this.context = context;
        this.dataFile = dataFile;
    }

    /**
     * Reads each whole file only for its first line. The list follows the same sorted order as
     * dataFiles, so index i here is the index openCurrent uses; with en.txt and es.txt, 0 is
     * English and 1 is Español.
     */
    public static List<String> getLanguages(Context context) {
        List<String> languages = new ArrayList<>();
        for (String dataFile : dataFiles(context)) {
            languages.add(readLines(context, dataFile).get(0));
        }
        return languages;
    }

    /**
     * apply() updates the in-memory preferences at once, so the next openCurrent already sees the
     * new index, even before the disk write finishes.
     */
    public static void changeDatabase(int which, Context context) {
        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(Constants.SELECTED_DB_IDX, which).apply();
        currentLanguage = getLanguages(context).get(which);
    }

    public static String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * A missing preference means index 0, the first data file by name. The helper is given the
     * application context so it never holds on to an activity.
     */
    static SQLiteDatabase openCurrent(Context context) {
        int which = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(Constants.SELECTED_DB_IDX, 0);
        String dataFile = dataFiles(context)[which];
        currentLanguage = readLines(context, dataFile).get(0);
        return new ContentsDBHelper(context.getApplicationContext(), dataFile).getReadableDatabase();
    }

    /**
     * AUTOINCREMENT numbers rows from 1 in file order, so phrase n of the file (counting from 0
     * after the language line) gets _id n+1. The tests rely on this when they map an _id back to a
     * file line.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contents (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, content TEXT)");
        List<String> lines = readLines(context, dataFile);
        for (String line : lines.subList(1, lines.size())) {
            // The limit of 2 keeps any later '|' inside the phrase. A line with no '|', including
            // an empty line, gives one field, and fields[1] then throws.
            String[] fields = line.split("\\|", 2);
            ContentValues values = new ContentValues();
            values.put("category", fields[0]);
            values.put("content", fields[1]);
            db.insert("contents", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The listing is sorted so that an index picks the same file whatever order AssetManager
     * returns. An IOException is rethrown unchecked.
     */
    private static String[] dataFiles(Context context) {
        try {
            String[] files = context.getAssets().list(DATA_DIR);
            Arrays.sort(files);
            return files;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns every line, including the language line, and holds the whole file in memory.
     */
    private static List<String> readLines(Context context, String dataFile) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(DATA_DIR + "/" + dataFile), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return lines;
    }
}
