/*
 * Callback an activity implements to receive high-pass filtered accelerometer readings.
 */
package com.mirerio.toolkit.services.sensor;

public interface IAccelerometerAccelerationAwareActivity extends IAccelerometerAwareActivity {

	void onAccelerometerAccelerationChanged(float x, float y, float z);
}
