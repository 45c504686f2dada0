/*
 * Shows the signed-in user's name, email and phone from the local store. It then asks the server
 * for the current profile and, on success, writes it back to the store and redraws. The stored
 * token is both the guard for showing details and the credential for the fetch, and it is carried
 * over unchanged into the updated record. While in the foreground, the screen listens on the local
 * broadcast manager. A new-message broadcast with pending push ids raises a snackbar and a
 * notification tone, and an app-alive broadcast sets a global flag. The saved language is applied
 * in onCreate and again in onResume.
 */
package com.fenleren.estaed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenleren.estaed.api.MessengerService;
import com.fenleren.estaed.api.RetrofitUtils;
import com.fenleren.estaed.api.models.response.ResponseEmployeeProfile;
import com.fenleren.estaed.api.models.response.ResponseEmployeeProfileBodyData;
import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.PushMessageID;
import com.fenleren.estaed.datastore.User;
import com.fenleren.estaed.firebase.SimpFirebaseMessagingService;
import com.fenleren.estaed.settings.DisplayUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity{
    private TextView txtViewProfileName;
    private TextView txtViewEmail;
    private TextView txtViewPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_text);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is set only when both views exist, but setSupportActionBar is called whatever
        // findViewById returned.
        if(toolbarTitle != null && toolbar != null) {
            toolbarTitle.setText(getResources().getString(R.string.my_profile));
        }
        setSupportActionBar(toolbar);
        txtViewProfileName = (TextView) findViewById(R.id.txtViewName);
        txtViewEmail = (TextView) findViewById(R.id.txtViewEmail);
        txtViewPhone = (TextView) findViewById(R.id.txtViewCall);
        // The saved language may be null; any exception thrown while applying it is ignored.
        String locale = ((MessengerApplication) getApplication()).getSharedPref("selected_language", null);
        try {
            DisplayUtils.changeAppLanguage(this, locale);
        } catch(Exception e) {
        }
        // Stored data is drawn first so the screen is filled before the network fetch returns.
        updateUiUsingUserDetails();
        doFetchEmployeeProfileRequest();
    }

    /**
     * This method is for updating UI using the stored user details
     */
    private void updateUiUsingUserDetails() {
        User user = DBFlowUtils.getUser();
        // With no user or an empty token, every view is left as the layout defines it.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            String firstName = user.getFirst_name();
            String lastName = user.getLast_name();
            String email = user.getEmail();
            String countryCode = user.getCountry_code();
            String phoneNumber = user.getPhone_number();
            if(!TextUtils.isEmpty(firstName)) {
                findViewById(R.id.layoutName).setVisibility(View.VISIBLE);
                // First and last names are trimmed and joined by one space, e.g. " Ann " and "Lee"
                // give "Ann Lee"; an empty last name gives just "Ann".
                txtViewProfileName.setText(firstName.trim() + (TextUtils.isEmpty(lastName) ? "" : " " + lastName.trim()));
            } else {
                findViewById(R.id.layoutName).setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(email)) {
                findViewById(R.id.layoutEmail).setVisibility(View.VISIBLE);
                txtViewEmail.setText(email);
            } else {
                findViewById(R.id.layoutEmail).setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(phoneNumber)) {
                findViewById(R.id.layoutPhone).setVisibility(View.VISIBLE);
                // The country code and number are joined by a hyphen, e.g. "+91" and "98765" give
                // "+91-98765". A country code with no phone number still hides the row.
                txtViewPhone.setText((TextUtils.isEmpty(countryCode) ? "" : countryCode.trim() + "-") + phoneNumber);
            } else {
                findViewById(R.id.layoutPhone).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets a static flag whenever an app-alive broadcast arrives; it is registered only between
     * onResume and onPause.
     */
    private BroadcastReceiver mAppAliveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppAlive.ALIVE = true;
        }
    };

    @Override
    protected void onPause() {
        // Both receivers are unregistered here to pair with their registration in onResume, so
        // notices only appear while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAppAliveReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            String locale = ((MessengerApplication) getApplication()).getSharedPref("selected_language", null);
            DisplayUtils.changeAppLanguage(this, locale);
        } catch (Exception e) {
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver, new IntentFilter(SimpFirebaseMessagingService.ACTION_NEW_MESSAGE));
        LocalBroadcastManager.getInstance(this).registerReceiver(mAppAliveReceiver, new IntentFilter(AppAlive.ACTION_APP_ALIVE));
        super.onResume();
    }

    /**
     * BroadcastReceiver that shows a new message notice when push message ids are stored
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast's contents are not read. The notice appears only when the store holds
            // at least one push message id.
            List<PushMessageID> pushMessageIDList = DBFlowUtils.getAllPushMessageIDs();
            if(pushMessageIDList != null && !pushMessageIDList.isEmpty()) {
                // Show flash message
                showFlashNewMessageSnackBar(getResources().getString(R.string.msg_may_have_new_message));
                playTone();
            }
        }
    };

    private void showFlashNewMessageSnackBar(String message) {
        // The snackbar is anchored to the parent layout and stays up for 5000 ms.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.layoutParent), message, 5000);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_trans));
        // The text view is found by the design library's snackbar_text id so its padding,
        // alignment and colour can be changed.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setPadding(8, 8, 8, 8);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    private void playTone() {
        // If the device has no default notification sound, the method returns silently.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (notification == null) {
            return;
        }

        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        if (r != null) {
            r.play();
        }
    }

    //Action when user clicks on the Back button.
    public void onBackArrowButtonClick(View view) {
        finish();
    }

    public void onChangePasswordButtonClicked(View view) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        // With CLEAR_TOP, an existing change-password activity in the task is reused and the
        // activities above it are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * This method is for fetching employee's detail from the server to keep the local copy
     * updated
     */
    private void doFetchEmployeeProfileRequest() {
        // Declared final so the callback can reuse the stored token when it rebuilds the user.
        final User user = DBFlowUtils.getUser();
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            MessengerService messengerService = RetrofitUtils.getRetrofitInstance((MessengerApplication) getApplication()).create(MessengerService.class);
            // The request header value is built from the stored token by RetrofitUtils.buildToken.
            Call<ResponseEmployeeProfile> call = messengerService.fetchEmployeeProfile(RetrofitUtils.buildToken(user.getToken()));
            call.enqueue(new Callback<ResponseEmployeeProfile>() {
                @Override
                public void onResponse(Call<ResponseEmployeeProfile> call, Response<ResponseEmployeeProfile> response) {
                    // A non-200 status, an unsuccessful body or missing data leaves both the store
                    // and the screen unchanged; failures are only logged.
                    if (response.code() == 200) {
                        ResponseEmployeeProfile responseEmployeeProfile = response.body();
                        if (responseEmployeeProfile.isSuccess()) {
                            ResponseEmployeeProfileBodyData responseEmployeeProfileBodyData = responseEmployeeProfile.getResponseEmployeeProfileBodyData();
                            if(responseEmployeeProfileBodyData != null) {
                                // The token is taken from the stored user, so refreshing the
                                // profile never replaces the credential saved at login.
                                User updatedUser = new User(responseEmployeeProfileBodyData.getEmployeeId(), responseEmployeeProfileBodyData.getFirstName(),
                                        responseEmployeeProfileBodyData.getLastName(), responseEmployeeProfileBodyData.getEmail(), responseEmployeeProfileBodyData.getGender(),
                                        responseEmployeeProfileBodyData.getDesignation(), responseEmployeeProfileBodyData.getDateOfBirth(), user.getToken(),
                                        responseEmployeeProfileBodyData.isActive(), responseEmployeeProfileBodyData.getCountryCode(), responseEmployeeProfileBodyData.getPhoneNumber());
                                DBFlowUtils.updateUser(updatedUser);
                                // Redrawing reads back from the store, so the screen shows exactly
                                // what was just saved.
                                updateUiUsingUserDetails();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseEmployeeProfile> call, Throwable t) {
                    Log.e("ProfileActivity", "Fetch employee profile Response onFailure " + t.getMessage());
                }
            });
        }
    }

    //User Back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity finishes on back, and the event still goes to super, whose result is
        // returned.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
