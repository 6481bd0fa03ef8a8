/*
 * A SurfaceView that draws a background bitmap from the app's assets as a horizontally repeating
 * panorama and scrolls it by dragging, flicking or explicit page calls, settling on a set of page
 * offsets. A RenderThread owns all scroll state behind one ReentrantLock. UI-thread callers
 * (touch, surface callbacks, setters) write requests into that state and signal a condition. The
 * thread's loop waits until it has a surface, a non-zero width, and either a pending repaint or a
 * non-waiting state; it then advances a small state machine and draws one frame. FlickDetector
 * turns horizontal flings into page steps, and page events reach the listener through a Handler;
 * initialize() starts the thread and destroy() stops it.
 */
package com.mirerio.toolkit.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mirerio.toolkit.util.EasingHelper;

import java.io.IOException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every property and paging call is forwarded to the render thread; the view itself keeps only the
 * listener, the detectors and the Handler, and feeds surface lifecycle events from its own holder
 * to the thread.
 */
public class PanoramaView extends SurfaceView implements SurfaceHolder.Callback {

    // constants

    private static final String TAG = "PanoramaView";


    // types

    private static final class RenderThread extends Thread {

        // constants

        private static final int STATE_WAITING = 0;

        /**
         * The STATE_ values serve both _state, what the loop is animating now, and
         * _requestedState, what input has asked for; updateState moves _state toward the request
         * one frame at a time.
         */
        private static final int STATE_DRAGGING = 1;

        private static final int STATE_SNAPPING = 2;

        private static final int STATE_PAGING = 3;

        /**
         * Snap and page durations are first derived from distance, then clamped to these
         * millisecond bounds.
         */
        private static final int MIN_SNAP_TIME = 200;

        private static final int MAX_SNAP_TIME = 2000;

        private static final int MIN_PAGE_TIME = 200;

        private static final int MAX_PAGE_TIME = 2000;

        /**
         * A snap across one full view width lasts this long: velocity is _width / 700 px per ms,
         * so on a 700 px view a 350 px snap takes 350 ms before clamping.
         */
        private static final float SNAP_WIDTH_DURATION_MILLIS = 700;

        /**
         * Page animations move one view width in 500 ms; on a 1000 px view that is 2 px per ms.
         */
        private static final float PAGE_WIDTH_DURATION_MILLIS = 500;

        /**
         * Fraction of the view width a released drag must exceed to change page; on a 1000 px
         * view, 0.35 needs more than 350 px.
         */
        private static final float DEFAULT_PAGING_THRESHOLD = 0.35f;


        // fields

        private final PanoramaView _owner;
        /**
         * _lock guards every mutable field below except _running, and the UI thread takes it for
         * every change. _readyCondition is signalled after any change that may let run() stop
         * waiting.
         */
        private final Lock _lock;
        private final Condition _readyCondition;
        /**
         * Always null; drawBitmap accepts a null Paint and draws with default settings.
         */
        private final Paint _paint;
        /**
         * Only its right edge, the bitmap width, is read; it is the wrap period of the panorama
         * and the modulus for all offset math.
         */
        private final Rect _backgroundClip;

        /**
         * Volatile because run() tests it outside the lock on each pass of its loop.
         */
        private volatile boolean _running;
        private SurfaceHolder _surfaceHolder;
        private Bitmap _backgroundImage;
        private String _backgroundImagePath;

        private boolean _repaintRequired;
        private int _width;
        private int _height;
        /**
         * The state input has asked for; a drag release sets SNAPPING and pageLeft/pageRight set
         * PAGING, and updateState acts on it.
         */
        private int _requestedState;
        private int _state;
        private int _pointerId;
        private float _pointerStartX;
        private float _pointerX;
        /**
         * _offsetX is the resting offset each animation starts from; _transientOffsetX, the next
         * field, is what is drawn this frame. After a wrap, either may lie below 0 or beyond the
         * bitmap width.
         */
        private int _offsetX;
        private int _transientOffsetX;
        private float _pagingThreshold;
        private int[] _pageOffsets;
        private int _pageCount;
        private int _pageIndex;
        /**
         * Net page steps from pageLeft/pageRight, added up until a paging animation ends; two
         * quick pageRight calls give +2. It returns to 0 only when paging finishes.
         */
        private int _pagingIncrement;
        private long _snapStartTime;
        private int _snapDuration;
        /**
         * Snap target offset, and its signed distance from _offsetX where the snap starts.
         */
        private int _snapOffsetX;
        private int _snapDistance;
        private long _pagingStartTime;
        private int _pagingDuration;
        private int _pagingDistance;
        private int _pagingOffsetX;


