/*
 * Lets the user pick a countdown of minutes and seconds one digit at a time, shows it as four
 * digits, and on save checks it against a minimum, stores it and opens the timer screen. onCreate
 * finds the views, loads the last saved minutes and seconds from the activity's private
 * preferences, draws them and then wires the buttons. Each arrow button changes _minutes or
 * _seconds, wraps the value back into range and redraws through updateTime. The picked values live
 * only in the two fields until save writes them back and replaces the shared timer configuration
 * when it differs.
 */
package com.ixriren.eggtimer.configuration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.timer.TimerActivity;
import com.ixriren.eggtimer.timer.TimerActivity.TimerConfiguration;
import com.ixriren.eggtimer.widget.Button;
import com.ixriren.eggtimer.widget.TextView;

import java.text.MessageFormat;

public class TimePickerActivity
	extends NascentActivity
	implements IFullscreenActivity
{
	// Fields
	private static final String PREF_MINUTES = "minutes";
	private static final String PREF_SECONDS = "seconds";
	/**
	 * Minutes run from 0 to 60 inclusive, so 60:00 can be picked, while seconds run from 0 to 59.
	 */
	private static final int MAX_MINUTES = 60;
	private static final int MAX_SECONDS = 59;


	// Views
	private ImageButton _incrementMinuteMajorButton;
	private ImageButton _incrementMinuteMinorButton;
	private ImageButton _incrementSecondMajorButton;
	private ImageButton _incrementSecondMinorButton;
	private TextView _minuteMajor;
	private TextView _minuteMinor;
	private TextView _secondMajor;
	private TextView _secondMinor;
	private ImageButton _decrementMinuteMajorButton;
	private ImageButton _decrementMinuteMinorButton;
	private ImageButton _decrementSecondMajorButton;
	private ImageButton _decrementSecondMinorButton;
	private SharedPreferences _preferences;
	private Button _saveButton;

	/**
	 * Current picked values; every click handler keeps them inside 0..MAX_MINUTES and
	 * 0..MAX_SECONDS by wrapping.
	 */
	private int _minutes;
	private int _seconds;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Perform base initialization.
		super.onCreate(savedInstanceState);

		// Apply content layout.
		this.setContentView(R.layout.timepicker_view);

		// Gain access to views.
		this._incrementMinuteMajorButton = (ImageButton)this.findViewById(R.id.button_incr_minuteMajor);
		this._incrementMinuteMinorButton = (ImageButton)this.findViewById(R.id.button_incr_minuteMinor);
		this._incrementSecondMajorButton = (ImageButton)this.findViewById(R.id.button_incr_secondMajor);
		this._incrementSecondMinorButton = (ImageButton)this.findViewById(R.id.button_incr_secondMinor);
		this._minuteMajor = (TextView)this.findViewById(R.id.minuteMajor);
		this._minuteMinor = (TextView)this.findViewById(R.id.minuteMinor);
		this._secondMajor = (TextView)this.findViewById(R.id.secondMajor);
		this._secondMinor = (TextView)this.findViewById(R.id.secondMinor);
		this._decrementMinuteMajorButton = (ImageButton)this.findViewById(R.id.button_decr_minuteMajor);
		this._decrementMinuteMinorButton = (ImageButton)this.findViewById(R.id.button_decr_minuteMinor);
		this._decrementSecondMajorButton = (ImageButton)this.findViewById(R.id.button_decr_secondMajor);
		this._decrementSecondMinorButton = (ImageButton)this.findViewById(R.id.button_decr_secondMinor);
		this._saveButton = (Button)this.findViewById(R.id.button_save);

		// Read preferences
		this._preferences = this.getPreferences(Context.MODE_PRIVATE);
		// Defaults apply only when nothing has been saved yet, giving 1:00.
		this._minutes = this._preferences.getInt(PREF_MINUTES, 1);
		this._seconds = this._preferences.getInt(PREF_SECONDS, 0);

		// Update display and wire events.
		this.updateTime();
		this.wireEvents();
	}

	private void wireEvents()
	{
		this._incrementMinuteMajorButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Wrapping resets to zero rather than keeping the remainder: 55 + 10 = 65 exceeds
				// 60, so the result is 0, not 5.
				TimePickerActivity.this._minutes += 10;
				if (TimePickerActivity.this._minutes > MAX_MINUTES)
				{
					TimePickerActivity.this._minutes = 0;
				}
				TimePickerActivity.this.updateTime();
			}
		});
		this._incrementMinuteMinorButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 60 + 1 = 61 wraps to 0.
				TimePickerActivity.this._minutes++;
				if (TimePickerActivity.this._minutes > MAX_MINUTES)
				{
					TimePickerActivity.this._minutes = 0;
				}
				TimePickerActivity.this.updateTime();
			}
		});
		this._incrementSecondMajorButton.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View v)
			{
				// 50 + 10 = 60 exceeds 59, so seconds become 0.
				TimePickerActivity.this._seconds += 10;
				if (TimePickerActivity.this._seconds > MAX_SECONDS)
				{
					TimePickerActivity.this._seconds = 0;
				}
				TimePickerActivity.this.updateTime();
			}
		});
		this._incrementSecondMinorButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				TimePickerActivity.this._seconds++;
				if (TimePickerActivity.this._seconds > MAX_SECONDS)
				{
					TimePickerActivity.this._seconds = 0;
				}
				TimePickerActivity.this.updateTime();
			}
		});
		this._decrementMinuteMajorButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				// Going below zero jumps to the maximum: 5 - 10 = -5 becomes 60, not 55.
				TimePickerActivity.this._minutes -= 10;
				if (TimePickerActivity.this._minutes < 0)
				{
					TimePickerActivity.this._minutes = MAX_MINUTES;
				}
				TimePickerActivity.this.updateTime();
			}
		});
		this._decrementMinuteMinorButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				TimePickerActivity.this._minutes--;
				if (TimePickerActivity.this._minutes < 0)
				{
					TimePickerActivity.this._minutes = MAX_MINUTES;
				}
				TimePickerActivity.this.updateTime();
			}
		});
		this._decrementSecondMajorButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				// 5 - 10 = -5 becomes 59.
				TimePickerActivity.this._seconds -= 10;
				if (TimePickerActivity.this._seconds < 0)
				{
					TimePickerActivity.this._seconds = MAX_SECONDS;
				}
				TimePickerActivity.this.updateTime();
			}
		});
		this._decrementSecondMinorButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				TimePickerActivity.this._seconds--;

				if (TimePickerActivity.this._seconds < 0)
				{
					TimePickerActivity.this._seconds = MAX_SECONDS;
				}
				TimePickerActivity.this.updateTime();
			}
		});
		this._saveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				TimePickerActivity.this.save();
			}
		});
	}

	/**
	 * Splits each value into a tens digit and a units digit, so 60 minutes shows as 6 and 0, and 7
	 * seconds shows as 0 and 7.
	 */
	private void updateTime()
	{
		this._minuteMajor.setText(String.valueOf(this._minutes / 10));
		this._minuteMinor.setText(String.valueOf(this._minutes % 10));
		this._secondMajor.setText(String.valueOf(this._seconds / 10));
		this._secondMinor.setText(String.valueOf(this._seconds % 10));
	}

	private void save()
	{
		// Ensure duration is no less than the minimum allowable value.
		int duration = (this._minutes * 60) + this._seconds;
		Resources resources = this.getResources();
		int minDuration = resources.getInteger(R.integer.timer_minDurationSeconds);
		// A duration below the configured minimum shows a toast, with the minimum filled into the
		// template's placeholder, and returns without saving or navigating.
		if (duration < minDuration)
		{
			String template = resources.getString(R.string.timer_minDurationError);
			String message = MessageFormat.format(template, minDuration);
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		// Save preferences.
		SharedPreferences.Editor editor = this._preferences.edit();
		editor.putInt(PREF_MINUTES, this._minutes);
		editor.putInt(PREF_SECONDS, this._seconds);
		// commit writes synchronously, so the values are stored before the timer starts.
		editor.commit();

		// Determine if the egg timer configuration needs to be updated.
		TimerConfiguration timerConfiguration = TimerActivity.getConfiguration();
		// The configuration is replaced when the current one is not an egg timer or has a
		// different duration; an egg timer with the same duration is kept unchanged.
		if (!timerConfiguration.isEggTimer() || timerConfiguration.getDuration() != duration)
		{
			// Update configuration of the timer.
			TimerConfiguration eggTimerConfiguration = TimerConfiguration.create(duration);
			TimerActivity.setConfiguration(eggTimerConfiguration);
		}

		// Navigate to the timer view.
		Intent intent = new Intent(this, TimerActivity.class);
		this.startActivity(intent);
	}
}
