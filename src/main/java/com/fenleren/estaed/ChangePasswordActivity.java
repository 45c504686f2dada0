/*
 * Screen where the stored user changes their password. The change button checks the three fields
 * in order, shows a blocking progress dialog and sends a token-authenticated Retrofit request. The
 * callback hides the dialog and shows the server's message or a fallback text, finishing the
 * screen only on success. While resumed, it registers two local receivers. One answers the
 * AppAlive probe so AlarmReceiver skips its full-screen alert. The other flashes a snackbar and
 * plays the notification sound on a new-message broadcast.
 */
package com.fenleren.estaed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenleren.estaed.api.MessengerService;
import com.fenleren.estaed.api.RetrofitUtils;
import com.fenleren.estaed.api.models.request.RequestChangePassword;
import com.fenleren.estaed.api.models.response.ResponseChangePassword;
import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.PushMessageID;
import com.fenleren.estaed.datastore.User;
import com.fenleren.estaed.firebase.SimpFirebaseMessagingService;
import com.fenleren.estaed.settings.DisplayUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    private static final String TAG = "ChangePWDActivity";

    private ProgressDialog mProgressDialog = null;
    private EditText editTextOldPassword = null;
    private EditText editTextNewPassword = null;
    private EditText editTextConfirmPassword = null;

    /**
     * Sets the shared AppAlive flag during the synchronous probe; it is registered only between
     * onResume and onPause.
     */
    private BroadcastReceiver mAppAliveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppAlive.ALIVE = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_pwd);

        String language = ((MessengerApplication)getApplication()).getSharedPref("selected_language", null);
        try{
            DisplayUtils.changeAppLanguage(ChangePasswordActivity.this, language);
        }catch (Exception e){ }

        editTextOldPassword = (EditText)findViewById(R.id.editTextOldPassword);
        editTextNewPassword = (EditText)findViewById(R.id.editTextNewPassword);
        editTextConfirmPassword = (EditText)findViewById(R.id.editTextConfirmPassword);
    }

    @Override
    protected void onPause() {
        // Pairs with registration in onResume, so this screen answers the alive probe only while
        // it is in front.
        LocalBroadcastManager.getInstance(ChangePasswordActivity.this).unregisterReceiver(mAppAliveReceiver);
        LocalBroadcastManager.getInstance(ChangePasswordActivity.this).unregisterReceiver(newMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The language is applied again on each resume, so a changed preference shows when
        // returning to this screen.
        String language = ((MessengerApplication)getApplication()).getSharedPref("selected_language", null);
        try{
            DisplayUtils.changeAppLanguage(ChangePasswordActivity.this, language);
        }catch (Exception e){ }

        LocalBroadcastManager.getInstance(ChangePasswordActivity.this).registerReceiver(newMessageReceiver, new IntentFilter(SimpFirebaseMessagingService.ACTION_NEW_MESSAGE));
        LocalBroadcastManager.getInstance(ChangePasswordActivity.this).registerReceiver(mAppAliveReceiver, new IntentFilter(AppAlive.ACTION_APP_ALIVE));
        super.onResume();
    }

    public void onBackArrowButtonClick(View v){
        this.finish();
    }
    /**
     * Checks run in this order and stop at the first failure: empty current password, empty new,
     * new shorter than 6, empty confirmation, confirmation shorter than 6, then mismatch. For
     * example, a new password of "abc12" (5 characters) fails the length check before the
     * confirmation is read.
     */
    public void onChangePasswordClicked(View view){
        hideVirtualKeyboard();
        String oldPassword = editTextOldPassword.getText().toString();
        String newPassword = editTextNewPassword.getText().toString();
        String confirmPassword = editTextConfirmPassword.getText().toString();

        if(TextUtils.isEmpty(oldPassword)){
            showOkAlert(getString(R.string.msg_enter_current_password));
            return;
        }
        if(TextUtils.isEmpty(newPassword)){
            showOkAlert(getString(R.string.msg_enter_new_password));
            return;
        }
        if(newPassword.length() < 6){
            showOkAlert(getString(R.string.msg_password_strength_failed));
            return;
        }
        if(TextUtils.isEmpty(confirmPassword)){
            showOkAlert(getString(R.string.msg_enter_confirm_new_password));
            return;
        }
        if(confirmPassword.length() < 6){
            showOkAlert(getString(R.string.msg_password_strength_failed));
            return;
        }
        // Exact, case-sensitive comparison.
        if(!newPassword.equals(confirmPassword)){
            showOkAlert(getString(R.string.msg_password_not_match));
            return;
        }

        showProgressDialog();
        doChangePasswordRequest(oldPassword, newPassword);
    }

    /**
     * Built once and reused. It cannot be cancelled, so it blocks input until a callback path
     * calls hideProgressDialog.
     */
    private void showProgressDialog(){
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();
    }
    private void hideProgressDialog(){
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }
    private void showOkAlert(String errMsgBody){
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(errMsgBody)
                .setNeutralButton(getString(R.string.ok), null)
                .show();
    }
    private void hideVirtualKeyboard(){
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }catch (Exception e){

        }
    }
    /**
     * Cannot be cancelled; the screen finishes only when OK is pressed.
     */
    private void showOkAlertAndFinish(String msg){
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    //Do Retrofit call for Change Password
    private void doChangePasswordRequest(String oldPassword, String newPassword){
        // Needs a stored user with a non-empty token. Otherwise no request is sent, and the dialog
        // is hidden before the generic failure alert.
        User user = DBFlowUtils.getUser();
        if(user != null && TextUtils.isEmpty(user.getToken()) == false) {
            RequestChangePassword reqChngPwd = new RequestChangePassword();
            reqChngPwd.setOldPassword(oldPassword);
            reqChngPwd.setNewPassword(newPassword);
            reqChngPwd.setId(user.getId());

            MessengerService messengerService = RetrofitUtils.getRetrofitInstance((MessengerApplication) getApplication()).create(MessengerService.class);
            Call<ResponseChangePassword> responseCall = messengerService.changePassword(RetrofitUtils.buildToken(user.getToken()), reqChngPwd);
            // enqueue runs the call asynchronously, and Retrofit on Android delivers callbacks on
            // the main thread, so dialogs are shown here directly.
            responseCall.enqueue(new Callback<ResponseChangePassword>() {
                @Override
                public void onResponse(Call<ResponseChangePassword> call, Response<ResponseChangePassword> response) {
                    // Returns early once the fragment manager is destroyed, so no dialog is
                    // touched after the screen is gone.
                    if(getSupportFragmentManager().isDestroyed()) return;
                    hideProgressDialog();
                    // Only HTTP 200 reads the body. Success shows the server message or the
                    // default success text; failure shows the server message or the default
                    // failure text. Any other status shows the failure text.
                    if(response.code() == 200){
                        ResponseChangePassword result = response.body();

                        if(result.isSuccess()){
                            String msg = TextUtils.isEmpty(result.getMessage()) ? getString(R.string.msg_pswd_change_success) : result.getMessage();
                            showOkAlertAndFinish(msg);
                        }else{
                            String msg = TextUtils.isEmpty(result.getMessage()) ? getString(R.string.msg_pswd_update_failed) : result.getMessage();
                            showOkAlert(msg);
                        }
                    }else{
                        String errMsgBody = getString(R.string.msg_pswd_update_failed);
                        showOkAlert(errMsgBody);
                    }
                }

                @Override
                public void onFailure(Call<ResponseChangePassword> call, Throwable t) {
                    // Reached on network or conversion failure. It logs the error, hides the
                    // dialog and shows the network error text.
                    if(getSupportFragmentManager().isDestroyed()) return;
                    Log.e(TAG, "Password change response onFailure "+t.getMessage());
                    hideProgressDialog();
                    String errMsgBody = getString(R.string.msg_network_error);
                    showOkAlert(errMsgBody);
                }
            });
        }else{
            hideProgressDialog();
            showOkAlert(getString(R.string.msg_pswd_update_failed));
        }
    }

    /**
     * Re-checks the database on ACTION_NEW_MESSAGE and stays silent when no push IDs are stored.
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<PushMessageID> results = DBFlowUtils.getAllPushMessageIDs();
            if(results != null && !results.isEmpty()) {
                String message = getResources().getString(R.string.msg_may_have_new_message);
                showFlashNewMessageSnackBar(message);
                playTone();
            }
        }
    };

    /**
     * Duration is 5000 ms and padding is in pixels. The text view is found through the support
     * library's snackbar_text id.
     */
    private void showFlashNewMessageSnackBar(String snackbarMsg){
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.layoutParent), snackbarMsg, 5000);

        View view = snackbar.getView();
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_trans));
        TextView tv = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);

        tv.setPadding(8, 8, 8, 8);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.WHITE);

        snackbar.show();
    }

    /**
     * Plays the default notification sound once per call, and returns with no sound when no
     * default is set.
     */
    private void playTone() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(notification == null){
            return;
        }
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        if(r != null){
            r.play();
        }
    }
}
