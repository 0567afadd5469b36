/*
 * Opens the current language's database, shows one row per category through CategoryAdapter, and
 * hands scheduling of the reminder to the app's own AlarmManager helper each time the screen is
 * created.
 */
package com.galnovik.be;

import android.app.Fragment;
import android.app.ListActivity;
import android.os.Bundle;

import com.galnovik.be.helper.AlarmManager;
import com.galnovik.be.helper.CategoryAdapter;
import com.thepopapp.common.helper.ContentsDbAdapter;

/**
 * Launcher: lists the categories of the current language and schedules the daily reminder.
 */
public class MainActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fetchCategories names MIN(_id) as _id to give the adapter its needed id column. It lists
        // the categories in the order they first appear in the data file.
        setListAdapter(new CategoryAdapter(this, new ContentsDbAdapter(this).open().fetchCategories(), 0));
        AlarmManager.setAlarm(this);
    }

    /** Base of the app's screen fragments. */
    public static class PlaceholderFragment extends Fragment {
    }
}
