package com.mirerio.toolkit.services.sensor;

import android.app.Activity;
import android.hardware.SensorManager;

import com.mirerio.toolkit.ApplicationService;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Shares one sensor registration among all resumed activities that implement the accelerometer
 * interfaces.
 */
public class SensorService extends ApplicationService {


	//
	// CONSTANTS
	//

	private static final int SENSORCONTEXT_ACCELEROMETER = 0;
	/**
	 * Length of _sensorContexts; every SENSORCONTEXT_ index must stay below it.
	 */
	private static final int SENSORCONTEXT_MAXVALUE = 1;


	//
	// FIELDS
	//

	private final ISensorProvider _sensorProvider;
	private final SensorContext[] _sensorContexts;

	//
	// CONSTRUCTORS
	//

	public SensorService(ISensorProvider sensorProvider) {

		// initialize fields
		_sensorProvider = sensorProvider;
		// Slots stay null until the first matching activity resumes.
		_sensorContexts = new SensorContext[SENSORCONTEXT_MAXVALUE];
	}


	//
	// SUPERCLASS OVERRIDES
	//

	@Override
	protected void start() {
	}

	@Override
	protected void stop() {
	}

	@Override
	public int getSupportedActivityEvents() {

		return ACTIVITY_EVENT_RESUME | ACTIVITY_EVENT_PAUSE;
	}

	@Override
	protected void onActivityEvent(Activity activity, int activityEvent) {

		// register/unregister based on activity event
		if (activityEvent == ACTIVITY_EVENT_RESUME) {
			registerActivity(activity);
		} else {
			// Every event other than resume is treated as a pause.
			unregisterActivity(activity);
		}
	}


	//
	// METHODS
	//

	private void registerActivity(Activity activity) {

		// check if activity is sensor aware

		// check if accelerometer is supported by activity
		if (activity instanceof IAccelerometerAwareActivity) {
			SensorContext sensorContext = _sensorContexts[SENSORCONTEXT_ACCELEROMETER];
			if (sensorContext == null) {
				// The sensor lookup happens only once, in this constructor, and the context is
				// kept for the life of the service.
				sensorContext = new AccelerometerSensorContext(_sensorProvider);
				_sensorContexts[SENSORCONTEXT_ACCELEROMETER] = sensorContext;
			}
			sensorContext.registerActivity(activity);
		}
	}

	private void unregisterActivity(Activity activity) {

		// check if activity is sensor aware

		// check if accelerometer is supported by activity
		if (activity instanceof IAccelerometerAwareActivity) {
			// Relies on an earlier resume having created this context.
			SensorContext sensorContext = _sensorContexts[SENSORCONTEXT_ACCELEROMETER];
			sensorContext.unregisterActivity(activity);
		}
	}


	//
	// STATIC NESTED CLASSES
	//

	/**
	 * Internal accelerometer sensor context class
	 */
	private static final class AccelerometerSensorContext extends SensorContext {


		//
		// CONSTANTS
		//

		private static final float SAMPLES_PER_SECOND = 60f;
		/**
		 * Both filters are built from these values; the resulting alpha values are worked out in
		 * the filter constructors.
		 */
		private static final float CUTOFF_FREQUENCY = 5f;


		//
		// FIELDS
		//

		private IAccelerometerAwareActivity[] _accelerometerAwareActivities;
		private IAccelerometerAccelerationAwareActivity[] _accelerationAwareActivities;
		private IAccelerometerGravityAwareActivity[] _gravityAwareActivities;
		private LowpassAccelerometerFilter _lowpassFilter;
		private HighpassAccelerometerFilter _highpassFilter;


		//
		// CONSTRUCTORS
		//

		public AccelerometerSensorContext(ISensorProvider sensorProvider) {

			// initialize superclass
			super(sensorProvider, ISensor.TYPE_ACCELEROMETER);

			// initialize fields
			_accelerometerAwareActivities = new IAccelerometerAwareActivity[0];
			_accelerationAwareActivities = new IAccelerometerAccelerationAwareActivity[0];
			_gravityAwareActivities = new IAccelerometerGravityAwareActivity[0];
			_lowpassFilter = new LowpassAccelerometerFilter(SAMPLES_PER_SECOND, CUTOFF_FREQUENCY);
			_highpassFilter = new HighpassAccelerometerFilter(SAMPLES_PER_SECOND, CUTOFF_FREQUENCY);
		}


