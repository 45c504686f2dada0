package com.fenleren.estaed.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenleren.estaed.AlarmReceiver;
import com.fenleren.estaed.MessengerApplication;
import com.fenleren.estaed.api.MessengerService;
import com.fenleren.estaed.api.RetrofitUtils;
import com.fenleren.estaed.api.models.DestinationLocation;
import com.fenleren.estaed.api.models.request.RequestUpdateMessageStatus;
import com.fenleren.estaed.api.models.response.ResponseUpdateMessageStatus;
import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.User;
import com.fenleren.estaed.settings.DateUtils;
import com.fenleren.estaed.settings.LocationUtils;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles data pushes. Each notify_id is processed once: it is reported as delivered, the alarm
 * receiver is woken and in-app listeners are notified.
 */
public class SimpFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * This is the request code for the alarm PendingIntent. Because every push uses the same code
     * and intent with FLAG_UPDATE_CURRENT, a new push replaces a pending alarm instead of adding
     * another.
     */
    public static final int ALARM_ID = 2852;
    /**
     * 1000 * 60 = 60000 ms.
     */
    public static final int ALARM_INTERVEL_MILLIS = 1000 * 60; // 1 Minute
    public static final String ACTION_NEW_MESSAGE = "com.fenleren.estaed.NEW_MESSAGE";
    private static final String TAG = "FCMListenerService";

    private static final String KEY_EXTRA_PUSH_ID = "notify_id";
    private static final String KEY_EXTRA_PUSH_SOUND = "sound";

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        // Handling is posted to the main looper, so onMessageReceived returns before any of it
        // runs. The database and location calls below run on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    if (message.getData().size() > 0) {
                        try {
                            Map<String, String> data = message.getData();
                            String messageId = data.get(KEY_EXTRA_PUSH_ID);
                            String alarmSound = data.get(KEY_EXTRA_PUSH_SOUND);
                            // A push without notify_id is ignored entirely, including its sound
                            // flag.
                            if (!TextUtils.isEmpty(messageId)) {

                                // The pref changes only when "sound" is present. "true" in any
                                // case stores true, any other non-empty value stores false, and an
                                // absent value keeps the previous setting.
                                if (!TextUtils.isEmpty(alarmSound)) {
                                    if (alarmSound.equalsIgnoreCase("true")) {
                                        ((MessengerApplication) getApplication()).saveSharedPref("mute_alarm_volume", true);
                                    } else {
                                        ((MessengerApplication) getApplication()).saveSharedPref("mute_alarm_volume", false);
                                    }
                                }

                                // The ID is saved before the side effects. A repeated push with
                                // the same ID is skipped even if a later step failed for the first
                                // one.
                                if (!DBFlowUtils.checkPushMessageExistInDB(messageId)) {
                                    DBFlowUtils.savePushMessageID(messageId);
                                    doUpdateMessageDeliveredStatus(messageId);
                                    setAlarm();
                                    sendBroadCastMessage();
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions are logged and not rethrown, so one bad push does not
                            // stop later ones.
                            Log.e(TAG, "Push message handling failed", e);
                        }

                    }
                }
            }
        });
    }

    /**
     * Fires AlarmReceiver 2000 ms after the current wall-clock time. The alarm is exact and
     * allowed in idle on M and later, exact on KitKat, and possibly deferred below that.
     */
    private void setAlarm() {
        // schedule the alarm receiver two seconds from now
        Intent intent = new Intent(this.getApplicationContext(), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, pendingIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, pendingIntent);
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, pendingIntent);
        }
    }

    private void sendBroadCastMessage() {
        Intent intent = new Intent(ACTION_NEW_MESSAGE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void doUpdateMessageDeliveredStatus(String messageId) {
        ArrayList<String> ids = new ArrayList<>();
        // The server gets the trimmed ID, while the duplicate check above stores the untrimmed
        // one.
        ids.add(messageId.trim());
        final User user = DBFlowUtils.getUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getToken())) {
                RequestUpdateMessageStatus request = new RequestUpdateMessageStatus();
                request.setMessageId(ids.toArray(new String[ids.size()]));
                request.setStatus("DELIVERED");

                Location currentLoc = LocationUtils.getInstance(getApplicationContext()).getCurrentLocation();
                if (currentLoc != null) {
                    DestinationLocation destinationLocation = new DestinationLocation();
                    destinationLocation.setType("Point");
                    // Coordinates are ordered longitude then latitude. The float cast keeps about
                    // 7 significant digits.
                    float[] coordinates = new float[2];
                    coordinates[0] = (float) currentLoc.getLongitude();
                    coordinates[1] = (float) currentLoc.getLatitude();
                    destinationLocation.setCoordinates(coordinates);
                    request.setEmployeeLocation(destinationLocation);
                } else {
                    // When no location is known, the request carries a null location.
                    request.setEmployeeLocation(null);
                }
                request.setEmployeeTime(DateUtils.getEmployeeTime());

                RetrofitUtils.getRetrofitInstance((MessengerApplication) getApplication()).create(MessengerService.class).
                        updateMessageStatus(RetrofitUtils.buildToken(user.getToken()), request).enqueue(new Callback<ResponseUpdateMessageStatus>() {
                    // Both the result and any failure are ignored, so a delivered status that does
                    // not arrive is not retried.
                    @Override
                    public void onResponse(Call<ResponseUpdateMessageStatus> call, Response<ResponseUpdateMessageStatus> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseUpdateMessageStatus> call, Throwable t) {
                    }
                });
            }
        }
    }

}
