/*
 * Reads the category from the KEY_CATEGORY extra of the starting intent, opens the current
 * language's database and shows the content column of each phrase row as a one-line list item.
 */
package com.galnovik.be;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import com.thepopapp.common.helper.ContentsDbAdapter;

/**
 * Lists the phrases of the category given under KEY_CATEGORY.
 */
public class ContentActivity extends ListActivity {
    public static final String KEY_CATEGORY = "category";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cursor from fetchFrases carries the _id column, which a cursor adapter needs. A
        // missing extra gives null, which lists every phrase.
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
                new ContentsDbAdapter(this).open().fetchFrases(getIntent().getStringExtra(KEY_CATEGORY)),
                new String[]{"content"}, new int[]{android.R.id.text1}, 0));
    }
}
