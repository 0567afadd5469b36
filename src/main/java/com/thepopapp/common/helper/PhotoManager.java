/*
 * Keeps an index into a fixed list of five drawables, starting at the first. Callers step by any
 * amount, and the index wraps around both ways.
 */
package com.thepopapp.common.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.galnovik.common.R;

/**
 * The slideshow's pictures, with a current one that steps forward or back, wrapping around.
 */
public class PhotoManager {
    private static final int[] PICTURES = {R.drawable.picture1, R.drawable.picture2,
            R.drawable.picture3, R.drawable.picture4, R.drawable.picture5};

    private final Context context;
    private int current;

    public PhotoManager(Context context) {
        this.context = context;
    }

    public Drawable getPictureDrawable() {
        return getPictureDrawable(current);
    }

    /**
     * The index is not wrapped here, so anything outside 0 to 4 throws.
     */
    public Drawable getPictureDrawable(int index) {
        return context.getResources().getDrawable(PICTURES[index]);
    }

    public void moveNextOrPrevious(int step) {
        // floorMod keeps the result in 0 to 4 even for negative steps. From 0, a step of -1 gives
        // 4, where % would give -1. From 4, a step of +1 gives 0.
        current = Math.floorMod(current + step, PICTURES.length);
    }
}
