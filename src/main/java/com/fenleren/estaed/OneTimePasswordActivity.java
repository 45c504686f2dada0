/*
 * Collects a one-time code for the phone number passed in the launching intent and sends it to the
 * server for verification. On success it stores the returned user, starts a background
 * registration service, opens the message list and finishes. The user can also request a new code.
 * A countdown timer, started in onCreate and replaced after each successful resend, keeps the
 * resend button disabled and faded until an interval read from shared preferences runs out. Both
 * requests share one non-cancelable progress dialog and report results through a single-button
 * alert. The back arrow, the hardware back key and onDestroy all cancel the timer.
 */
package com.fenleren.estaed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.fenleren.estaed.api.MessengerService;
import com.fenleren.estaed.api.RetrofitUtils;
import com.fenleren.estaed.api.models.request.RequestResendOtp;
import com.fenleren.estaed.api.models.request.RequestVerifyOtp;
import com.fenleren.estaed.api.models.response.ResponseResendOtp;
import com.fenleren.estaed.api.models.response.ResponseVerifyOtp;
import com.fenleren.estaed.api.models.response.ResponseVerifyOtpBodyData;
import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.User;
import com.fenleren.estaed.firebase.RegistrationIntentService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  OneTimePasswordActivity is for validation of the phone number. User have to enter the otp sent to
 *  his/her phone number to verify the mobile number.
 *
 */

public class OneTimePasswordActivity extends AppCompatActivity{

    private Button btnSubmit;
    private Button btnResend;
    private EditText editTextOTP;
    private ProgressDialog progressDialog;
    /**
     * Read from the "mobile_number" extra; if that extra is missing it stays null and is still
     * sent as is in both the verify and resend requests.
     */
    private String mobileNumber = null;
    private MessengerApplication messengerApplication;
    /**
     * Holds the one running timer; a successful resend cancels it before assigning a new one, so
     * two timers never toggle the resend button at once.
     */
    private CountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        messengerApplication = (MessengerApplication) getApplication();

