/*
 * Checks the alarm settings screen: the static getters canVibrate and getAlarmSound report what
 * the screen's rows stored, and each row's indicator views follow the same value. Each test clicks
 * at most one row on a fresh screen from setUp, so the defaults are the starting point of every
 * case.
 */
package com.ixriren.eggtimer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixriren.eggtimer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alarm settings: vibration, sound on or off and which sound. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDetailsActivityTest {

    private Activity settings;

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume, so its views already show the
        // stored settings.
        settings = Robolectric.buildActivity(SettingsDetailsActivity.class).setup().get();
    }

    @Test
    public void defaultsVibrateAndCluck() {
        assertTrue(SettingsDetailsActivity.canVibrate(settings));
        assertEquals("sounds/clucking.wav", SettingsDetailsActivity.getAlarmSound(settings));
        assertTrue(view(R.id.vibrate).isSelected());
        assertTrue(view(R.id.sound).isSelected());
        // Only the selected sound's check is visible; the other is INVISIBLE, keeping its space,
        // rather than GONE.
        assertEquals(View.VISIBLE, view(R.id.clucking_check).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.triangle_check).getVisibility());
    }

    @Test
    public void vibrateRowTurnsVibrationOff() {
        view(R.id.vibrate_row).performClick();
        assertFalse(SettingsDetailsActivity.canVibrate(settings));
        assertFalse(view(R.id.vibrate).isSelected());
    }

    @Test
    public void triangleRowPicksTheTriangle() {
        view(R.id.triangle_row).performClick();
        assertEquals("sounds/triangle.wav", SettingsDetailsActivity.getAlarmSound(settings));
        assertEquals(View.INVISIBLE, view(R.id.clucking_check).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.triangle_check).getVisibility());
    }

    @Test
    public void soundRowSilencesTheAlarm() {
        view(R.id.sound_row).performClick();
        // Turning sound off stores an empty sound path instead of keeping the last one, and
        // deselects the sound indicator.
        assertEquals("", SettingsDetailsActivity.getAlarmSound(settings));
        assertFalse(view(R.id.sound).isSelected());
    }

    private View view(int id) {
        return settings.findViewById(id);
    }
}
