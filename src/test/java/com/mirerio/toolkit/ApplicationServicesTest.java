/*
 * Checks that registered application services react to real activity lifecycles driven by
 * Robolectric. A recording service collects the events its mask lets through. A settings screen
 * shows the fullscreen change. A recipe screen holds its OrmLite helper only between create and
 * destroy. A gravity-aware activity receives low-pass filtered accelerometer readings only while
 * it is resumed.
 */
package com.mirerio.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.Window;
import android.view.WindowManager;

import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.recipes.RecipeDetailsActivity;
import com.ixriren.eggtimer.settings.SettingsDetailsActivity;
import com.ixriren.eggtimer.widget.TextView;
import com.mirerio.toolkit.services.sensor.IAccelerometerGravityAwareActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The toolkit's services as EggsApplication registers them, driven by real activity lifecycles. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationServicesTest {

    /** Records the events that reach it. */
    private static final class RecordingService extends ApplicationService {
        /**
         * Events are kept in arrival order and compared as a list, so both order and duplicates
         * count.
         */
        final List<Integer> events = new ArrayList<>();
        /**
         * Set by start and cleared by stop; the first test checks that registration starts the
         * service and that terminating the application stops it.
         */
        boolean running;

        @Override
        protected void start() {
            running = true;
        }

        @Override
        protected void stop() {
            running = false;
        }

        /**
         * Only events whose bits are in this mask reach onActivityEvent, which is why the first
         * test expects two entries out of a full lifecycle.
         */
        @Override
        public int getSupportedActivityEvents() {
            return ACTIVITY_EVENT_RESUME | ACTIVITY_EVENT_PAUSE;
        }

        @Override
        protected void onActivityEvent(Activity activity, int activityEvent) {
            events.add(activityEvent);
        }
    }

    /** An activity that listens to gravity. */
    public static final class GravityActivity extends NascentActivity
            implements IAccelerometerGravityAwareActivity {
        /**
         * Each callback adds a new x, y, z array, so the list size counts deliveries.
         */
        final List<float[]> readings = new ArrayList<>();
        /**
         * Boxed so it stays null until the first availability callback; unboxing it in assertTrue
         * would then throw instead of failing quietly.
         */
        Boolean available;

        @Override
        public void onAccelerometerAvailabilityChanged(boolean available) {
            this.available = available;
        }

        @Override
        public void onAccelerometerGravityChanged(float x, float y, float z) {
            readings.add(new float[] { x, y, z });
        }
    }

    /** Recipe details as a base class: the helper interface is inherited. */
    public static final class InheritedDetailsActivity extends RecipeDetailsActivity {
    }

    @Test
    public void eventsReachTheServicesWhoseMaskHasThem() {
        RecordingService service = new RecordingService();
        // Registering starts the service at once, before any activity exists.
        ApplicationServiceManager.registerService(service);
        assertTrue(service.running);

        ActivityController<SettingsDetailsActivity> controller =
            Robolectric.buildActivity(SettingsDetailsActivity.class).setup();
        // Kept after destroy so its window can still be inspected.
        Activity activity = controller.get();
        controller.pause().stop().destroy();

        // resume and pause only, from the mask 12
        assertEquals(List.of(ApplicationService.ACTIVITY_EVENT_RESUME, ApplicationService.ACTIVITY_EVENT_PAUSE), service.events);

        // the fullscreen service saw the create and took the title bar away
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // FLAG_FULLSCREEN is one bit in the window's flags, so it is masked out and tested for
        // nonzero.
        assertTrue((activity.getWindow().getAttributes().flags
            & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Terminating the application stops the registered services.
        RuntimeEnvironment.getApplication().onTerminate();
        assertFalse(service.running);
    }

    @Test
    public void ormLiteServiceBindsTheHelperFromCreateToDestroy() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeDetailsActivity.class)
            .putExtra("recipeId", 3).putExtra("recipeName", "Buttery Scrambled Eggs");
        // Only create() runs, so the helper is checked as onCreate left it, with no later
        // lifecycle steps.
        ActivityController<RecipeDetailsActivity> controller =
            Robolectric.buildActivity(RecipeDetailsActivity.class, intent).create();
        RecipeDetailsActivity activity = controller.get();

        // the helper was there for onCreate's queries
        assertNotNull(activity.getOrmLiteHelper());
        TextView methodText = activity.findViewById(R.id.method_text);
        // Non-empty method text shows that the queries made during onCreate returned data.
        assertFalse(methodText.getText().toString().isEmpty());

        controller.destroy();
        // Null after destroy shows the helper was released, not merely left over.
        assertNull(activity.getOrmLiteHelper());

        // an activity that inherits the helper interface gets its helper too
        ActivityController<InheritedDetailsActivity> inherited =
            Robolectric.buildActivity(InheritedDetailsActivity.class,
                new Intent(intent).setClass(RuntimeEnvironment.getApplication(), InheritedDetailsActivity.class)).create();
        assertNotNull(inherited.get().getOrmLiteHelper());
        inherited.destroy();
    }

    @Test
    public void sensorServiceSendsFilteredGravityWhileResumed() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensorManager = shadowOf(sensorManager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow manager must know the accelerometer before the activity resumes, or the
        // sensor service has nothing to listen to.
        shadowSensorManager.addSensor(accelerometer);

        ActivityController<GravityActivity> controller =
            Robolectric.buildActivity(GravityActivity.class).setup();
        GravityActivity activity = controller.get();
        // Resume reported the accelerometer as available.
        assertTrue(activity.available);

        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, 0f, 9.8f })
            .setTimestamp(1).build();
        shadowSensorManager.sendSensorEventToListeners(event);

        // low-pass filtered: the first reading moves z by alpha = dt / (dt + RC) of the way
        float dt = 1 / 60f;
        float rc = 1 / 5f;
        assertEquals(1, activity.readings.size());
        assertEquals(9.8f * dt / (dt + rc), activity.readings.get(0)[2], 0.0001f);
        // Both the input and the filter's starting value are zero on x, so the result must be
        // exactly zero and no tolerance is given.
        assertEquals(0f, activity.readings.get(0)[0], 0f);

        // Pausing reports the sensor unavailable and stops delivery, so resending the same event
        // adds no reading.
        controller.pause();
        assertFalse(activity.available);
        shadowSensorManager.sendSensorEventToListeners(event);
        assertEquals(1, activity.readings.size());
        controller.stop().destroy();
    }
}
