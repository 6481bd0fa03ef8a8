package com.mirerio.toolkit.services.sensor;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.openintents.sensorsimulator.hardware.SensorManagerSimulator;

/**
 * Connects to the simulator on the first registration and disconnects after the last listener is
 * removed.
 */
public class SimulatedSensorProvider implements ISensorProvider {


	//
	// FIELDS
	//

	private final SensorManagerSimulator _sensorManager;
	/**
	 * One wrapper per toolkit type, so repeated lookups return the same instance.
	 */
	private final Map<Integer, SimulatedSensor> _simulatedSensors;
	private final Map<ISensorEventListener, SimulatedSensorListener> _simulatedListeners;


	//
	// CONSTRUCTORS
	//

	public SimulatedSensorProvider(Context context) {

		// initialize fields
		_sensorManager = SensorManagerSimulator.getSystemService(context, Context.SENSOR_SERVICE);
		_simulatedSensors = new HashMap<Integer, SimulatedSensor>();
		// Listeners are keyed by reference, not by equals.
		_simulatedListeners = new IdentityHashMap<ISensorEventListener, SimulatedSensorListener>();
	}


	//
	// ISensorProvider METHODS
	//

	@Override
	public List<ISensor> getSensorList(int type) {

		// get inner simulator sensor type for sensor
		int simulatedSensorType = getSimulatedSensorType(type);

		// get sensor types
		int sensors = _sensorManager.getSensors();

		// build list of sensors from sensor mask
		List<ISensor> simulatedSensors = new ArrayList<ISensor>(1);
		// getSensors returns a bitmask; the list is empty unless all of the type's bits are set.
		if ((sensors & simulatedSensorType) == simulatedSensorType) {
			SimulatedSensor simulatedSensor = _simulatedSensors.get(type);
			if (simulatedSensor == null) {
				// The first argument is the simulator's sensor value and the second is the toolkit
				// type.
				simulatedSensor = new SimulatedSensor(simulatedSensorType, type);
				_simulatedSensors.put(type, simulatedSensor);
			}
			simulatedSensors.add(simulatedSensor);
		}

		return simulatedSensors;
	}

	@Override
	public boolean registerListener(ISensorEventListener listener, ISensor sensor, int sensorRate) {

		// ensure sensor is of correct type
		if (!(sensor instanceof SimulatedSensor)) {
			// Only sensors listed by this provider are accepted.
			throw new IllegalArgumentException("Sensor is not simulated.");
		}

		// connect to sensor simulator
		if (!_sensorManager.isConnectedSimulator()) {
			_sensorManager.connectSimulator();
		}

		// register listener with system
		SimulatedSensor simulatedSensor = (SimulatedSensor) sensor;
		SimulatedSensorListener simulatedListener = new SimulatedSensorListener(listener, simulatedSensor);
		if (!_sensorManager.registerListener(
				simulatedListener, simulatedSensor._sensor, SensorManager.SENSOR_DELAY_GAME)) {
			return false;
		}

		// Recorded only on success, so unregister finds only wrappers that really registered.
		_simulatedListeners.put(listener, simulatedListener);

		return true;
	}

	@Override
	public void unregisterListener(ISensorEventListener listener, ISensor sensor) {

		// unregister listener from system
		SimulatedSensorListener simulatedListener = _simulatedListeners.remove(listener);
		if (simulatedListener != null) {
			_sensorManager.unregisterListener(simulatedListener, simulatedListener._sensor._sensor);

			// check if no listeners are running and a sensor simulator is connected
			if (_simulatedListeners.size() == 0 && _sensorManager.isConnectedSimulator()) {
				_sensorManager.disconnectSimulator();
			}
		}
	}


	//
	// STATIC METHODS
	//

	private static int getSimulatedSensorType(int type) {

		switch (type) {
			case ISensor.TYPE_ACCELEROMETER:
				return SensorManager.SENSOR_ACCELEROMETER;

			default:
				throw new IllegalArgumentException("Invalid sensor type.");
		}
	}


	//
	// NESTED CLASS
	//

	private static class SimulatedSensor implements ISensor {


		//
		// FIELDS
		//

		public final int _sensor;
		private final int _sensorType;

		//
		// CONSTRUCTORS
		//

		public SimulatedSensor(int sensor, int sensorType) {

			// initialize fields
			_sensor = sensor;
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

			// NOTE: this isn't mapped on simulators
			return "Simulator";
		}

		@Override
		public String getVendor() {

			// NOTE: this isn't mapped on simulators
			return "Acme Sensors";
		}
	}


	//
	// NESTED CLASS
	//

	private static class SimulatedSensorListener implements SensorListener {


		//
		// FIELDS
		//

		private final ISensorEventListener _listener;
		private final SimulatedSensor _sensor;

		//
		// CONSTRUCTORS
		//

		public SimulatedSensorListener(ISensorEventListener listener, SimulatedSensor sensor) {

			// initialize fields
			_listener = listener;
			_sensor = sensor;
		}

		//
		// SENSOR LISTENER METHODS
		//

		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {

			// TODO: determine how to impliment this properly
		}

		@Override
		public void onSensorChanged(int sensor, float[] values) {

			// This callback carries neither accuracy nor timestamp, so 0 and the wall-clock
			// milliseconds are passed instead.
			_listener.onSensorChanged(_sensor, values, 0, new Date().getTime());
		}
	}
}
