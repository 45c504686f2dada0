package com.fenleren.estaed.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenleren.estaed.MessengerApplication;
import com.fenleren.estaed.api.MessengerService;
import com.fenleren.estaed.api.RetrofitUtils;
import com.fenleren.estaed.api.models.DestinationLocation;
import com.fenleren.estaed.api.models.request.RequestUpdateMessageStatus;
import com.fenleren.estaed.api.models.response.ResponseUpdateMessageStatus;
import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.MonitorGeofence;
import com.fenleren.estaed.datastore.User;
import com.fenleren.estaed.settings.CryptUtil;
import com.fenleren.estaed.settings.DateUtils;
import com.fenleren.estaed.settings.LocationUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles geofence enter and exit events. Each triggered fence is removed from the local store and
 * the client, and its request ID is reported as a REACHED message. Failed reports are appended to
 * an encrypted list in shared prefs.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    private static final String TAG = "GeofenceService";
    /**
     * Set from outside through setGeofenceClient. While it is null, triggered fences are removed
     * only from the local store.
     */
    private static GeofencingClient geofencingClient;

    public GeofenceTransitionsIntentService() {
        super(GeofenceTransitionsIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // Events with an error are dropped without logging.
        if (geofencingEvent.hasError()) {
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Any transition other than enter or exit, such as dwell, is only logged.
        if ((geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) || (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)) {

            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

            if (triggeringGeofences != null) {
                if (!triggeringGeofences.isEmpty()) {
                    List<String> geofenceRequestIds = new ArrayList<>();
                    for (Geofence geofence : triggeringGeofences) {
                        // Removing the fence on its first trigger means it cannot report again for
                        // the same message.
                        DBFlowUtils.deleteGeofence(new MonitorGeofence(geofence.getRequestId()));
                        geofenceRequestIds.add(geofence.getRequestId());
                    }
                    if (geofencingClient != null) {
                        geofencingClient.removeGeofences(geofenceRequestIds);
                    }
                }
            }
            // A null or empty list is guarded inside doUpdateMessageStatus.
            doUpdateMessageStatus(triggeringGeofences);

        } else {
            Log.i(TAG, "geofence_transition_invalid_type" + geofenceTransition);
        }
    }

    public static void setGeofenceClient(GeofencingClient client) {
        geofencingClient = client;
    }

    private void doUpdateMessageStatus(List<Geofence> geofenceList) {
        if (geofenceList != null && !geofenceList.isEmpty()) {
            ArrayList<String> messageIds = new ArrayList<>();
            for (Geofence geofence : geofenceList) {
                // A fence's request ID is used directly as the message ID.
                messageIds.add(geofence.getRequestId());
            }
            final User user = DBFlowUtils.getUser();
            if (user != null) {
                if (!TextUtils.isEmpty(user.getToken())) {
                    // final so that the failure callback can queue this same request.
                    final RequestUpdateMessageStatus request = new RequestUpdateMessageStatus();
                    request.setMessageId(messageIds.toArray(new String[messageIds.size()]));
                    request.setStatus("REACHED");

                    Location currentLoc = LocationUtils.getInstance(getApplicationContext()).getCurrentLocation();
                    if (currentLoc != null) {
                        DestinationLocation destinationLocation = new DestinationLocation();
                        destinationLocation.setType("Point");
                        // Coordinates are ordered longitude then latitude, as in the
                        // delivered-status report.
                        float[] coordinates = new float[2];
                        coordinates[0] = (float) currentLoc.getLongitude();
                        coordinates[1] = (float) currentLoc.getLatitude();
                        destinationLocation.setCoordinates(coordinates);
                        request.setEmployeeLocation(destinationLocation);
                    } else {
                        request.setEmployeeLocation(null);
                    }
                    request.setEmployeeTime(DateUtils.getEmployeeTime());

                    RetrofitUtils.getRetrofitInstance((MessengerApplication) getApplication()).create(MessengerService.class).updateMessageStatus(RetrofitUtils.buildToken(user.getToken()), request).enqueue(new Callback<ResponseUpdateMessageStatus>() {
                        @Override
                        public void onResponse(Call<ResponseUpdateMessageStatus> call, Response<ResponseUpdateMessageStatus> response) {
                            // Any HTTP code, including errors, is only logged here. Only transport
                            // failures reach onFailure and get queued.
                            Log.i(TAG, "UpdateMessageStatus Response  " + response.code());
                        }

                        @Override
                        public void onFailure(Call<ResponseUpdateMessageStatus> call, Throwable t) {
                            // The stored list is read, decrypted, parsed, extended with this
                            // request, then re-encrypted and saved. Any exception along the way is
                            // swallowed and this request is not stored.
                            try {
                                String failedData = ((MessengerApplication) getApplication()).getSharedPref("failed_reached_requests", null);
                                ArrayList<RequestUpdateMessageStatus> list = new ArrayList<>();
                                // An absent or empty pref starts a new list containing only this
                                // request.
                                if(!TextUtils.isEmpty(failedData)) {
                                    failedData = CryptUtil.decrypt(failedData);
                                    list = new GsonBuilder().setPrettyPrinting().create().fromJson(failedData, new TypeToken<List<RequestUpdateMessageStatus>>() {
                                    }.getType());
                                }
                                list.add(request);
                                String data = new Gson().toJson(list);
                                data = CryptUtil.encrypt(data);
                                ((MessengerApplication) getApplication()).saveSharedPref("failed_reached_requests", data);
                                Log.e(TAG, "UpdateMessageStatus Response onFailure " + t.getMessage());
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        }
    }
}