		//
		// SUPERCLASS OVERRIDES
		//

		@Override
		protected void registerActivity(Activity activity) {

			// register accelerometer aware activity
			IAccelerometerAwareActivity accelerometerAwareActivity = (IAccelerometerAwareActivity)activity;
			// No duplicate check is made, so registering twice adds a second entry. Availability
			// is reported even when start fails, and the activity stays listed.
			_accelerometerAwareActivities = SensorContext.addToArray(
				_accelerometerAwareActivities, accelerometerAwareActivity);

			// start sensor for specified rate
			boolean sensorAvailable = start(SensorManager.SENSOR_DELAY_GAME);

			// notify activity of sensor availability
			accelerometerAwareActivity.onAccelerometerAvailabilityChanged(sensorAvailable);

			// register specific activity types
			if (activity instanceof IAccelerometerAccelerationAwareActivity) {
				_accelerationAwareActivities = SensorContext.addToArray(
					_accelerationAwareActivities, (IAccelerometerAccelerationAwareActivity)activity);
			}
			if (activity instanceof IAccelerometerGravityAwareActivity) {
				_gravityAwareActivities = SensorContext.addToArray(
					_gravityAwareActivities, (IAccelerometerGravityAwareActivity)activity);
			}
		}

		@Override
		protected void unregisterActivity(Activity activity) {

			// unregister acceleration-aware activity
			if (activity instanceof IAccelerometerAccelerationAwareActivity) {
				_accelerationAwareActivities = SensorContext.removeFromArray(
					_accelerationAwareActivities, (IAccelerometerAccelerationAwareActivity)activity);

				// ensure existing high-pass sensor is reset
				if (_accelerationAwareActivities.length == 0) {
					// A fresh filter drops the old state, so the next subscriber starts from zero
					// instead of from stale samples.
					_highpassFilter = new HighpassAccelerometerFilter(SAMPLES_PER_SECOND, CUTOFF_FREQUENCY);
				}
			}

			// unregister gravity-aware activity
			if (activity instanceof IAccelerometerGravityAwareActivity) {
				_gravityAwareActivities = SensorContext.removeFromArray(
					_gravityAwareActivities, (IAccelerometerGravityAwareActivity)activity);

				// ensure existing low-pass sensor is reset
				if (_gravityAwareActivities.length == 0) {
					_lowpassFilter = new LowpassAccelerometerFilter(SAMPLES_PER_SECOND, CUTOFF_FREQUENCY);
				}
			}

			// unregister accelerometer-aware activity
			IAccelerometerAwareActivity accelerometerAwareActivity = (IAccelerometerAwareActivity)activity;
			// Each unregister sends false, even while other activities still keep the sensor
			// running.
			_accelerometerAwareActivities = SensorContext.removeFromArray(
				_accelerometerAwareActivities, accelerometerAwareActivity);

			// notify activity of sensor availability
			accelerometerAwareActivity.onAccelerometerAvailabilityChanged(false);

			// stop sensor if no activities registered
			if (_accelerometerAwareActivities.length == 0) {
				// The sensor stops only when the last accelerometer-aware activity leaves.
				stop();
			}
		}

		/**
		 * Each filter advances only while it has subscribers. Together with the resets on
		 * unregister, a filter never integrates samples that nobody received.
		 */
		@Override
		public void onSensorChanged(ISensor sensor, float[] values, int accuracy, long timestamp) {

			// extract values
			float gX = values[SensorManager.DATA_X];
			float gY = values[SensorManager.DATA_Y];
			float gZ = values[SensorManager.DATA_Z];

			// check if acceleration aware activities are registered
			if (_accelerationAwareActivities.length > 0) {

				// add acceleration
				_highpassFilter.addAcceleration(gX, gY, gZ);

				// get filtered values from high-pass
				float x = _highpassFilter.x;
				float y = _highpassFilter.y;
				float z = _highpassFilter.z;

				// notify activities of acceleration change
				for (IAccelerometerAccelerationAwareActivity activity : _accelerationAwareActivities) {
					activity.onAccelerometerAccelerationChanged(x, y, z);
				}
			}

			// check if gravity aware activities are registered
			if (_gravityAwareActivities.length > 0) {

				// add acceleration
				_lowpassFilter.addAcceleration(gX, gY, gZ);

				// get filtered values from low-pass
				float x = _lowpassFilter.x;
				float y = _lowpassFilter.y;
				float z = _lowpassFilter.z;

				// notify activities of acceleration change
				for (IAccelerometerGravityAwareActivity activity : _gravityAwareActivities) {
					activity.onAccelerometerGravityChanged(x, y, z);
				}
			}
		}
	}


