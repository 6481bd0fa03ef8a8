/*
 * Adapts Android's SensorManager to the toolkit's ISensorProvider interface. getSensorList maps
 * the toolkit type code to an Android sensor type and wraps each Android Sensor in a SystemSensor,
 * which is cached so repeated calls hand back the same wrapper. registerListener wraps the
 * caller's listener in a SystemSensorListener that forwards each SensorEvent's values, accuracy
 * and timestamp. It also stores that wrapper so unregisterListener can detach it. Only
 * SystemSensor instances can be registered, because registration needs the Android Sensor they
 * hold.
 */
package com.mirerio.toolkit.services.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class SystemSensorProvider implements ISensorProvider {


	//
	// FIELDS
	//

	private final SensorManager _sensorManager;
	/**
	 * Cache from Android Sensor to its wrapper; entries are never removed, so the same Sensor
	 * object keeps yielding the same SystemSensor.
	 */
	private final Map<Sensor, SystemSensor> _systemSensors;
	/**
	 * Holds, for each caller listener, the wrapper that unregisterListener must pass back to
	 * SensorManager.
	 */
	private final Map<ISensorEventListener, SystemSensorListener> _systemListeners;


	//
	// CONSTRUCTORS
	//

	public SystemSensorProvider(Context context) {

		// initialize fields
		_sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		// IdentityHashMap compares keys with == rather than equals, so lookups match only the very
		// same Sensor or listener object.
		_systemSensors = new IdentityHashMap<Sensor, SystemSensor>();
		_systemListeners = new IdentityHashMap<ISensorEventListener, SystemSensorListener>();
	}


	//
	// ISensorProvider METHODS
	//

	@Override
	public List<ISensor> getSensorList(int type) {

		// get system sensor type for sensor
		int systemSensorType = getSystemSensorType(type);

		// get system sensors
		List<Sensor> nativeSensors = _sensorManager.getSensorList(systemSensorType);

		// build list of sensors
		List<ISensor> systemSensors = new ArrayList<ISensor>(nativeSensors.size());
		// Each returned Sensor is looked up in the cache and wrapped only on first sight; the list
		// keeps SensorManager's order.
		SystemSensor systemSensor;
		for (Sensor sensor : nativeSensors) {
			systemSensor = _systemSensors.get(sensor);
			if (systemSensor == null) {
				systemSensor = new SystemSensor(sensor, type);
				_systemSensors.put(sensor, systemSensor);
			}
			systemSensors.add(systemSensor);
		}

		return systemSensors;
	}

	@Override
	public boolean registerListener(ISensorEventListener listener, ISensor sensor, int sensorRate) {

		// ensure sensor is of correct type
		if (!(sensor instanceof SystemSensor)) {
			// Sensors from another provider carry no Android Sensor, so they are rejected before
			// the cast.
			throw new IllegalArgumentException("Sensor is not system generated.");
		}

		// register listener with system
		SystemSensor systemSensor = (SystemSensor) sensor;
		SystemSensorListener systemListener = new SystemSensorListener(listener, systemSensor);
		// The caller's sensorRate is passed straight through. On failure nothing is stored, so a
		// later unregisterListener for this listener finds no entry and does nothing.
		if (!_sensorManager.registerListener(systemListener, systemSensor._sensor, sensorRate)) {
			return false;
		}

		_systemListeners.put(listener, systemListener);

		return true;
	}

	@Override
	public void unregisterListener(ISensorEventListener listener, ISensor sensor) {

		// unregister listener from system
		SystemSensorListener systemListener = _systemListeners.remove(listener);
		if (systemListener != null) {
			// The Android Sensor comes from the stored wrapper, not from the sensor argument,
			// which this method does not read.
			_sensorManager.unregisterListener(systemListener, systemListener._sensor._sensor);
		}
	}


	//
	// STATIC METHODS
	//

	private static int getSystemSensorType(int type) {

		// Only the accelerometer is mapped; any other code, TYPE_INVALID included, throws
		// IllegalArgumentException.
		switch (type) {
			case ISensor.TYPE_ACCELEROMETER:
				return Sensor.TYPE_ACCELEROMETER;

			default:
				throw new IllegalArgumentException("Invalid sensor type.");
		}
	}


	//
	// NESTED CLASS
	//

	private static class SystemSensor implements ISensor {


		//
		// FIELDS
		//

		public final Sensor _sensor;
		private final int _sensorType;

		//
		// CONSTRUCTORS
		//

		public SystemSensor(Sensor sensor, int sensorType) {

			// initialize fields
			_sensor = sensor;
			// Keeps the toolkit type code rather than the Android one, so getType returns the code
			// given to getSensorList.
			_sensorType = sensorType;
		}


		//
		// ISensor METHODS
		//

		@Override
		public int getType() {

			return _sensorType;
		}

		@Override
		public String getName() {

			return _sensor.getName();
		}

		@Override
		public String getVendor() {

			return _sensor.getVendor();
		}
	}


	//
	// NESTED CLASS
	//

	private static class SystemSensorListener implements SensorEventListener {


		//
		// FIELDS
		//

		private final ISensorEventListener _listener;
		private final SystemSensor _sensor;

		//
		// CONSTRUCTORS
		//

		public SystemSensorListener(ISensorEventListener listener, SystemSensor sensor) {

			// initialize fields
			_listener = listener;
			_sensor = sensor;
		}


		//
		// SYSTEM SENSOR LISTENER METHODS
		//

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

			// NOTE: not using this in favor of sensor event
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			// Reports the SystemSensor wrapper rather than the Android Sensor, so the listener
			// sees the same ISensor it registered with; the values array is handed on as is.
			_listener.onSensorChanged(_sensor, event.values, event.accuracy, event.timestamp);
		}
	}
}
