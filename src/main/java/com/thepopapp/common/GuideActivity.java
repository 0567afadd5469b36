/*
 * Builds a DBListIterator over the phrases of the category named by the "category" extra, or over
 * all phrases when it is absent, and shows a GuideFragment over it as the whole content view.
 */
package com.thepopapp.common;

import android.app.Activity;
import android.os.Bundle;

import com.galnovik.be.GuideFragment;
import com.galnovik.be.model.DBListIterator;

/**
 * Shows the slideshow over the phrases of the category given as extra "category".
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content,
                        new GuideFragment(new DBListIterator(this, getIntent().getStringExtra("category"))))
                .commit();
    }
}