        // constructors

        public RenderThread(final PanoramaView owner) {
            _lock = new ReentrantLock();
            _readyCondition = _lock.newCondition();
            _owner = owner;
            _paint = null;
            _backgroundClip = new Rect();
            // -1 means no pointer is tracked; onTouchEvent reads this field directly to choose
            // between following a pointer and waiting for a new ACTION_DOWN.
            _pointerId = -1;
            _state = STATE_WAITING;
            _pagingThreshold = DEFAULT_PAGING_THRESHOLD;
            _running = false;
        }


        // methods


        public void begin() {
            // Guards against a second start(), which Thread rejects with
            // IllegalThreadStateException.
            if (!_running) {
                this._running = true;
                start();
            }
        }

        public void end() {
            if (_running) {
                this._running = false;
                // If run() is blocked in await, the interrupt wakes it; the loop then sees
                // _running false and exits, so join returns.
                interrupt();
                try {
                    join();
                }
                catch (final InterruptedException ex) {
                    throw new RuntimeException(ex);
                }
                // The bitmap is recycled only after join, when the thread can no longer draw it.
                unloadImages();
            }
        }

        public void setSurfaceHolder(final SurfaceHolder value) {
            // Enforces strict alternation: a holder may be set only when none is held and cleared
            // only when one is held, matching surfaceCreated and surfaceDestroyed.
            if (_surfaceHolder != null && value != null
                    || _surfaceHolder == null && value == null) {
                throw new IllegalStateException("Invalid internal state for SurfaceHolder.");
            }

            _lock.lock();

            // update our surface holder pointer
            _surfaceHolder = value;

            try {

                // if we don't have a surface holder
                if (value == null) {
                    // Without a surface, the bitmap is released and the size zeroed, so run()
                    // stays in its wait until a new holder and setBounds arrive.
                    unloadImages();

                    _width = 0;
                    _height = 0;
                }

                // otherwise, if we have a surface holder

                else {
                    // Reloads from the stored path, since the bitmap was recycled when the
                    // previous surface went away.
                    loadImages();

                    _readyCondition.signal();
                }
            }
            finally {
                _lock.unlock();
            }
        }


        public String getImage() {
            _lock.lock();
            var result = _backgroundImagePath;
            _lock.unlock();
            return result;
        }

        public void setImage(final String value) {
            _lock.lock();
            try {
                // The old bitmap is released before the path changes; loadImages loads only when
                // the new path is non-null.
                unloadImages();

                _backgroundImagePath = value;

                loadImages();

                _readyCondition.signal();
            }
            finally {
                _lock.unlock();
            }
        }

        public float getPagingThreshold() {
            _lock.lock();
            var result = _pagingThreshold;
            _lock.unlock();
            return result;
        }

        public void setPagingThreshold(final float value) {
            _lock.lock();
            _pagingThreshold = value;
            _lock.unlock();
        }

        /**
         * An index beyond the new array falls back to 0, then setPageIndex jumps to it. The lock
         * is reentrant, so the nested lock in setPageIndex is allowed.
         */
        public void setPageOffsets(final int[] value) {
            _lock.lock();
            _pageOffsets = value;
            _pageCount = value == null ? 0 : value.length;
            final var newPageIndex = _pageIndex >= _pageCount ? 0 : _pageIndex;
            setPageIndex(newPageIndex);
            _lock.unlock();
        }

        public int getPageIndex() {
            _lock.lock();
            final var result = _pageIndex;
            _lock.unlock();
            return result;
        }

