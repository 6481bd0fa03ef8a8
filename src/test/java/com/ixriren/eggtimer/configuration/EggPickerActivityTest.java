/*
 * Robolectric tests of the egg picker: paging through the four egg styles with the arrow buttons,
 * the page dots, choosing a style, and the panorama snapping back after a short drag. Before each
 * test a fresh picker is built and its PanoramaView is handed a proxy SurfaceHolder to draw on.
 * The page and drag helpers poll with Async.waitFor, advancing the main looper clock 100 ms per
 * try, until the expected state appears. After each test the picker is paused, stopped and
 * destroyed.
 */
package com.ixriren.eggtimer.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriren.eggtimer.Async;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.timer.TimerActivity;
import com.mirerio.toolkit.widget.IPanoramaListener;
import com.mirerio.toolkit.widget.PanoramaView;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EggPickerActivityTest {

    private ActivityController<EggPickerActivity> _controller;
    private EggPickerActivity _picker;
    private TextView _select;

    @Before
    public void openPicker() {
        _controller = Robolectric.buildActivity(EggPickerActivity.class).setup();
        _picker = _controller.get();
        _select = _picker.findViewById(R.id.button_select);

        // the host's part: hand the panorama a drawing surface
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(
            SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
            (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas() : null);
        // The proxy returns a new Canvas from lockCanvas and null from every other SurfaceHolder
        // method; the 320 by 400 size holds the touch points used below.
        PanoramaView panorama = _picker.findViewById(R.id.egg_panorama);
        panorama.surfaceCreated(holder);
        panorama.surfaceChanged(holder, 0, 320, 400);
    }

    @After
    public void closePicker() {
        _controller.pause().stop().destroy();
    }

    @Test
    public void pagingShowsEachStyleAndItsDot() throws Exception {
        ViewGroup pager = _picker.findViewById(R.id.pane_pager);
        assertEquals("Boiled", _select.getText().toString());
        // One dot per egg style; a dot's drawable level is 1 on the shown page and 0 elsewhere.
        assertEquals(4, pager.getChildCount());
        assertEquals(1, dotLevel(pager, 0));
        assertEquals(0, dotLevel(pager, 1));

        page(R.id.button_right, "Fried");
        assertEquals(0, dotLevel(pager, 0));
        assertEquals(1, dotLevel(pager, 1));
        assertEquals(View.INVISIBLE, _picker.findViewById(R.id.banner).getVisibility());

        // Fried opens the details screen, unlike Scrambled in the next test, which goes straight
        // to the timer.
        _select.performClick();
        Intent details = shadowOf(_picker).getNextStartedActivity();
        assertEquals(EggPickerDetailsActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void aStyleWithOneFixedDurationGoesStraightToTheTimer() throws Exception {
        // left of the first page wraps round to the last: scrambled
        page(R.id.button_left, "Scrambled");
        _select.performClick();

        Intent timer = shadowOf(_picker).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), timer.getComponent().getClassName());
        // The configuration is read through a static getter on TimerActivity rather than from the
        // intent.
        TimerActivity.TimerConfiguration configuration = TimerActivity.getConfiguration();
        assertTrue(configuration.isEggTimer());
        assertEquals(120, configuration.getDuration());
        assertEquals("images/finished/scrambled.png", configuration.getFinishedImagePath());
    }

    @Test
    public void aShortDragFromTheFirstPageSnapsStraightBack() throws Exception {
        PanoramaView panorama = _picker.findViewById(R.id.egg_panorama);
        // snap[0] records when the page change begins and snap[1] when it ends, both on
        // elapsedRealtime, which the looper's idleFor advances.
        long[] snap = new long[2];
        panorama.setPanoramaListener(new IPanoramaListener() {
            @Override
            public void onPageChanging(PanoramaView view, int pageIndex) {
                snap[0] = SystemClock.elapsedRealtime();
            }

            @Override
            public void onPageChanged(PanoramaView view, int pageIndex) {
                snap[1] = SystemClock.elapsedRealtime();
                // The page stays 0: a 50 pixel drag is too short to turn it.
                assertEquals(0, pageIndex);
            }
        });
        touch(panorama, MotionEvent.ACTION_DOWN, 100);
        touch(panorama, MotionEvent.ACTION_MOVE, 150);
        touch(panorama, MotionEvent.ACTION_UP, 150);
        Async.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return snap[1] != 0;
        });

        // the snap back over the 50 pixels dragged takes its shortest time, 200 ms, not the longest
        assertTrue(snap[1] - snap[0] < 1000);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x and y 200, with its down time and event time both now and
        // meta state 0; recycle returns it to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 200, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void page(int buttonId, String styleName) throws Exception {
        _picker.findViewById(buttonId).performClick();
        // Polls until the select button names the style, advancing the looper clock 100 ms per try
        // so the paging can finish.
        Async.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return _select.getText().toString().equals(styleName);
        });
    }

    private static int dotLevel(ViewGroup pager, int index) {
        // A level of 1 marks the current page.
        return ((ImageView) pager.getChildAt(index)).getDrawable().getLevel();
    }
}
