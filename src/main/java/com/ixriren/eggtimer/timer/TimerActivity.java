package com.ixriren.eggtimer.timer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.NascentApplication;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.entities.EggStyle;
import com.ixriren.eggtimer.managers.ConfigurationManager;
import com.ixriren.eggtimer.widget.Button;
import com.ixriren.eggtimer.widget.HourglassView;
import com.ixriren.eggtimer.widget.TextView;

/** The activity that handles the main timer view. */
public class TimerActivity extends NascentActivity implements
    IFullscreenActivity, android.view.View.OnTouchListener,
    android.view.View.OnClickListener, AnimationListener {
  //
  // PUBLIC STATIC METHODS
  //

  /**
   * Gets the current timer configuration.
   *
   * @return The current timer configuration.
   */
  public static final TimerConfiguration getConfiguration() {
    // The configuration is loaded from preferences on first use, so callers never get null here
    // unless null was set explicitly.
    if (timerConfiguration == null) {
      loadConfiguration();
    }
    return timerConfiguration;
  }

  /**
   * Sets the current timer configuration.
   *
   * @param configuration The current timer configuration.
   */
  public static final void setConfiguration(TimerConfiguration configuration) {
    timerConfiguration = configuration;
    // Setting a configuration persists it at once. A new object also makes onResume reset a
    // running timer to ready, because onResume compares configurations by reference.
    saveConfiguration();
  }


  //
  // PRIVATE STATIC METHODS
  //

  /**
   * Starts an alarm service to run in the background that will create a
   * notification when the alarm runs.
   *
   * @param alarmTime The time, in milliseconds from the current system clock, at which the
   *          alarm should fire.
   * @param alarmMessage The message to display when the alarm fires.
   */
  private static final void startAlarm(long alarmTime, String alarmMessage) {
    // create the intent and pass the time in milliseconds to the service
    Context context = NascentApplication.getContext();
    Intent intent = new Intent(context, AlarmService.class);
    intent.putExtra(AlarmService.INTENT_KEY_ALARM_TIME, alarmTime);
    intent.putExtra(AlarmService.INTENT_KEY_ALARM_MESSAGE, alarmMessage);

    // start the service
    context.startService(intent);
  }


  /**
   * Stops the alarm service.
   */
  public static final void stopAlarm() {
    // stop the service
    Context context = NascentApplication.getContext();
    Intent intent = new Intent(context, AlarmService.class);
    context.stopService(intent);
  }


  //
  // PRIVATE CLASSES
  //

  /** A timer class that periodically advances the time value. */
  private final static class Timer extends CountDownTimer {
    //
    // DATA MEMBERS
    //

    // the parent time activity
    private final TimerActivity _timerActivity;

    // the current reference timestamp for the running timer
    public long _referenceTimestamp;

    // the amount of remaining time in the timer, in milliseconds
    public int _remainingTime;


    //
    // CONSTANTS
    //

    // the interval, in milliseconds, between timer ticks
    private final static int TICK_INTERVAL = 250;

    // the number of milliseconds per second
    private final static int MILLIS_PER_SECOND = 1000;


    //
    // CONSTRUCTORS
    //

    /** Initializes a new {@link TimerActivity.Timer} object. */
    public Timer(TimerActivity timerActivity, int remainingTime) {
      // The countdown length is ten times the remaining milliseconds, so ticks keep arriving until
      // _remainingTime reaches zero; for example, 90000 ms remaining gives a 900000 ms countdown.
      // The end of the run is detected in onTimerTick from measured elapsed time, not from
      // onFinish.
      super(remainingTime * (MILLIS_PER_SECOND / 100), TICK_INTERVAL); // tick for 10x wall-clock time

      // initialize the data
      this._timerActivity = timerActivity;
      this._remainingTime = remainingTime;
    }


    //
    // PUBLIC METHODS
    //

    /** Starts the timer. */
    public void startTimer() {
      // set the reference timestamp then start the timer
      this._referenceTimestamp = SystemClock.elapsedRealtime();
      // The reference timestamp must be set before start() so that the first tick measures elapsed
      // time from the moment the countdown began.
      this.start();
    }


    /**
     * This method is called every tick interval (nominally 250 milliseconds).
     *
     * @param millisUntilFinished The completion time of the current counting
     *          interval. Ignored.
     */
    @Override
    public void onTick(long millisUntilFinished) {
      // make sure the timer is still the active timer
      if (this._timerActivity._timer != this) {
        // cancel the timer, as it is no longer active
        this.cancel();

      } else {
        // calculate the time elapsed since the last timer tick
        long currentTimestamp = SystemClock.elapsedRealtime();
        // Elapsed time comes from elapsedRealtime, which is monotonic and keeps counting during
        // sleep. A late or skipped tick therefore still subtracts the real time that passed, and
        // wall-clock changes have no effect.
        int elapsedTime = (int) (currentTimestamp - this._referenceTimestamp);

        // reduce the remaining time by the elapsed time
        this._remainingTime -= elapsedTime;

        // clamp the remaining time at zero
        if (this._remainingTime < 0) {
          // The activity tests for exactly zero to finish the run, so an overshoot on the last
          // tick must be clamped rather than left negative.
          this._remainingTime = 0;
        }

        // update the reference timestamp
        this._referenceTimestamp = currentTimestamp;

        // notify the activity of the timer tick
        this._timerActivity.onTimerTick();
      }
    }

    /** This method is ignored. */
    @Override
    public void onFinish() {
      // do nothing, as the timer activity is notified when the timer runs down
      // rather than at the end of the call
    }
  }


  /** A timer that hides the dialog once its delay has elapsed. */
  private static final class HideDialogTimer extends CountDownTimer {
    //
    // DATA MEMBERS
    //

    // the parent time activity
    private final TimerActivity _timerActivity;


    //
    // CONSTANTS
    //

    // the interval, in milliseconds, between timer ticks
    private final static int UPDATE_INTERVAL = 250;


    //
    // CONSTRUCTORS
    //

    /** Initializes a new {@link TimerActivity.HideDialogTimer} object. */
    public HideDialogTimer(TimerActivity activity, long delay) {
      // Only onFinish acts. The delay is in milliseconds and comes from the dismiss or auto-hide
      // resource values.
      super(delay, UPDATE_INTERVAL);

      // initialize the data
      this._timerActivity = activity;
    }


    //
    // PUBLIC METHODS
    //

    /**
     * This method is called every tick interval (nominally 250 milliseconds).
     *
     * This method ignores the time remaining.
     *
     * @param millisUntilFinished The completion time of the current counting
     *          interval. Ignored.
     */
    @Override
    public void onTick(long millisUntilFinished) {
      // this method is intentionally blank; only the finish is handled.
    }


    /**
     * This callback is invoked when the timer is finished.
     */
    @Override
    public void onFinish() {
      // only hide the dialog if this is still the active timer, otherwise
      // an old event has fired.
      if (this._timerActivity._hideDialogTimer == this) {
        // hide the timer dialog
        this._timerActivity.hideDialog();

        // clear the hide dialog timer
        this._timerActivity._hideDialogTimer = null;
      }
    }
  }


  //
  // NESTED TYPES
  //

  /** The Configuration for the hourglass timer. */
  public static class TimerConfiguration {
    //
    // DATA MEMBERS
    //

    /** The egg style configuration for the timer. */
    private final EggStyle _eggStyle;

    /** The duration of the timer, in seconds. */
    private final int _duration;

    /** The instructions for the timer. */
    private final String[] _instructions;

    /** The finished message for the timer. */
    private final String _finishedMessage;

    /** The location of the finished image on disk, or null to use the default. */
    private final String _finishedImagePath;

    /** A value indicating whether the hourglass should be flipped on rollover. */
    private final boolean _flip;


    //
    // CONSTANTS
    //

    /** The default finished message for the timer. */
    public final static String DEFAULT_FINISHED_MESSAGE = "Time's Up!";


    //
    // CONSTRUCTORS
    //

    /** Initializes a new {@link TimerActivity.TimerConfiguration} object. */
    public TimerConfiguration(int duration, String finishedMessage) {
      // initialize the data
      this._eggStyle = null;
      // A plain timer has no style and no instructions, and it never flips.
      this._duration = duration;
      this._instructions = null;
      this._finishedMessage = finishedMessage;
      this._finishedImagePath = null;
      this._flip = false;
    }


    /** Initializes a new {@link TimerActivity.TimerConfiguration} object. */
    public TimerConfiguration(EggStyle style, int duration,
        String finishedImagePath, boolean flip) {
      // initialize the data
      this._eggStyle = style;
      this._duration = duration;
      // The style must not be null, because its instructions and name are read here. isEggTimer is
      // therefore true only for configurations built by this constructor.
      this._instructions = style.getInstructions(flip);
      // The message uses the style's name in lower case.
      this._finishedMessage = "Your " + style.name.toLowerCase()
          + " eggs are ready to enjoy!";
      this._finishedImagePath = finishedImagePath;
      this._flip = flip;
    }

    /**
     * Gets the duration of the timer, in seconds.
     *
     * @return The duration of the timer, in seconds.
     */
    public int getDuration() {
      return this._duration;
    }

    /**
     * Gets the instructions for the timer.
     */
    public String[] getInstructions() {
      return this._instructions;
    }


    /**
     * Gets the finished message for the timer.
     *
     * @return The finished message for the timer.
     */
    public String getFinishedMessage() {
      return this._finishedMessage;
    }


    /**
     * Gets the location of the timer-finished image on disk.
     *
     * @return The location of the timer-finished image on disk.
     */
    public String getFinishedImagePath() {
      return this._finishedImagePath;
    }

    /** Gets a value indicating whether this is an egg timer. */
    public boolean isEggTimer() {
      // Only a configuration with an egg style counts as an egg timer; this decides whether the
      // egg-finished activity is launched.
      return (this._eggStyle != null);
    }

    /** Gets a value indicating whether the hourglass should be flipped on rollover. */
    public boolean isFlipped() {
      return this._flip;
    }


    //
    // PUBLIC FACTORIES
    //

    /** Creates a new {@link TimerActivity.TimerConfiguration} object. */
    public static final TimerConfiguration create(EggStyle style,
        int duration, String finishedImagePath, boolean flip) {
      return new TimerConfiguration(style, duration, finishedImagePath, flip);
    }

    /** Creates a new {@link TimerActivity.TimerConfiguration} object. */
    public static final TimerConfiguration create(int duration) {
      // Plain timers always use the default finished message.
      return new TimerConfiguration(duration, DEFAULT_FINISHED_MESSAGE);
    }
  }


  //
  // PRIVATE VARIABLES
  //

  private static final int TIMER_STATE_READY = 1;

  private static final int TIMER_STATE_RUNNING = 2;

  private static final int TIMER_STATE_PAUSED = 3;

  private static final int TIMER_STATE_FINISHED = 4;


  // the configuration for the timer
  private static TimerConfiguration timerConfiguration;


  // the configuration for the current instance of the timer
  private TimerConfiguration _timerConfiguration;

  // the current state of the timer
  private int _timerState;

  // the total time, in milliseconds, of the timer
  private int _totalTime;

  // the remaining time, in milliseconds in the timer
  private int _time;

  // the active timer, if any
  private Timer _timer;

  // the active timer for hiding the dialog, if any
  private HideDialogTimer _hideDialogTimer;

  // the amount of time, in milliseconds, before the dialog is automatically dismissed
  private int _dismissDialogDelay;

  // the amount of time, in milliseconds, before the dialog is automatically hidden
  private int _autohideDialogDelay;

  // the buffer that holds the timer text
  private final StringBuffer _timerTextBuffer = new StringBuffer(5);

  // a value indicating whether the timer finished image has been displayed
  private boolean _timerFinishedImageDisplayed;

  // a value indicating whether the dialog is currently animating
  private boolean _dialogAnimating;

  // the animation to use when easing in the dialog
  private Animation _easeInDialogAnimation;

  // the animation to use when easing out the dialog
  private Animation _easeOutDialogAnimation;

  // the text size to use for the dialog text
  private int _timerDialogTextSize;


  // the root pane
  private ViewGroup _rootPane;

  // the hourglass view
  private HourglassView _hourglassView;

  // the timer dialog
  private ViewGroup _timerDialog;

  // the time display
  private TextView _timerText;

  // the text container in the timer
  private LinearLayout _timerTextContainer;

  // the start button
  private Button _startButton;

  // the reset button
  private Button _resetButton;

  // the pause button
  private Button _pauseButton;

  // the unpause button
  private Button _unpauseButton;

  // the stop button
  private Button _stopButton;

  // the wake lock
  private WakeLock _wakeLock;


  //
  // PROTECTED METHODS
  //

  /** Handles the instantiation of the activity. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // perform base class logic
    super.onCreate(savedInstanceState);

    // configure views with the content layout
    this.setContentView(R.layout.timer_view);

    // get the views
    this._rootPane = (ViewGroup) this.findViewById(R.id.content_view);
    this._hourglassView = (HourglassView) this.findViewById(R.id.hourglass);
    this._timerDialog = (ViewGroup) this.findViewById(R.id.dialog);
    this._timerText = (TextView) this.findViewById(R.id.dialog_time);
    this._timerTextContainer = (LinearLayout) this.findViewById(R.id.dialog_text_container);

    this._startButton = (Button) this.findViewById(R.id.button_start);
    this._resetButton = (Button) this.findViewById(R.id.button_reset);
    this._pauseButton = (Button) this.findViewById(R.id.button_pause);
    this._unpauseButton = (Button) this.findViewById(R.id.button_unpause);
    this._stopButton = (Button) this.findViewById(R.id.button_stop);

    // configure dialog settings from resources
    Resources resources = this.getResources();
    this._dismissDialogDelay = resources.getInteger(R.integer.timer_dialogDismissDelay);
    this._autohideDialogDelay = resources.getInteger(R.integer.timer_dialogAutohideDelay);
    this._timerDialogTextSize = resources.getInteger(R.integer.timer_dialogTextSize);

    // load the dialog animations
    this._easeInDialogAnimation = AnimationUtils.loadAnimation(this, R.anim.ease_in_dialog);
    this._easeOutDialogAnimation = AnimationUtils.loadAnimation(this, R.anim.ease_out_dialog);

    // wire events
    this.wireEvents();

    // initialize the hourglass
    this._hourglassView.initialize();

    // create the wake lock
    PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
    // A screen-dim wake lock keeps the screen on only while the timer runs. Every acquire and
    // release checks isHeld so that the two stay paired.
    this._wakeLock = powerManager.newWakeLock(
        PowerManager.SCREEN_DIM_WAKE_LOCK, "EggAlarm");

    // load the configuration
    loadConfiguration();
    // This per-instance copy lets onResume detect, by identity, that the static configuration was
    // replaced while the activity was in the background.
    this._timerConfiguration = timerConfiguration;

    // if there is an alarm running, get the remaining time and duration
    switch (AlarmService.getState()) {
      // resume the timer if it is still running
      case AlarmService.STATE_ACTIVE: {
        // calculate the duration and remaining time for the timer
        long alarmTime = AlarmService.getAlarmTime();
        long currentTime = System.currentTimeMillis();
        // The alarm time was stored as wall-clock milliseconds (see startAlarm in onClick), so it
        // is compared against currentTimeMillis rather than elapsedRealtime.
        long remainingTime = alarmTime - currentTime;
        // The duration is stored in seconds and the timer works in milliseconds; for example, 300
        // s gives 300000 ms.
        int configurationTime = this._timerConfiguration._duration * 1000;

        // if there is remaining time on the timer, resume it
        if ((remainingTime > 0) && (remainingTime < configurationTime)) {
          // set the timer state, time and duration
          this._timerState = TIMER_STATE_RUNNING;
          this._totalTime = configurationTime;
          this._time = (int) remainingTime;

          // start the timer and hourglass
          this._timer = new Timer(this, this._time);
          this._timer.startTimer();
          this._hourglassView.startTimer(this._totalTime, this._time);
          // Without this break the case would fall into default. When the remaining time is zero,
          // negative or not below the configured duration, the case does fall through, and the
          // activity starts in the ready state.
          break;
        }
      }

      // allow the timer to configure as normal
      default:
        // This is also reached by fall-through from STATE_ACTIVE when the alarm's remaining time
        // is out of range.
        this._timerState = TIMER_STATE_READY;
        break;

      // A sounding alarm reopens the activity in the finished state, and gotoState then shows the
      // stop button for plain timers.
      case AlarmService.STATE_SOUNDING:
        this._timerState = TIMER_STATE_FINISHED;
        break;
    }

    // allow switching the alarm stream type to control the alarm volume
    this.setVolumeControlStream(AudioManager.STREAM_ALARM);
  }


  /** Handles the resumption of the activity. */
  @Override
  protected void onResume() {
    // perform base class logic
    super.onResume();

    // if the configuration is null, configure with defaults
    if (timerConfiguration == null) {
      // get the current configuration from resources
      int defaultDuration = this.getResources().getInteger(
          R.integer.timer_defaultTimeInSeconds);

      // create the new timer configuration
      TimerActivity.timerConfiguration = TimerConfiguration.create(defaultDuration);
      // The default duration comes from resources, and the state is reset so the dialog shows the
      // full time.
      this._timerConfiguration = TimerActivity.timerConfiguration;

      // set the timer state to ready
      this._timerState = TIMER_STATE_READY;
    }

    // if the configuration has changed while we're not looking ...
    else if (timerConfiguration != this._timerConfiguration) {
      // update the configuration
      this._timerConfiguration = timerConfiguration;

      // if the timer was running, stop the alarm service and stop the timer
      if (this._timerState == TIMER_STATE_RUNNING) {
        // stop the alarm
        TimerActivity.stopAlarm();

        // stop the timer
        if (this._timer != null) {
          // Cancelling and dropping the timer stops further ticks, and the onTick identity check
          // covers any tick already queued.
          this._timer.cancel();
          this._timer = null;
        }

        // stop the hourglass
        this._hourglassView.stopTimer();
      }

      // set the timer state to ready
      this._timerState = TIMER_STATE_READY;
    }

    // transition to the current state, even if we don't have a timer running
    this.gotoState(this._timerState);
  }


  /** Handles the pausing of the activity. */
  @Override
  protected void onPause() {
    // save state
    saveConfiguration();

    // perform base class logic
    super.onPause();
  }


  /** Handles the destruction of the activity. */
  @Override
  protected void onDestroy() {
    // release the wake lock
    if (this._wakeLock.isHeld()) {
      this._wakeLock.release();
    }

    // cancel the timer
    if (this._timer != null) {
      // Cancelling stops ticks from reaching views after the activity is destroyed.
      this._timer.cancel();
      this._timer = null;
    }

    // stop the dialog timer
    this.stopDialogTimer();

    // cleanup the hourglass
    this._hourglassView.destroy();

    // perform base class logic
    super.onDestroy();
  }


  /** A utility method to wire events. */
  private void wireEvents() {
    // wire touch events
    this._hourglassView.setOnTouchListener(this);
    // Touches on the hourglass toggle the dialog, and touches on the dialog or the root pane
    // restart its auto-hide delay.
    this._timerDialog.setOnTouchListener(this);
    this._rootPane.setOnTouchListener(this);

    // wire the button clicks
    this._startButton.setOnClickListener(this);
    this._pauseButton.setOnClickListener(this);
    this._unpauseButton.setOnClickListener(this);
    this._resetButton.setOnClickListener(this);
    this._stopButton.setOnClickListener(this);

    // wire the animations
    this._easeInDialogAnimation.setAnimationListener(this);
    // Both animations report here so that _dialogAnimating is cleared when either one ends.
    this._easeOutDialogAnimation.setAnimationListener(this);
  }


  //
  // PRIVATE STATIC METHODS
  //

  /** Loads the timer configuration from shared preferences. */
  private static final void loadConfiguration() {
    // get the shared preferences
    Context context = NascentApplication.getContext();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    // load the settings
    int styleIndex = preferences.getInt(PREF_CONFIG_EGG_STYLE, -1);

    // build the timer configuration from shared settings
    if (styleIndex >= 0) {
      // get the current egg styles
      EggStyle[] styles = ConfigurationManager.getInstance().getEggStyles();

      // extract the shared timer settings
      int resetDefaultDuration = context.getResources().getInteger(
          R.integer.timer_defaultTimeInSeconds);

      // A missing duration falls back to the default from resources.
      int duration = preferences.getInt(PREF_CONFIG_DURATION,
          resetDefaultDuration);
      // The stored style index is a position in getEggStyles(), so it only refers to the same
      // style while that array keeps the same order.
      String finishedImagePath = preferences.getString(PREF_CONFIG_FINISHED_IMAGE,
          null);
      boolean flip = preferences.getBoolean(PREF_CONFIG_FLIP, false);

      // create the timer configuration
      TimerActivity.timerConfiguration = TimerConfiguration.create(styles[styleIndex],
          duration, finishedImagePath, flip);
    } else {
      // extract the shared timer settings
      int resetDefaultDuration = context.getResources().getInteger(
          R.integer.timer_defaultTimeInSeconds);

      int duration = preferences.getInt(PREF_CONFIG_DURATION,
          resetDefaultDuration);

      // create the timer configuration
      TimerActivity.timerConfiguration = TimerConfiguration.create(duration);
    }
  }


  /** Saves the timer configuration to shared preferences. */
  private static final void saveConfiguration() {
    // get the shared preferences
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
        NascentApplication.getContext());
    // clear() wipes every key in the default preferences before the keys below are written, so no
    // other setting can live in that file. The finished image and flip flag are written only for
    // egg timers.
    Editor editor = preferences.edit();

    // clear the existing settings
    editor.clear();

    // if the configuration is not null
    if (timerConfiguration != null) {
      // if this is an egg timer
      if (timerConfiguration.isEggTimer()) {
        // locate the index of the egg style
        int styleIndex = -1;
        // Styles are matched by identity, so the configuration's style must be the same object
        // that getEggStyles returns. If no match is found, -1 is stored, and the next load builds
        // a plain timer.
        EggStyle[] styles = ConfigurationManager.getInstance().getEggStyles();

        for (int i = 0; i < styles.length; i++) {
          if (styles[i] == timerConfiguration._eggStyle) {
            styleIndex = i;
            break;
          }
        }

        // update the settings
        editor.putInt(PREF_CONFIG_EGG_STYLE, styleIndex);
        // The duration is stored in seconds, for egg and plain timers alike.
        editor.putInt(PREF_CONFIG_DURATION, timerConfiguration._duration);
        editor.putString(PREF_CONFIG_FINISHED_IMAGE,
            timerConfiguration._finishedImagePath);
        editor.putBoolean(PREF_CONFIG_FLIP, timerConfiguration._flip);
      }

      // otherwise, this is a plain timer; only the duration is stored.
      else {
        editor.putInt(PREF_CONFIG_DURATION, timerConfiguration._duration);
      }
    }

    // commit the changes
    editor.commit();
  }


  /** Handles a button click. */
  public void onClick(View view) {
    // if start is pressed, start the timer
    if ((view == this._startButton)
        || (view == this._unpauseButton)) {
      // start the timer, and hide the start button
      this._timer = new Timer(this, this._time);
      // _timer is assigned before the countdown starts so that onTick's identity check recognises
      // it as the active timer. gotoState(RUNNING) also takes the wake lock and schedules the
      // dialog auto-hide.
      this.gotoState(TIMER_STATE_RUNNING);
      this._timer.startTimer();

      // start the hourglass from the top, or continue it when unpausing
      if (view == this._startButton) {
        this._hourglassView.startTimer(this._time);
      } else {
        this._hourglassView.continueTimer();
      }

      // start the alarm service
      String alarmMessage = this.getString(R.string.alarm_notification_finished);
      // The alarm is scheduled as wall-clock time plus the remaining milliseconds; for example,
      // 90000 ms remaining fires 90 s from now. Unpausing schedules a fresh alarm from the time
      // left.
      TimerActivity.startAlarm(System.currentTimeMillis() + this._time,
          alarmMessage);
    }

    // if reset is pressed, stop and reset both the timer and hourglass
    else if (view == this._resetButton) {
      // stop the timer from going any further
      if (this._timer != null) {
        this._timer.cancel();
        this._timer = null;
      }

      // transition to the ready state
      this.gotoState(TIMER_STATE_READY);

      // reset the hourglass
      this._hourglassView.resetTimer();
    }

    // if pause is pressed, pause both the timer and hourglass
    else if (view == this._pauseButton) {
      // stop the timer from going any further
      TimerActivity.stopAlarm();
      // Pausing stops the background alarm. Unpausing starts a new one, so no alarm fires while
      // the timer is paused.
      if (this._timer != null) {
        this._timer.cancel();
        this._timer = null;
      }

      // change state to pause
      this.gotoState(TIMER_STATE_PAUSED);

      // stop the hourglass
      this._hourglassView.stopTimer();

      // make sure the dialog is hidden
      this.hideDialog();
    }

    // if stop is pressed, stop the alarm
    else if (view == this._stopButton) {
      // stop the alarm
      TimerActivity.stopAlarm();

      // update the UI
      this._stopButton.setVisibility(View.GONE);
    }
  }


  /** Handles the start of an animation. */
  public void onAnimationStart(Animation animation) {
    // if starting ease-in, set the dialog to visible
    if (animation == this._easeInDialogAnimation) {
      // The dialog is made visible as the ease-in begins so the animation can be seen.
      this._timerDialog.setVisibility(View.VISIBLE);
    }
  }


  /** Handles the repetition of an animation. */
  public void onAnimationRepeat(Animation animation) {
    // do nothing
  }


  /** Handles the end of an animation. */
  public void onAnimationEnd(Animation animation) {
    // if ease out, update the visibility and animation status
    if (animation == this._easeOutDialogAnimation) {
      // update the visibility and animation status to reflect the final state
      this._timerDialog.setVisibility(View.GONE);
      // The dialog is removed only when the ease-out ends, and clearing the flag lets taps toggle
      // it again.
      this._dialogAnimating = false;

    }

    // if ease in, update the animation state
    else if (animation == this._easeInDialogAnimation) {
      this._dialogAnimating = false;
    }
  }


  /** Handles touch events on the hour glass view. */
  public boolean onTouch(View view, MotionEvent event) {
    // if this is an action down event, check for touches
    boolean result = false;

    // Only the initial press is handled, so a single tap toggles the dialog once. Other actions
    // return false.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // if this is the hour glass, show the dialog for a few seconds
      if (view == this._hourglassView) {
        // if dialog is not animating and timer is active, show/hide the dialog
        if (!this._dialogAnimating
            && ((this._timerState == TIMER_STATE_RUNNING) || (this._timerState == TIMER_STATE_PAUSED))) {
          // if the dialog is visible, hide it
          if (this._timerDialog.getVisibility() == View.VISIBLE) {
            // hide the dialog
            this.hideDialog();

            // otherwise, show it for a few seconds
          } else {
            this.showDialog();
            // Auto-hide only starts if the timer is running. In the paused state the dialog stays
            // visible until tapped again.
            this.restartDialogTimer(this._autohideDialogDelay);
          }
        }

        // always indicate the event is handled
        result = true;

        // otherwise, the background view must have been touched
      } else {
        // restart the dialog timer
        this.restartDialogTimer(this._autohideDialogDelay);

        // if the dialog was touched, indicate that the event was handled
        result = view == this._timerDialog;
      }
    }

    // return the result
    return result;
  }


  /** Transitions to a new timer state. */
  private final void gotoState(int state) {
    // update the state
    this._timerState = state;

    // handle the state transition
    boolean updateDialog = true;

    switch (this._timerState) {
      case TIMER_STATE_READY:
        // stop the alarm if it is running
        TimerActivity.stopAlarm();

        // reset the finished image flag
        this._timerFinishedImageDisplayed = false;

        // reset the timers
        this._totalTime = this._timerConfiguration._duration * 1000;
        // Every return to ready refills the time from the configured duration; for example, 240 s
        // becomes 240000 ms.
        this._time = this._totalTime;

        // update the time text
        this.updateDialogTime();
        // Instructions are shown only in the ready state; the running and paused states clear
        // them.
        this.updateDialogInstructions(this._timerConfiguration._instructions);

        // show the start button, and hide all others
        this._startButton.setVisibility(View.VISIBLE);
        this._resetButton.setVisibility(View.GONE);
        this._pauseButton.setVisibility(View.GONE);
        this._unpauseButton.setVisibility(View.GONE);
        this._stopButton.setVisibility(View.GONE);

        // stop the dialog timer
        this.stopDialogTimer();

        // release the wake lock
        if (this._wakeLock.isHeld()) {
          this._wakeLock.release();
        }
        break;

      case TIMER_STATE_RUNNING:
        // update the time text
        this.updateDialogTime();
        this.updateDialogInstructions(null);

        // show the pause and reset buttons (although disabled),
        // hiding the start and unpause buttons
        this._startButton.setVisibility(View.GONE);
        this._resetButton.setVisibility(View.VISIBLE);
        // Reset is shown but disabled while running. It becomes usable after pause or finish.
        this._resetButton.setEnabled(false);
        this._pauseButton.setVisibility(View.VISIBLE);
        this._unpauseButton.setVisibility(View.GONE);
        this._stopButton.setVisibility(View.GONE);

        // update the dialog timer
        this.restartDialogTimer(this._dismissDialogDelay);

        // acquire the wake lock
        if (!this._wakeLock.isHeld()) {
          this._wakeLock.acquire();
        }
        break;

      case TIMER_STATE_PAUSED:
        // update the time text
        this.updateDialogTime();
        this.updateDialogInstructions(null);

        // show the reset and unpause buttons,
        // hiding the start and pause buttons
        this._startButton.setVisibility(View.GONE);
        this._resetButton.setVisibility(View.VISIBLE);
        this._resetButton.setEnabled(true);
        this._pauseButton.setVisibility(View.GONE);
        this._unpauseButton.setVisibility(View.VISIBLE);
        this._stopButton.setVisibility(View.GONE);

        // stop the dialog timer
        this.stopDialogTimer();

        // release the wake lock
        if (this._wakeLock.isHeld()) {
          this._wakeLock.release();
        }
        break;

      case TIMER_STATE_FINISHED:
        // update the time text
        this.updateDialogTime();
        // An egg timer hides the dialog and launches its own activity, so the dialog must not be
        // shown again after this state change.
        updateDialog = this.onTimerFinished();

        // show the reset button, and hide all others
        this._startButton.setVisibility(View.GONE);
        this._resetButton.setVisibility(View.VISIBLE);
        this._resetButton.setEnabled(true);
        this._pauseButton.setVisibility(View.GONE);
        this._unpauseButton.setVisibility(View.GONE);
        // The stop button appears only while the alarm is sounding and only for plain timers,
        // because egg timers hand off to the egg-finished activity.
        this._stopButton.setVisibility(
            (AlarmService.getState() == AlarmService.STATE_SOUNDING)
              && !this._timerConfiguration.isEggTimer()  // the egg end activity has stop button
            ? View.VISIBLE : View.GONE);

        // stop the dialog timer
        this.stopDialogTimer();

        // release the wake lock
        if (this._wakeLock.isHeld()) {
          this._wakeLock.release();
        }
        break;

      default:
        // Only the four TIMER_STATE values are valid here.
        throw new IllegalStateException("Invalid timer state: " + this._timerState);
    }

    // update the dialog visibility if needed
    if (updateDialog) {
      this.showDialog();
    }
  }


  /** Update the time value. */
  private final void updateDialogTime() {
    // extract minutes and seconds from the time
    int seconds = this._time / 1000;
    // For example, 125400 ms gives 125 s, which is 2 minutes and 5 seconds, shown as "2:05".
    // Minutes are not capped, so 3600000 ms shows "60:00".
    int minutes = seconds / 60;
    seconds -= minutes * 60;

    // update the text
    this._timerTextBuffer.setLength(0);
    this._timerTextBuffer.append(minutes);
    this._timerTextBuffer.append(':');
    if (seconds < 10) {
      // Seconds are zero-padded to two digits, so 65 s shows "1:05" rather than "1:5".
      this._timerTextBuffer.append('0');
    }
    this._timerTextBuffer.append(seconds);
    // The reusable buffer avoids building a new string on every 250 ms tick. A capacity of 5 fits
    // "mm:ss", and the buffer grows if needed.
    this._timerText.setText(this._timerTextBuffer);
  }


  /** Update the dialog instructions. */
  private final void updateDialogInstructions(String[] instructions) {
    // remove all the items from the container
    this._timerTextContainer.removeAllViews();

    // if there are no instructions available, hide the container (and instructions)
    if ((instructions == null) || (instructions.length == 0)) {
      this._timerTextContainer.setVisibility(View.GONE);

    // otherwise, populate the instructions
    } else {
      // make the container visible
      this._timerTextContainer.setVisibility(View.VISIBLE);

      // get the resources
      Resources resources = this.getResources();
      int indexColor = resources.getColor(R.color.timer_instruction_index);
      int instructionColor = resources.getColor(R.color.timer_instruction);

      // format the text for each instruction
      for (int i = 0, n = instructions.length; i < n; i++) {
        // create the instruction index
        TextView indexText = new TextView(this);
        indexText.setLayoutParams(new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        indexText.setPadding(0, 0, 8, 0);
        indexText.setFont("fonts/Arial.ttf");
        // Instructions are numbered from 1.
        indexText.setText(String.valueOf(i + 1) + ".");
        indexText.setTextColor(indexColor);
        // Text size is taken from the integer resource as raw pixels. The padding values here are
        // also pixels.
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this._timerDialogTextSize);

        // create the instruction
        TextView instructionText = new TextView(this);
        instructionText.setLayoutParams(new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        instructionText.setGravity(Gravity.LEFT);
        instructionText.setFont("fonts/Arial.ttf");
        instructionText.setText(instructions[i]);
        instructionText.setTextColor(instructionColor);
        instructionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this._timerDialogTextSize);

        // create the root layout for the instruction
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rootLayout.setGravity(Gravity.LEFT);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setPadding(20, 0, 15, 2);
        rootLayout.addView(indexText);
        rootLayout.addView(instructionText);

        // add the view to the instruction container
        this._timerTextContainer.addView(rootLayout);
      }
    }
  }


  /** Shows a custom dialog message. */
  private final void updateDialogText(String dialogText) {
    // remove all the items from the container
    this._timerTextContainer.removeAllViews();

    // if there is no text available, hide the container
    if ((dialogText == null) || (dialogText.length() == 0)) {
      this._timerTextContainer.setVisibility(View.GONE);

    // otherwise, populate the text
    } else {
      // make the container visible
      this._timerTextContainer.setVisibility(View.VISIBLE);

      // get the resources
      Resources resources = this.getResources();
      int instructionColor = resources.getColor(R.color.timer_instruction);

      // create the instruction
      TextView instructionText = new TextView(this);
      instructionText.setLayoutParams(new LayoutParams(
          LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      instructionText.setPadding(10, 0, 10, 2);
      instructionText.setGravity(Gravity.CENTER_HORIZONTAL);
      instructionText.setFont("fonts/Arial.ttf");
      instructionText.setText(dialogText);
      instructionText.setTextColor(instructionColor);
      instructionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this._timerDialogTextSize);

      // add the instruction view to the text container
      this._timerTextContainer.addView(instructionText);
    }
  }


  /** Shows the dialog. */
  private final void showDialog() {
    // start the ease in animation and indicate we're animating
    if (this._dialogAnimating || (this._timerDialog.getVisibility() != View.VISIBLE)) {
      // The animating flag is set before the animation starts, so taps that arrive during the
      // ease-in are ignored by onTouch.
      this._dialogAnimating = true;
      this._timerDialog.startAnimation(this._easeInDialogAnimation);
    }
  }


  /** Hides the dialog. */
  private final void hideDialog() {
    this.hideDialog(false);
  }


  /** Hides the dialog. */
  private final void hideDialog(boolean immediately) {
    // if immediate, bypass the animation
    // otherwise, start the ease out animation and indicate we're animating
    if (immediately
        || !this._dialogAnimating && (this._timerDialog.getVisibility() == View.VISIBLE)) {

      // if not immediate, animate the out from the view
      if (!immediately) {
        this._dialogAnimating = true;
        this._timerDialog.startAnimation(this._easeOutDialogAnimation);

      // otherwise, remove the dialog from the view
      } else {
        // An immediate hide skips the animation and leaves _dialogAnimating untouched. It is used
        // just before another activity is launched.
        this._timerDialog.setVisibility(View.GONE);
      }

      // stop the hide dialog timer
      this.stopDialogTimer();
    }
  }


  /** Resets the dialog timer. */
  private final void restartDialogTimer(int duration) {
    // stop any existing dialog timer
    this.stopDialogTimer();

    // if the timer is active, restart the dialog timer
    if (this._timerState == TIMER_STATE_RUNNING) {
      // create and start a new timer to auto-dismiss the dialog
      this._hideDialogTimer = new HideDialogTimer(this, duration);
      // Auto-hide is scheduled only while running. In every other state any pending hide is
      // cancelled, and the dialog stays until tapped.
      this._hideDialogTimer.start();
    }
  }


  /** Stops the dialog timer. */
  private final void stopDialogTimer() {
    // if there is a hide dialog timer, stop and reset the timer instance
    if (this._hideDialogTimer != null) {
      // Cancelling and clearing the field together means a finish that still fires fails the
      // identity check in HideDialogTimer.
      this._hideDialogTimer.cancel();
      this._hideDialogTimer = null;
    }
  }


  /** Handles the tick of the timer. */
  private final void onTimerTick() {
    // update the time
    this._time = this._timer._remainingTime;

    // update the dialog
    this.updateDialogTime();

    // if there is no time remaining, kill the timer
    if (this._time == 0) {
      // The run ends here, not in Timer.onFinish. The field is cleared before gotoState so the
      // finished state never sees a live timer.
      this._timer.cancel();
      // Cleared so that reset and pause see no active timer.
      this._timer = null;

      // switch to the finished state (show the finished dialog,
      // and if applicable, the egg end activity)
      this.gotoState(TIMER_STATE_FINISHED);
    }
  }


  /** Handles the end of a timer and returns a value indicating whether to show the dialog. */
  private boolean onTimerFinished() {
    // if this is an egg timer, show the egg-finished image once
    boolean showDialog = false;

    // The egg-finished activity opens once per run, and the flag is only reset in the ready state.
    // Re-entering the finished state later shows the finished message in the dialog instead.
    if (this._timerConfiguration.isEggTimer()
        && !this._timerFinishedImageDisplayed) {
      // set the flag to indicate that the finished image has been displayed
      this._timerFinishedImageDisplayed = true;

      // hide the dialog without animating
      this.hideDialog(true);

      // launch the egg-finished activity
      Intent intent = new Intent(this, EggFinishedActivity.class);
      // The egg-finished activity is started from this activity's context on top of it.
      this.startActivity(intent);
    }

    // otherwise, set the default finished message
    else {
      this.updateDialogText(this._timerConfiguration._finishedMessage);
      showDialog = true;
    }

    // return the result
    return showDialog;
  }


  //
  // PRIVATE CONSTANTS
  //

  private static final String PREF_CONFIG_EGG_STYLE = "configEggStyle";

  /**
   * These keys name the stored settings; renaming one makes previously saved values unreadable.
   */
  private static final String PREF_CONFIG_DURATION = "configDuration";

  private static final String PREF_CONFIG_FINISHED_IMAGE = "configFinishedImage";

  private static final String PREF_CONFIG_FLIP = "configFlip";
}
