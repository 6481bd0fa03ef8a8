/*
 * Receives raw sensor values forwarded by a provider, with accuracy and timestamp.
 */
package com.mirerio.toolkit.services.sensor;

public interface ISensorEventListener {

	void onSensorChanged(ISensor sensor, float[] values, int accuracy, long timestamp);
}
