/*
 * Worker that WorkManager runs for each period of the reminder work; it delegates to
 * showNotification, which catches its own errors.
 */
package com.galnovik.be.helper;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class AlarmWorker extends Worker {
    public AlarmWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.w(getClass().toString(), "alarma suena!! doWork ");
        AlarmManager.showNotification(getApplicationContext());
        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
