package com.fenleren.estaed;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenleren.estaed.datastore.DBFlowUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmReceiverTest extends AppTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Delivers one alarm broadcast directly and returns the Activity it started, or null if it
     * started none.
     */
    private Intent ring() {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A receiver has no task of its own, so the alarm screen must start in a new task; it must
     * also be full screen and show the expected text.
     */
    private AlarmActivity alarmScreen(String expectedText) {
        Intent started = ring();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AlarmActivity alarm = launch(AlarmActivity.class, started);
        assertTrue((alarm.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(expectedText, ((TextView) alarm.findViewById(R.id.fullscreen_content)).getText().toString());
        return alarm;
    }

    @Test
    public void waitingMessagesShowTheAlarmScreen() {
        DBFlowUtils.savePushMessageID("msg101");
        // With one ID waiting, the screen says there is a new message.
        AlarmActivity one = alarmScreen(app.getString(R.string.msg_alarm_new_message));
        one.findViewById(R.id.dismiss_button).performClick();
        // Dismissing schedules the next alarm and closes the screen.
        assertNotNull(alarms().peekNextScheduledAlarm());
        assertTrue(one.isFinishing());

        DBFlowUtils.savePushMessageID("msg102");
        // Once a second ID is saved, the text changes to say there may be a new message.
        AlarmActivity several = alarmScreen(app.getString(R.string.msg_may_have_new_message));
        // Tapping the message opens SplashActivity and closes the alarm screen.
        several.findViewById(R.id.textViewMessage).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(several.isFinishing());
    }

    @Test
    public void appOnScreenReschedulesAndNothingWaitingCancels() {
        DBFlowUtils.savePushMessageID("msg101");
        ActivityController<SettingsActivity> onScreen = Robolectric.buildActivity(SettingsActivity.class).setup();
        // While an app screen is resumed, ringing starts no Activity.
        assertNull(ring());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Instead it schedules this receiver again, more than 50 seconds ahead.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 50000);

        onScreen.pause();
        DBFlowUtils.deletePushMessageID("msg101");
        // With no screen resumed and no ID waiting, ringing starts nothing and leaves no alarm
        // scheduled.
        assertNull(ring());
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
