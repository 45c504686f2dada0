/*
 * Lets a user set a new password using a reset token that arrives through the launching intent.
 * The token is read in onCreate, saved and restored through the instance-state bundle, and sent
 * with both password fields once onResetPasswordClicked passes its local checks. The request runs
 * asynchronously through Retrofit. While it is in flight, a non-cancelable progress dialog covers
 * the screen. The callback dismisses that dialog, then shows either a plain alert or, on success,
 * an alert whose OK button closes the activity.
 */
package com.fenleren.estaed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenleren.estaed.api.MessengerService;
import com.fenleren.estaed.api.RetrofitUtils;
import com.fenleren.estaed.api.models.request.RequestResetPassword;
import com.fenleren.estaed.api.models.response.ResponseResetPassword;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ResetPasswordActivity extends AppCompatActivity
{
    /**
     * Log tag used only by the network failure log in onFailure.
     */
    private static final String TAG = "ResetPWDActivity";

    /**
     * Created lazily on the first show and reused for later requests; null until then.
     */
    private ProgressDialog mProgressDialog;

    private EditText editTextNewPassword = null;

    private EditText editTextConfirmPassword = null;

    /**
     * Intent extra key the launcher must use for the reset token; onSaveInstanceState stores the
     * token under the same literal key.
     */
    public static final String KEY_INTENT_EXTRA_TOKEN = "token";
    /**
     * Stays null when the activity starts without extras or without this key; it is then passed to
     * setToken as null.
     */
    private String token = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_pwd);

        // Check from where the activity is launched and populate intent value to variable
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            token = extras.getString(KEY_INTENT_EXTRA_TOKEN);
        }

        // Both fields are looked up once here, and onResetPasswordClicked reads them on every tap,
        // so this must run before any click can arrive.
        editTextNewPassword = findViewById(R.id.editTextNewPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
    }

    public void onBackArrowButtonClick(View view)
    {
        finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, with one alert each: new password
     * empty, new shorter than 6, confirm empty, confirm shorter than 6, then mismatch. Example:
     * new "abc123" and confirm "abc124" pass every length check at 6 chars each and fail only the
     * equality test. The length test counts chars, so six spaces pass, because isEmpty rejects
     * only length zero.
     */
    public void onResetPasswordClicked(View view)
    {
        // Hide virtual keyboard
        hideVirtualKeyboard();

        // Check basic validations
        String newPassword = editTextNewPassword.getText().toString();
        String confirmPassword = editTextConfirmPassword.getText().toString();

        if (TextUtils.isEmpty(newPassword))
        {
            // Display new password empty alert
            showOkAlert(getString(R.string.msg_enter_new_password));
            return;
        }

        // Validate password strength
        if(newPassword.length() < 6)
        {
            // Display password strength failed alert
            showOkAlert(getString(R.string.msg_password_strength_failed));
            return;
        }

        if (TextUtils.isEmpty(confirmPassword))
        {
            // Display confirm password empty alert
            showOkAlert(getString(R.string.msg_enter_confirm_new_password));
            return;
        }

        // Validate password strength
        if(confirmPassword.length() < 6)
        {
            // Display password strength failed alert
            showOkAlert(getString(R.string.msg_password_strength_failed));
            return;
        }

        // Now validate both passwords
        if(!newPassword.equals(confirmPassword))
        {
            // Password mismatch
            showOkAlert(getString(R.string.msg_password_not_match));
            return;
        }

        // Show please wait dialog
        showProgressDialog();

        // Now do the password reset request
        doResetPasswordRequest(newPassword, confirmPassword, token);
    }

    /**
     * Saves the token under "token" so onRestoreInstanceState can put it back after the activity
     * is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("token", token);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Runs after onCreate, so a restored token replaces whatever onCreate read from the intent
        // extras.
        token = savedInstanceState.getString("token");
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void showProgressDialog()
    {
        // The same dialog instance is reused for each request, so its message and cancel settings
        // are applied only once.
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
            mProgressDialog.setIndeterminate(true);
            // Neither the back key nor an outside touch can close it, so the user stays blocked
            // until a request callback hides it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog()
    {
        // Does nothing if the dialog was never created or is not showing, so both callbacks can
        // call it without checks.
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * The neutral button has no listener, so tapping it only dismisses the alert and the screen
     * stays open for another try.
     */
    private void showOkAlert(String message)
    {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(message)
                .setNeutralButton(getString(R.string.ok), null)
                .show();
    }

    /**
     * Used only after a successful reset. The alert is not cancelable, so the user must press OK,
     * which then finishes the activity.
     */
    private void showOkAlertAndFinish(String message)
    {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Any exception is swallowed, so a problem hiding the keyboard never stops the validation and
     * request that follow.
     */
    private void hideVirtualKeyboard()
    {
        try
        {
            // Hide virtual keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        catch (Exception e) {}
    }

    /**
     * Builds the request body from both passwords and the token, then enqueues the call so the
     * network work runs off the main thread. Retrofit on Android delivers the callback methods on
     * the main thread, which lets them touch dialogs directly.
     */
    private void doResetPasswordRequest(String newPassword, String confirmPassword, String token)
    {
        RequestResetPassword requestResetPassword = new RequestResetPassword();
        requestResetPassword.setNewPassword(newPassword);
        requestResetPassword.setConfirmPassword(confirmPassword);
        requestResetPassword.setToken(token);

        // Get a Retrofit instance and the related endpoints
        Retrofit retrofit = RetrofitUtils.getRetrofitInstance((MessengerApplication) getApplication());
        // A service proxy is created from the returned Retrofit instance on every request.
        MessengerService messengerService = retrofit.create(MessengerService.class);

        // Call the reset password method
        Call<ResponseResetPassword> call = messengerService.resetPassword(requestResetPassword);

        call.enqueue(new retrofit2.Callback<ResponseResetPassword>()
        {
            @Override
            public void onResponse(Call<ResponseResetPassword> call, Response<ResponseResetPassword> response)
            {
                // The response may arrive after the activity is gone. The fragment manager then
                // reports destroyed, and returning early avoids showing dialogs on a dead window.
                if (getSupportFragmentManager().isDestroyed()) return;
                // Dismiss the please wait dialog if showing
                hideProgressDialog();

                // Only HTTP 200 reads the body. Any other status, including other 2xx codes, shows
                // the generic failure text without looking at the body.
                if (response.code() == 200)
                {
                    // The success parameter indicates whether the server reset the password.
                    ResponseResetPassword responseResetPassword = response.body();

                    // A message sent by the server wins over the local string when present. An
                    // empty or null message falls back to the bundled success or failure text.
                    if(responseResetPassword.isSuccess())
                    {
                        // Password resetting was successful. Show an alert and close the screen on OK.
                        String msg;
                        if(TextUtils.isEmpty(responseResetPassword.getMessage()))
                        {
                            msg = getString(R.string.msg_pswd_reset_success);
                        }
                        else
                        {
                            msg = responseResetPassword.getMessage();
                        }

                        showOkAlertAndFinish(msg);
                    }
                    else
                    {
                        String msg;

                        if(TextUtils.isEmpty(responseResetPassword.getMessage()))
                        {
                            msg = getString(R.string.msg_pswd_reset_failed);
                        }
                        else
                        {
                            msg = responseResetPassword.getMessage();
                        }

                        // On failure the screen stays open so the user can edit the fields and
                        // retry.
                        showOkAlert(msg);
                    }
                }
                else
                {
                    String msg = getString(R.string.msg_pswd_reset_failed);
                    showOkAlert(msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseResetPassword> call, Throwable t)
            {
                // Same destroyed-activity guard as in onResponse, checked before logging or
                // touching any dialog.
                if (getSupportFragmentManager().isDestroyed()) return;
                Log.e(TAG, "Password reset response onFailure " + t.getMessage());

                // Dismiss the please wait dialog if showing
                hideProgressDialog();

                // Show an error message
                showOkAlert(getString(R.string.msg_network_error));
            }
        });
    }
}
