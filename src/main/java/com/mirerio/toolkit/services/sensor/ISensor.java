/*
 * Backend-neutral description of a sensor: toolkit type code, name and vendor.
 */
package com.mirerio.toolkit.services.sensor;

public interface ISensor {

	int TYPE_INVALID = 0;
	int TYPE_ACCELEROMETER = 1;

	int getType();
	String getName();
	String getVendor();
}
