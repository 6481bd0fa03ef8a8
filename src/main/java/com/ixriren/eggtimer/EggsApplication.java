/*
 * Builds the app's shared services and registers each with ApplicationServiceManager when
 * registerServices runs. Analytics is configured from a string and an integer resource, fullscreen
 * needs no setup, the sensor service wraps a provider picked by a constant flag, and the OrmLite
 * service gets a helper factory naming the recipe database and version from RecipeManager. Each
 * service is fully set up before it is registered.
 */
package com.ixriren.eggtimer;

import android.content.res.Resources;

import com.mirerio.toolkit.ApplicationServiceManager;
import com.mirerio.toolkit.NascentApplication;
import com.mirerio.toolkit.services.FullscreenService;
import com.mirerio.toolkit.services.analytics.AnalyticsService;
import com.mirerio.toolkit.services.analytics.GoogleAnalyticsServiceProvider;
import com.mirerio.toolkit.services.ormlite.AssetOrmLiteSqliteOpenHelper;
import com.mirerio.toolkit.services.ormlite.OrmLiteService;
import com.mirerio.toolkit.services.ormlite.OrmLiteSqliteOpenHelperFactory;
import com.mirerio.toolkit.services.sensor.ISensorProvider;
import com.mirerio.toolkit.services.sensor.SensorService;
import com.mirerio.toolkit.services.sensor.SimulatedSensorProvider;
import com.mirerio.toolkit.services.sensor.SystemSensorProvider;
import com.ixriren.eggtimer.managers.RecipeManager;

/**
 * Egg timer application composition root.
 */
public class EggsApplication
	extends NascentApplication
{
	public final static boolean SKIP_INITIALIZE = false;
	/**
	 * Chooses the simulated sensor provider when true; as false, the system provider is built.
	 */
	public final static boolean SIMULATE_SENSOR = false;

	//
	// region - Lifecycle
	//

	@Override
	protected void registerServices()
	{
		// cache resources
		Resources resources = this.getResources();

		// register analytics service
		AnalyticsService analyticsService =
			new AnalyticsService(
				new  GoogleAnalyticsServiceProvider(
						resources.getString(R.string.service_googleanalytics_webid),
						resources.getInteger(R.integer.service_googleanalytics_dispatchInterval)));
		ApplicationServiceManager.registerService(analyticsService);

		// register fullscreen service
		FullscreenService fullscreenService = new FullscreenService();
		ApplicationServiceManager.registerService(fullscreenService);

		// register sensor service
		ISensorProvider sensorProvider = SIMULATE_SENSOR
			? new SimulatedSensorProvider(this)
			: new SystemSensorProvider(this);
		// The service receives whichever provider the flag chose, so the rest of the code sees no
		// difference.
		SensorService sensorService = new SensorService(sensorProvider);
		ApplicationServiceManager.registerService(sensorService);

		// register ormlite database
		OrmLiteService ormLiteService = new OrmLiteService();
		// The helper factory is attached before registration, so the service is registered already
		// able to open the recipe database at RECIPE_DATABASE_VERSION.
		ormLiteService.registerHelperFactory(
			new OrmLiteSqliteOpenHelperFactory(
					AssetOrmLiteSqliteOpenHelper.class,
					RecipeManager.getRecipeDatabase(),
					null,
					RecipeManager.RECIPE_DATABASE_VERSION));
		ApplicationServiceManager.registerService(ormLiteService);
	}
}
