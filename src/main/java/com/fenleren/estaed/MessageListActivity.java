/*
 * Shows the employee's message list from a local database (through DBFlowUtils) and keeps it in
 * step with a server through Retrofit. Each fetch sends the stored last_request_time and saves the
 * server's last update time back. It then removes deleted IDs, saves new messages and reports READ
 * status for unread ones. A location-enabled message is either reported REACHED at once, when the
 * device is within 150 m of it, or given a Geofence that lasts a set number of minutes. REACHED
 * reports that fail go into an encrypted queue in shared preferences and are resent when the
 * network returns or the activity starts. Snackbars, a settings dialog and the permission
 * callbacks prompt for location permission and GPS, while a bound LocationUpdatesService supplies
 * location updates.
 */
package com.fenleren.estaed;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenleren.estaed.adapters.MessageListAdapter;
import com.fenleren.estaed.api.MessengerService;
import com.fenleren.estaed.api.ReachedRetrofitUtils;
import com.fenleren.estaed.api.RetrofitUtils;
import com.fenleren.estaed.api.models.BasicResponse;
import com.fenleren.estaed.api.models.DestinationLocation;
import com.fenleren.estaed.api.models.request.RequestUpdateEmployeeLocation;
import com.fenleren.estaed.api.models.request.RequestUpdateMessageStatus;
import com.fenleren.estaed.api.models.response.ResponseGetAllMessages;
import com.fenleren.estaed.api.models.response.ResponseGetAllMessagesBodyData;
import com.fenleren.estaed.api.models.response.ResponseMessage;
import com.fenleren.estaed.api.models.response.ResponseUpdateMessageStatus;
import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.Message;
import com.fenleren.estaed.datastore.MonitorGeofence;
import com.fenleren.estaed.datastore.PushMessageID;
import com.fenleren.estaed.datastore.TempMessage;
import com.fenleren.estaed.datastore.User;
import com.fenleren.estaed.firebase.SimpFirebaseMessagingService;
import com.fenleren.estaed.fragments.AddressDialogFragment;
import com.fenleren.estaed.geofence.GeofenceTransitionsIntentService;
import com.fenleren.estaed.service.LocationUpdatesService;
import com.fenleren.estaed.settings.BuildUtils;
import com.fenleren.estaed.settings.CryptUtil;
import com.fenleren.estaed.settings.DateUtils;
import com.fenleren.estaed.settings.DisplayUtils;
import com.fenleren.estaed.settings.LocationUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity state lives in plain fields that lifecycle methods, broadcast receivers and Retrofit
 * callbacks all read and write. Retrofit on Android delivers enqueue callbacks on the main thread,
 * so these fields are only touched from one thread.
 */
@SuppressWarnings("ALL")
public class MessageListActivity extends AppCompatActivity {

    /**
     * Handed to MessageListAdapter so a list row can ask the activity to show a full street
     * address; the implementation in this activity opens AddressDialogFragment.
     */
    public interface ViewMoreClickListener{
        void viewMoreClicked(String address);
    }

    private static final String TAG = "MessageListActivity";

    /**
     * Request code for the location-settings resolution dialog started in enableGPSAutomatically;
     * onActivityResult hides or reshows the location snackbar depending on its result.
     */
    private static final int LOCATION_REQUEST_CODE = 1;
    /**
     * Request code for the app-details settings screen opened from showLocationPermissionDialog;
     * returning from that screen re-runs ensureLocationAccessPermission.
     */
    private static final int LOCATION_SETTINGS_REQUEST_CODE = 7;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    private TextView toolbarText;
    private RelativeLayout layoutMainMenu;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView mRecyclerView;
    private LinearLayout emptyViewLayout;
    private MessageListAdapter messageListAdapter;

    /**
     * Indefinite snackbar that prompts for location permission or GPS. hideIndeterminateSnackBar
     * sets it to null when it dismisses it, so a new one can be built.
     */
    private Snackbar snackBarIndeterminate;

    /**
     * Five-second status snackbar for fetch results; while it is on screen, further flash messages
     * are dropped rather than queued.
     */
    private Snackbar snackbarFlashMessage;

    /**
     * Registered with LocalBroadcastManager in onResume and unregistered in onPause for
     * LocationUpdatesService broadcasts.
     */
    private LocationReceiver locationReceiver;

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected.
     */
    private LocationUpdatesService mService = null;

    // Tracks the bound state of the service.
    private boolean mBound = false;

    /**
     * Cached by getGeofencePendingIntent so every addGeofences call reuses one PendingIntent aimed
     * at GeofenceTransitionsIntentService.
     */
    private PendingIntent mGeofencePendingIntent;

    /**
     * Created in onCreate and again in resetRemovedGeofencesOnLocationDisable; each time it is
     * also passed to GeofenceTransitionsIntentService through its static setter, so both use the
     * same client.
     */
    private GeofencingClient mGeofencingClient;

    /**
     * Location updates start as soon as the service connects and stop if the connection drops.
     * mBound follows the binding, so onStop only unbinds after a successful bind.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to LocalBinder gives direct access to the service object, which only works
            // because the service runs in this process.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            if(mService != null){
                mService.requestLocationUpdates();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if(mService != null){
                // Updates are stopped before the reference is cleared; with mBound now false,
                // onStop skips unbinding.
                mService.removeLocationUpdates();
            }
            mService = null;
            mBound = false;
        }
    };

    /**
     * Guards against overlapping fetches started from onCreate, onResume and the push receiver. It
     * is set when a fetch is enqueued and cleared in every response and failure branch of that
     * fetch.
     */
    private boolean isRequestInProgress = false;
    /**
     * True only for the fetch started by onCreate. It makes the first successful fetch replace the
     * whole adapter list instead of inserting rows at the top, and every callback branch resets it
     * to false.
     */
    private boolean initialRequest = false;
    /**
     * Language last applied to the UI; onResume compares it with the stored selected_language and
     * relabels the views when they differ.
     */
    private String currentLanguage = null;
    /**
     * Last fix read from LocationUtils. Several methods overwrite it just before building a
     * request, so it is a short-lived cache, not a tracked position.
     */
    private Location currentLocation = null;

