package com.ixriren.eggtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixriren.eggtimer.configuration.EggPickerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a launcher does: the manifest's launcher activity loads the configuration
 * and recipes, then opens the egg picker. This is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherLoadsContentThenOpensTheEggPicker() throws Exception {
        // the launcher entry of the manifest
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolved from the manifest, so the test fails if the launcher entry names another
        // activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
            .resolveActivity(launch, 0);
        Class<? extends Activity> launcherClass =
            (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        assertEquals(SplashActivity.class, launcherClass);

        // a content server that holds each request, then answers that it has nothing
        try (ContentServer server = new ContentServer(true)) {
            // setup runs create, start and resume; the held server keeps the configuration request
            // pending.
            Activity splash = Robolectric.buildActivity(launcherClass, launch).setup().get();
            TextView message = splash.findViewById(R.id.progress_message);
            View progress = splash.findViewById(R.id.progress_container);

            // configuration is loaded at once and its update is under way
            assertEquals(splash.getString(R.string.splash_update_configuration),
                message.getText().toString());
            assertEquals(View.VISIBLE, progress.getVisibility());

            // the configuration update fails, recipes load and their update starts
            server.release();
            // The released configuration request gets a 404, so its update fails and the splash
            // moves on to recipes.
            Async.waitFor(() -> message.getText().toString()
                .equals(splash.getString(R.string.splash_update_recipes)));
            assertEquals(View.VISIBLE, progress.getVisibility());

            // the recipe update fails and loading is done
            server.release();
            // The released recipe request also gets a 404; loading is over once the progress view
            // is hidden.
            Async.waitFor(() -> progress.getVisibility() == View.INVISIBLE);
            walkOnToThePicker(splash);
        }
    }

    @Test
    public void aSplashRecreatedWhileLoadingLoadsAgainAndOpensThePicker() throws Exception {
        try (ContentServer server = new ContentServer(true)) {
            ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class).setup();
            // Destroys the first splash while its configuration request is still held and builds a
            // new one that starts loading again.
            controller.recreate();
            Activity splash = controller.get();
            TextView message = splash.findViewById(R.id.progress_message);
            assertEquals(splash.getString(R.string.splash_update_configuration),
                message.getText().toString());

            // both configuration updates and the recipe update fail; only the new splash goes on
            for (int i = 0; i < 3; i++) {
                // Each release lets exactly one held request through, in the order they block.
                server.release();
            }
            View progress = splash.findViewById(R.id.progress_container);
            Async.waitFor(() -> progress.getVisibility() == View.INVISIBLE);
            walkOnToThePicker(splash);
            // The picker is started only once, not again for the abandoned load.
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    private static void walkOnToThePicker(Activity splash) {
        // the picker waits for the splash delay
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advances the looper clock by exactly the configured delay, which lets the picker start
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(
            Duration.ofMillis(splash.getResources().getInteger(R.integer.app_splashDelay)));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(EggPickerActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes once it has opened the picker.
        assertTrue(splash.isFinishing());

        // the egg picker opens on the first egg style
        ActivityController<EggPickerActivity> picker =
            Robolectric.buildActivity(EggPickerActivity.class, next).setup();
        TextView select = picker.get().findViewById(R.id.button_select);
        // The first egg style of the bundled configuration is named Boiled.
        assertEquals("Boiled", select.getText().toString());
        picker.pause().stop().destroy();
    }
}