        public void setPageIndex(final int value) {
            _lock.lock();

            // update page index
            _pageIndex = value;
            if (_pageIndex >= _pageCount) {
                _pageIndex = 0;
            }

            // if we have page information, jump to the page and trigger a repaint when the render thread is waiting
            if (_pageOffsets != null && _pageIndex < _pageCount) {
                // Jumps instantly with no animation by setting both offsets; e.g. offsets {0, 800,
                // 1600} and index 2 put both at 1600.
                _transientOffsetX = _offsetX = _pageOffsets[_pageIndex];
                // Repaint is forced only from rest; in any other state the loop already draws
                // every frame.
                if (_state == STATE_WAITING) {
                    _repaintRequired = true;
                    _readyCondition.signal();
                }
            }
            _lock.unlock();
        }

        /**
         * Adds one step left and requests paging. From rest the state becomes SNAPPING, not
         * PAGING, because the SNAPPING branch of updateState is what calls handlePagingState to
         * compute the target; mid-drag or mid-snap, the request is taken on the next frame.
         */
        public void pageLeft() {
            _lock.lock();
            _pagingIncrement -= 1;
            _requestedState = STATE_PAGING;
            if (_state == STATE_WAITING) {
                _state = STATE_SNAPPING;
                _readyCondition.signal();
            }
            _lock.unlock();
        }

        /**
         * Mirrors pageLeft with a step to the right.
         */
        public void pageRight() {
            _lock.lock();
            _pagingIncrement += 1;
            _requestedState = STATE_PAGING;
            if (_state == STATE_WAITING) {
                _state = STATE_SNAPPING;
                _readyCondition.signal();
            }
            _lock.unlock();
        }

        /**
         * The pointer is recorded in any state, but a drag starts only from rest; during a snap or
         * page animation the touch is tracked by id while the state is left alone.
         */
        public void beginDrag(final float x, final int pointerId) {
            _lock.lock();
            _pointerId = pointerId;
            _pointerStartX = x;
            _pointerX = x;
            if (_state == STATE_WAITING) {
                _state = STATE_DRAGGING;
                _requestedState = _state;
                _readyCondition.signal();
            }
            _lock.unlock();
        }

        public void drag(final float x) {
            _lock.lock();
            _pointerX = x;
            _lock.unlock();
        }

        /**
         * Clearing _pointerId makes onTouchEvent accept only a fresh ACTION_DOWN next. Only a drag
         * request becomes a snap request; a paging request made by a fling on the same gesture is
         * kept.
         */
        public void endDrag(final float x) {
            _lock.lock();
            _pointerId = -1;
            _pointerX = x;
            if (_requestedState == STATE_DRAGGING) {
                _requestedState = STATE_SNAPPING;
            }
            _lock.unlock();
        }

        /**
         * Stores the surface size; updateBounds marks a repaint only if a bitmap is loaded, and
         * the signal lets run() recheck its wait.
         */
        public void setBounds(final int width, final int height) {
            _lock.lock();
            try {
                _width = width;
                _height = height;

                updateBounds();

                _readyCondition.signal();
            }
            finally {
                _lock.unlock();
            }
        }

