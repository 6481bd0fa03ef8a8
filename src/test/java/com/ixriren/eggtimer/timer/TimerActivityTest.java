/*
 * Tests TimerActivity's countdown against the main looper clock: each test sets a static
 * TimerConfiguration, builds the screen, clicks its buttons and advances time with idle. Button
 * visibility is checked for each state. The alarm service is followed through the application
 * shadow's started and stopped service intents, and each read removes the intent it returns. The
 * display drops the fraction of a second, so 58.5 s left shows as 0:58.
 */
package com.ixriren.eggtimer.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** Runs the timer: start, count down, pause, unpause, reset and finish. */
@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    private Application application;
    private Activity timer;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        Robolectric.buildService(AlarmService.class).get(); // a new service leaves no alarm state
        // A plain 60-second configuration, shown as 1:00 before start.
        TimerActivity.setConfiguration(TimerActivity.TimerConfiguration.create(60));
    }

    @Test
    public void countsDownFromStartAndSaysTimesUpAtZero() {
        open();
        assertEquals("1:00", time());
        long now = System.currentTimeMillis();
        click(R.id.button_start);
        assertVisible(R.id.button_pause, R.id.button_reset);
        assertGone(R.id.button_start, R.id.button_unpause);

        Intent alarm = shadowOf(application).getNextStartedService();
        assertEquals(AlarmService.class.getName(), alarm.getComponent().getClassName());
        // alarmTime must be the start time plus 60000 ms, within a 1000 ms tolerance for the time
        // between reading the clock and clicking.
        assertEquals(now + 60000, alarm.getLongExtra("alarmTime", 0), 1000);

        idle(1500); // the clock runs a few frame-milliseconds ahead of idleFor, so mid-second steps
        // After 1500 ms, 58.5 s remain and show as 0:58; readings half a second off whole seconds
        // stay clear of the rounding boundary.
        assertEquals("0:58", time());
        // 59000 ms more makes 60.5 s in all, past zero.
        idle(59000);
        assertEquals("0:00", time());
        // The message may be split across nested TextViews, so text joins them all.
        assertEquals("Time's Up!", text((ViewGroup) timer.findViewById(R.id.dialog_text_container)));
        assertVisible(R.id.button_reset);
        assertGone(R.id.button_start, R.id.button_pause, R.id.button_unpause);
    }

    @Test
    public void pauseFreezesUnpauseResumesResetStartsOver() {
        open();
        click(R.id.button_start);
        idle(1500);
        // Each getNextStoppedService call removes one intent, so the empty loop drains the queue
        // until it returns null.
        while (shadowOf(application).getNextStoppedService() != null) {
            // the ready state stopped any old alarm; only the pause counts here
        }
        click(R.id.button_pause);
        assertVisible(R.id.button_unpause, R.id.button_reset);
        assertGone(R.id.button_pause, R.id.button_start);
        assertEquals(AlarmService.class.getName(),
            shadowOf(application).getNextStoppedService().getComponent().getClassName());
        // While paused, five seconds of looper time change nothing: 58.5 s remain.
        idle(5000);
        assertEquals("0:58", time());

        click(R.id.button_unpause);
        assertVisible(R.id.button_pause);
        // 58.5 minus 3 leaves 55.5 s, shown as 0:55.
        idle(3000);
        assertEquals("0:55", time());

        click(R.id.button_pause);
        // Reset is reached here from the paused state.
        click(R.id.button_reset);
        assertEquals("1:00", time());
        assertVisible(R.id.button_start);
        assertGone(R.id.button_reset, R.id.button_pause, R.id.button_unpause);
    }

    @Test
    public void anEggTimerOpensTheFinishedEggAtZero() {
        // Egg style 3 with 5 seconds and a finished image makes the timer open the finished-egg
        // screen at zero.
        TimerActivity.setConfiguration(TimerActivity.TimerConfiguration.create(
            ConfigurationManager.getInstance().getEggStyles()[3], 5,
            "images/finished/scrambled.png", false));
        open();
        assertEquals("0:05", time());
        click(R.id.button_start);
        // After 4 s one second remains and no screen has started; 1.5 s more passes zero.
        idle(4000);
        assertNull(shadowOf(timer).getNextStartedActivity());
        idle(1500);
        assertEquals(EggFinishedActivity.class.getName(),
            shadowOf(timer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherScreenReadingTheConfigurationLeavesTheTimerRunning() {
        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class).setup();
        timer = controller.get();
        click(R.id.button_start);
        idle(1500);
        while (shadowOf(application).getNextStoppedService() != null) {
            // the ready state stopped any old alarm
        }

        // another screen reads the configuration while the timer screen is paused
        controller.pause();
        // Reading the configuration while the screen is paused must return the same 60-second
        // duration and leave the run untouched.
        assertEquals(60, TimerActivity.getConfiguration().getDuration());
        controller.resume();
        assertVisible(R.id.button_pause);
        // No stop request after the resume shows the alarm service was kept through the pause.
        assertNull(shadowOf(application).getNextStoppedService());
        idle(1000);
        // 1.5 s before the pause and 1 s after it give 2.5 s elapsed, so 57.5 s remain, shown as
        // 0:57.
        assertEquals("0:57", time());
    }

    private void open() {
        timer = Robolectric.buildActivity(TimerActivity.class).setup().get();
    }

    private void click(int id) {
        timer.findViewById(id).performClick();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String time() {
        return ((TextView) timer.findViewById(R.id.dialog_time)).getText().toString();
    }

    private static String text(ViewGroup container) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Recurses into nested groups and appends each TextView's text in child order; any
            // other view type fails the cast.
            text.append(child instanceof ViewGroup ? text((ViewGroup) child) : ((TextView) child).getText());
        }
        return text.toString();
    }

    private void assertVisible(int... ids) {
        for (int id : ids) {
            assertEquals(View.VISIBLE, timer.findViewById(id).getVisibility());
        }
    }

    private void assertGone(int... ids) {
        for (int id : ids) {
            assertEquals(View.GONE, timer.findViewById(id).getVisibility());
        }
    }
}
