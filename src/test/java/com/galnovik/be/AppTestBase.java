/*
 * Gives each Robolectric test the application, a WorkManager whose executors run tasks at once on
 * the caller, real view animations, and media that reports a length so that MediaPlayer can start.
 * phrases reads a data file directly, so tests can compare what the app shows against the file.
 * awaitBody polls the slideshow text.
 */
package com.galnovik.be;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.galnovik.common.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Host set-up shared by the tests: WorkManager on the calling thread with a fresh database, and
 * media that the player can play, as a device's decoder would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // With Runnable::run, queued work and its database writes finish inside the call that
        // queued them, so tests can check the result on the next line.
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate makes WorkManager.getInstance return this instance for the rest of the test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        // Real view animations are needed so that animations actually advance under test, as
        // GuideFragmentTest's zoom checks require.
        ShadowView.setUseRealViewAnimations(true);
        // Every media source reports a 1000 ms length and no preparation delay, so that creating a
        // player for any track succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The phrases of one category (all of them for null) as the data file lists them. */
    protected List<String> phrases(String dataFile, String category) throws Exception {
        List<String> phrases = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("db/" + dataFile), "UTF-8"));
        // Skips the language line, as ContentsDBHelper.onCreate does.
        reader.readLine();
        for (String line; (line = reader.readLine()) != null; ) {
            String[] fields = line.split("\\|");
            // A null category matches every line.
            if (category == null || category.equals(fields[0])) {
                phrases.add(fields[1]);
            }
        }
        return phrases;
    }

    /** Waits for the slideshow's timer to show a text other than previous. */
    protected static String awaitBody(Activity activity, String previous) throws InterruptedException {
        // Waits up to 200 rounds of 50 ms, 10 s in all, and idles the main looper each round so
        // posted timer callbacks run. After a timeout it returns the unchanged text, and the
        // caller's assertion fails.
        TextView body = activity.findViewById(R.id.body);
        for (int i = 0; i < 200 && body.getText().toString().equals(previous); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return body.getText().toString();
    }
}
