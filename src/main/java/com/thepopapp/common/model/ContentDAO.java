/*
 * Keeps favourite phrase ids as a string set under FAVORITES_KEY in the app's shared preferences.
 * Every call reads the set afresh, so separate instances stay in step. Because ids carry the
 * language, the same row number favourited in two languages counts as two entries.
 */
package com.thepopapp.common.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovik.be.helper.Constants;

import java.util.HashSet;
import java.util.Set;

/**
 * Favourite phrases, kept in the preferences as a set of phrase ids.
 */
public class ContentDAO {
    private final SharedPreferences prefs;

    private ContentDAO(Context context) {
        prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ContentDAO getInstance(Context context) {
        // Returns a new object each time. It holds nothing but the preferences handle.
        return new ContentDAO(context);
    }

    public boolean isFavorite(ContentVO content) {
        return favorites().contains(content.id);
    }

    public void addFavorite(ContentVO content) {
        // Adding an id that is already present, or removing one that is absent, leaves the set as
        // it was.
        Set<String> favorites = favorites();
        favorites.add(content.id);
        prefs.edit().putStringSet(Constants.FAVORITES_KEY, favorites).apply();
    }

    public void removeFavorite(ContentVO content) {
        Set<String> favorites = favorites();
        favorites.remove(content.id);
        prefs.edit().putStringSet(Constants.FAVORITES_KEY, favorites).apply();
    }

    private Set<String> favorites() {
        // Works on a copy, because the set that getStringSet returns must not be changed in place.
        return new HashSet<>(prefs.getStringSet(Constants.FAVORITES_KEY, new HashSet<String>()));
    }
}
