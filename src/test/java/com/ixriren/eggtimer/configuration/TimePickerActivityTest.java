/*
 * Drives the time picker's four digit buttons (minute tens, minute units, second tens, second
 * units). It checks that save starts the timer with the total seconds, that a later picker opens
 * on the saved time, that the digits wrap, and that times under the minimum are refused. Each test
 * first sets a 60 second timer configuration, which the picker shows as 1:00.
 */
package com.ixriren.eggtimer.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.timer.TimerActivity;

import java.text.MessageFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Picks a time with the digit buttons and starts the timer with it. */
@RunWith(RobolectricTestRunner.class)
public class TimePickerActivityTest {

    private Activity picker;

    @Before
    public void setUp() {
        // The static configuration is set before the picker is built, so the picker opens on this
        // duration.
        TimerActivity.setConfiguration(TimerActivity.TimerConfiguration.create(60));
        picker = Robolectric.buildActivity(TimePickerActivity.class).setup().get(); // opens on 1:00
    }

    @Test
    public void savingStartsTheTimerWithThePickedTimeAndRemembersIt() {
        click(R.id.button_incr_minuteMinor, 2);  // 3:00
        click(R.id.button_incr_secondMajor, 3);  // 3:30
        click(R.id.button_incr_secondMinor, 5);  // 3:35
        assertDigits(picker, "0", "3", "3", "5");

        picker.findViewById(R.id.button_save).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), next.getComponent().getClassName());
        // 3 minutes 35 seconds: 3 * 60 + 35 = 215.
        assertEquals(215, TimerActivity.getConfiguration().getDuration());

        // A second picker opens on 3:35 rather than the 1:00 set up before the test.
        Activity again = Robolectric.buildActivity(TimePickerActivity.class).setup().get();
        assertDigits(again, "0", "3", "3", "5");
    }

    @Test
    public void digitsWrapAround() {
        // Minutes wrap from 0 down to 60; seconds run 0 to 59 and wrap both ways as one value, so
        // 59 + 1 turns both second digits to 0.
        click(R.id.button_decr_minuteMinor, 2);  // 1 -> 0 -> wraps to 60
        click(R.id.button_decr_secondMinor, 1);  // 0 -> wraps to 59
        assertDigits(picker, "6", "0", "5", "9");
        click(R.id.button_incr_secondMinor, 1);  // 59 -> wraps to 0
        assertDigits(picker, "6", "0", "0", "0");
    }

    @Test
    public void lessThanTheMinimumShowsAnErrorAndStartsNothing() {
        // 0:09 is nine seconds, one under the 10 second minimum that the error message names.
        click(R.id.button_decr_minuteMinor, 1);  // 0:00
        click(R.id.button_incr_secondMinor, 9);  // 0:09
        picker.findViewById(R.id.button_save).performClick();

        assertEquals(MessageFormat.format(picker.getString(R.string.timer_minDurationError), 10),
            ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        // The refused save leaves the 60 second configuration untouched.
        assertEquals(60, TimerActivity.getConfiguration().getDuration());
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            picker.findViewById(id).performClick();
        }
    }

    private static void assertDigits(Activity activity, String... digits) {
        // Text views are read in display order, matching the digit arguments.
        int[] ids = {R.id.minuteMajor, R.id.minuteMinor, R.id.secondMajor, R.id.secondMinor};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(digits[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
        }
    }
}
