/*
 * Starts the activity that the launcher intent names, after running the androidx.startup provider
 * as a real app start would. It then lets the main looper settle and writes the window's decor
 * view to a PNG. Native graphics mode makes drawing produce real pixels, so the image shows the
 * rendered screen.
 */
package com.galnovik.be;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.thepopapp.common.helper.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: `mvn test -Dtest=Screenshot` starts the app under Robolectric as Android would, from
 * the launcher intent, and saves what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Screenshot {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provider runs the androidx.startup initializers, including WorkManager's default
        // set-up. This class does not extend AppTestBase, so without this step nothing would set
        // WorkManager up for MainActivity's reminder scheduling.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is read from the launcher intent, so the picture follows whatever the
        // manifest names as the launcher.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The relative path resolves against the working directory, which under Maven is the
        // module folder, where target exists.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            UIHelper.viewToBitmap(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
