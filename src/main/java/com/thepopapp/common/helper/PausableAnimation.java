/*
 * Zooms about the view's centre. While paused, each frame moves the start time forward so that the
 * elapsed time stays what it was at the first paused frame, and the same scale is drawn again.
 * resume only stops the shifting, so the zoom carries on from that point.
 */
package com.thepopapp.common.helper;

import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * A zoom about the view's centre that pause() holds where it is and resume() continues.
 */
public class PausableAnimation extends ScaleAnimation {
    /**
     * -1 means "not measured yet". It is measured at the first frame after pause(), not in pause()
     * itself.
     */
    private long elapsedAtPause;
    private boolean paused;

    public PausableAnimation(float fromX, float toX, float fromY, float toY) {
        super(fromX, toX, fromY, toY, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        if (paused) {
            // The start time is still START_ON_FIRST_FRAME when pause came before any frame.
            // Fixing it to now makes the elapsed time 0 instead of computing it from that marker.
            if (getStartTime() == START_ON_FIRST_FRAME) {
                setStartTime(currentTime);
            }
            if (elapsedAtPause < 0) {
                elapsedAtPause = currentTime - getStartTime();
            }
            // Example: started at 1000 and first paused frame at 1800 gives 800 elapsed. A frame
            // at 2500 then sets the start to 1700, so super still sees 800.
            setStartTime(currentTime - elapsedAtPause);
        }
        return super.getTransformation(currentTime, outTransformation);
    }

    public void pause() {
        elapsedAtPause = -1;
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
