package com.fenleren.estaed;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.Message;
import com.fenleren.estaed.datastore.User;
import com.fenleren.estaed.firebase.RegistrationIntentService;
import com.fenleren.estaed.firebase.SimpFirebaseMessagingService;
import com.fenleren.estaed.firebase.SimpInstanceIdService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends AppTestBase {

    private final List<Intent> broadcasts = new ArrayList<>();

    /**
     * The receiver is registered before the service runs so its broadcast is caught. Each call
     * adds another receiver, so calling this twice in one test would count broadcasts twice.
     */
    private void push(Intent data) {
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(SimpFirebaseMessagingService.ACTION_NEW_MESSAGE));
        Robolectric.buildService(SimpFirebaseMessagingService.class, data).create().startCommand(0, 1);
        // LocalBroadcastManager delivers through the main looper, so idling is needed before
        // broadcasts is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void newPushMessageIsStoredReportedDeliveredAndRaisesAlarm() throws Exception {
        signIn();
        // "sound" set to "true" turns on mute_alarm_volume and schedules an alarm aimed at
        // AlarmReceiver.
        push(new Intent().putExtra("notify_id", "msg102").putExtra("sound", "true"));

        assertEquals("msg102", DBFlowUtils.getAllPushMessageIDs().get(0).getId());
        assertTrue(app.getSharedPref("mute_alarm_volume", false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(1, broadcasts.size());
        // The DELIVERED status is sent in the background, so it is polled.
        waitFor(() -> !backend.statuses("msg102").isEmpty());
        assertEquals("DELIVERED", backend.statuses("msg102").get(0).get("status").getAsString());
    }

    @Test
    public void pushForAStoredMessageDoesNothing() {
        signIn();
        // A message already stored under the same id makes the push a no-op: no id saved, no
        // alarm, no broadcast.
        Message stored = new Message();
        stored.setId("msg102");
        stored.save();
        push(new Intent().putExtra("notify_id", "msg102"));

        assertTrue(DBFlowUtils.getAllPushMessageIDs().isEmpty());
        assertNull(alarms().peekNextScheduledAlarm());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void tokenRefreshRegistersDeviceWithStoredProfile() throws Exception {
        User user = signIn();
        user.setDesignation("Senior Field Engineer");
        DBFlowUtils.updateUser(user);
        // A fixed ANDROID_ID lets device_id be compared exactly.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        // Robolectric only records started services. The registration service has to be built and
        // run here by hand.
        Robolectric.buildService(SimpInstanceIdService.class).create().startCommand(0, 1);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);

        waitFor(() -> backend.employee("emp001").has("fcm_token"));
        JsonObject emp = backend.employee("emp001");
        assertEquals("ANDROID", emp.get("device_type").getAsString());
        assertEquals("a1b2c3d4e5f60718", emp.get("device_id").getAsString());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), emp.get("fcm_token").getAsString());
        // Profile fields come from the stored user, including the local designation change.
        assertEquals("Senior Field Engineer", emp.get("designation").getAsString());
        assertEquals("Ahmed", emp.get("first_name").getAsString());
    }
}
