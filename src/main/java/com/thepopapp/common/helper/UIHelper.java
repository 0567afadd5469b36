/*
 * Draws a view into a new ARGB_8888 bitmap of the view's current size. The view must already be
 * laid out, because a zero width or height makes createBitmap throw.
 */
package com.thepopapp.common.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class UIHelper {
    public static final String TAG1 = "BeGuide";

    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
