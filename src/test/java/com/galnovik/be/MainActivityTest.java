/*
 * Starts MainActivity from the package's launcher intent, as the system would. It checks the
 * category list, the scheduling of the reminder, and that each row's two buttons start the phrase
 * list or the slideshow for that row's category.
 */
package com.galnovik.be;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.galnovik.common.R;
import com.thepopapp.common.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Idling runs the main-thread work still queued after setup, so the list rows exist before
        // tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent click(MainActivity activity, int row, int button) {
        // getChildAt counts visible rows. It equals the adapter position only while the list is
        // not scrolled, which holds while all three categories fit on screen.
        // getNextStartedActivity returns the intent the click fired without starting that
        // activity.
        activity.getListView().getChildAt(row).findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The titles follow the order in which categories first appear in en.txt. The reminder's
     * unique work stays ENQUEUED, waiting for its period.
     */
    @Test
    public void listsCategoriesAndSchedulesTheReminder() throws Exception {
        ListView list = launch().getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("Calm", "Joy", "Strength"), titles);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("send_reminder_periodic").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    @Test
    public void phrasesButtonListsThatCategory() throws Exception {
        // Row 1 is Joy, so the phrase list must match Joy's lines in en.txt in file order.
        Intent intent = click(launch(), 1, R.id.frases_btn);
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        // Reusing the captured intent hands ContentActivity the category extra exactly as the
        // button set it.
        ContentActivity contents = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < contents.getListAdapter().getCount(); i++) {
            Cursor row = (Cursor) contents.getListAdapter().getItem(i);
            shown.add(row.getString(row.getColumnIndexOrThrow("content")));
        }
        assertEquals(phrases("en.txt", "Joy"), shown);
    }

    /**
     * Row 2 is Strength. The test only checks that the first text shown is one of Strength's
     * phrases, and then tears the screen down so its timer and player stop.
     */
    @Test
    public void guideButtonShowsThatCategory() throws Exception {
        Intent intent = click(launch(), 2, R.id.guide_btn);
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, intent).setup();
        assertTrue(phrases("en.txt", "Strength").contains(awaitBody(guide.get(), "")));
        guide.pause().stop().destroy();
    }
}
