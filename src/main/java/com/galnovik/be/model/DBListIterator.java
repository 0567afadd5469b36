/*
 * Loads the phrases of the current language into a list when it is built, all of them or one
 * category's, and then serves them from that list's own iterator. The database is opened and
 * closed once, in the constructor, and later calls never touch it. Each phrase becomes a ContentVO
 * whose id is the language name, a slash and the row id, for example "English/3".
 */
package com.galnovik.be.model;

import android.content.Context;
import android.database.Cursor;

import com.thepopapp.common.helper.ContentsDBHelper;
import com.thepopapp.common.helper.ContentsDbAdapter;
import com.thepopapp.common.model.ContentVO;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Iterates the phrases of the current database, all of them or those of one category.
 */
public class DBListIterator implements ListIterator<ContentVO> {
    /**
     * Starts before the first element. add, remove and set change only this in-memory list, never
     * the database.
     */
    private final ListIterator<ContentVO> items;

    public DBListIterator(Context context) {
        // A null category makes fetchFrases add no WHERE clause, so every phrase of the language
        // is loaded.
        this(context, null);
    }

    public DBListIterator(Context context, String category) {
        // open() also refreshes ContentsDBHelper's cached language from the preferences. That must
        // happen before the language is read for the ids below, or the ids could carry a stale or
        // null language.
        ContentsDbAdapter adapter = new ContentsDbAdapter(context).open();
        Cursor c = adapter.fetchFrases(category);
        List<ContentVO> list = new ArrayList<>();
        // Column 0 is _id and column 1 is content, following the projection order in fetchFrases.
        // Rows come sorted by _id, which is the order of the data file.
        while (c.moveToNext()) {
            list.add(new ContentVO(ContentsDBHelper.getCurrentLanguage() + "/" + c.getLong(0), c.getString(1)));
        }
        // Both the cursor and the database are closed before the iterator is handed out, which
        // works because every row has already been copied into the list.
        c.close();
        adapter.close();
        items = list.listIterator();
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public ContentVO next() {
        return items.next();
    }

    @Override
    public boolean hasPrevious() {
        return items.hasPrevious();
    }

    @Override
    public ContentVO previous() {
        return items.previous();
    }

    @Override
    public int nextIndex() {
        return items.nextIndex();
    }

    @Override
    public int previousIndex() {
        return items.previousIndex();
    }

    @Override
    public void remove() {
        items.remove();
    }

    @Override
    public void set(ContentVO contentVO) {
        items.set(contentVO);
    }

    @Override
    public void add(ContentVO contentVO) {
        items.add(contentVO);
    }
}
