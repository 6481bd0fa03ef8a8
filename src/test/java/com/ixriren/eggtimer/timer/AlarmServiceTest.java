/*
 * Tests AlarmService in two phases driven by its start intents. An intent carrying alarmTime and
 * alarmMessage schedules an RTC_WAKEUP alarm and posts notification 1. The alarm's own intent,
 * marked alarmRaised, then makes the service ring with vibration and a looping sound. setUp
 * registers the sound asset with the shadow media player and captures the player the service
 * creates, and tearDown resets the data-source transform. The second test checks that a service
 * instance restarted without an intent still rings.
 */
package com.ixriren.eggtimer.timer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.ixriren.eggtimer.R;
import com.ixriren.eggtimer.settings.SettingsDetailsActivity;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

/** Schedules the alarm, then rings it: notification, vibration and the looping sound. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    private Context context;
    private ShadowNotificationManager notifications;
    /**
     * Set by the create listener to the most recently created player; stays null until the service
     * creates one.
     */
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // the host's part: a media player knows only registered sources; an asset is told by its offset
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // (left open: closing an asset fd here needs --add-opens java.base/java.io on Java 17)
        AssetFileDescriptor sound = context.getAssets().openFd("sounds/clucking.wav");
        // Registering the asset's descriptor, offset and length with a 1000 ms duration and no
        // preparation delay lets a player given the same asset prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getFileDescriptor(),
            sound.getStartOffset(), sound.getLength()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    @After
    public void tearDown() {
        // Clears the transform set in setUp so later tests get the default data-source mapping.
        DataSource.reset();
    }

    @Test
    public void schedulesTheAlarmThenRingsUntilDestroyed() {
        // Five minutes ahead keeps the trigger in the future.
        long alarmTime = System.currentTimeMillis() + 5 * 60000;
        Intent request = new Intent(context, AlarmService.class)
            .putExtra("alarmTime", alarmTime).putExtra("alarmMessage", "Eggs done");
        ServiceController<AlarmService> service =
            Robolectric.buildService(AlarmService.class, request).create().startCommand(0, 1);

        // scheduled: an alarm at the time and a notification that names it
        ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
            .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(alarmTime, alarm.getTriggerAtMs());
        // The expected text formats the trigger time as h:mm a in US English and fills it into the
        // running-notification resource with MessageFormat.
        String time = new SimpleDateFormat("h:mm a", Locale.US).format(new Date(alarmTime));
        assertEquals(MessageFormat.format(context.getString(R.string.alarm_notification_running), time),
            text(notifications.getNotification(1)));
        // Scheduling alone must not create a media player.
        assertNull(player);

        // the alarm goes off: the service gets the alarm's intent
        Intent raised = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(raised.getBooleanExtra("alarmRaised", false));
        service.withIntent(raised).startCommand(0, 2);
        assertEquals("Eggs done", text(notifications.getNotification(1)));
        assertTrue(SettingsDetailsActivity.canVibrate(context));
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertArrayEquals(new long[] {500, 500, 500, 500, 500, 1000, 1500}, shadowOf(vibrator).getPattern());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());

        // destroying the service silences it
        service.destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // After destroy no notification is left, the alarm's one included.
        assertEquals(0, notifications.size());
    }

    @Test
    public void aServiceRestartedAfterItWasKilledRingsTheScheduledAlarm() {
        Intent request = new Intent(context, AlarmService.class)
            .putExtra("alarmTime", System.currentTimeMillis() + 60000).putExtra("alarmMessage", "Eggs done");
        Robolectric.buildService(AlarmService.class, request).create().startCommand(0, 1);
        ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
            .getNextScheduledAlarm();

        // the system restarts the sticky service without an intent, then the alarm goes off
        AlarmService restarted = Robolectric.buildService(AlarmService.class).create().get();
        // A null intent with START_FLAG_RETRY must be accepted and answered with START_STICKY.
        assertEquals(Service.START_STICKY, restarted.onStartCommand(null, Service.START_FLAG_RETRY, 1));
        restarted.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 2);
        // getState is static, so it reads the same across service instances; the restarted
        // instance reaches STATE_SOUNDING from the saved alarm intent alone, without the original
        // request.
        assertEquals(AlarmService.STATE_SOUNDING, AlarmService.getState());
        assertEquals("Eggs done", text(notifications.getNotification(1)));
        // Destroying the restarted instance silences the ring it started, as the first test shows
        // destroy does.
        restarted.onDestroy();
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing EXTRA_TEXT into the string "null" rather than throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
