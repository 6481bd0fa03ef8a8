/*
 * Tests EggFinishedActivity under a timer configuration that is set statically through
 * TimerActivity before each screen is built and that names the finished image. Touches go to the
 * egg image view: one sent before any looper time passes leaves the screen open, and one sent
 * after 1500 ms finishes it. Stopping the screen asks for AlarmService to stop.
 */
package com.ixriren.eggtimer.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.managers.ConfigurationManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shows the finished egg; a touch dismisses it once the dismiss delay has passed. */
@RunWith(RobolectricTestRunner.class)
public class EggFinishedActivityTest {

    private ActivityController<EggFinishedActivity> controller;
    private ImageView egg;

    @Before
    public void setUp() {
        TimerActivity.setConfiguration(TimerActivity.TimerConfiguration.create(
            ConfigurationManager.getInstance().getEggStyles()[0], 300,
            "images/finished/boiled_hard.png", false));
        controller = Robolectric.buildActivity(EggFinishedActivity.class).setup();
        egg = controller.get().findViewById(R.id.egg_bg);
    }

    @Test
    public void showsTheFinishedImageAndDismissesOnATouchAfterTheDelay() {
        // The image must be a BitmapDrawable holding a bitmap.
        assertNotNull(((BitmapDrawable) egg.getDrawable()).getBitmap());

        touch();
        assertFalse(controller.get().isFinishing());

        // Advancing the main looper clock by 1500 ms passes the delay, so the same touch now
        // finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void stoppingStopsTheAlarm() {
        controller.pause().stop();
        // The stop request is read from the application shadow, whose next stopped service must
        // target AlarmService.
        assertEquals(AlarmService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
            .getNextStoppedService().getComponent().getClassName());
    }

    private void touch() {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no matching ACTION_UP.
        egg.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }
}
