/*
 * Tests the configuration manager singleton. initialize loads the bundled configuration into egg
 * styles and tells the listeners; update fetches app_config.plist from a local ContentServer and
 * either replaces the styles or reports failure. Listener records which callbacks arrived, and
 * because update reports later, tests wait on those records with Async.waitFor. Since every test
 * shares one manager, each test's listener is removed afterwards and the bundled configuration is
 * reloaded, so a served configuration does not reach the next test.
 */
package com.ixriren.eggtimer.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixriren.eggtimer.Async;
import com.ixriren.eggtimer.ContentServer;
import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.entities.EggStyle;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationManagerTest {

    /** Records what the manager tells its listeners. */
    private static final class Listener implements IConfigurationManagerListener {
        boolean initialized;
        boolean updated;
        Exception failure;

        @Override
        public void configurationInitializeComplete() {
            initialized = true;
        }

        @Override
        public void configurationUpdateComplete() {
            updated = true;
        }

        @Override
        public void configurationUpdateFailed(Exception exception) {
            failure = exception;
        }
    }

    private final ConfigurationManager _manager = ConfigurationManager.getInstance();
    private final Listener _listener = new Listener();

    @After
    public void restoreBundledConfiguration() {
        _manager.removeListener(_listener);
        // The reload comes after the listener is removed, so it is not recorded.
        _manager.initialize();
    }

    @Test
    public void bundledConfigurationMapsOntoEggStyles() {
        _manager.addListener(_listener);
        _manager.initialize();
        assertTrue(_listener.initialized);

        EggStyle[] styles = _manager.getEggStyles();
        assertEquals(4, styles.length);
        EggStyle boiled = styles[0];
        assertEquals("boiled", boiled.id);
        // Durations are in seconds, one per size; the large boiled range in the details test, 270
        // to 600, matches the middle entries.
        assertArrayEquals(new int[] { 240, 270, 300 }, boiled.durationLow);
        assertArrayEquals(new int[] { 540, 600, 660 }, boiled.durationHigh);
        assertEquals(3, boiled.finishedImages.length);
        assertFalse(boiled.flipEnabled);
        EggStyle fried = styles[1];
        assertTrue(fried.flipEnabled);
        assertEquals("Flip the eggs carefully.", fried.getInstructions(true)[0]);
        assertEquals(1200, styles[3].offset);
    }

    @Test
    public void updateReplacesTheEggStylesWithTheServedOnes() throws Exception {
        String bundled;
        // The bundled raw resource is served with only the Boiled name changed, so a successful
        // update shows in a single field.
        try (InputStream input = RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.app_config)) {
            bundled = new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (ContentServer server = new ContentServer(false)) {
            server.serve("/app_config.plist", bundled.replace(
                "<string>Boiled</string>", "<string>Soft boiled</string>").getBytes(StandardCharsets.UTF_8));
            _manager.addListener(_listener);
            _manager.update();
            // Waiting for either callback lets a failed update end the wait at once instead of
            // timing out; the assertion below then tells which one came.
            Async.waitFor(() -> _listener.updated || _listener.failure != null);
        }
        assertTrue(_listener.updated);
        assertEquals("Soft boiled", _manager.getEggStyles()[0].name);
    }

    @Test
    public void updateWithoutServerFailsAndKeepsTheEggStyles() throws Exception {
        EggStyle[] styles = _manager.getEggStyles();
        _manager.addListener(_listener);
        // No ContentServer is running here, so the request to the configured port fails.
        _manager.update();
        Async.waitFor(() -> _listener.failure != null);

        assertFalse(_listener.updated);
        // assertSame checks that the very same array survives the failure, not a reloaded copy.
        assertSame(styles, _manager.getEggStyles());
    }
}
