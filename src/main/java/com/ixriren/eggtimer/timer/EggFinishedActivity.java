package com.ixriren.eggtimer.timer;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mirerio.toolkit.NascentActivity;
import com.mirerio.toolkit.services.IFullscreenActivity;
import com.ixriren.eggtimer.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the finished image. A touch closes the screen only after a configured delay since creation
 * has passed.
 */
public class EggFinishedActivity
	extends NascentActivity
	implements IFullscreenActivity, View.OnTouchListener
{
	// instance variables
	private long _creationTime;
	private long _enableDismissAfterMillis;

	private ImageView _backgroundView;


	// activity life-cycle

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// let base class process event
		super.onCreate(savedInstanceState);

		// set-up views
		setContentView(R.layout.eggfinished_view);
		
		// load image
		_backgroundView = (ImageView)findViewById(R.id.egg_bg);
		String imageName = TimerActivity.getConfiguration().getFinishedImagePath();
		AssetManager assetManager = getAssets();
		// Try-with-resources closes the stream. If loading fails, the view stays empty and the
		// screen still works.
		try (InputStream assetStream = assetManager.open(imageName))
		{
			Bitmap backgroundImage = BitmapFactory.decodeStream(assetStream);
			_backgroundView.setImageBitmap(backgroundImage);
		}
		catch (IOException cause)
		{
			Log.e("EggFinishedActivity", "Unable to load finished image: " + imageName, cause);
		}

		// get configuration parameters
		_enableDismissAfterMillis = getResources().getInteger(R.integer.eggfinished_enableDismissAfterMillis);
		
		// capture creation time for dismiss configuration
		_creationTime = SystemClock.elapsedRealtime();
		
		// wire events
		wireEvents();
	}


	@Override
	public void onStop()
	{
		// stop alarm
		TimerActivity.stopAlarm();
		
		// let base class process event
		super.onStop();
	}


	// OnTouchListener events

	public boolean onTouch(View view, MotionEvent event)
	{
		// check if this is a touch-down event
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// check if the dismiss timeout is satisfied
			long elapsedTime = SystemClock.elapsedRealtime() - _creationTime;

			// dismiss the activity if enough time has elapsed
			if (elapsedTime >= _enableDismissAfterMillis)
			{
				finish();
				// Consumes the touch so it is not passed on.
				return true;
			}
		}

		// let OS move the touch event along
		return false;
	}


	// private methods

	private void wireEvents()
	{
		_backgroundView.setOnTouchListener(this);
	}
}
