/*
 * Runs the startup flow. It applies the saved language, gets location permission and location
 * settings in order, then loads server settings and opens the next screen. onCreate sets the
 * language, with English as the default, and starts the chain at ensureLocationAccessPermission.
 * The permission result, the location settings check and the settings dialog result each end in
 * doGetSettingsRequest. That method stores the returned links and intervals in shared preferences
 * and then calls launchNextActivity on success or failure. While the screen is resumed, a local
 * receiver sets the shared AppAlive.ALIVE flag.
 */
package com.fenleren.estaed;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenleren.estaed.api.MessengerService;
import com.fenleren.estaed.api.RetrofitUtils;
import com.fenleren.estaed.api.models.response.ResponseGetSettings;
import com.fenleren.estaed.api.models.response.ResponseGetSettingsBodyData;
import com.fenleren.estaed.api.models.response.ResponseLanguageSettings;
import com.fenleren.estaed.api.models.response.ResponseLastCheckedIn;
import com.fenleren.estaed.api.models.response.ResponseSettingsLinks;
import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.User;
import com.fenleren.estaed.firebase.RegistrationIntentService;
import com.fenleren.estaed.settings.BuildUtils;
import com.fenleren.estaed.settings.DisplayUtils;
import com.fenleren.estaed.settings.LocationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and used later by the shared-preference and Retrofit calls, so those
     * methods must not run before onCreate.
     */
    private MessengerApplication messengerApplication = null;

    /**
     * Request code for the location settings resolution dialog, matched in onActivityResult; it
     * must stay different from the permission request code 101.
     */
    private static final int LOCATION_REQUEST_CODE = 1000;

    /**
     * Shown when the settings request starts and hidden again in launchNextActivity.
     */
    private ProgressBar progressBar;

    /**
     * Receives the APP_ALIVE broadcast from the LOCAL BROADCAST MANAGER
     * and marks the app as alive.
     */
    private BroadcastReceiver mAppAliveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ALIVE is a static field, so it is shared with other screens whose receivers set the
            // same flag.
            AppAlive.ALIVE = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The cast requires the manifest's application class to be MessengerApplication, otherwise
        // it throws ClassCastException.
        messengerApplication = (MessengerApplication) getApplication();

        progressBar = findViewById(R.id.progressBar);

        //Change locale language based on selected language.
        String selectedLanguage = messengerApplication.getSharedPref("selected_language", null);

        // isEmpty treats both a missing preference (null) and an empty string as no selection, so
        // either falls back to ENGLISH.
        if(!TextUtils.isEmpty(selectedLanguage)) {
            //Change locale based on selected language
            DisplayUtils.changeAppLanguage(this, selectedLanguage);
        }
        else {
            //Default to English if no language was selected
            DisplayUtils.changeAppLanguage(this, "ENGLISH");

        }
        // Starts the location and settings chain; navigation happens later, from the settings
        // request callback, not from onCreate.
        ensureLocationAccessPermission();
    }

    /**
     * Automatically/prompt to enable the GPS without had to go to the settings
     */
    private void enableGPSAutomatically() {
        LocationUtils.getInstance(this);

        //Prepare the location request
        LocationRequest locationRequest = LocationUtils.createLocationRequestBalancedPowerAccuracy();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true); //this is the key ingredient to show dialog always when GPS is off

        //Check the current Location Setting state
        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        // The listener runs after the asynchronous settings check finishes, so the next step is
        // decided inside it.
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows the task's failure as ApiException; returning normally
                    // means the current settings already meet the request.
                    task.getResult(ApiException.class);

                    //All location setting are satisfy. The client can initialize location request here.
                    doGetSettingsRequest();

                } catch (ApiException exception) {
                    // Only RESOLUTION_REQUIRED can show the system dialog; every other status code
                    // continues startup directly without changing location settings.
                    switch (exception.getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            //Location setting are not satisfied. But could be fixed by showing
                            //the user
                            try {
                                //Cast the exception to the resolvable exception
                                ResolvableApiException resolvableApiE = (ResolvableApiException) exception;

                                //Show dialog by calling startResolutionForResult() assuming that you are checking for the action of the onActivityResult() and check the response
                                // of resultCodes.
                                resolvableApiE.startResolutionForResult(SplashActivity.this, LOCATION_REQUEST_CODE);

                            } catch (IntentSender.SendIntentException | ClassCastException ix) {
                                // If the dialog cannot be launched or the exception is not
                                // resolvable, startup continues without it.
                                doGetSettingsRequest();
                            }
                            break;
                        default:
                            doGetSettingsRequest();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Ask for Access Fine and Coarse Permission of the user in API 23.
     */
    private void ensureLocationAccessPermission() {
        // Below API 23 permissions are granted at install time, so the settings check runs
        // immediately.
        if(BuildUtils.isSupportAPI23()) {

            // Both location permissions must be granted; if either one is missing, both are
            // requested again.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {

                enableGPSAutomatically();
            }
            else {
                try {
                    // The code 101 must match the case handled in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 101);
                }
                catch (Exception e) {
                    //Cannot request permission
                }
            }
        }
        else {
            enableGPSAutomatically();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so startup continues whether the user enabled location or
        // dismissed the dialog.
        switch (requestCode) {
            case LOCATION_REQUEST_CODE:
                //Continue once the location settings dialog returns
                doGetSettingsRequest();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the first result is checked, which belongs to ACCESS_FINE_LOCATION because it
            // is first in the requested array; a denial skips the GPS prompt but still loads
            // settings.
            case 101:
                //Results can be empty if permission are cancelled
                if(grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //Permission is granted. Check the location settings next.
                    enableGPSAutomatically();
                }
                else {
                    doGetSettingsRequest();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        //Unregister
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAppAliveReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        //Register
        LocalBroadcastManager.getInstance(this).registerReceiver(mAppAliveReceiver, new IntentFilter(AppAlive.ACTION_APP_ALIVE));

        super.onResume();
    }

    private void launchNextActivity() {
        // Reads the stored user from the local database; null means no signed-in user is stored.
        User user = DBFlowUtils.getUser();

        progressBar.setVisibility(View.GONE);

        // A user with a null or empty token is treated as signed out and sent to login, for
        // example a stored row whose token is "".
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            // The request is enqueued and not awaited, so navigation continues at once whatever
            // its outcome.
            doUpdateLastCheckedInTimeRequest(user);

            startService(new Intent(this, RegistrationIntentService.class));

            Intent mainIntent = new Intent(this, MessageListActivity.class);
            // REORDER_TO_FRONT brings an existing MessageListActivity instance to the front
            // instead of stacking a new one.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(mainIntent);

            //Prevent back button from returning to the splash screen
            finish();
        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);

            finish();
        }
    }

    private void doGetSettingsRequest() {
        // Made visible for the request; launchNextActivity hides it whatever the response.
        progressBar.setVisibility(View.VISIBLE);

        //Create a Retrofit Instance
        Retrofit retrofit = RetrofitUtils.getRetrofitInstance(messengerApplication);
        MessengerService messengerService = retrofit.create(MessengerService.class);

        //Call
        Call<ResponseGetSettings> callGetSettings = messengerService.getStartUpSettings();

        callGetSettings.enqueue(new Callback<ResponseGetSettings>() {
            @Override
            public void onResponse(Call<ResponseGetSettings> call, Response<ResponseGetSettings> response) {
                // Settings are stored only for HTTP 200 with the success flag set; otherwise
                // previously saved preference values stay in place.
                if(response.code() == 200) {
                    ResponseGetSettings responseGetSettings = response.body();

                    if(responseGetSettings.isSuccess()) {
                        ResponseGetSettingsBodyData responseGetSettingsBodyData = responseGetSettings.getResponseGetSettingsBodyData();

                        ResponseSettingsLinks responseSettingsLinks = responseGetSettingsBodyData.getResponseSettingsLinks();

                        // Each language's links are written only when that language block is
                        // present, so a missing block keeps the old URLs for that language.
                        if(responseSettingsLinks != null) {
                            ResponseLanguageSettings responseEnglishSettingsLinks = responseSettingsLinks.getEnglishSettingsList();
                            ResponseLanguageSettings responseArabicSettingsLinks = responseSettingsLinks.getArabicSettingsList();

                            if(responseEnglishSettingsLinks != null) {
                                messengerApplication.saveSharedPref("about_us_url_en", responseEnglishSettingsLinks.getAboutUsUrl());
                                messengerApplication.saveSharedPref("terms_and_conditions_url_en", responseEnglishSettingsLinks.getTermsAndConditionsUrl());
                                messengerApplication.saveSharedPref("privacy_policies_url_en", responseEnglishSettingsLinks.getPrivacyPoliciesUrl());
                            }

                            if(responseArabicSettingsLinks != null) {
                                messengerApplication.saveSharedPref("about_us_url_ar", responseArabicSettingsLinks.getAboutUsUrl());
                                messengerApplication.saveSharedPref("terms_and_conditions_url_ar", responseArabicSettingsLinks.getTermsAndConditionsUrl());
                                messengerApplication.saveSharedPref("privacy_policies_url_ar", responseArabicSettingsLinks.getPrivacyPoliciesUrl());
                            }
                        }

                        // The resend interval and monitor expiry are saved even when the links
                        // block is absent.
                        messengerApplication.saveSharedPref("otp_resend_interval", responseGetSettingsBodyData.getResendInterval());
                        messengerApplication.saveSharedPref("location_monitor_expiry", responseGetSettingsBodyData.getLocationMonitorExpiry());
                    }
                }

                // Navigation happens on every response, so startup does not depend on the server
                // returning valid settings.
                launchNextActivity();
            }

            @Override
            public void onFailure(Call<ResponseGetSettings> call, Throwable t) {
                Log.e("SplashActivity", "Get settings Response onFailure " + t.getMessage());

                // A network failure is only logged, and startup proceeds with whatever settings
                // were saved before.
                launchNextActivity();
            }
        });
    }

    private void doUpdateLastCheckedInTimeRequest(User signedUser) {
        Retrofit retrofit = RetrofitUtils.getRetrofitInstance(messengerApplication);
        MessengerService messengerService = retrofit.create(MessengerService.class);

        // The stored token is passed through RetrofitUtils.buildToken before it is sent.
        Call<ResponseLastCheckedIn> getLastCheckedIn = messengerService.updateEmployeeLastCheckedInTime(RetrofitUtils.buildToken(signedUser.getToken()));

        // The response body is ignored; only transport failures are logged.
        getLastCheckedIn.enqueue(new Callback<ResponseLastCheckedIn>() {
            @Override
            public void onResponse(Call<ResponseLastCheckedIn> call, Response<ResponseLastCheckedIn> response) { }

            @Override
            public void onFailure(Call<ResponseLastCheckedIn> call, Throwable t) {
                Log.e("SplashActivity", "Update employee's last checked in time Response onFailure " + t.getMessage());
            }
        });
    }

    //Finish the splash activity on hardware back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called, and the event is still passed to super, whose default back handling
        // also ends the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
