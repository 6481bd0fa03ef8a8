/*
 * Base callback telling an activity whether accelerometer readings are available.
 */
package com.mirerio.toolkit.services.sensor;

public interface IAccelerometerAwareActivity {

	void onAccelerometerAvailabilityChanged(boolean available);
}
