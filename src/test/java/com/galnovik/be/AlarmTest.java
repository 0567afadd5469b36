/*
 * Schedules the reminder and checks that nothing is posted yet. It then runs the queued unique
 * periodic work at once and checks the one notification: its small icon, that tapping it opens
 * MainActivity, and that its text is the phrase whose row id the intent carries.
 */
package com.galnovik.be;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.galnovik.be.helper.AlarmManager;
import com.galnovik.common.R;

import org.junit.Test;

public class AlarmTest extends AppTestBase {

    @Test
    public void dueReminderNotifiesARandomPhrase() throws Exception {
        AlarmManager.setAlarm(app);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(notifications).size());
        // Takes the first work item queued under the unique name "send_reminder_periodic".
        WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("send_reminder_periodic").get().get(0);
        // Runs the work right now on the caller-thread executor set up by AppTestBase, without
        // waiting for its period.
        WorkManagerImpl.getInstance(app).startWork(work.getId().toString());
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals(R.drawable.icon_120, notification.getSmallIcon().getResId());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // Rows are numbered from 1 in file order, so _id minus 1 indexes the file's phrase list. A
        // missing extra gives 0, hence index -1, and the test fails.
        assertEquals(phrases("en.txt", null).get(opens.getIntExtra("_id", 0) - 1),
                notification.extras.getString(NotificationCompat.EXTRA_TEXT));
    }
}
