package com.mirerio.toolkit.services.sensor;

/**
 * A high-pass filter: the output keeps the change between samples and decays toward zero while the
 * raw input holds steady.
 */
public class HighpassAccelerometerFilter extends AccelerometerFilter {


	//
	// FIELDS
	//

	private float _lastX;
	private float _lastY;
	private float _lastZ;

	private float _alpha;


	//
	// CONSTRUCTORS
	//

	public HighpassAccelerometerFilter(float samplesPerSecond, float cutoffFrequency) {

		float dt = 1 / samplesPerSecond;
		float RC = 1 / cutoffFrequency;

		// With 60 samples/s and a 5 Hz cutoff: dt ≈ 0.0167, RC = 0.2, so alpha ≈ 0.2 / 0.2167 ≈
		// 0.92.
		_alpha = (RC / (dt + RC));
	}
	

	//
	// SUPERCLASS OVERRIDES
	//

	@Override
	public void addAcceleration(float ax, float ay, float az) {

		// get alpha value
		float alpha = _alpha;

		// check if adaptive filter is being used
		if (_adaptive) {
			float d = Clamp(
				Math.abs(Norm(x, y, z) - Norm(ax, ay, az)) / 0.02f - 1.0f,
				0.0f, 1.0f);
			// A norm change of 0.02 or less keeps alpha; a change of 0.04 or more divides it by 3.
			alpha = d * alpha / 3 + (1 - d) * alpha;
		}

		// determine the x acceleration applying the high-pass
		x = (alpha * (x + ax - _lastX));

		// determine the y acceleration applying the high-pass
		y = (alpha * (y + ay - _lastY));

		// determine the Z acceleration applying the high-pass
		z = (alpha * (z + az - _lastZ));

		// store the last x, y, and z acceleration for use in the next calculation
		_lastX = ax;
		_lastY = ay;
		_lastZ = az;
	}
}