    /**
     * Reacts to location provider changes. When the GPS provider is on, it pushes the device
     * position to the server and rechecks every stored geofence record.
     */
    private BroadcastReceiver locationStateMonitorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.matches("android.location.PROVIDERS_CHANGED")){
                Log.e(TAG, ">>>>> locationStateMonitorReceiver............" + intent.toString());
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // Only the enabled case does anything here; turning GPS off is ignored.
                boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if(isGPSEnabled){
                    currentLocation = LocationUtils.getInstance(MessageListActivity.this)
                            .getCurrentLocation();
                    if (currentLocation != null) {
                        // Skipped when LocationUtils has no fix yet, so this path never sends a
                        // location update without a point.
                        doUpdateEmployeeLocation();
                    }
                    // Rebuilds geofences from the MonitorGeofence records kept in the database;
                    // see resetRemovedGeofencesOnLocationDisable for how near and far messages are
                    // handled.
                    resetRemovedGeofencesOnLocationDisable(DBFlowUtils.getAllGeofencesToBeMonitored());
                }
            }
        }
    };

    /**
     * On a connectivity change with an active connection, pushes the current location and resends
     * REACHED reports that were queued while offline.
     */
    private BroadcastReceiver networkStateMonitorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.matches("android.net.conn.CONNECTIVITY_CHANGE")){
                if(isNetworkAvailable()){
                    currentLocation = LocationUtils.getInstance(MessageListActivity.this)
                            .getCurrentLocation();
                    if (currentLocation != null) {
                        doUpdateEmployeeLocation();
                    }
                    retryFailedReachedRequests();
                }
            }
        }
    };

    /**
     * Resends every queued REACHED request. The queue is an encrypted JSON array of
     * RequestUpdateMessageStatus stored in the failed_reached_requests preference. It is read and
     * then cleared before any call is made, so each request that fails again is appended back by
     * its own onFailure, and requests that succeed drop out. Example: with three queued and one
     * failing, the preference ends up holding only that one. Nothing happens without a logged-in
     * user with a token, and any exception is swallowed.
     */
    private void retryFailedReachedRequests() {
        try {
            User user = DBFlowUtils.getUser();
            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                String failRequests = ((MessengerApplication) getApplication())
                        .getSharedPref("failed_reached_requests", null);
                List<RequestUpdateMessageStatus> updateMessageStatuses = new ArrayList<>();
                // A missing or empty preference leaves the list empty, so the loop below sends
                // nothing.
                if(!TextUtils.isEmpty(failRequests)){
                    failRequests = CryptUtil.decrypt(failRequests);
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    Type listType = new TypeToken<List<RequestUpdateMessageStatus>>() {}.getType();
                    updateMessageStatuses = gson.fromJson(failRequests, listType);
                }
                ((MessengerApplication) getApplication())
                        .saveSharedPref("failed_reached_requests", null);
                if (updateMessageStatuses != null && !updateMessageStatuses.isEmpty()) {
                    for (final RequestUpdateMessageStatus updateMessageStatus : updateMessageStatuses) {
                        // Sends through the shared RetrofitUtils instance, while
                        // doUpdateMessageReachedStatus sends through ReachedRetrofitUtils.
                        RetrofitUtils.getRetrofitInstance((MessengerApplication) getApplication())
                                .create(MessengerService.class)
                                .updateMessageStatus(RetrofitUtils.buildToken(user.getToken()), updateMessageStatus)
                                .enqueue(new Callback<ResponseUpdateMessageStatus>() {
                                    @Override
                                    public void onResponse(Call<ResponseUpdateMessageStatus> call, Response<ResponseUpdateMessageStatus> response) {
                                        // Any HTTP response, including an error code, counts as
                                        // delivered; only transport failures are put back in the
                                        // queue.
                                        Log.i(TAG, "UpdateMessageStatus Response  " + response.code());
                                    }
                                    @Override
                                    public void onFailure(Call<ResponseUpdateMessageStatus> call, Throwable t) {
                                        try{
                                            // The queue is re-read here instead of reusing the
                                            // outer list, because other failed callbacks may have
                                            // appended to it since it was cleared.
                                            String myFailRequests = ((MessengerApplication) getApplication())
                                                    .getSharedPref("failed_reached_requests", null);
                                            List<RequestUpdateMessageStatus> myUpdateMessageStatuses = new ArrayList<>();
                                            if(!TextUtils.isEmpty(myFailRequests)){
                                                myFailRequests = CryptUtil.decrypt(myFailRequests);
                                                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                                Type listType = new TypeToken<List<RequestUpdateMessageStatus>>() { }.getType();
                                                myUpdateMessageStatuses = gson.fromJson(myFailRequests, listType);
                                            }
                                            // Appends this single request and writes the whole
                                            // list back encrypted, in the same format read at the
                                            // top of the method.
                                            myUpdateMessageStatuses.add(updateMessageStatus);
                                            Gson gson = new Gson();
                                            String failedReachedData = gson.toJson(myUpdateMessageStatuses);
                                            failedReachedData = CryptUtil.encrypt(failedReachedData);
                                            ((MessengerApplication) getApplication())
                                                    .saveSharedPref("failed_reached_requests", failedReachedData);
                                            Log.e(TAG, "UpdateMessageStatus Response onFailure " + t.getMessage());
                                        } catch(Exception e){}
                                    }
                                });
                    }
                }
            }
        } catch(Exception ex){}
    }

    /**
     * True only when the system reports an active network that is connected; no reachability check
     * is made.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isConnected()){
            return true;
        }
        return false;
    }

    /**
     * Builds the list from the local database first, so cached messages show before the server
     * answers, then starts the first fetch with initialRequest set. The two system receivers
     * registered here are unregistered in onDestroy; the local broadcast receivers instead follow
     * onResume and onPause.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        locationReceiver = new LocationReceiver();

        toolbarText = (TextView) findViewById(R.id.toolbar_text);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        messengerApplication = (MessengerApplication) getApplication();

        mRecyclerView = (RecyclerView) findViewById(R.id.messageRecyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.messagesRefreshView);
        emptyViewLayout = (LinearLayout) findViewById(R.id.emptyViewLayout);

        layoutMainMenu = (RelativeLayout) findViewById(R.id.layoutMainMenu);

        registerReceiver(locationStateMonitorReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        registerReceiver(networkStateMonitorReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        mGeofencingClient = LocationServices.getGeofencingClient(this);
        // Shares this client with the geofence service through a static setter, so the service
        // works with the same client the activity adds geofences to.
        GeofenceTransitionsIntentService.setGeofenceClient(mGeofencingClient);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(onScrollListener);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(messageRefreshListener);
        // The spinner shows from the start; the callbacks in doGetAllMessagesForEmployee turn it
        // off.
        swipeRefreshLayout.setRefreshing(true);

        currentLanguage = ((MessengerApplication) getApplication()).
                getSharedPref("selected_language", null);
        try {
            // Any exception from applying the stored language is ignored, so startup continues
            // with the current resources.
            DisplayUtils.changeAppLanguage(this, currentLanguage);
        } catch (Exception e) {
        }

        if(toolbarText != null && toolbar != null){
            toolbarText.setText(getResources().getString(R.string.messages));
        }
        setSupportActionBar(toolbar);

        List<Message> messageList = DBFlowUtils.getAllMessages();

        messageListAdapter = new MessageListAdapter(MessageListActivity.this,
                messageList, viewMoreClickListener);

        mRecyclerView.setAdapter(messageListAdapter);

        // A null or empty cache shows the empty view; the fetch callback hides it again once
        // messages arrive.
        if(messageList == null || messageList.isEmpty()){
            makeEmptyViewVisible(true);
        }

        // isRequestInProgress is false on a fresh instance, so the first fetch starts here
        // whenever a user token exists.
        if(!isRequestInProgress){
            initialRequest = true;
            doGetAllMessagesForEmployee();
        }
    }

    /**
     * Binds the location service only when permission is already granted; otherwise binding waits
     * for onRequestPermissionsResult. Queued REACHED reports are also resent here when a network
     * is available.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if(isLocationPermissionSatisfied()){
            mBound = bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }

        if(isNetworkAvailable()) {
            retryFailedReachedRequests();
        }
    }

    /**
     * Pairs with the bind in onStart or onRequestPermissionsResult. mBound prevents unbinding a
     * service that was never bound, which would throw IllegalArgumentException.
     */
    @Override
    protected void onStop() {
        if(mBound){
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    /**
     * Rechecks each stored MonitorGeofence against the current position. A message within 150 m is
     * marked reached, its record is deleted and its ID is reported. Any other message gets a fresh
     * record stamped with the current time, so its expiry window restarts, plus a new Geofence.
     * Example: with location_monitor_expiry at 60, a record re-saved here stays valid for another
     * 3,600,000 ms.
     */
    private void resetRemovedGeofencesOnLocationDisable(List<MonitorGeofence> monitorGeofenceList) {

        // A fresh client is fetched and shared with the geofence service again before any
        // geofences are added.
        mGeofencingClient = LocationServices.getGeofencingClient(this);
        GeofenceTransitionsIntentService.setGeofenceClient(mGeofencingClient);

        if(monitorGeofenceList != null && !monitorGeofenceList.isEmpty()) {

            List<String> messageIdList = new ArrayList<>();
            int maxMinutes = ((MessengerApplication)getApplication())
                    .getSharedPref("location_monitor_expiry", 60);
            // The same 150 m threshold is used by the reached check in doGetAllMessagesForEmployee
            // and as the geofence radius in addGeofences.
            int distanceInMeters = 150;

            List<Geofence> geofenceList = new ArrayList<Geofence>();
            for (MonitorGeofence geofence : monitorGeofenceList) {
                Message message = DBFlowUtils.getMessageForId(geofence.getId());
                float distance = LocationUtils.getInstance(this).checkUserNearToDestination(
                        message.getLatitude(),
                        message.getLongitude());
                // A negative distance from LocationUtils counts as not near, so that message is
                // monitored instead of reported.
                if (distance >= 0 && distance <= distanceInMeters) {
                    message.setReadStatus(true);
                    messageIdList.add(message.getId());
                    DBFlowUtils.deleteGeofence(geofence);
                } else {
                    MonitorGeofence monitorGeofence = new MonitorGeofence(message.getId(), System.currentTimeMillis());
                    DBFlowUtils.saveGeofenceToMonitor(monitorGeofence);
                    geofenceList.add(addGeofences(message, maxMinutes));
                }
            }

            if (!geofenceList.isEmpty()) {
                // When BuildUtils.isSupportAPI23() is true, geofences are added only with both
                // fine and coarse location granted. Without them nothing is added and no error is
                // shown.
                if (BuildUtils.isSupportAPI23()) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        mGeofencingClient.addGeofences(getGeofencingRequest(geofenceList), getGeofencePendingIntent())
                                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Geofences added
                                        Log.e(TAG, ">>>>>> Geofence onSuccess = ");
                                    }
                                })
                                .addOnFailureListener(this, new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // Failed to add geofences
                                    }
                                });
                    }
                } else {
                    // On this branch no runtime check is made, and any exception thrown by
                    // addGeofences is swallowed.
                    try {
                        mGeofencingClient.addGeofences(getGeofencingRequest(geofenceList), getGeofencePendingIntent())
                                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Geofences added
                                        Log.e(TAG, ">>>>>> Geofence onSuccess = ");
                                    }
                                })
                                .addOnFailureListener(this, new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // Failed to add geofences
                                    }
                                });
                    } catch (Exception ex) {}
                }
            }

            // Only messages found within range are reported; messages re-added above are left for
            // the geofence service.
            if(!messageIdList.isEmpty()){
                doUpdateMessageReachedStatus(messageIdList);
            }
        }
    }

    /**
     * Returns true without checking when BuildUtils.isSupportAPI23() is false; otherwise both fine
     * and coarse location must be granted.
     */
    private boolean isLocationPermissionSatisfied() {
        boolean permissionSatisfied = true;
        if (BuildUtils.isSupportAPI23()) {
            boolean fine = (ActivityCompat.checkSelfPermission(this, Manifest.permission.
                    ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            boolean coarse = (ActivityCompat.checkSelfPermission(this, Manifest.permission.
                    ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            if (!fine || !coarse) {
                permissionSatisfied = false;
            }
        }
        return permissionSatisfied;
    }

    /**
     * Checks only the GPS provider; network-based location being on does not count.
     */
    private boolean isLocationServiceSatisfied() {
        boolean gpsPresent = false;
        LocationManager manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(isGPSEnabled){
            gpsPresent = true;
        }
        return gpsPresent;
    }

    /**
     * Unregisters the two system receivers added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(locationStateMonitorReceiver != null){
            unregisterReceiver(locationStateMonitorReceiver);
        }
        if(networkStateMonitorReceiver != null){
            unregisterReceiver(networkStateMonitorReceiver);
        }
    }

    /**
     * With runtime permissions, missing permission or GPS raises the location snackbar, whose
     * action leads on to the permission request or the settings check. On other levels the
     * settings check runs straight away.
     */
    private void ensureLocationAccessPermission() {
        if (BuildUtils.isSupportAPI23()) {
            if (!isLocationPermissionSatisfied() || !isLocationServiceSatisfied()) {
                showIndeterminateLocationSnackBar(null);
            }
        } else {
            enableGPSAutomatically();
        }
    }

    /**
     * Asks Play services whether the location settings meet a balanced-power request. If they do,
     * the snackbar is hidden. If the user can fix them, the system resolution dialog starts and
     * its answer arrives in onActivityResult under LOCATION_REQUEST_CODE. Other status codes, and
     * failures to start the dialog, are ignored. setAlwaysShow(true) shows that dialog without a
     * never option.
     */
    private void enableGPSAutomatically() {
        LocationRequest locationRequest = LocationUtils.createLocationRequestBalancedPowerAccuracy();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failed check as ApiException, so reaching the next line
                    // means the settings are satisfied.
                    task.getResult(ApiException.class);
                    hideIndeterminateSnackBar();
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // A RESOLUTION_REQUIRED failure is normally a
                                // ResolvableApiException; the ClassCastException is caught in case
                                // it is not.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(MessageListActivity.this,
                                        LOCATION_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException e){
                            } catch (ClassCastException cce) {
                            }
                            break;
                    }
                }
            }
        });
        // The fused location client is handed to LocationUtils right after the settings check is
        // started, not after it completes.
        LocationUtils.getInstance(this).setUpFusedLocationClient(LocationServices.getFusedLocationProviderClient(this));
    }

    /**
     * Handles request code 101, which both permission requests in this activity use. The map
     * starts both permissions as granted and the results overwrite them, so a permission missing
     * from the results counts as granted. Example: results holding only a granted fine location
     * leave coarse at its default, and the check passes. When both pass, GPS is checked and the
     * location service is bound; otherwise the snackbar returns.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 101){
            Map<String, Integer> locationPermissions = new HashMap<String, Integer>();
            locationPermissions.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            locationPermissions.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
            for(int i =0; i < permissions.length; i++){
                locationPermissions.put(permissions[i], grantResults[i]);
            }
            if(locationPermissions.get(Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
                    && locationPermissions.get(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED){
                enableGPSAutomatically();
                mBound = bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                        Context.BIND_AUTO_CREATE);
            } else{
                showIndeterminateLocationSnackBar(null);
            }
        }
    }

    /**
     * Results under LOCATION_REQUEST_CODE come from the resolution dialog: OK hides the snackbar
     * and CANCELED shows it again. LOCATION_SETTINGS_REQUEST_CODE returns from the app-details
     * screen and re-runs the full permission and GPS check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == LOCATION_REQUEST_CODE){
            if(resultCode == RESULT_OK){
                hideIndeterminateSnackBar();
            } else if(resultCode == RESULT_CANCELED){
                showIndeterminateLocationSnackBar(null);
            }
        } else if(requestCode == LOCATION_SETTINGS_REQUEST_CODE){
            ensureLocationAccessPermission();
        }
    }

    /**
     * Turns a short tap on the snackbar body into a permission request. The press time is stored
     * on ACTION_DOWN, and an ACTION_UP within the tap timeout requests both permissions and hides
     * the snackbar. Touches on the action button fall through to its own click handler, and other
     * events return true, which consumes them.
     */
    private View.OnTouchListener snackBarIndeterminateOnTouch = new View.OnTouchListener() {
        public long mInitialTime;
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            if(v instanceof Button){
                return false;
            }
            switch (motionEvent.getActionMasked()){
                case MotionEvent.ACTION_DOWN:
                    mInitialTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: with a tap timeout of 100 ms, a release 80 ms after the press
                    // counts as a tap, and a release 300 ms after it does not.
                    if(System.currentTimeMillis() - mInitialTime <= ViewConfiguration.getTapTimeout()){
                        // Request permission. It's possible this can be auto answered if device policy
                        // sets the permission in a given state or the user denied the permission
                        // previously and checked "Never ask again".
                        ActivityCompat.requestPermissions(MessageListActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                101);
                        hideIndeterminateSnackBar();
                        return false;
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Dismisses and forgets the snackbar only when it is on screen; a snackbar that exists but is
     * not shown keeps its reference.
     */
    private void hideIndeterminateSnackBar(){
        if(snackBarIndeterminate != null && snackBarIndeterminate.isShown()){
            snackBarIndeterminate.dismiss();
            snackBarIndeterminate = null;
        }
    }

    /**
     * Builds the indefinite location snackbar unless one is already showing, so repeated callers
     * do not stack copies. Its action hides it first. If permission is missing, it opens the
     * settings dialog when neither permission asks for a rationale and requests both permissions
     * otherwise. If permission is granted, it checks GPS. The callback reshows the snackbar after
     * a swipe.
     */
    private void showIndeterminateLocationSnackBar(Exception exception) {
        if(snackBarIndeterminate != null && snackBarIndeterminate.isShown()){
            return;
        }
        snackBarIndeterminate = Snackbar.make(findViewById(R.id.layoutMessages),
                R.string.switch_on_location, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideIndeterminateSnackBar();
                        if(!isLocationPermissionSatisfied()){
                            if(!ActivityCompat.shouldShowRequestPermissionRationale(MessageListActivity.this,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(MessageListActivity.this,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)){
                                showLocationPermissionDialog();
                            } else {
                                ActivityCompat.requestPermissions(MessageListActivity.this,
                                        new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION},
                                        101);
                            }
                        } else{
                            if(!isLocationServiceSatisfied()){
                                enableGPSAutomatically();
                            }
                        }
                    }
                }).setActionTextColor(ContextCompat.getColor(this, R.color.white));
        // The touch listener and styling go on the snackbar's root view; R.id.snackbar_text is the
        // support library's message TextView inside it.
        View snackBarView = snackBarIndeterminate.getView();
        snackBarView.setOnTouchListener(snackBarIndeterminateOnTouch);
        snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setPadding(8, 8, 8, 8);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.WHITE);
        snackBarIndeterminate.addCallback(snackBarIndeterminateCallBack);
        snackBarIndeterminate.show();
    }

    /**
     * Only a swipe brings the snackbar straight back, so it cannot be swiped away. Dismissals by
     * the action or by code do not reshow it here.
     */
    private Snackbar.Callback snackBarIndeterminateCallBack = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            if(event == Snackbar.Callback.DISMISS_EVENT_SWIPE){
                showIndeterminateLocationSnackBar(null);
            }
        }
    };

    /**
     * Explains how to turn on the permission. Settings opens this app's details screen through a
     * package URI and reports back under LOCATION_SETTINGS_REQUEST_CODE, while Not now brings back
     * the snackbar.
     */
    private void showLocationPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.instructions_to_turn_on_location_permission)
                .setPositiveButton(getString(R.string.settings),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent, LOCATION_SETTINGS_REQUEST_CODE);
                            }
                        })
                .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showIndeterminateLocationSnackBar(null);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private MessengerApplication messengerApplication = null;

    /**
     * Switches between the empty-state layout and the list; exactly one of the two is visible
     * afterwards.
     */
    private void makeEmptyViewVisible(boolean emptyView){
        if(emptyView){
            emptyViewLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else{
            emptyViewLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull-to-refresh first checks for unviewed messages. If any exist, it marks the rows now
     * shown as seen and reloads them from the database. It then fetches from the server, whose
     * callbacks stop the spinner the gesture started.
     */
    private SwipeRefreshLayout.OnRefreshListener messageRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            List<Message> unViewedMessageList = DBFlowUtils.getAllUnViewedMessages();
            if(unViewedMessageList != null && !unViewedMessageList.isEmpty()){
                DBFlowUtils.markMessagesAsSeen(getMessagesList());
                List<Message> messageList = DBFlowUtils.getAllMessages();
                messageListAdapter.updateMessageList(messageList);
            }
            doGetAllMessagesForEmployee();
        }
    };

    /**
     * Receives the new-message broadcast from SimpFirebaseMessagingService while the activity is
     * resumed. It acts only when push message IDs are waiting in the database: it fetches unless a
     * fetch is already running, and plays the notification sound either way.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<PushMessageID> pushMessageIDList = DBFlowUtils.getAllPushMessageIDs();
            if(pushMessageIDList != null && !pushMessageIDList.isEmpty()) {
                if (!isRequestInProgress) {
                    doGetAllMessagesForEmployee();
                }
                playTone();
            }
        }
    };

    /**
     * Any broadcast on AppAlive.ACTION_APP_ALIVE received while the activity is resumed sets the
     * static AppAlive.ALIVE flag to true.
     */
    private BroadcastReceiver mAppAliveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppAlive.ALIVE = true;
        }
    };

    /**
     * Unregisters the three local receivers registered in onResume, so they only run while the
     * activity is in the foreground.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAppAliveReceiver);
        super.onPause();
    }

    /**
     * Runs the permission and GPS check, applies a changed language, registers the local
     * receivers, deletes expired geofence records, and fetches if push IDs arrived while paused.
     * Example: with location_monitor_expiry at 60, a record started at time T is deleted once the
     * current time reaches T + 3,600,000 ms.
     */
    @Override
    protected void onResume() {
        ensureLocationAccessPermission();
        try {
            DisplayUtils.changeAppLanguage(this, ((MessengerApplication)getApplication()).
                    getSharedPref("selected_language", null));
            String lang = ((MessengerApplication) getApplication()).getSharedPref("selected_language", null);
            // A missing language is treated as ENGLISH, so only a stored language that differs
            // from it, ignoring case, triggers a relabel.
            if(TextUtils.isEmpty(currentLanguage)){
                currentLanguage = "ENGLISH";
            }
            if(!TextUtils.isEmpty(lang) && !currentLanguage.equalsIgnoreCase(lang)){
                currentLanguage = lang;
                updateLanguageForUI();
            }
        } catch (Exception e) {
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver,
                new IntentFilter(LocationUpdatesService.ACTION_BROADCAST));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(SimpFirebaseMessagingService.ACTION_NEW_MESSAGE));
        LocalBroadcastManager.getInstance(this).registerReceiver(mAppAliveReceiver,
                new IntentFilter(AppAlive.ACTION_APP_ALIVE));
        int maxMinutes = ((MessengerApplication)getApplication())
                .getSharedPref("location_monitor_expiry", 60);
        List<MonitorGeofence> monitorGeofenceList = DBFlowUtils.getAllGeofencesToBeMonitored();
        if(monitorGeofenceList != null && !monitorGeofenceList.isEmpty()){
            for(MonitorGeofence geofence : monitorGeofenceList){
                if (geofence.getMonitorStartTime() + (maxMinutes * 60 * 1000)
                        <= System.currentTimeMillis()) {
                    DBFlowUtils.deleteGeofence(geofence);
                }
            }
        }
        List<PushMessageID> pushMessageIDList = DBFlowUtils.getAllPushMessageIDs();
        // Pending push IDs are messages announced by push but not yet found in the local store
        // (see checkAllPushMessagesExistInMessages). RetrofitUtils.closeRetrofitConnection runs
        // before the fetch.
        if(pushMessageIDList != null && !pushMessageIDList.isEmpty() && !isRequestInProgress){
            RetrofitUtils.closeRetrofitConnection();
            doGetAllMessagesForEmployee();
        }
        super.onResume();
    }

    /**
     * Cancels the alarm registered under SimpFirebaseMessagingService.ALARM_ID. AlarmManager
     * matches an equal PendingIntent, so the request code and the AlarmReceiver intent here must
     * stay identical to the ones used when the alarm is set.
     */
    private void cancelAlarms() {
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                SimpFirebaseMessagingService.ALARM_ID,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Plays the default notification sound once; if there is no default notification sound or no
     * ringtone can be obtained, it is silently skipped.
     */
    private void playTone() {
        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(notificationUri == null){
            return;
        }
        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notificationUri);
        if(ringtone != null){
            ringtone.play();
        }
    }

    /**
     * Fetches messages for the logged-in user; without a token nothing happens and
     * isRequestInProgress stays unchanged. Temp messages are cleared first and refilled with this
     * batch, so after saving they hold exactly the new messages that the UI inserts at the top.
     */
    private void doGetAllMessagesForEmployee() {
        User user = DBFlowUtils.getUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            isRequestInProgress = true;
            DBFlowUtils.clearTempMessages();
            MessengerService service = RetrofitUtils.getRetrofitInstance((MessengerApplication) getApplication()).
                    create(MessengerService.class);
            String lastRequestTime = ((MessengerApplication) getApplication())
                    .getSharedPref("last_request_time", null);
            // last_request_time is null on the first run; after that it holds the server's last
            // update time from the previous successful fetch.
            Call<ResponseGetAllMessages> callGetAllMessages = service.getAllMessagesForEmployee
                    (RetrofitUtils.buildToken(user.getToken()), lastRequestTime);
            callGetAllMessages.enqueue(new Callback<ResponseGetAllMessages>() {
                @Override
                public void onResponse(Call<ResponseGetAllMessages> call,
                                       Response<ResponseGetAllMessages> getAllMessagesResponse) {
                    // Only HTTP 200 with a success flag changes data. The other outcomes show a
                    // snackbar, stop the spinner, clear both flags and still send READ status for
                    // unread messages.
                    if(getAllMessagesResponse.code() == 200){
                        ResponseGetAllMessages messagesResponse = getAllMessagesResponse.body();
                        if(messagesResponse.isSuccess()){
                            // The server's update time is saved before the batch is processed, so
                            // the next fetch starts from it even if later steps throw.
                            ResponseGetAllMessagesBodyData messagesBodyData = messagesResponse
                                    .getResponseGetAllMessagesBodyData();
                            ((MessengerApplication) getApplication()).saveSharedPref(
                                    "last_request_time", messagesBodyData.getLastUpdateTime());

                            // Each deleted ID removes the message, any pending push ID and any
                            // geofence record with that ID.
                            ArrayList<String> idList = messagesBodyData.getDeletedIds();
                            if(idList != null && !idList.isEmpty()){
                                Log.e(TAG, ">>>> remove geofence deleted message = " + idList);
                                DBFlowUtils.deleteMessageIDs(idList);
                                DBFlowUtils.deletePushMessageIDs(idList);
                                DBFlowUtils.deleteGeofenceIDs(idList);
                            }

                            // Becomes false when some push IDs are still missing after this batch
                            // is saved, which triggers one more fetch at the end of this callback.
                            boolean isSyncCompleted = true;
                            if(messagesBodyData.getMessagesList() != null
                                        && !messagesBodyData.getMessagesList().isEmpty()){
                                List<Geofence> geofenceList = new ArrayList<Geofence>();
                                List<String> messageIdList = new ArrayList<>();
                                int maxMinutes = ((MessengerApplication)getApplication())
                                        .getSharedPref("location_monitor_expiry", 60);
                                List<Message> messagesToBeSaved = new ArrayList<>();
                                for(ResponseMessage responseMessage :
                                        messagesBodyData.getMessagesList()){
                                    // A message listed as both new and deleted in one response is
                                    // dropped; its ID is trimmed before the lookup.
                                    if(idList != null && !idList.isEmpty()){
                                        if(idList.contains(responseMessage.getId().trim())){
                                            continue;
                                        }
                                    }
                                    final Message message = new Message();
                                    message.setId(responseMessage.getId());
                                    message.setMessage(responseMessage.getMessage());
                                    message.setCreatedAt(responseMessage.getCreatedOn());
                                    message.setLandmark(responseMessage.getLandmark());
                                    message.setLocationEnabled(responseMessage.isLocationEnabled());
                                    message.setStreetAddress(responseMessage.getStreetAddress());
                                    DestinationLocation destinationLocation =
                                            responseMessage.getDestinationLocation();
                                    if(destinationLocation != null){
                                        message.setCoordinates(destinationLocation.getCoordinates());
                                    } else {
                                        message.setCoordinates(null);
                                    }
                                    // Every incoming message starts as not viewed; the scroll and
                                    // refresh handlers mark it seen later.
                                    message.setViewStatus(false);
                                    //register 5 geofences into Geofence API
                                    //if location not enabled then no need to monitor
                                    if (message.isLocationEnabled()) {
                                        // Expired geofence records are purged before each
                                        // location-enabled message, so the count checked below
                                        // covers only live records.
                                        List<MonitorGeofence> monitorGeofenceList = DBFlowUtils.getAllGeofencesToBeMonitored();
                                        Log.d(TAG, ">>>> monitorGeofenceList 111............" + monitorGeofenceList);
                                        if (monitorGeofenceList != null && !monitorGeofenceList.isEmpty()) {
                                            for (MonitorGeofence geofence : monitorGeofenceList) {
                                                if (geofence.getMonitorStartTime() + (maxMinutes * 60 * 1000)
                                                        <= System.currentTimeMillis()) {
                                                    DBFlowUtils.deleteGeofence(geofence);
                                                }
                                            }
                                        }
                                        // Re-read after the purge and after the records saved for
                                        // earlier messages in this loop, so the limit of five
                                        // below counts them too.
                                        monitorGeofenceList = DBFlowUtils.getAllGeofencesToBeMonitored();

                                        // Index 1 is passed as latitude and index 0 as longitude,
                                        // the same [longitude, latitude] order used for the Point
                                        // objects built elsewhere in this activity.
                                        float distance = LocationUtils.getInstance(MessageListActivity.this)
                                                .checkUserNearToDestination(message.getCoordinates()[1],
                                                        message.getCoordinates()[0]);
                                        // Within 150 m the message is marked reached at once and
                                        // reported below, instead of being watched by a geofence.
                                        if (distance >= 0 && distance <= 150) {
                                            message.setReadStatus(true);
                                            messageIdList.add(message.getId());
                                        } else if (monitorGeofenceList.isEmpty()
                                                || monitorGeofenceList.size() < 5) {
                                            //do one more check on createdAt with the Geofence expire minutes
                                            //if expired then no need to add any geofences
                                            long expireInMillis = maxMinutes * 60 * 1000;
                                            // A message older than the expiry window gets no
                                            // geofence. Example: with 60 minutes, a message
                                            // created 90 minutes ago is skipped, while one created
                                            // 10 minutes ago is monitored for the next 60 minutes.
                                            if(message.getCreatedAt().getTime() + expireInMillis
                                                    > System.currentTimeMillis()){
                                                MonitorGeofence monitorGeofence = new
                                                        MonitorGeofence(message.getId(), System.currentTimeMillis());
                                                DBFlowUtils.saveGeofenceToMonitor(monitorGeofence);
                                                Log.i(TAG, ">>>> addGeofences............" + message.toString());
                                                geofenceList.add(addGeofences(message, maxMinutes));
                                            }
                                        }
                                    }
                                    messagesToBeSaved.add(message);
                                }
                                // Each saved message is copied into a TempMessage so the UI step
                                // below can read only this batch.
                                List<TempMessage> tempMessages = new ArrayList<>();
                                for(Message tempMessage : messagesToBeSaved){
                                    tempMessages.add(new TempMessage(tempMessage));
                                }
                                // Rows already shown are marked seen before the new ones are
                                // written, so only this batch stays unviewed.
                                DBFlowUtils.markMessagesAsSeen(getMessagesList());
                                DBFlowUtils.saveTempMessages(tempMessages);
                                DBFlowUtils.saveMessages(messagesToBeSaved);

                                // Copied into a final local because the Runnable runs later, after
                                // initialRequest has been reset at the end of this callback.
                                final boolean fullRefresh = initialRequest;
                                final List<Message> newMessages = DBFlowUtils.getAllTempMessages();
                                // Posted to the RecyclerView, so the list changes run after this
                                // callback returns. On the first fetch the whole list is replaced.
                                // Later, if the top row is visible, the list is reloaded and
                                // scrolled to the top. Otherwise the new rows are inserted above
                                // the current ones with notifyItemRangeInserted, so the user's
                                // scroll position holds. Temp messages are cleared after either
                                // path.
                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fullRefresh) {
                                            initialRequest = false;
                                            List<Message> messageList = DBFlowUtils.getAllMessages();
                                            messageListAdapter.updateMessageList(messageList);
                                        } else {
                                            int firstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                                                    .findFirstVisibleItemPosition();
                                            if (firstVisibleItemPosition == 0) {
                                                List<Message> messageList = DBFlowUtils.getAllMessages();
                                                messageListAdapter.updateMessageList(messageList);
                                                mRecyclerView.scrollToPosition(0);
                                            } else {
                                                messageListAdapter.getMessagesList().addAll(0, newMessages);
                                                messageListAdapter.notifyItemRangeInserted(0, newMessages.size());
                                            }
                                        }
                                        DBFlowUtils.clearTempMessages();
                                    }
                                });

                                makeEmptyViewVisible(false);

                                showFlashNewMessageSnackBar(getResources().getString(R.string.msg_new_messages_added));

                                // When every announced push ID is now stored, the pending alarm is
                                // cancelled and the IDs are removed; otherwise another fetch
                                // follows.
                                List<PushMessageID> pushMessageIDList = DBFlowUtils.getAllPushMessageIDs();
                                if(checkAllPushMessagesExistInMessages(pushMessageIDList)){
                                    cancelAlarms();
                                    DBFlowUtils.deletePushMessageIDs(pushMessageIDList);
                                } else {
                                    isSyncCompleted = false;
                                }

                                // Adding follows the same permission rules as in
                                // resetRemovedGeofencesOnLocationDisable.
                                if (!geofenceList.isEmpty()) {
                                    if (BuildUtils.isSupportAPI23()) {
                                        if (ActivityCompat.checkSelfPermission(MessageListActivity.this,
                                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                                && ActivityCompat.checkSelfPermission(MessageListActivity.this,
                                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                            mGeofencingClient.addGeofences(getGeofencingRequest(geofenceList),
                                                    getGeofencePendingIntent())
                                                    .addOnSuccessListener(MessageListActivity.this, new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                            // Geofences added
                                                            Log.i(TAG, ">>>>>> Geofence onSuccess = ");
                                                        }
                                                    })
                                                    .addOnFailureListener(MessageListActivity.this, new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(@NonNull Exception e) {
                                                            // Failed to add geofences
                                                        }
                                                    });
                                        }
                                    } else {
                                        try {
                                            mGeofencingClient.addGeofences(getGeofencingRequest(geofenceList),
                                                    getGeofencePendingIntent())
                                                    .addOnSuccessListener(MessageListActivity.this, new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                            // Geofences added
                                                            Log.i(TAG, ">>>>>> Geofence onSuccess = ");
                                                        }
                                                    })
                                                    .addOnFailureListener(MessageListActivity.this, new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(@NonNull Exception e) {
                                                            // Failed to add geofences
                                                        }
                                                    });
                                        } catch (Exception ex) {}
                                    }
                                }
                                // Messages already within range are reported as REACHED in one
                                // request.
                                if(!messageIdList.isEmpty()){
                                    doUpdateMessageReachedStatus(messageIdList);
                                }
                            } else if(idList != null && !idList.isEmpty()){
                                List<Message> messageList = DBFlowUtils.getAllMessages();
                                messageListAdapter.updateMessageList(messageList);
                                if(messageList == null || messageList.isEmpty()){
                                    makeEmptyViewVisible(true);
                                }
                            }

                            // READ status is sent after every fetch outcome, for all messages the
                            // database still lists as unread.
                            swipeRefreshLayout.setRefreshing(false);
                            //notify server for message read status
                            doUpdateMessageReadStatus();
                            // Cleared before the follow-up fetch, which sets it again when it
                            // starts. initialRequest is cleared afterwards, before that fetch can
                            // answer, so the follow-up does a partial update.
                            isRequestInProgress = false;
                            if (!isSyncCompleted) {
                                doGetAllMessagesForEmployee();
                            }
                            initialRequest = false;

                        } else{
                            // Shows the server's own message when present, otherwise a generic
                            // fetch error.
                            String message = TextUtils.isEmpty(messagesResponse.getMessage())
                                    ? getString(R.string.msg_fetch_message_failed) : messagesResponse.getMessage();
                            showFlashNewMessageSnackBar(message);
                            isRequestInProgress = false;
                            initialRequest = false;
                            swipeRefreshLayout.setRefreshing(false);
                            doUpdateMessageReadStatus();
                        }
                    } else{
                        showFlashNewMessageSnackBar(getString(R.string.msg_fetch_message_failed));
                        isRequestInProgress = false;
                        initialRequest = false;
                        swipeRefreshLayout.setRefreshing(false);
                        doUpdateMessageReadStatus();
                    }
                }
                @Override
                public void onFailure(Call<ResponseGetAllMessages> call, Throwable t) {
                    Log.e(TAG, "GetAllMessages Response onFailure " + t.getMessage());
                    showFlashNewMessageSnackBar(getString(R.string.msg_network_error));
                    isRequestInProgress = false;
                    initialRequest = false;
                    swipeRefreshLayout.setRefreshing(false);
                    doUpdateMessageReadStatus();
                }
            });
        }
    }

    /**
     * Builds one circular geofence of 150 m around the message destination, matching the reached
     * threshold. It is keyed by message ID so transitions map back to the message. It fires on
     * enter and exit and expires after maxMinutes; for 60 that is 3,600,000 ms.
     */
    private Geofence addGeofences(Message message, int maxMinutes) {
        Geofence geofence = new Geofence.Builder()
                .setRequestId(message.getId())
                .setCircularRegion(
                        message.getLatitude(),
                        message.getLongitude(),
                        150.0F
                )
                .setExpirationDuration(maxMinutes * 60 * 1000)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER
                        | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
        return geofence;
    }

    /**
     * INITIAL_TRIGGER_ENTER makes a geofence fire straight away if the device is already inside it
     * when it is added.
     */
    private GeofencingRequest getGeofencingRequest(List<Geofence> geofenceList) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofenceList);
        return builder.build();
    }

    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        // With FLAG_UPDATE_CURRENT, request code 0 refers to one PendingIntent for this service,
        // and its extras are updated if it already exists.
        Intent intent = new Intent(this, GeofenceTransitionsIntentService.class);
        mGeofencePendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return mGeofencePendingIntent;
    }

    /**
     * Re-reads every visible label from resources after a language change and redraws the list
     * rows. It also rebuilds any snackbar on screen; the flash snackbar is reshown with the same
     * text it already had.
     */
    private void updateLanguageForUI() {
        toolbarText.setText(getResources().getString(R.string.messages));
        TextView labelProfile = (TextView) findViewById(R.id.txtViewMyProfile);
        labelProfile.setText(getResources().getString(R.string.my_profile));
        TextView labelSettings = (TextView) findViewById(R.id.txtViewSetings);
        labelSettings.setText(getResources().getString(R.string.settings));
        TextView labelEmpty = (TextView) findViewById(R.id.messageEmpty);
        labelEmpty.setText(getResources().getString(R.string.no_messages_for_you));

        if(messageListAdapter != null){
            messageListAdapter.notifyDataSetChanged();
        }
        if(snackbarFlashMessage != null && snackbarFlashMessage.isShown()){
            TextView flashMessage = (TextView) snackbarFlashMessage.getView().findViewById(R.id.snackbar_text);
            String msg = flashMessage.getText().toString();
            // The reference is cleared before re-showing, because showFlashNewMessageSnackBar
            // returns early while a flash snackbar is still marked as shown.
            snackbarFlashMessage.dismiss();
            snackbarFlashMessage = null;
            showFlashNewMessageSnackBar(msg);
        }
        if(snackBarIndeterminate != null && snackBarIndeterminate.isShown()){
            hideIndeterminateSnackBar();
            showIndeterminateLocationSnackBar(null);
        }
    }

    /**
     * Reports every message the database lists as unread as READ in one request, with the current
     * location when known and the employee time. Only an HTTP 200 with a success flag marks them
     * read locally; on any other outcome they stay unread and the next call sends them again.
     */
    private void doUpdateMessageReadStatus() {
        final List<Message> unreadMessagesList = DBFlowUtils.getAllUnreadMessages();
        if (unreadMessagesList != null && !unreadMessagesList.isEmpty()) {
            List<String> msgIDList = new ArrayList<String>();
            for (Message unreadMsg : unreadMessagesList) {
                msgIDList.add(unreadMsg.getId());
            }

            User user = DBFlowUtils.getUser();
            if (user != null && !TextUtils.isEmpty(user.getToken())) {

                RequestUpdateMessageStatus messageStatus = new RequestUpdateMessageStatus();
                messageStatus.setMessageId(msgIDList.toArray(new String[msgIDList.size()]));
                messageStatus.setStatus("READ");

                currentLocation = LocationUtils.getInstance(this).getCurrentLocation();
                if(currentLocation != null){
                    DestinationLocation employeeLocation = new DestinationLocation();
                    employeeLocation.setType("Point");
                    // A GeoJSON-style Point: longitude first, then latitude, as floats.
                    employeeLocation.setCoordinates(new float[]{ (float) currentLocation.getLongitude(),
                            (float) currentLocation.getLatitude()});
                    messageStatus.setEmployeeLocation(employeeLocation);
                } else{
                    messageStatus.setEmployeeLocation(null);
                }

                messageStatus.setEmployeeTime(DateUtils.getEmployeeTime());

                Call<ResponseUpdateMessageStatus> callUpdateMessageStatus = RetrofitUtils
                        .getRetrofitInstance((MessengerApplication)getApplication())
                        .create(MessengerService.class)
                        .updateMessageStatus(RetrofitUtils.buildToken(user.getToken()), messageStatus);
                callUpdateMessageStatus.enqueue(new Callback<ResponseUpdateMessageStatus>() {
                    @Override
                    public void onResponse(Call<ResponseUpdateMessageStatus> call, Response<ResponseUpdateMessageStatus> response) {
                        if(response.code() == 200){
                            if(response.body().isSuccess()){
                                DBFlowUtils.markMessagesAsRead(unreadMessagesList);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseUpdateMessageStatus> call, Throwable t) {
                        Log.e(TAG, "UpdateMessageStatus Response onFailure " + t.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Reports the given IDs as REACHED through ReachedRetrofitUtils. The location sent is the
     * current fix or, when there is none, the stored destination of the first listed message. A
     * failed call is appended to the encrypted failed_reached_requests queue that
     * retryFailedReachedRequests resends. A call that gets any response, even an error status, is
     * not queued.
     */
    private void doUpdateMessageReachedStatus(final List<String> messageIdList) {
        User user = DBFlowUtils.getUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            RequestUpdateMessageStatus messageStatus = new RequestUpdateMessageStatus();
            // The list must not be empty, because get(0) below reads its first ID; both callers
            // check this before calling.
            messageStatus.setMessageId(messageIdList.toArray(new String[messageIdList.size()]));
            messageStatus.setStatus("REACHED");

            currentLocation = LocationUtils.getInstance(this)
                    .getCurrentLocation();
            if (currentLocation != null) {
                DestinationLocation employeeLocation = new DestinationLocation();
                employeeLocation.setType("Point");
                employeeLocation.setCoordinates(new float[]{(float) currentLocation.getLongitude(),
                        (float) currentLocation.getLatitude()});
                messageStatus.setEmployeeLocation(employeeLocation);
            } else if(currentLocation == null){
                Message msg = DBFlowUtils.getMessageForId(messageIdList.get(0));
                if(msg != null){
                    DestinationLocation employeeLocation = new DestinationLocation();
                    employeeLocation.setType("Point");
                    employeeLocation.setCoordinates(new float[]{ msg.getLongitude(),
                            msg.getLatitude()});
                    messageStatus.setEmployeeLocation(employeeLocation);
                } else{
                    messageStatus.setEmployeeLocation(null);
                }
            } else {
                messageStatus.setEmployeeLocation(null);
            }

            messageStatus.setEmployeeTime(DateUtils.getEmployeeTime());

            Call<ResponseUpdateMessageStatus> callUpdateMessageStatus = ReachedRetrofitUtils
                    .getRetrofitInstance((MessengerApplication) getApplication())
                    .create(MessengerService.class)
                    .updateMessageStatus(ReachedRetrofitUtils.buildToken(user.getToken()), messageStatus);
            callUpdateMessageStatus.enqueue(new Callback<ResponseUpdateMessageStatus>() {
                @Override
                public void onResponse(Call<ResponseUpdateMessageStatus> call, Response<ResponseUpdateMessageStatus> response) {

                }

                @Override
                public void onFailure(Call<ResponseUpdateMessageStatus> call, Throwable t) {
                    try {
                        String failRequests = ((MessengerApplication) getApplication()).getSharedPref("failed_reached_requests", null);
                        List<RequestUpdateMessageStatus> updateMessageStatuses = new ArrayList<>();
                        if (!TextUtils.isEmpty(failRequests)) {
                            failRequests = CryptUtil.decrypt(failRequests);
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            Type listType = new TypeToken<List<RequestUpdateMessageStatus>>() { }.getType();
                            updateMessageStatuses = gson.fromJson(failRequests, listType);
                        }
                        // messageStatus is captured from the enclosing method, and the whole list
                        // is serialised and encrypted back into the preference.
                        updateMessageStatuses.add(messageStatus);
                        Gson gson = new Gson();
                        String failedReachedData = gson.toJson(updateMessageStatuses);
                        failedReachedData = CryptUtil.encrypt(failedReachedData);
                        ((MessengerApplication) getApplication()).saveSharedPref("failed_reached_requests",
                                failedReachedData);
                        Log.e(TAG, "MessageListActivity UpdateMessageReachedStatus Response onFailure " +
                                t.getMessage());
                    } catch(Exception e){}
                }
            });
        }
    }

    /**
     * Deletes each push ID whose message is already stored, then returns true only when no push
     * IDs remain, re-reading the table instead of counting locally. Example: three pending IDs
     * with two now stored leaves one and returns false.
     */
    private boolean checkAllPushMessagesExistInMessages(List<PushMessageID> pushMessageIDList) {
        boolean status = false;
        for (PushMessageID pushMsgId : pushMessageIDList) {
            boolean existsInDB = DBFlowUtils.checkPushMessageExistInDB(pushMsgId.getId());
            if(existsInDB){
                DBFlowUtils.deletePushMessageID(pushMsgId.getId());
            }
        }
        pushMessageIDList = DBFlowUtils.getAllPushMessageIDs();
        if(pushMessageIDList == null || pushMessageIDList.isEmpty()){
            status = true;
        }
        return status;
    }

    /**
     * Shows a five-second message unless one is already visible, in which case the new text is
     * dropped. The location snackbar is hidden while it shows and brought back when it is
     * dismissed, if permission or GPS is still missing.
     */
    private void showFlashNewMessageSnackBar(String msg) {

        if(snackbarFlashMessage != null && snackbarFlashMessage.isShown()){
            return;
        }
        if(snackBarIndeterminate != null && snackBarIndeterminate.isShown()){
            hideIndeterminateSnackBar();
        }
        snackbarFlashMessage = Snackbar.make(findViewById(R.id.layoutMessages),
                msg, 5000);
        View snackBarView = snackbarFlashMessage.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_trans));
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setPadding(8, 8, 8, 8);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.WHITE);

        snackbarFlashMessage.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                if(!isLocationPermissionSatisfied() || !isLocationServiceSatisfied()){
                    // Cleared first so the isShown guard in showIndeterminateLocationSnackBar
                    // cannot return early on an old reference.
                    snackBarIndeterminate = null;
                    showIndeterminateLocationSnackBar(null);
                }
            }

            @Override
            public void onShown(Snackbar sb) {
                super.onShown(sb);
            }
        });
        snackbarFlashMessage.show();
    }

    /**
     * Returns whatever list the adapter exposes, or an empty list before the adapter is created in
     * onCreate; the fetch callback inserts rows directly into the adapter's list.
     */
    public List<Message> getMessagesList() {
        List<Message> messageList = new ArrayList<>();
        if(messageListAdapter != null){
            messageList = messageListAdapter.getMessagesList();
        }
        return messageList;
    }

    /**
     * Marks messages as seen when the user reaches the top of the list.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // A drag that starts with the first row fully visible checks the top rows for unseen
            // messages.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) mRecyclerView.getLayoutManager();
                if(layoutManager.findFirstCompletelyVisibleItemPosition() == 0){
                    checkForNewMessages();
                }
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // canScrollVertically(-1) being false means the list is at the top, and dy != 0 skips
            // the callback RecyclerView makes after a layout pass. After 500 ms, if any unviewed
            // message exists, the rows shown are marked seen and the list is reloaded.
            if (!recyclerView.canScrollVertically(-1) && dy != 0) {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<Message> unViewedMessageList = DBFlowUtils.getAllUnViewedMessages();
                        if(unViewedMessageList != null && !unViewedMessageList.isEmpty()){
                            DBFlowUtils.markMessagesAsSeen(getMessagesList());
                            List<Message> messageList = DBFlowUtils.getAllMessages();
                            messageListAdapter.updateMessageList(messageList);
                        }
                    }
                }, 500);
            }
        }
    };

    /**
     * Marks all messages seen when one of the first three positions (0 to 2) holds an unseen
     * message; an unseen row further down does nothing. A position of -1, meaning no fully visible
     * row, or one past the end of the list returns early. Example: an unseen row at position 1
     * marks everything seen and reloads the adapter after the posted Runnable runs.
     */
    private void checkForNewMessages() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int visiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();

        if(visiblePos < 0){
            return;
        }
        if(visiblePos >= getMessagesList().size()){
            return;
        }

        if (visiblePos <= 2) {
            Message message =  getMessagesList().get(visiblePos);
            if(message != null){
                if(!message.isViewStatus()){
                    DBFlowUtils.markMessagesAsSeen(DBFlowUtils.getAllMessages());
                    final List<Message> messageList = DBFlowUtils.getAllMessages();
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            messageListAdapter.updateMessageList(messageList);
                        }
                    });
                }
            }
        }
    }

    /**
     * Opens the overlay menu; calling it again while the menu is visible changes nothing.
     */
    public void onMenuButtonClick(View view){
        if(layoutMainMenu.getVisibility() != View.VISIBLE){
            layoutMainMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the menu before opening the profile screen. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
     * ProfileActivity in the task and finishes the activities above it.
     */
    public void onProfileMenuClicked(View view){
        layoutMainMenu.setVisibility(View.GONE);
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Same pattern as the profile entry, for SettingsActivity.
     */
    public void onSettingsMenuClicked(View view){
        layoutMainMenu.setVisibility(View.GONE);
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * A tap outside the menu closes it.
     */
    public void onMenuOutSideClicked(View view){
        layoutMainMenu.setVisibility(View.GONE);
    }

    /**
     * Expects the clicked view's tag to hold a Message; a view without a tag is ignored. For a
     * location-enabled message it opens directions to the stored destination with an empty start
     * point, limited to the maps app package. It does nothing if no activity can handle the
     * intent.
     */
    public void onViewLocationButtonClick(View v){
        if(v.getTag() == null){
            return;
        }
        Message message = (Message) v.getTag();
        if(message != null && message.isLocationEnabled()){
            float myLatitude =  message.getLatitude();
            float myLongitude = message.getLongitude();
            // The intent is built and started from a Runnable posted to this thread's Handler,
            // after the click handling has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=&daddr="
                            + myLatitude + "," + myLongitude);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
            });
        }
    }

    /**
     * Shows the full address in a dialog fragment tagged fragment_address.
     */
    private void showAddressFragment(String address){
        FragmentManager fm = getSupportFragmentManager();
        AddressDialogFragment addressDialogFragment = AddressDialogFragment.newInstance(address);
        addressDialogFragment.show(fm, "fragment_address");
    }

    private ViewMoreClickListener viewMoreClickListener = new ViewMoreClickListener(){
        @Override
        public void viewMoreClicked(String address) {
            showAddressFragment(address);
        }
    };

    /**
     * Sends the current location to the server, or a null location when there is no fix. The
     * response is not inspected, and failures are only logged.
     */
    private void doUpdateEmployeeLocation() {
        User user = DBFlowUtils.getUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            RequestUpdateEmployeeLocation employeeLocation = new RequestUpdateEmployeeLocation();
            currentLocation = LocationUtils.getInstance(this).getCurrentLocation();
            if (currentLocation != null) {
                DestinationLocation destinationLocation = new DestinationLocation();
                destinationLocation.setType("Point");
                destinationLocation.setCoordinates(new float[]{(float) currentLocation.getLongitude(),
                        (float) currentLocation.getLatitude()});
                employeeLocation.setEmployeeLocation(destinationLocation);
            } else{
                employeeLocation.setEmployeeLocation(null);
            }
            Call<BasicResponse> callUpdateLocation = RetrofitUtils.getRetrofitInstance((MessengerApplication) getApplication())
                    .create(MessengerService.class)
                    .updateEmployeeLocation(RetrofitUtils.buildToken(user.getToken()), employeeLocation);
            callUpdateLocation.enqueue(new Callback<BasicResponse>() {
                @Override
                public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                }
                @Override
                public void onFailure(Call<BasicResponse> call, Throwable t) {
                    Log.e(TAG, "UpdateEmployeeLocation Response onFailure " + t.getMessage());
                }
            });
        }
    }

    /**
     * Receives LocationUpdatesService broadcasts between onResume and onPause and reads the
     * location extra from each one.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra(LocationUpdatesService.EXTRA_LOCATION);
        }
    }
}
