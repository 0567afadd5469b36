/*
 * Schedules a daily reminder through WorkManager and builds the notification it posts. setAlarm
 * creates the notification channel at most once per process, works out the delay until the next
 * configured time, and enqueues unique periodic work that replaces any earlier schedule. Each time
 * that work runs, AlarmWorker calls showNotification, which reads a random row from the contents
 * database. The posted notification opens MainActivity with that row's id.
 */
package com.galnovik.be.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.galnovik.be.MainActivity;
import com.thepopapp.common.helper.ContentsDbAdapter;
import com.thepopapp.common.helper.UIHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AlarmManager {
    public static final String CHANNEL_ID = "com.galnovik.channel";
    public static final String CHANNEL_NAME = "Sample Apps";
    /**
     * Null until the first setAlarm call in this process; after that, channel creation is skipped.
     */
    private static String channel;


    public static void setAlarm(Context context) {
        if (channel == null) {
            createNotificationChannel(context);
            channel = "seteado";
        }
        Calendar alarmTime = getAlarmTime(context);

        // Milliseconds until the next alarm. For example, at 15:00 with the alarm set to 10:00,
        // getAlarmTime returns tomorrow at 10:00, so the delay is about 19 hours.
        long duration = (alarmTime.getTimeInMillis() - new Date().getTime());

        PeriodicWorkRequest myWork = new PeriodicWorkRequest.Builder(AlarmWorker.class, 24,    TimeUnit.HOURS,    300000L, TimeUnit.MINUTES)
                .setInitialDelay(duration, TimeUnit.MILLISECONDS)
                .addTag("send_reminder_periodic")
                .build();

        Log.w(AlarmManager.class.toString(), "alarma seteada: "+alarmTime.getTime());

        // The unique name with REPLACE means a later setAlarm call, such as one after the time
        // changes, swaps out the existing schedule instead of adding a second one.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("send_reminder_periodic", ExistingPeriodicWorkPolicy.REPLACE,myWork);

        Log.w(AlarmManager.class.toString(), "alarma seteada fin ");
    }

    /**
     * Reads the hour and minute from preferences, defaulting to 10:00, and sets today's date at
     * that time with seconds zeroed. If that moment has already passed, it moves to the same time
     * tomorrow.
     */
    private static Calendar getAlarmTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        int hour=settings.getInt(Constants.ALARM_HOUR_KEY, 10);
        int minute=settings.getInt(Constants.ALARM_MINUTE_KEY, 0);
        Calendar setcalendar = Calendar.getInstance();
        setcalendar.set(Calendar.MINUTE, minute);
        setcalendar.set(Calendar.SECOND, 0);
        setcalendar.set(Calendar.HOUR_OF_DAY, hour);
        if (setcalendar.getTime().before(new Date()))
            setcalendar.add(Calendar.DAY_OF_YEAR, 1);
        return setcalendar;
    }

    public static void showNotification(Context context) {
        // Any failure is only logged, so the worker calling this still reports success.
        try {
            Log.i(UIHelper.TAG1, "suena!! alarma ");
            String nombreApp = "";
            String details = "Detalles";
            // These placeholder values are used when the cursor returns no row.
            int rowId = -1;
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                nombreApp = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // no-op
            }
            ContentsDbAdapter dbHelper = new ContentsDbAdapter(context);
            dbHelper.open();
            Cursor c = dbHelper.fetchRandomFrase();
            if (c.moveToFirst()) {
                // Columns are looked up by name, and the cursor and adapter are closed before the
                // notification is built.
                details = c.getString(c.getColumnIndexOrThrow("content"));
                rowId = c.getInt(c.getColumnIndexOrThrow("_id"));
            }
            c.close();
            dbHelper.close();
            Log.i(UIHelper.TAG1, "Alarma: rowId:" + rowId + "details:" + details);

            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("_id", rowId);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A different action on each call makes this a distinct PendingIntent under request
            // code 0, so an older one with a stale _id extra is not reused.
            notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            // The icon is resolved by name at runtime and comes back as 0 if no such drawable
            // exists.
            int resId = context.getResources()
                    .getIdentifier("icon_120", "drawable", context.getPackageName());

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(resId)
                            .setContentText(details)
                            .setAutoCancel(true)
                            .setContentIntent(intent)
                    ;
            // The fixed id 0 means each new reminder replaces the previous notification.
            NotificationManagerCompat.from(context).notify(0, builder.build());


        } catch (Exception e) {
            Log.e(AlarmManager.class.toString(), "Alarma Error en Notificacion", e);
        }
    }

    private static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Uses CHANNEL_ID, the same id the notification builder names, so notifications land
            // in this channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            channel.setDescription("Canal de Sample Apps");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