        @Override
        public void run() {
            Canvas canvas;
            SurfaceHolder surfaceHolder;
            while (_running) {
                _lock.lock();
                canvas = null;
                surfaceHolder = null;

                try {

                    // wait for our conditions to be true
                    while ((_surfaceHolder == null) || (_width == 0) || (!_repaintRequired && _state == STATE_WAITING)) {
                        // The loop retests after each wake, so spurious wakeups or signals that
                        // leave any condition unmet simply wait again.
                        _readyCondition.await();
                    }

                    // prepare render loop
                    surfaceHolder = _surfaceHolder;
                    // The canvas is locked while _lock is held, so UI-thread setters block until
                    // this frame is drawn; it is posted in finally, after the unlock.
                    canvas = surfaceHolder.lockCanvas();

                    // render changes
                    synchronized(surfaceHolder) {
                        updateState();
                        render(canvas);
                    }
                    // Cleared after drawing; only the idle state relies on this flag, since every
                    // other state keeps the loop running.
                    _repaintRequired = false;
                }
                catch (final InterruptedException ex) {
                    // The interrupt from end() lands here; the loop condition then ends the
                    // thread.
                    Log.w(TAG, "Interruped while waiting on lock", ex);
                }
                finally {
                    _lock.unlock();
                    // A canvas is posted only if one was obtained; after an interrupted wait it is
                    // still null.
                    if (canvas != null && surfaceHolder != null ) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

        /**
         * Runs with _lock held, from setSurfaceHolder and setImage. An asset that cannot be opened
         * becomes an IllegalStateException in that caller; decodeStream returns null for data it
         * cannot decode, and updateBounds then does nothing.
         */
        private void loadImages() {
            if (_backgroundImagePath != null) {
                unloadImages();
                try {
                    final var assetManager = _owner.getContext().getAssets();
                    _backgroundImage = loadImage(assetManager, _backgroundImagePath);
                }
                catch (final IOException ex) {
                    Log.e(TAG, "Unable to load background image: " + _backgroundImagePath, ex);
                    throw new IllegalStateException("Unable to load PanoramaView images.", ex);
                }

                updateBounds();
            }
        }

        private void unloadImages() {
            if (_backgroundImage != null) {
                _backgroundImage.recycle();
                _backgroundImage = null;
            }
        }

        /**
         * try-with-resources closes the asset stream whether decoding succeeds or not.
         */
        private static final Bitmap loadImage(final AssetManager assetManager, final String imagePath)
                throws IOException {
            try (var inputStream = assetManager.open(imagePath)) {
                return BitmapFactory.decodeStream(inputStream);
            }
        }

        /**
         * Only the bitmap size is used; the clip's right edge becomes the wrap period for
         * updateState, handlePagingState and render.
         */
        private void updateBounds() {
            if (_backgroundImage != null) {
                final var width = _backgroundImage.getWidth();
                final var height = _backgroundImage.getHeight();

                _backgroundClip.set(0, 0, width, height);

                _repaintRequired = true;
            }
        }

        /**
         * Advances the state machine by one frame, with _lock held. DRAGGING follows the pointer
         * and on release picks a snap target; SNAPPING either hands off to paging or eases toward
         * that target; PAGING eases toward the page target. WAITING changes nothing and the frame
         * just redraws.
         */
        private void updateState() {
            float time;
            switch (_state) {

                // dragging state
                case STATE_DRAGGING:
                    // Positive when the finger moved left, scrolling the image right; start 500
                    // and now 300 give +200, drawn 200 px past _offsetX.
                    final var dragOffset = _pointerStartX - _pointerX;
                    _transientOffsetX = _offsetX + (int)dragOffset;

                    // handle paging request
                    if (_requestedState == STATE_PAGING) {
                        // The release position becomes the paging start, so the page animation
                        // continues from where the finger left the image.
                        _offsetX = _transientOffsetX;
                        handlePagingState();
                    }

                    // handle snapping request
                    else if (_requestedState == STATE_SNAPPING) {

                        // check for overflows of the offset that the drag started from, so that the
                        // snap runs from where the drag ended
                        if (_offsetX < 0) {
                            // Normalizes the start offset by the bitmap width: with width 2000,
                            // -300 becomes 1700 and 2300 becomes 300; an exact negative multiple
                            // such as -2000 becomes 2000.
                            _offsetX = _backgroundClip.right - (Math.abs(_offsetX) % _backgroundClip.right);
                        } else {
                            _offsetX = _offsetX % _backgroundClip.right;
                        }
                        // Adding the drag makes _offsetX the release position, the point the snap
                        // eases from.
                        _transientOffsetX = _offsetX += (int)dragOffset;

                        // check for rollover
                        if (dragOffset < 0) {
                            // percent is negative here; -400 px on a 1000 px view is -0.4, past
                            // -0.35, so the page steps back.
                            final var percent = dragOffset / _width;
                            if (percent < -_pagingThreshold) {
                                _pageIndex -= 1;

                                // if we haven't rolled back past the beginning of the page bounds, let's just snap
                                // to the previous page
                                if (_pageIndex >= 0) {
                                    _snapOffsetX = _pageOffsets[_pageIndex];
                                    _snapDistance = _snapOffsetX - _offsetX;
                                }

                                // otherwise, let's roll back to the end of the previous pass and roll over to the
                                // current page
                                else {
                                    // Stepping back from page 0 wraps to the last page; with 4
                                    // pages, -1 gives (4 - 1) % 4 = 3. Subtracting the bitmap
                                    // width puts the target one period to the left, so the snap
                                    // keeps moving left instead of sweeping back across the image.
                                    _pageIndex = Math.abs((_pageCount + _pageIndex) % _pageCount);
                                    _snapOffsetX = _pageOffsets[_pageIndex] - _backgroundClip.right;
                                    _snapDistance = _snapOffsetX - _offsetX;
                                }
                            }

                            // otherwise, if we are not rolling back, let's return to the initial page
                            else {
                                _snapOffsetX = _pageOffsets[_pageIndex];
                                _snapDistance = _snapOffsetX - _offsetX;
                            }
                        }

                        // before we've rolled over to the next page, let's increment our page index ...
                        else {
                            // A zero drag also lands in this branch; it cannot pass the threshold,
                            // so it snaps back to the current page.
                            final var percent = dragOffset / _width;
                            if (percent > _pagingThreshold) {
                                _pageIndex += 1;

                                // if we haven't rolled around the end of the page bounds, let's just snap
                                // to the next page
                                if (_pageIndex < _pageCount) {
                                    _snapOffsetX = _pageOffsets[_pageIndex];
                                    _snapDistance = _snapOffsetX - _offsetX;
                                }

                                // otherwise, let's roll over back to the beginning of the page and roll over to
                                // the next page
                                else {
                                    _pageIndex %= _pageCount;
                                    // Past the last page the index wraps to 0, and adding the
                                    // bitmap width puts the target one period to the right so the
                                    // motion keeps its direction; render draws the wrapped copy.
                                    _snapOffsetX = _pageOffsets[_pageIndex] + _backgroundClip.right;
                                    _snapDistance = _snapOffsetX - _offsetX;
                                }
                            }

                            // otherwise, if we are not rolling over, let's return to the initial page
                            else {
                                _snapOffsetX = _pageOffsets[_pageIndex];
                                _snapDistance = _snapOffsetX - _offsetX;
                            }
                        }

                        // setup snapping state
                        _snapStartTime = SystemClock.elapsedRealtime();
                        // Duration scales with distance: on a 700 px view velocity is 1 px per ms,
                        // so a 100 px snap gives 100 ms, raised to 200, and 3000 px gives 3000,
                        // cut to 2000.
                        final var snapVelocity =  _width / SNAP_WIDTH_DURATION_MILLIS;
                        _snapDuration = (int)Math.abs(_snapDistance / snapVelocity);
                        if (_snapDuration < MIN_SNAP_TIME) {
                            _snapDuration = MIN_SNAP_TIME;
                        } else if (_snapDuration > MAX_SNAP_TIME) {
                            _snapDuration = MAX_SNAP_TIME;
                        }
                        // _requestedState is still SNAPPING, so later frames take the easing
                        // branch; the listener hears of the target page now, before the snap ends.
                        _state = STATE_SNAPPING;

                        // trigger event
                        _owner.raisePageChanging(_pageIndex);
                    }
                    break;

                // snapping state
                case STATE_SNAPPING:

                    // handle paging request
                    if (_requestedState == STATE_PAGING) {
                        // A paging request mid-snap starts from _offsetX, where the snap began,
                        // not from the position drawn this frame.
                        handlePagingState();
                    }

                    // otherwise continue snapping
                    else {
                        // Elapsed milliseconds since the snap began; the easing call gets start
                        // offset, distance, duration and this time, in that order.
                        time = SystemClock.elapsedRealtime() - _snapStartTime;

                        // use sin easing for snapping
                        _transientOffsetX = (int)EasingHelper.SineInOut(_offsetX, _snapDistance, _snapDuration, time);

                        // check for end of snapping period
                        if (time >= _snapDuration) {
                            // At or past the duration, the exact target replaces the eased value,
                            // so rounding cannot leave the rest offset short. After a wrap that
                            // rest offset may lie outside the bitmap width; the next snap or
                            // paging normalizes it.
                            _transientOffsetX = _snapOffsetX;
                            _offsetX = _transientOffsetX;
                            _state = STATE_WAITING;

                            // trigger event
                            _owner.raisePageChanged(_pageIndex);
                        }
                    }
                    break;

                // paging state
                case STATE_PAGING:
                    // Same timing scheme as snapping, with quadratic easing and the paging target.
                    time = SystemClock.elapsedRealtime() - _pagingStartTime;

                    // use quad easing for paging
                    _transientOffsetX = (int)EasingHelper.QuadInOut(_offsetX, _pagingDistance, _pagingDuration, time);

                    // check for end of paging period
                    if (time >= _pagingDuration) {
                        // Steps requested while this animation ran are discarded along with the
                        // completed ones.
                        _pagingIncrement = 0;
                        _transientOffsetX = _pagingOffsetX;
                        _offsetX = _transientOffsetX;
                        _state = STATE_WAITING;

                        // trigger event
                        _owner.raisePageChanged(_pageIndex);
                    }
                    break;
            }
        }

        /**
         * Runs from the DRAGGING or SNAPPING branch. It normalizes _offsetX as the drag release
         * does, applies the whole _pagingIncrement to the page index, and starts a PAGING
         * animation.
         */
        private void handlePagingState() {

            // check for overflows
            if (_offsetX < 0) {
                _offsetX = _backgroundClip.right - (Math.abs(_offsetX) % _backgroundClip.right);
            } else {
                _offsetX = _offsetX % _backgroundClip.right;
            }
            _transientOffsetX = _offsetX;

            // increment current page by selected paging offset
            _pageIndex += _pagingIncrement;
            // Below 0 wraps toward the end with a target one period to the left: on 3 pages, index
            // 0 plus -1 gives (3 - 1) % 3 = 2.
            if (_pageIndex < 0) {
                _pageIndex = Math.abs((_pageCount + _pageIndex) % _pageCount);
                _pagingOffsetX = _pageOffsets[_pageIndex] - _backgroundClip.right;
                _pagingDistance = _pagingOffsetX - _offsetX;
            } else if (_pageIndex >= _pageCount) {
                // Past the end wraps with a target one period to the right: on 3 pages, index 4
                // becomes 1.
                _pageIndex %= _pageCount;
                _pagingOffsetX = _pageOffsets[_pageIndex] + _backgroundClip.right;
                _pagingDistance = _pagingOffsetX - _offsetX;
            } else {
                _pagingOffsetX = _pageOffsets[_pageIndex];
                _pagingDistance = _pagingOffsetX - _offsetX;
            }

            // setup paging event
            _pagingStartTime = SystemClock.elapsedRealtime();
            // On a 1000 px view velocity is 2 px per ms: 1000 px takes 500 ms, while 200 px gives
            // 100 ms, raised to 200.
            final var pagingVelocity =  _width / PAGE_WIDTH_DURATION_MILLIS;
            _pagingDuration = (int)Math.abs(_pagingDistance / pagingVelocity);
            if (_pagingDuration < MIN_PAGE_TIME) {
                _pagingDuration = MIN_PAGE_TIME;
            } else if (_pagingDuration > MAX_PAGE_TIME) {
                _pagingDuration = MAX_PAGE_TIME;
            }
            _state = STATE_PAGING;

            // trigger event
            _owner.raisePageChanging(_pageIndex);
        }

        /**
         * Draws the bitmap shifted left by the drawn offset, plus up to two copies that fill the
         * view when the offset wraps. With bitmap 2000 and view 800: offset -300 puts the main
         * copy at 300 and another at -1700, covering 0..300; offset 1500 gives rightGap 800 - 500
         * = 300 and a copy at 500.
         */
        private void render(final Canvas canvas) {

            // part of image (clipped by offset x)
            canvas.clipRect(0, 0, _width, _height);
            canvas.drawBitmap(_backgroundImage, -_transientOffsetX, 0, _paint);

            // if the offset has scrolled beyond the left edge of the background
            final var leftGap = _transientOffsetX;
            if (leftGap < 0) {
                canvas.drawBitmap(_backgroundImage, (-_backgroundClip.right - leftGap), 0, _paint);
            }

            // if the offset isn't filling the right edge of the background
            final var rightGap = _width - (_backgroundClip.right - _transientOffsetX);
            if (rightGap > 0) {
                canvas.drawBitmap(_backgroundImage, (_width - rightGap), 0, _paint);
            }
        }
    }

    /**
     * Turns a fast, mostly horizontal fling into one page step. Until surfaceChanged supplies a
     * size, MAX_VALUE and 0 reject every fling.
     */
    private static final class FlickDetector extends GestureDetector.SimpleOnGestureListener {

        // constants

        private static final float MIN_PERCENTAGE_X = 0.2f;

        private static final float MAX_PERCENTAGE_Y = 0.1f;

        private static final float MIN_VELOCITY_X = 300; // pixels/second


        // fields

        private final PanoramaView _owner;
        private int _minDeltaX;
        private int _maxDeltaY;


        // constructors

        public FlickDetector(final PanoramaView owner) {
            _owner = owner;

            // force default parameters until the view has been layed out
            _minDeltaX = Integer.MAX_VALUE;
            _maxDeltaY = 0;
        }

        // methods
        public void setBounds(final int width, final int height) {
            // A 1080 x 1920 surface needs more than 216 px across and at most 192 px of vertical
            // travel.
            _minDeltaX = (int)(width * MIN_PERCENTAGE_X);
            _maxDeltaY = (int)(height * MAX_PERCENTAGE_Y);
        }

        // detect and handle a horizontal flick gesture
        @Override
        public boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX,
                final float velocityY) {
            try {

                // ignore too much vertical
                final var deltaY = event1.getY() - event2.getY();
                if (Math.abs(deltaY) > _maxDeltaY) {
                    return false;
                }

                // check horizontal motion
                final var deltaX = event1.getX() - event2.getX();
                // deltaX is positive when the finger moved left, which pages right, the same
                // direction a drag scrolls.
                if (deltaX > _minDeltaX && Math.abs(velocityX) > MIN_VELOCITY_X) {
                    _owner.pageRight();
                } else if ((event2.getX() - event1.getX()) > _minDeltaX && Math.abs(velocityX) > MIN_VELOCITY_X) {
                    _owner.pageLeft();
                }
            }
            catch (final Exception ex) {
                Log.e(TAG, "Error processing gesture.", ex);
            }
            // Always false, so onTouchEvent still runs endDrag for the same ACTION_UP. The paging
            // request survives, because endDrag replaces only a DRAGGING request, and the drag
            // hands off to handlePagingState.
            return false;
        }
    }


    // fields

    private final Handler _handler;
    private final RenderThread _renderThread;
    private final FlickDetector _flickDetector;
    private final GestureDetector _gestureDetector;
    /**
     * Read on the Handler's thread when posted page events run.
     */
    private IPanoramaListener _panoramaListener;

    // constructors

    public PanoramaView(final Context context) {
        this(context, null);
    }

    public PanoramaView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        _renderThread = new RenderThread(this);
        _flickDetector = new FlickDetector(this);
        _gestureDetector = new GestureDetector(_flickDetector);

        // The no-argument Handler binds to the looper of the thread that builds the view; page
        // events are posted here so listener calls run there, not on the render thread.
        _handler = new Handler();

        final var holder = getHolder();
        // Surface callbacks pass the holder and size to the render thread, which draws nothing
        // until both exist.
        holder.addCallback(this);
    }

