package com.ixriren.eggtimer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The <code>HourglassView</code> class defines an hourglass whose upper sand runs into the lower
 * bulb with the share of the timer's total time that has run.
 */
public class HourglassView extends View {

    // Private Constants

    private static final int FRAME_INTERVAL = 100;

    // Private Member Variables

    private final Paint _glassPaint;
    private final Paint _sandPaint;
    private final Path _path = new Path();
    private int _totalMillis;
    /**
     * While running, this holds the time left as of _startTimestamp. getRemainingMillis gives the
     * live value.
     */
    private int _remainingMillis;
    /**
     * elapsedRealtime is unaffected by changes to the wall clock and keeps counting during sleep.
     */
    private long _startTimestamp;
    private boolean _running;
    /**
     * Once set, run never restarts the timer, so a destroyed view stays still.
     */
    private boolean _destroyed;

    private final Runnable _redraw = new Runnable() {
        @Override
        public void run() {
            if (_running) {
                // The last frame pins the sand at zero and stops rescheduling.
                if (getRemainingMillis() == 0) {
                    _remainingMillis = 0;
                    _running = false;
                } else {
                    // Redraws every 100 ms, ten frames a second, while time is left.
                    postDelayed(this, FRAME_INTERVAL);
                }
                invalidate();
            }
        }
    };

    // Constructors

    public HourglassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _glassPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _glassPaint.setStyle(Paint.Style.STROKE);
        _glassPaint.setStrokeWidth(4);
        _glassPaint.setColor(Color.argb(255, 198, 198, 198));
        _sandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _sandPaint.setColor(Color.argb(255, 238, 196, 92));
    }

    // Public Member Methods

    /** Shows a full upper bulb with no timer running. */
    public void initialize() {
        invalidate();
    }

    /** Starts a timer of the given total time that has the given time left. */
    public void startTimer(int totalMillis, int remainingMillis) {
        _totalMillis = totalMillis;
        _remainingMillis = remainingMillis;
        this.run();
    }

    /** Starts a timer of the given time. */
    public void startTimer(int millis) {
        this.startTimer(millis, millis);
    }

    /** Continues a stopped timer from the time it had left. */
    public void continueTimer() {
        if (!_running) {
            this.run();
        }
    }

    /** Stops the timer, keeping the sand where it is. */
    public void stopTimer() {
        if (_running) {
            // The time left must be frozen while _running is still true, because
            // getRemainingMillis reads that flag.
            _remainingMillis = getRemainingMillis();
            _running = false;
            // Drops the pending frame so no redraw loop continues after the stop.
            removeCallbacks(_redraw);
        }
        invalidate();
    }

    /** Stops the timer and fills the upper bulb again. */
    public void resetTimer() {
        this.stopTimer();
        // stopTimer runs first so a running timer cannot keep draining the refilled sand.
        _remainingMillis = _totalMillis;
        invalidate();
    }

    /** Stops all redraws. */
    public void destroy() {
        _destroyed = true;
        _running = false;
        removeCallbacks(_redraw);
    }

    // View Methods

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float centerX = width / 2;
        float neckY = height / 2;
        // The share of time that has run. For example, 60000 total with 15000 left gives 0.75.
        // With no total set, the upper bulb shows full.
        float share = _totalMillis > 0 ? 1 - getRemainingMillis() / (float) _totalMillis : 0;

        // upper sand: what has not run, resting on the neck
        float upper = 1 - share;
        _path.reset();
        // The upper triangle scales with the sand left: at 1 it spans the full width down from the
        // top, and at 0 it shrinks to a point at the neck.
        _path.moveTo(centerX - upper * centerX, neckY - upper * neckY);
        _path.lineTo(centerX + upper * centerX, neckY - upper * neckY);
        _path.lineTo(centerX, neckY);
        _path.close();
        canvas.drawPath(_path, _sandPaint);

        // lower sand: what has run, piled on the bottom
        _path.reset();
        _path.moveTo(centerX - share * centerX, height);
        _path.lineTo(centerX + share * centerX, height);
        // The lower pile rises with the share that has run and reaches the neck when the share is
        // 1.
        _path.lineTo(centerX, height - share * neckY);
        _path.close();
        canvas.drawPath(_path, _sandPaint);

        // glass
        _path.reset();
        // Top edge, a diagonal to the bottom left, the bottom edge, and a close back to the top
        // left form two crossing diagonals.
        _path.moveTo(0, 0);
        _path.lineTo(width, 0);
        _path.lineTo(0, height);
        _path.lineTo(width, height);
        _path.close();
        canvas.drawPath(_path, _glassPaint);
    }

    // Private Member Methods

    private void run() {
        if (!_destroyed) {
            _startTimestamp = SystemClock.elapsedRealtime();
            _running = true;
            // Removes any queued frame, so repeated starts never run two redraw loops.
            removeCallbacks(_redraw);
            post(_redraw);
        }
    }

    private int getRemainingMillis() {
        if (!_running) {
            return _remainingMillis;
        }
        long elapsed = SystemClock.elapsedRealtime() - _startTimestamp;
        // Clamped at zero. The result never exceeds _remainingMillis, so the cast back to int
        // keeps its value.
        return (int) Math.max(0, _remainingMillis - elapsed);
    }
}
