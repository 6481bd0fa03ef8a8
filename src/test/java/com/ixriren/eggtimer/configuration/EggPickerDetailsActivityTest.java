/*
 * Robolectric tests of the details screen for one egg style: choosing a size enables save, the
 * duration slider or the flip choice shapes the timer configuration, and overlays mark the ends of
 * the slider. open sets EggPickerActivity.selectedEggStyle from the configured styles before
 * building the activity; index 0 is Boiled and index 1 is Fried, a style with flip enabled.
 */
package com.ixriren.eggtimer.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.managers.ConfigurationManager;
import com.ixriren.eggtimer.timer.TimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EggPickerDetailsActivityTest {

    private EggPickerDetailsActivity open(int styleIndex) {
        // The static field is set before setup runs the activity's creation, which is when the
        // screen can read it.
        EggPickerActivity.selectedEggStyle = ConfigurationManager.getInstance().getEggStyles()[styleIndex];
        return Robolectric.buildActivity(EggPickerDetailsActivity.class).setup().get();
    }

    @Test
    public void sizeAndSliderMakeTheTimerConfiguration() {
        EggPickerDetailsActivity details = open(0);
        View save = details.findViewById(R.id.button_save);
        // Save stays disabled until a size is chosen.
        assertFalse(save.isEnabled());

        details.findViewById(R.id.button_large).performClick();
        assertTrue(save.isEnabled());
        ((SeekBar) details.findViewById(R.id.selector_duration)).setProgress(800);
        save.performClick();

        Intent timer = shadowOf(details).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), timer.getComponent().getClassName());
        assertTrue(details.isFinishing());
        TimerActivity.TimerConfiguration configuration = TimerActivity.getConfiguration();
        // large boiled: 270 s soft to 600 s hard, 800 of 1000 of the way
        assertEquals(270 + (600 - 270) * 800 / 1000, configuration.getDuration());
        // At 800 the slider is near the hard end, so the hard finished image is chosen.
        assertEquals("images/finished/boiled_hard.png", configuration.getFinishedImagePath());
        assertFalse(configuration.isFlipped());
    }

    @Test
    public void overlaysShowAtTheSliderEnds() {
        EggPickerDetailsActivity details = open(0);
        SeekBar slider = details.findViewById(R.id.selector_duration);
        View soft = details.findViewById(R.id.seek_overlay_low);
        View hard = details.findViewById(R.id.seek_overlay_high);

        // 800 shows the hard overlay, 100 the soft one, and 500 in the middle shows neither; the
        // exact cutoffs lie somewhere between these values.
        slider.setProgress(800);
        assertEquals(View.VISIBLE, hard.getVisibility());
        assertEquals(View.GONE, soft.getVisibility());
        slider.setProgress(100);
        assertEquals(View.GONE, hard.getVisibility());
        assertEquals(View.VISIBLE, soft.getVisibility());
        slider.setProgress(500);
        assertEquals(View.GONE, hard.getVisibility());
        assertEquals(View.GONE, soft.getVisibility());
    }

    @Test
    public void flipStylesChooseTheFlipInsteadOfTheSlider() {
        EggPickerDetailsActivity details = open(1);
        // A flip style hides the slider and shows the flip pair, with flip preselected.
        assertEquals(View.GONE, details.findViewById(R.id.selector_duration).getVisibility());
        View flip = details.findViewById(R.id.button_flip);
        View noFlip = details.findViewById(R.id.button_noflip);
        assertEquals(View.VISIBLE, flip.getVisibility());
        assertTrue(flip.isSelected());

        noFlip.performClick();
        assertTrue(noFlip.isSelected());
        assertFalse(flip.isSelected());
        details.findViewById(R.id.button_medium).performClick();
        details.findViewById(R.id.button_save).performClick();

        TimerActivity.TimerConfiguration configuration = TimerActivity.getConfiguration();
        assertFalse(configuration.isFlipped());
        // medium fried: the middle of 150 s to 180 s
        assertEquals(165, configuration.getDuration());
        // This is the no-flip first step; ConfigurationManagerTest shows that the flipped
        // instructions for Fried start with flipping instead.
        assertEquals("Heat a little oil in a frying pan.", configuration.getInstructions()[0]);
    }
}
