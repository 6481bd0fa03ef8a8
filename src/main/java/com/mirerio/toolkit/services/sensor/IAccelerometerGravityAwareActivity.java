/*
 * Callback an activity implements to receive low-pass filtered (gravity) accelerometer readings.
 */
package com.mirerio.toolkit.services.sensor;

public interface IAccelerometerGravityAwareActivity extends IAccelerometerAwareActivity {

	void onAccelerometerGravityChanged(float x, float y, float z);
}
