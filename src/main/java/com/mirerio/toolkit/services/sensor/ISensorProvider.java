/*
 * Backend abstraction that lists sensors by toolkit type and attaches or detaches listeners.
 */
package com.mirerio.toolkit.services.sensor;

import java.util.List;

public interface ISensorProvider {

	List<ISensor> getSensorList(int type);
	boolean registerListener(ISensorEventListener listener, ISensor sensor, int sensorRate);
	void unregisterListener(ISensorEventListener listener, ISensor sensor);
}
