package com.thepopapp.common.helper;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service, which is not part of this app: it shows no ad, it only logs the call.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void showOnPause(boolean show) {
        Log.d(UIHelper.TAG1, "AdManager stand-in: showOnPause(" + show + ")");
    }
}
