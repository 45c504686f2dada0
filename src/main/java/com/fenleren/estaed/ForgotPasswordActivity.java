/*
 * Lets a user ask for a password reset by email. A click hides the keyboard, checks the typed
 * address with the application's checkEmail, shows a blocking progress dialog and sends the
 * address to the server with an asynchronous Retrofit call. The callback hides the dialog. It then
 * either opens ResetPasswordActivity with the token the server returned and closes this screen, or
 * shows an alert with the server's message or a fallback text. Both callbacks return early once
 * the fragment manager reports that the activity is destroyed.
 */
package com.fenleren.estaed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenleren.estaed.api.MessengerService;
import com.fenleren.estaed.api.RetrofitUtils;
import com.fenleren.estaed.api.models.request.RequestForgotPasswordBody;
import com.fenleren.estaed.api.models.response.ResponseForgotPassword;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {

    private static final String TAG = "ForgotPWDActivity";
    /**
     * Bound in onCreate, and read by the click handler, so clicks rely on onCreate having run
     * first.
     */
    private EditText editTextEmail = null;
    /**
     * Created on the first showProgressDialog call and kept, so later requests reuse the same
     * dialog.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        editTextEmail = findViewById(R.id.editTextEmail);
    }

    public void onBackArrowButtonClick(View v){
        finish();
    }

    /**
     * The empty check runs before the format check, so an empty field gets the "please enter"
     * message rather than the invalid-email one.
     */
    public void onForgotPasswordClicked(View v){
        hideVirtualKeyboard();
        String email = editTextEmail.getText().toString();
        if(TextUtils.isEmpty(email)){
            showOkAlert(getString(R.string.please_enter_email));
        }else if(!((MessengerApplication)getApplication()).checkEmail(email)){
            showOkAlert(getString(R.string.msg_enter_valid_email));
        }else{
            showProgressDialog();
            doForgotPasswordRequest(email);
        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so the user cannot start
     * another request until a callback hides it.
     */
    private void showProgressDialog() {
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // The isShowing guard makes this a no-op when no request is pending.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    private void showOkAlert(String message){
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(message)
                .setNeutralButton(getString(R.string.ok), null)
                .show();
    }

    /**
     * Hides the soft keyboard using the decor view's window token; any exception is swallowed, so
     * a failure here never stops the click handling.
     */
    private void hideVirtualKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception ignored) { }
    }

    private void doForgotPasswordRequest(String email) {
        RequestForgotPasswordBody requestForgotPasswordBody = new RequestForgotPasswordBody();
        requestForgotPasswordBody.setEmail(email);
        RetrofitUtils.getRetrofitInstance((MessengerApplication)getApplication())
                .create(MessengerService.class)
                .forgotPassword(requestForgotPasswordBody)
                .enqueue(new Callback<ResponseForgotPassword>() {
                    @Override
                    public void onResponse(Call<ResponseForgotPassword> call, Response<ResponseForgotPassword> response) {
                        // The reply can arrive after the user has left this screen; returning here
                        // keeps dialogs from being shown on a destroyed activity.
                        if (getSupportFragmentManager().isDestroyed()) return;
                        hideProgressDialog();
                        // Only HTTP 200 has its body read; any other status, such as 404 or 500,
                        // gets the generic failure message.
                        if (response.code() == 200) {
                            ResponseForgotPassword forgotPasswordResponse = response.body();
                            // On success the token is handed to ResetPasswordActivity and this
                            // screen finishes, so back navigation skips it.
                            if (forgotPasswordResponse.isSuccess()) {
                                String token = forgotPasswordResponse.getResponseForgotPasswordData().getToken();
                                Intent resetPasswordIntent = new Intent(ForgotPasswordActivity.this, ResetPasswordActivity.class);
                                resetPasswordIntent.putExtra(ResetPasswordActivity.KEY_INTENT_EXTRA_TOKEN, token);
                                startActivity(resetPasswordIntent);
                                finish();
                            } else {
                                String errorMsg;
                                // A non-empty server message is shown as is; a null or empty one
                                // falls back to the localized failure text.
                                if (TextUtils.isEmpty(forgotPasswordResponse.getMessage())) {
                                    errorMsg = getString(R.string.msg_pswd_forgot_failed);
                                } else {
                                    errorMsg = forgotPasswordResponse.getMessage();
                                }
                                showOkAlert(errorMsg);
                            }
                        } else {
                            String errorMsg = getString(R.string.msg_pswd_forgot_failed);
                            showOkAlert(errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseForgotPassword> call, Throwable t) {
                        if (getSupportFragmentManager().isDestroyed()) return;
                        // Reached for transport errors such as no connection or a timeout, not for
                        // non-200 replies, which onResponse handles.
                        Log.e(TAG, "Forgot Password Response onFailure " + t.getMessage());
                        hideProgressDialog();
                        showOkAlert(getString(R.string.msg_network_error));
                    }
                });
    }

}