    public IPanoramaListener getPanoramaListener() {
        return _panoramaListener;
    }
    public void setPanoramaListener(final IPanoramaListener value)
    {
        _panoramaListener = value;
    }

    /**
     * Reads the array without the lock and returns the stored reference.
     */
    public int[] getPageOffsets() { return _renderThread._pageOffsets; }


    public void setPageOffsets(final int[] value) {
        _renderThread.setPageOffsets(value);
    }


    public int getPageIndex() { return _renderThread.getPageIndex(); }


    public void setPageIndex(final int value) {
        _renderThread.setPageIndex(value);
    }

    public float getPagingThreshold() {
        return _renderThread.getPagingThreshold();
    }


    public void setPagingThreshold(final float value) {
        _renderThread.setPagingThreshold(value);
    }

    /**
     * Starts the render thread, which only waits until a surface with a size exists. A finished
     * Thread cannot be started again, so this must not follow destroy on the same view.
     */
    public void initialize() {
        _renderThread.begin();
    }

    /**
     * Blocks the caller until the render thread finishes its current frame and exits, then frees
     * the bitmap.
     */
    public void destroy() {
        _renderThread.end();
    }

    public void pageLeft() {
        _renderThread.pageLeft();
    }

    public void pageRight() {
        _renderThread.pageRight();
    }

