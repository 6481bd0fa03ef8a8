/*
 * Base for accelerometer filters: subclasses take each sample through addAcceleration and leave
 * the filtered result in the public x, y and z fields.
 */
package com.mirerio.toolkit.services.sensor;

public abstract class AccelerometerFilter {

	//
	// FIELDS
	//

	public float x;
	public float y;
	public float z;

	protected boolean _adaptive;

	//
	// METHODS
	//

	public abstract void addAcceleration(float ax, float ay, float az);

	//
	// STATIC METHODS
	//

	protected static float Clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	protected static float Norm(float x, float y, float z) {
		return (float)Math.sqrt(x * x + y * y + z * z);
	}
}
