/*
 * Smooths accelerometer samples into a slowly changing gravity estimate by blending each sample
 * into the running x, y, z with weight alpha.
 */
package com.mirerio.toolkit.services.sensor;

public class LowpassAccelerometerFilter extends AccelerometerFilter {


	//
	// FIELDS
	//

	private float _alpha;


	//
	// CONSTRUCTORS
	//

	public LowpassAccelerometerFilter(float samplesPerSecond, float cutoffFrequency) {

		float dt = 1 / samplesPerSecond;
		float RC = 1 / cutoffFrequency;

		// With 60 samples per second and a 5 Hz cutoff, dt≈0.0167 and RC=0.2, so alpha≈0.077.
		_alpha = dt / (dt + RC);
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
				Math.abs(
					Norm(x, y, z) -
						Norm(ax, ay, az)) / 0.02f - 1.0f,
				0.0f, 1.0f);
			// d is 0 when the two Norm values differ by at most 0.02, which gives alpha/3 and
			// heavier smoothing; d is 1 from 0.04 up, which gives the full alpha.
			alpha = (1 - d) * alpha / 3 + d * alpha;
		}

		x = ax * alpha + x * (1.0f - alpha);
		y = ay * alpha + y * (1.0f - alpha);
		z = az * alpha + z * (1.0f - alpha);
	}
}