        editTextOTP = (EditText) findViewById(R.id.editTextOtp);
        btnResend = (Button) findViewById(R.id.btnResend);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // Built once and reused by both requests; it cannot be cancelled by back or outside
        // touches, so it stays up until a callback hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        if(getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if(bundle != null) {
                mobileNumber = bundle.getString("mobile_number", null);
            }
        }

        // The interval is in seconds, with 15 as the default; any value below 1 also falls back to
        // 15. For example, a stored 0 becomes 15, giving a 15000 ms timer that ticks every 1000
        // ms.
        int otpResendInterval = messengerApplication.getSharedPref("otp_resend_interval", 15);
        if(otpResendInterval < 1) {
            otpResendInterval = 15;
        }

        // Starting the timer here keeps the resend button disabled from the first tick, so a new
        // code cannot be requested right after the screen opens.
        countDownTimer = new ResendSmsCountDownTimer(otpResendInterval * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Private method to hide the virtual keyboard
     */
    private void hideVirtualKeyboard() {
        // Any exception is swallowed, so hiding the keyboard is best effort and never stops the
        // caller.
        try {
            InputMethodManager inp = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inp.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    /**
     * Private method to call the verify OTP API
     * @param otp
     */
    private void doVerifyOtpRequest(String otp) {
        // The dialog is shown before the call is enqueued, and every branch of the callback hides
        // it again.
        progressDialog.show();
        RequestVerifyOtp requestVerifyOtp = new RequestVerifyOtp();
        requestVerifyOtp.setPhoneNumber(mobileNumber);
        requestVerifyOtp.setOtp(otp);

        MessengerService messengerService = RetrofitUtils.getRetrofitInstance((MessengerApplication) getApplication()).create(MessengerService.class);
        Call<ResponseVerifyOtp> call = messengerService.verifyOtpForEmployeeUsingMobile(requestVerifyOtp);
        call.enqueue(new Callback<ResponseVerifyOtp>() {
            @Override
            public void onResponse(Call<ResponseVerifyOtp> call, Response<ResponseVerifyOtp> response) {
                // Only an HTTP 200 response has its body read; any other status code gets the
                // generic login-failed alert.
                if(response.code() == 200) {
                    ResponseVerifyOtp responseVerifyOtp = response.body();
                    if(responseVerifyOtp.isSuccess()) {
                        ResponseVerifyOtpBodyData otpBodyData = responseVerifyOtp.getResponseVerifyOtpBodyData();
                        // The token returned here is saved with the user; ProfileActivity later
                        // needs that token both to show details and to fetch the profile.
                        User user = new User(otpBodyData.getEmployeeId(), otpBodyData.getFirstName(),
                                otpBodyData.getLastName(), otpBodyData.getEmail(), otpBodyData.getGender(),
                                otpBodyData.getDesignation(), otpBodyData.getDateOfBirth(), otpBodyData.getToken(),
                                otpBodyData.isActive(), otpBodyData.getCountryCode(), otpBodyData.getPhoneNumber());
                        DBFlowUtils.saveUser(user);

                        // The dialog is hidden before this activity finishes and the next screen
                        // starts.
                        hideProgressDialog();

                        //Start background registration service
                        Intent registrationIntent = new Intent(OneTimePasswordActivity.this, RegistrationIntentService.class);
                        startService(registrationIntent);

                        Intent messageListIntent = new Intent(OneTimePasswordActivity.this, MessageListActivity.class);
                        startActivity(messageListIntent);
                        // RESULT_OK tells a caller that started this screen for a result that
                        // verification succeeded.
                        setResult(Activity.RESULT_OK, null);
                        finish();
                    } else {
                        // The wrong code is cleared so the user types a fresh one. A non-empty
                        // server message replaces the default failure text.
                        editTextOTP.setText("");

                        hideProgressDialog();

                        String message = getString(R.string.msg_login_failed);
                        if (!TextUtils.isEmpty(responseVerifyOtp.getMessage())) {
                            message = responseVerifyOtp.getMessage();
                        }
                        showOkAlert(message);
                    }
                } else {
                    hideProgressDialog();

                    String message = getString(R.string.msg_login_failed);
                    showOkAlert(message);
                }
            }

            @Override
            public void onFailure(Call<ResponseVerifyOtp> call, Throwable t) {
                // onFailure covers transport or conversion failures, where no HTTP response is
                // available.
                Log.e("OneTimePasswordActivity", "Verify OTP Response onFailure " + t.getMessage());

                hideProgressDialog();
                showOkAlert(getString(R.string.msg_network_error));
            }
        });
    }

    /**
     * Private method to call the resend OTP API
     */
    private void doResendOtpRequest() {
        progressDialog.show();

        RequestResendOtp requestResendOtp = new RequestResendOtp();
        requestResendOtp.setPhoneNumber(mobileNumber);

        MessengerService messengerService = RetrofitUtils.getRetrofitInstance((MessengerApplication) getApplication()).create(MessengerService.class);
        Call<ResponseResendOtp> call = messengerService.resendOtpForEmployeeUsingMobile(requestResendOtp);
        call.enqueue(new Callback<ResponseResendOtp>() {
            @Override
            public void onResponse(Call<ResponseResendOtp> call, Response<ResponseResendOtp> response) {
                if(response.code() == 200) {
                    ResponseResendOtp responseResendOtp = response.body();

                    // The dialog is hidden before either outcome, so the alert that follows is not
                    // covered by it.
                    hideProgressDialog();

                    if(responseResendOtp.isSuccess()) {
                        String message = getString(R.string.msg_resend_otp_success);
                        if (!TextUtils.isEmpty(responseResendOtp.getMessage())) {
                            message = responseResendOtp.getMessage();
                        }
                        showOkAlert(message);
                        editTextOTP.setText("");
                        // Uses the same interval rule as onCreate, so a stored value below 1
                        // becomes 15 seconds.
                        int otpResendInterval = messengerApplication.getSharedPref("otp_resend_interval", 15);
                        if(otpResendInterval < 1) {
                            otpResendInterval = 15;
                        }
                        try {
                            // The old timer is cancelled first; otherwise its ticks and finish
                            // would keep changing the resend button alongside the new one.
                            if(countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        } catch (Exception ex) {
                        }

                        countDownTimer = new ResendSmsCountDownTimer(otpResendInterval * 1000, 1000);
                        countDownTimer.start();
                    } else {
                        String message = getString(R.string.msg_login_failed);
                        if(!TextUtils.isEmpty(responseResendOtp.getMessage())) {
                            message = responseResendOtp.getMessage();
                        }
                        showOkAlert(message);
                    }
                } else {
                    hideProgressDialog();

                    String message = getString(R.string.msg_login_failed);
                    showOkAlert(message);
                }
            }

            @Override
            public void onFailure(Call<ResponseResendOtp> call, Throwable t) {
                // The message is logged and a generic network-error alert is shown.
                Log.e("OneTimePasswordActivity", "Resend OTP Response onFailure " + t.getMessage());

                hideProgressDialog();
                showOkAlert(getString(R.string.msg_network_error));
            }
        });
    }

    //Private method to hide progress dialog
    private void hideProgressDialog() {
        // This only acts while the dialog is showing, so a later call from onDestroy does nothing
        // if a callback already hid it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    //Private method to show the OK alert
    private void showOkAlert(String alertMessage) {
        // Returns without showing an alert once the fragment manager is destroyed, because a
        // network callback can arrive after the activity has gone.
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.app_name));
        // The alert cannot be cancelled; only the neutral OK button closes it.
        alertDialogBuilder.setMessage(alertMessage).setCancelable(false).setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    //Action when user clicks on the Back button.
    public void onBackArrowButtonClick(View view) {
        hideVirtualKeyboard();
        try {
            // The timer is cancelled before finishing so its callbacks stop touching this screen's
            // buttons.
            if(countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception ex) {
        }
        finish();
    }

    /**
     * Action when user clicks on the Resend button
     * @param view
     */
    public void onResendButtonClicked(View view) {
        doResendOtpRequest();
    }

    //Action when user clicks on the Submit button.
    public void onSubmitButtonClicked(View view) {
        hideVirtualKeyboard();

        String otpString = editTextOTP.getText().toString();
        // Only emptiness is checked here; the length and format of the code are left for the
        // server to judge.
        if(!TextUtils.isEmpty(otpString)) {
            doVerifyOtpRequest(otpString);
        } else {
            showOkAlert(getString(R.string.msg_enter_valid_verification_code));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup here covers exits that skip the back handlers, such as the finish after a
        // successful verification.
        hideVirtualKeyboard();
        hideProgressDialog();
        try {
            if(countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception ex) {
        }
    }

    //User Back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity finishes on back, and the key event is still passed to super, whose result
        // is returned.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            hideVirtualKeyboard();
            try {
                if(countDownTimer != null) {
                    countDownTimer.cancel();
                }
            } catch (Exception ex) {
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ResendSmsCountDownTimer is for resend the OTP only after a specific time interval and disable
     * the resend OTP button for a certain amount of time.
     */
    private class ResendSmsCountDownTimer extends CountDownTimer {

        /**
         * startTime is the total run in milliseconds and interval is the tick period; for example,
         * 15000 and 1000 give about 15 ticks.
         */
        public ResendSmsCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // At the end of the countdown, resend is enabled and shown at full opacity.
            btnResend.setEnabled(true);
            btnResend.setAlpha(1f);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick enables submit and disables and fades resend, so the button state is held
            // for the whole interval.
            btnSubmit.setEnabled(true);

            btnResend.setEnabled(false);
            btnResend.setAlpha(.5f);
        }
    }
}
