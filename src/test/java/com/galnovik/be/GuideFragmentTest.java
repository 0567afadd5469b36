/*
 * Drives GuideActivity screens under Robolectric. guide() starts one for a category and records
 * every MediaPlayer created, so players.get(n) is the n-th player made in the test, whichever
 * screen made it. Every screen started is torn down after the test. The tests cover slideshow
 * ticks, pausing by tap, favourites across languages, silent mode, switching language and sharing,
 * and compare the shown text with en.txt or es.txt read directly.
 */
package com.galnovik.be;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galnovik.common.R;
import com.thepopapp.common.GuideActivity;
import com.thepopapp.common.helper.ContentsDBHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuideFragmentTest extends AppTestBase {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final List<ActivityController<GuideActivity>> screens = new ArrayList<>();

    private GuideActivity guide(String category) {
        // Setting the listener again on each call is harmless, since it always appends to the same
        // list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<GuideActivity> screen = Robolectric.buildActivity(GuideActivity.class,
                new Intent(app, GuideActivity.class).putExtra("category", category)).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Pausing, stopping and destroying every screen stops their timers and players so they cannot
     * affect the next test.
     */
    @After
    public void closeScreens() {
        for (ActivityController<GuideActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private static MenuItem select(GuideActivity activity, int id) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // performIdentifierAction runs the item as a tap would, through the activity's menu
        // handling. findItem then returns the same item, so callers can read the icon or title
        // that the handling changed.
        menu.performIdentifierAction(id, 0);
        return menu.findItem(id);
    }

    private static int iconOf(MenuItem item) {
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    private static Animation zoomOf(GuideActivity activity) {
        return activity.findViewById(R.id.fullscreen_content).getAnimation();
    }

    /**
     * Turns the matrix at one moment into a string, so that two moments, or two animations, can be
     * compared for equality.
     */
    private static String scaleAt(Animation zoom, long time) {
        Transformation transformation = new Transformation();
        zoom.getTransformation(time, transformation);
        return transformation.getMatrix().toShortString();
    }

    /**
     * The first tick shows Calm's first phrase over picture1 with music playing. The next tick
     * shows the second phrase over picture2 with a zoom whose starting scale differs from the
     * first one's. Pausing the screen releases the player, which shows as END.
     */
    @Test
    public void ticksShowNextPictureAndPhraseWithMusic() throws Exception {
        GuideActivity activity = guide("Calm");
        List<String> calm = phrases("en.txt", "Calm");
        ImageView picture = activity.findViewById(R.id.fullscreen_content);
        assertEquals(calm.get(0), awaitBody(activity, ""));
        assertEquals(R.drawable.picture1, shadowOf(picture.getDrawable()).getCreatedFromResId());
        Animation zoom = zoomOf(activity);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        assertEquals(calm.get(1), awaitBody(activity, calm.get(0)));
        assertEquals(R.drawable.picture2, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // Each animation is read at its own start time, so the check compares starting scales
        // rather than progress.
        assertNotEquals(scaleAt(zoom, zoom.getStartTime()), scaleAt(zoomOf(activity), zoomOf(activity).getStartTime()));

        screens.get(0).pause();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /**
     * A tap shows pauseLayout, pauses the music and freezes the zoom. Another tap hides it,
     * restarts the music and carries on with the next phrase.
     */
    @Test
    public void tapPausesAndResumesAtTheSeekBarSpeed() throws Exception {
        GuideActivity activity = guide("Calm");
        List<String> calm = phrases("en.txt", "Calm");
        View body = activity.findViewById(R.id.body);
        awaitBody(activity, "");

        body.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pauseLayout).getVisibility());
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        long now = SystemClock.uptimeMillis();
        // Two moments 2.5 s apart give the same matrix because PausableAnimation keeps repeating
        // the elapsed time it had when paused.
        assertEquals(scaleAt(zoomOf(activity), now + 500), scaleAt(zoomOf(activity), now + 3000));
        // Pausing and resuming the screen makes a second player, players.get(1). It stays PAUSED
        // because the slideshow is still paused.
        screens.get(0).pause().resume();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(1).getState());

        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(100);
        // With progress set to 100 just before, this tap resumes. The phrase after the one shown
        // at the pause comes next, and the one after that must arrive within 5000 ms of it.
        body.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.pauseLayout).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        assertEquals(calm.get(1), awaitBody(activity, calm.get(0)));
        long start = System.currentTimeMillis();
        assertEquals(calm.get(2), awaitBody(activity, calm.get(1)));
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    /**
     * The first phrase of English Calm, English Joy and Spanish Calma each start out as
     * non-favourites, so one toggle turns each star on. English Calm and Spanish Calma are both
     * their file's first category, so their first phrases share _id 1 and differ only by language
     * in the id.
     */
    @Test
    public void favoriteTogglesTheShownPhraseOnly() throws Exception {
        GuideActivity activity = guide("Calm");
        awaitBody(activity, "");
        assertEquals(android.R.drawable.star_big_on, iconOf(select(activity, R.id.favotiteToggle)));
        GuideActivity joy = guide("Joy");
        awaitBody(joy, "");
        assertEquals(android.R.drawable.star_big_on, iconOf(select(joy, R.id.favotiteToggle)));
        // Index 1 is the second data file by name, es.txt. Screens opened after this read Spanish.
        ContentsDBHelper.changeDatabase(1, app);
        GuideActivity calma = guide("Calma");
        awaitBody(calma, "");
        assertEquals(android.R.drawable.star_big_on, iconOf(select(calma, R.id.favotiteToggle)));

        ContentsDBHelper.changeDatabase(0, app);
        GuideActivity again = guide("Calm");
        awaitBody(again, "");
        // The star going off on toggle proves that the favourite set at the first toggle was saved
        // and found again by the same id.
        assertEquals(android.R.drawable.star_big_off, iconOf(select(again, R.id.favotiteToggle)));
    }

    /**
     * The first toggle turns silent mode on and releases the player. The second turns it off and
     * starts a newly made player rather than the released one.
     */
    @Test
    public void soundItemTogglesSilentMode() {
        GuideActivity activity = guide("Calm");
        assertEquals(android.R.drawable.ic_lock_silent_mode, iconOf(select(activity, R.id.soundToggle)));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(android.R.drawable.ic_lock_silent_mode_off, iconOf(select(activity, R.id.soundToggle)));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    /**
     * The language item is titled with the current language, and the dialog lists the languages in
     * data-file order. Choosing Español renames the item, and after a pause and resume tap the
     * slideshow shows the first phrase of the whole Spanish file. A newly started MainActivity
     * lists "Calma" first because the choice was kept in the preferences.
     */
    @Test
    public void languageChoiceSwitchesTheDatabase() throws Exception {
        GuideActivity activity = guide("Calm");
        String first = awaitBody(activity, "");
        MenuItem language = select(activity, R.id.language1);
        assertEquals("English", language.getTitle().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Español", dialog.getListView().getAdapter().getItem(1).toString());
        shadowOf(dialog).clickOnItem(1);
        assertEquals("Español", language.getTitle().toString());

        View body = activity.findViewById(R.id.body);
        body.performClick();
        body.performClick();
        assertEquals(phrases("es.txt", null).get(0), awaitBody(activity, first));
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Column 1 of the category cursor is the category name.
        assertEquals("Calma", ((Cursor) restarted.getListAdapter().getItem(0)).getString(1));
    }

    /**
     * Share starts a chooser wrapping a send intent. Its text begins with the phrase on screen,
     * and its stream URI, read as a local file path, names a non-empty snapshot file.
     */
    @Test
    public void shareOffersPhraseAndSnapshot() throws Exception {
        GuideActivity activity = guide("Calm");
        String phrase = awaitBody(activity, "");
        select(activity, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(phrase));
        File snapshot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(snapshot.length() > 0);
    }
}
