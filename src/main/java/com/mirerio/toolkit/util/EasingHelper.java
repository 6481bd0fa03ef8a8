/*
 * Easing curves that map elapsed time to a value moving from start to start plus change over
 * duration, with time and duration in the same units. Time is not clamped, so values outside 0 to
 * duration extrapolate the curve.
 */
package com.mirerio.toolkit.util;

public final class EasingHelper
{
	private EasingHelper() { }


	// quadratic easing
	public static float QuadIn(float start, float change, float duration, float time)
	{
		// The assignment runs before the second read of time, so this is change times the ratio
		// squared; QuadIn(0, 10, 4, 2) gives 10*0.5*0.5 = 2.5.
		return change*(time /= duration)*time + start;
	}

	public static float QuadOut(float start, float change, float duration, float time)
	{
		// QuadOut(0, 10, 4, 2) gives -10*0.5*(0.5-2) = 7.5, ahead of the linear 5.
		return -change *(time /= duration)*(time-2) + start;
	}

	public static float QuadInOut(float start, float change, float duration, float time)
	{
		// The ratio runs from 0 to 2 across the duration, and the first half eases in.
		float ratio = (time/(duration/2));
		if (ratio < 1)
		{
			return change/2*ratio*ratio + start;
		}
		// The pre-decrement shifts the ratio into 0 to 1 before the second read; QuadInOut(0, 10,
		// 4, 3) gives ratio 0.5 and -5*(0.5*-1.5-1) = 8.75.
		return -change/2*((--ratio)*(ratio-2) - 1) + start;
	}


	// sine easing
	public static float SineIn(float start, float change, float duration, float time)
	{
		return change + start + -change * (float)Math.cos(time/duration * (Math.PI/2));
	}

	public static float SineOut(float start, float change, float duration, float time)
	{
		return change * (float)Math.sin(time/duration * (Math.PI/2)) + start;
	}

	public static float SineInOut(float start, float change, float duration, float time)
	{
		return -change/2 * ((float)Math.cos(Math.PI*time/duration) -1) + start;
	}
}