	/**
	 * Internal sensor context base class
	 */
	private static abstract class SensorContext implements ISensorEventListener {


		//
		// FIELDS
		//

		private final ISensorProvider _sensorProvider;
		/**
		 * Stays null when no sensor of the type exists; start then always returns false.
		 */
		private ISensor _sensor;
		protected boolean _running;
		/**
		 * Holds the SENSOR_DELAY_* value of the current registration.
		 */
		private int _sensorRate;

		//
		// CONSTRUCTORS
		//

		public SensorContext(ISensorProvider sensorProvider, int sensorType) {

			// initialize fields
			ISensor sensor = null;
			// Only the first sensor the provider lists is used.
			List<ISensor> sensors = sensorProvider.getSensorList(sensorType);
			if (sensors.size() > 0) {
				sensor = sensors.get(0);
			}
			_sensorProvider = sensorProvider;
			_sensor = sensor;
		}


		//
		// METHODS
		//

		protected boolean start(int sensorRate) {

			// check if sensor is missing
			if (_sensor == null) {

				// return failure status
				return false;
			}

			// check if sensor isn't running
			if (!_running) {

				// start sensor
				_sensorRate = sensorRate;
				// A failed registration leaves _running false, so the next start tries again.
				_running = _sensorProvider.registerListener(this, _sensor, sensorRate);

				// return success status
				return _running;
			}

			// check if a higher sensor rate is requested
			if (_sensorRate > sensorRate) {

				// unregister current listener
				_sensorProvider.unregisterListener(this, _sensor);

				// start sensor with new rate
				_sensorRate = sensorRate;
				// Lower SENSOR_DELAY_* values are faster, so this re-registers only to speed up. A
				// slower request keeps the faster rate until stop.
				_running = _sensorProvider.registerListener(this, _sensor, sensorRate);

				// return success status
				return _running;
			}

			// return success status
			return true;
		}

		/**
		 * Does nothing when not running; _sensorRate is left as is.
		 */
		protected void stop() {

			// stop the existing sensor
			if (_running) {
				_sensorProvider.unregisterListener(this, _sensor);
				_running = false;
			}
		}

		protected abstract void registerActivity(Activity activity);

		protected abstract void unregisterActivity(Activity activity);


		//
		// STATIC METHODS
		//

		@SuppressWarnings("unchecked")
		protected static <T> T[] addToArray(T[] source, T value) {

			// The runtime component type lets the result be stored back into the typed array
			// fields.
			Class<?> elementType = source.getClass().getComponentType();
			int sourceLength = source.length;
			// Always returns a new array, so callers must reassign their field.
			T[] target = (T[])Array.newInstance(elementType, sourceLength + 1);

			if (sourceLength > 0) {
				System.arraycopy(source, 0, target, 0, sourceLength);
			}
			target[sourceLength] = value;

			return target;
		}

		@SuppressWarnings("unchecked")
		protected static <T> T[] removeFromArray(T[] source, T value) {

			// get length of source array
			int sourceLength = source.length;

			// determine index of item in the array
			int valueIndex = -1;
			for (int i = 0; i < sourceLength; i++) {
				// Compares by identity and removes only the first match.
				if (source[i] == value) {
					valueIndex = i;
					break;
				}
			}

			// ensure value is in the array
			if (valueIndex < 0) {
				// When the value is absent, the same array instance comes back.
				return source;
			}

			// shrink array and copy values
			Class<?> elementType = source.getClass().getComponentType();
			// A single-element source yields an empty array.
			T[] target = (T[])Array.newInstance(elementType, sourceLength - 1);

			// check if we have multiple items in the array
			if (sourceLength > 1) {

				// copy items before the removed index
				if (valueIndex > 0) {
					System.arraycopy(source, 0, target, 0, valueIndex);
				}

				// copy items after the removed index
				if (valueIndex < sourceLength - 1) {
					System.arraycopy(
						source, valueIndex + 1, target, valueIndex, sourceLength - valueIndex - 1);
				}
			}

			return target;
		}
	}
}
