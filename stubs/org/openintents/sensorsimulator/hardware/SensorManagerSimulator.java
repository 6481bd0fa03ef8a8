/*
 * Stand-in for the OpenIntents sensor simulator client (a desktop program
 * reached over the network, a device that can't be had here). It reports an
 * accelerometer, keeps its connection flag and opens no connection.
 */
package org.openintents.sensorsimulator.hardware;

import android.content.Context;
import android.hardware.SensorListener;

public class SensorManagerSimulator
{
	private static final int SENSOR_ACCELEROMETER = 2;

	private boolean _connected;

	public static SensorManagerSimulator getSystemService(Context context, String name)
	{
		return new SensorManagerSimulator();
	}

	public int getSensors()
	{
		return SENSOR_ACCELEROMETER;
	}

	public boolean isConnectedSimulator()
	{
		return _connected;
	}

	public void connectSimulator()
	{
		_connected = true;
	}

	public void disconnectSimulator()
	{
		_connected = false;
	}

	public boolean registerListener(SensorListener listener, int sensors, int rate)
	{
		// Only the mask is checked; unlike the real client, no listener ever gets readings.
		return (sensors & getSensors()) != 0;
	}

	public void unregisterListener(SensorListener listener, int sensors)
	{
	}
}
