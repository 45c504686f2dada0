package com.fenleren.estaed.firebase;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.fenleren.estaed.MessengerApplication;
import com.fenleren.estaed.api.MessengerService;
import com.fenleren.estaed.api.RetrofitUtils;
import com.fenleren.estaed.api.models.request.RequestUpdateEmployee;
import com.fenleren.estaed.api.models.response.ResponseUpdateEmployee;
import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the current FCM token on the IntentService worker thread and sends it, with the stored
 * user's profile, to the employee update endpoint.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "FCMRegService";
    private String fcmToken = null;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any failure while fetching the token or building the request is only logged. Nothing
        // retries until the service is started again.
        try {
            fcmToken = FirebaseInstanceId.getInstance().getToken();
            sendRegistrationToServer();
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh = " + e.getMessage());
        }
    }

    private void sendRegistrationToServer() {
        final User user = DBFlowUtils.getUser();
        // Nothing is sent when no user is stored or the user has no auth token. The fetched token
        // is then not sent on this run.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getToken())) {
                RequestUpdateEmployee request = new RequestUpdateEmployee();
                request.setDeviceType("ANDROID");
                request.setDeviceId(getAndroidId());
                request.setDesignation(user.getDesignation());
                request.setDob(user.getDob());
                request.setFcmToken(fcmToken);
                request.setFirstName(user.getFirst_name());
                request.setLastName(user.getLast_name());
                request.setGender(user.getGender());

                // enqueue returns at once, so the callback can run after onHandleIntent has
                // returned and the service has stopped.
                RetrofitUtils.getRetrofitInstance((MessengerApplication) getApplication()).create(MessengerService.class).
                        updateEmployee(user.getId(), RetrofitUtils.buildToken(user.getToken()), request).enqueue(new Callback<ResponseUpdateEmployee>() {
                    @Override
                    public void onResponse(Call<ResponseUpdateEmployee> call, Response<ResponseUpdateEmployee> response) {
                        if (response.code() == 200) {
                            ResponseUpdateEmployee responseBody = response.body();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseUpdateEmployee> call, Throwable t) {
                        Log.e(TAG, "Update FCM token failed " + t.getMessage());
                    }
                });
            }
        }
    }

    private String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
