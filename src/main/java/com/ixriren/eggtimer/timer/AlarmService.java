package com.ixriren.eggtimer.timer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.settings.SettingsDetailsActivity;

import java.io.FileDescriptor;
import java.text.MessageFormat;

/**
 * Local service for launching and managing an alarm that rings whether the
 * application is running or not.
 */
public class AlarmService
	extends Service
{
	// constants
	public static final String INTENT_KEY_ALARM_TIME = "alarmTime";
	public static final String INTENT_KEY_ALARM_MESSAGE = "alarmMessage";
	private static final String INTENT_KEY_ALARM_RAISED = "alarmRaised";

	public static final int STATE_INACTIVE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_SOUNDING = 2;

	private static final int NOTIFICATION_ID = 1;

	/**
	 * The first value is the delay before vibrating starts, then on and off times alternate, all
	 * in milliseconds. With repeat index 0 the whole pattern loops until cancelled; as a
	 * notification pattern it plays once.
	 */
	private static final long[] VIBRATION_PATTERN = new long[] { 500, 500, 500, 500, 500, 1000, 1500 };


	// private class - AlarmServiceBinder
	private class AlarmServiceBinder
		extends Binder
	{
	};
	
	
	// instance variables
	private final AlarmServiceBinder _binder;

	private NotificationManager _notificationManager;
	private Vibrator _vibrator;
	private MediaPlayer _alarmPlayer;
	private PendingIntent _alarmIntent;
	private String _alarmMessage;
	
	/**
	 * State and alarm time are static so other classes can read them without binding. Every access
	 * goes through the synchronized static accessors, which share the class lock.
	 */
	private static int _state;
	private static long _alarmTime;

	
	// properties
	public static final synchronized int getState()
	{
		return _state;
	}
	private static final synchronized void setState(int value)
	{
		_state = value;
	}
	
	public static final synchronized long getAlarmTime()
	{
		return _alarmTime;
	}
	private static final synchronized void setAlarmTime(long value)
	{
		_alarmTime = value;
	}
	
	
	// constructors
	public AlarmService()
	{
		// initialize instance
		_binder = new AlarmServiceBinder();

		// update state
		AlarmService.setState(AlarmService.STATE_INACTIVE);
	}


	// service life-cycle

	public IBinder onBind(Intent intent)
	{
		// The binder has no methods; callers read state through the static accessors instead.
		return _binder;
	}
	
	
	@Override
	public void onCreate()
	{
		// let base class process
		super.onCreate();

		// get system services
		_notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		_vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

		// set initial state
		AlarmService.setState(STATE_INACTIVE);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// a restart after the service was killed brings no intent; the
		// scheduled alarm still raises the alarm
		if (intent == null)
		{
			return START_STICKY;
		}

		// get inbound parameters
		boolean isAlarmRaised = intent.getBooleanExtra(INTENT_KEY_ALARM_RAISED,
			false);
		
		// check if the scheduled alarm has been raised
		if (isAlarmRaised)
		{
			// play audible notification
			_alarmIntent = null;
			// The scheduled alarm has already fired, so there is nothing left to cancel.
			_alarmMessage = intent.getStringExtra(INTENT_KEY_ALARM_MESSAGE);
			startAlarm();
		}
		
		// otherwise a new alarm is being requested
		else
		{
			// must cancel any previous alarms
			if (_alarmIntent != null)
			{
				AlarmManager alarmService = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				alarmService.cancel(_alarmIntent);
				_alarmIntent = null;
			}
			
			// This clears every notification of the app, including one left by an alarm that is
			// still sounding.
			hideNotifications();
			
			// get configuration parameters
			_alarmMessage = intent.getStringExtra(INTENT_KEY_ALARM_MESSAGE);
			// A missing time reads as 0, which is always in the past, so the alarm sounds at once.
			long alarmTime = intent.getLongExtra(INTENT_KEY_ALARM_TIME, 0);
			
			// check whether the alarm time is still in the future
			if (System.currentTimeMillis() < alarmTime)
			{
				// set alarm details
				AlarmService.setAlarmTime(alarmTime);
				setState(STATE_ACTIVE);
				
				// setup pending intent with alarm indication
				Intent callbackIntent = new Intent(this, AlarmService.class);
				callbackIntent.putExtra(INTENT_KEY_ALARM_RAISED, true);
				callbackIntent.putExtra(INTENT_KEY_ALARM_MESSAGE, _alarmMessage);
				// This PendingIntent is kept so a later request or onDestroy can cancel the same
				// alarm.
				_alarmIntent = PendingIntent.getService(this, 0, callbackIntent, 0);

				// schedule an alarm for the specified time
				AlarmManager alarmService = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				// Wall-clock time that wakes the device if it is asleep.
				alarmService.set(AlarmManager.RTC_WAKEUP, alarmTime, _alarmIntent);

				// show silent notification with the alarm time
				CharSequence alarmDateTime = DateFormat.format("h:mm AA", alarmTime);
				String message = getString(R.string.alarm_notification_running);
				// The resource text is a MessageFormat pattern, and the formatted time is argument
				// 0.
				String notification = MessageFormat.format(message, alarmDateTime);
				showNotification(notification, false);
			}
			else
			{
				// start immediate alarm
				startAlarm();
			}
		}

		// service should be restarted after being killed
		return START_STICKY;
	}


	@Override
	public void onDestroy()
	{
		// update state
		setState(STATE_INACTIVE);
		
		// check whether we have an active alarm
		if (_alarmIntent != null)
		{
			// cancel alarm
			AlarmManager alarmService = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			alarmService.cancel(_alarmIntent);
			_alarmIntent = null;
		}
		
		// stop any running alarm
		stopAlarm();
		
		// hide all notifications before die
		hideNotifications();

		// let base class process
		super.onDestroy();
	}


	// private methods

	private final void showNotification(String message, boolean playSound)
	{
		// create temporary notification
		Notification notification = new Notification(R.drawable.icon_notification, message,
			System.currentTimeMillis());
		
		// check whether to include sound
		if (playSound)
		{
			// play default sound and vibrate
	        notification.defaults |= Notification.DEFAULT_SOUND;
	        notification.vibrate = VIBRATION_PATTERN;
		}

		// open the timer activity when the notification is selected
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, TimerActivity.class), 0);
		notification.setLatestEventInfo(this, getText(R.string.app_title), message, pendingIntent);

		// start notification
		_notificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	
	private final void hideNotifications()
	{
		_notificationManager.cancelAll();
	}
	
	
	private final void startAlarm()
	{
		// ignore if the alarm is already sounding
		if (getState() != STATE_SOUNDING)
		{			
			// update state
			setState(STATE_SOUNDING);
	
			// notify user of active alarm (during a call only the notification sounds)
			TelephonyManager telephoneService = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			// Ringing and off-hook both count as a call. During a call the notification plays the
			// default sound and vibration itself. Otherwise the notification is silent, and the
			// vibrator and player below sound instead.
			boolean notificationOnly = telephoneService.getCallState() != TelephonyManager.CALL_STATE_IDLE;
			showNotification(_alarmMessage, notificationOnly);
			if (!notificationOnly)
			{
				
				// vibrate if permitted
				if (SettingsDetailsActivity.canVibrate(this))
				{
					// Repeat index 0 loops the pattern until stopAlarm cancels it.
					_vibrator.vibrate(VIBRATION_PATTERN, 0);
				}
				
				// check if a sound should be played
				String alarmSound = SettingsDetailsActivity.getAlarmSound(this);
				// An empty setting means vibration only, with no player.
				if (!alarmSound.equals(""))
				{
					AssetFileDescriptor file = null;
					try
					{
						// get asset to be played
						// Note: if the asset doesn't exist, opening it will throw.
						Resources resources = getResources();
						AssetManager assetManager = resources.getAssets();
						file = assetManager.openFd(alarmSound);
						
						// resolve file descriptor
						FileDescriptor assetDescriptor = file.getFileDescriptor();
						long assetOffset = file.getStartOffset();
						long assetLength = file.getLength();
						
						// set-up media player
						_alarmPlayer = new MediaPlayer();
						_alarmPlayer.setDataSource(assetDescriptor, assetOffset,
							assetLength);
						// Using the alarm stream means the alarm volume applies, not the media
						// volume.
						_alarmPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
						// Looping keeps the sound going until stopAlarm releases the player.
						_alarmPlayer.setLooping(true);
						_alarmPlayer.prepare();
						_alarmPlayer.start();
					}

					// handle any errors creating player
					catch (Exception cause)
					{
						// report failure
						Log.e("TimerActivity", "Unable to create alarm player.", cause);
						throw new IllegalStateException("Unable to create alarm player.", cause);
					}
					finally
					{
						// ensure cleanup any allocated file resources
						if (file != null)
						{
							try
							{
								// setDataSource has already returned here, so the descriptor can
								// be closed while the player keeps playing.
								file.close();
							}
							catch (Exception cause)
							{
							}
						}
					}
				}

				// otherwise we don't play any sound
				else
				{
					_alarmPlayer = null;
				}
			}
		}
	}

	
	private final void stopAlarm()
	{
		// stop vibrating
		_vibrator.cancel();

		// check if alarm is playing
		if (_alarmPlayer != null)
		{
			// stop the alarm and release resources
			_alarmPlayer.stop();
			_alarmPlayer.release();
			_alarmPlayer = null;
			
			// clear alarm time
			setAlarmTime(0);
		}
	}
}