    public String getImage() {
        return _renderThread.getImage();
    }

    public void setImage(final String value) {
        _renderThread.setImage(value);
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        _renderThread.setSurfaceHolder(holder);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final  int height) {
        // Both consumers get the new size; the render thread wakes and redraws at it.
        _renderThread.setBounds(width, height);
        _flickDetector.setBounds(width, height);
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        // Clears the holder, releasing the bitmap and zeroing the size so the render loop waits.
        _renderThread.setSurfaceHolder(null);
    }

    /**
     * Follows one pointer at a time: while a drag is tracked, only that pointer's x counts; when
     * idle, only an ACTION_DOWN starts tracking, using the primary pointer.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        float pointerX = -1;
        int pointerId;
        final var action = event.getAction();

        // when actively tracking a pointer, only follow that pointer
        pointerId = _renderThread._pointerId;
        if (pointerId >= 0) {

            // get current pointer location
            final var pointerCount = event.getPointerCount();
            for (var i = 0; i < pointerCount; i += 1) {
                final var currentPointerId = event.getPointerId(i);
                if (currentPointerId == pointerId) {
                    pointerX = event.getX(i);
                    break;
                }
            }

            // if we couldn't find the pointer, ignore the event
            if (pointerX < 0) {
                return false;
            }
        }

        // otherwise, if we're idle, focus on the primary pointer
        else {

            // ignore anything but a pointer down
            if (action != MotionEvent.ACTION_DOWN) {
                return false;
            }

            // get primary pointer
            pointerId = event.getPointerId(0);
            pointerX = event.getX(0);
        }

        // Gestures go to FlickDetector first; its onFling returns false, so a fling still falls
        // through to endDrag below.
        if (_gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // handle event action
        if (action == MotionEvent.ACTION_MOVE) {
            _renderThread.drag(pointerX);
        }

        // otherwise, if we haven't begun tracking the pointer yet
        else if (action == MotionEvent.ACTION_DOWN) {
            // Reached only when idle, since idle mode lets nothing but ACTION_DOWN through.
            _renderThread.beginDrag(pointerX, pointerId);
        }

        // otherwise, the tracked pointer has been released
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cancel is treated like release, so the view snaps to a page either way.
            _renderThread.endDrag(pointerX);
        }
        return true;
    }

    /**
     * Called on the render thread with _lock held; posting runs the listener later on the
     * Handler's thread with the page index captured now.
     */
    private void raisePageChanging(final int pageIndex) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_panoramaListener != null)
                    _panoramaListener.onPageChanging(PanoramaView.this, pageIndex);
            }
        });
    }
    /**
     * Posted once an animation settles on its final page, after the matching raisePageChanging.
     */
    private void raisePageChanged(final int pageIndex) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_panoramaListener != null)
                    _panoramaListener.onPageChanged(PanoramaView.this, pageIndex);
            }
        });
    }
}
