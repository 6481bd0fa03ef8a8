/*
 * Stores three alarm preferences in one private SharedPreferences file: vibrate, sound on or off,
 * and the chosen sound's asset path. The static getters let other code read these values through
 * any Context without this screen. The screen toggles or sets a value on each row tap, commits it,
 * and then redraws the rows from the stored values.
 */
package com.ixriren.eggtimer.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.ixriren.eggtimer.R;

/**
 * The alarm settings screen: whether the alarm vibrates, whether it plays a
 * sound, and which sound it plays.
 */
public class SettingsDetailsActivity
	extends NascentActivity
	implements IFullscreenActivity, View.OnClickListener
{
	// Constants

	private static final String PREFERENCES_NAME = "alarmSettings";
	/**
	 * Keys within the alarmSettings file. When a key is absent, vibrate and sound default to true
	 * and the alarm sound defaults to clucking.
	 */
	private static final String PREF_VIBRATE = "vibrate";
	private static final String PREF_SOUND = "sound";
	private static final String PREF_ALARM_SOUND = "alarmSound";
	private static final String SOUND_CLUCKING = "sounds/clucking.wav";
	private static final String SOUND_TRIANGLE = "sounds/triangle.wav";

	// Members

	private SharedPreferences _preferences;
	private View _vibrate;
	private View _sound;
	private View _cluckingCheck;
	private View _triangleCheck;

	// Static Methods

	/**
	 * Gets whether the alarm may vibrate.
	 */
	public static boolean canVibrate(Context context)
	{
		return getPreferences(context).getBoolean(PREF_VIBRATE, true);
	}

	/**
	 * Gets the asset path of the alarm sound, or "" when the alarm plays no sound.
	 */
	public static String getAlarmSound(Context context)
	{
		SharedPreferences preferences = getPreferences(context);
		if (!preferences.getBoolean(PREF_SOUND, true))
		{
			return "";
		}
		// The clucking sound is returned when no sound has been chosen yet.
		return preferences.getString(PREF_ALARM_SOUND, SOUND_CLUCKING);
	}

	private static SharedPreferences getPreferences(Context context)
	{
		// Uses the same file name and mode everywhere, so the static getters and the screen read
		// and write the same values.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	// Lifecycle

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings_details_view);

		// One preferences object is kept for both reads and edits, and values committed in onClick
		// are visible through it right away.
		this._preferences = getPreferences(this);
		this._vibrate = this.findViewById(R.id.vibrate);
		this._sound = this.findViewById(R.id.sound);
		this._cluckingCheck = this.findViewById(R.id.clucking_check);
		this._triangleCheck = this.findViewById(R.id.triangle_check);

		this.findViewById(R.id.vibrate_row).setOnClickListener(this);
		this.findViewById(R.id.sound_row).setOnClickListener(this);
		this.findViewById(R.id.clucking_row).setOnClickListener(this);
		this.findViewById(R.id.triangle_row).setOnClickListener(this);

		this.updateViews();
	}

	// OnClickListener Methods

	@Override
	public void onClick(View view)
	{
		SharedPreferences.Editor editor = this._preferences.edit();
		// Each toggle reads the current value with the same default of true; on a fresh install
		// the first tap on the vibrate row stores false.
		switch (view.getId())
		{
			case R.id.vibrate_row:
				editor.putBoolean(PREF_VIBRATE, !canVibrate(this));
				break;
			case R.id.sound_row:
				editor.putBoolean(PREF_SOUND, !this._preferences.getBoolean(PREF_SOUND, true));
				break;
			case R.id.clucking_row:
				editor.putString(PREF_ALARM_SOUND, SOUND_CLUCKING);
				break;
			case R.id.triangle_row:
				editor.putString(PREF_ALARM_SOUND, SOUND_TRIANGLE);
				break;
		}
		// commit writes synchronously before the redraw; a click from an id not listed above
		// commits an empty edit.
		editor.commit();
		this.updateViews();
	}

	// Helpers

	private void updateViews()
	{
		// The default is the same as in getAlarmSound, so exactly one check mark shows whenever
		// the stored path is one of the two constants.
		String sound = this._preferences.getString(PREF_ALARM_SOUND, SOUND_CLUCKING);
		this._vibrate.setSelected(canVibrate(this));
		// Shows the sound flag even when it is off, while the chosen sound's check mark stays
		// visible.
		this._sound.setSelected(this._preferences.getBoolean(PREF_SOUND, true));
		this._cluckingCheck.setVisibility(sound.equals(SOUND_CLUCKING) ? View.VISIBLE : View.INVISIBLE);
		this._triangleCheck.setVisibility(sound.equals(SOUND_TRIANGLE) ? View.VISIBLE : View.INVISIBLE);
	}
}
