/*
 * Stand-in for the OpenIntents sensor simulator client (a desktop program
 * reached over the network, a device that can't be had here). It reports an
 * accelerometer, keeps its connection flag and its listeners, and opens no
 * connection.
 */
package org.openintents.sensorsimulator.hardware;

import android.content.Context;
import android.hardware.SensorListener;

import java.util.HashMap;
import java.util.Map;

public class SensorManagerSimulator
{
	private static final int SENSOR_ACCELEROMETER = 2;

	private final Map<SensorListener, Integer> _listeners = new HashMap<SensorListener, Integer>();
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
		if ((sensors & getSensors()) == 0)
		{
			return false;
		}
		_listeners.put(listener, sensors);
		return true;
	}

	public void unregisterListener(SensorListener listener, int sensors)
	{
		_listeners.remove(listener);
	}
}
