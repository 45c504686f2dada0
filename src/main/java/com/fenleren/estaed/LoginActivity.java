/*
 * Logs a user in by mobile number. The user picks a dial code from a CountryPicker filled from a
 * bundled JSON list and types a number; the click handler validates both, then posts "code-number"
 * to the server. On success it starts OneTimePasswordActivity for a result with the same combined
 * string, and it finishes itself when that activity returns RESULT_OK. Failures show a
 * non-cancelable alert with the server's message or a fallback text. One lazily created progress
 * dialog spans the request, and callbacks return early once the fragment manager is destroyed.
 */
package com.fenleren.estaed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenleren.estaed.api.MessengerService;
import com.fenleren.estaed.api.RetrofitUtils;
import com.fenleren.estaed.api.models.request.RequestLogin;
import com.fenleren.estaed.api.models.response.ResponseLogin;
import com.fenleren.estaed.settings.Country;
import com.fenleren.estaed.views.CountryPicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Request code that ties onActivityResult back to the OTP screen, which is started after a
     * successful login call.
     */
    private static final int REQUEST_CODE_OTP = 1000;
    private EditText editTextMobileNumber;
    private EditText editTextCountryCode;
    private CountryPicker countryPicker;
    private ProgressDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editTextMobileNumber = findViewById(R.id.editTextMobNum);
        editTextCountryCode = findViewById(R.id.editTextCountryCode);
        // The picker is built once per activity with the field's current text as its initial
        // selection; each touch on the field refreshes that selection.
        countryPicker = CountryPicker.newInstance("Select Country",editTextCountryCode.getText().toString());
        // The country list is read from the raw resource on the main thread during onCreate.
        countryPicker.setCountriesList(getAllCountries());
        countryPicker.setListener(countryPickerListener);
        // The code field opens the picker instead of taking typed input; see
        // onCountryCodeTouchListener.
        editTextCountryCode.setOnTouchListener(onCountryCodeTouchListener);
    }

    /**
     * The resource is an object whose "country_list" key holds an array, read as a string and
     * parsed again; each entry gives code, name, iso_code and flag. Codes gain a "+" prefix, so
     * code "1" is stored as "+1". Any exception is swallowed and the countries parsed so far are
     * returned, so a missing or bad file gives an empty or partial list.
     */
    private List<Country> getAllCountries() {
        List<Country> countries = new ArrayList<>();
        try {
            JSONObject countryJsonObj = new JSONObject(readJsonFileAsString(R.raw.country_list));
            JSONArray countriesJSONArray = new JSONArray(countryJsonObj.getString("country_list"));
            for (int i=0; i< countriesJSONArray.length(); i++) {
                Country country = new Country();
                JSONObject countryJson = countriesJSONArray.getJSONObject(i);
                country.setCountryCode("+"+countryJson.getString("code"));
                country.setCountryName(countryJson.getString("name"));
                country.setIsoCode(countryJson.getString("iso_code"));
                country.setFlag(countryJson.getString("flag"));
                countries.add(country);
            }
        } catch (Exception e) { }
        return countries;
    }

    /**
     * Lines are joined without separators, which JSON tolerates because newlines there are only
     * whitespace; the reader uses the platform default charset.
     */
    private String readJsonFileAsString(int resourceId) throws IOException {
        InputStream inputStream = this.getResources().openRawResource(resourceId);
        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer total = new StringBuffer();
        String line;
        while ((line = r.readLine()) != null) {
            total.append(line);
        }
        r.close();
        return total.toString();
    }

    public void onLoginButtonClicked(View v){
        hideVirtualKeyboard();
        String countryCode = editTextCountryCode.getText().toString();
        String mobileNumber = editTextMobileNumber.getText().toString();
        // Checks run from broadest to narrowest: both fields empty, then one empty, then the
        // format rules in validateMobileNumber; the first and last cases share one message.
        if( ( TextUtils.isEmpty(mobileNumber) ) && ( TextUtils.isEmpty(countryCode) ) ){
            showOkAlert(getString(R.string.msg_enter_valid_mob_num));
        }else if( ( TextUtils.isEmpty(mobileNumber) ) || ( TextUtils.isEmpty(countryCode) ) ) {
            showOkAlert(getString(R.string.msg_enter_valid_mobile_number));
        } else if(!((MessengerApplication)getApplication()).validateMobileNumber(countryCode,mobileNumber)) {
            showOkAlert(getString(R.string.msg_enter_valid_mob_num));
        }else{
            showProgressDialog();
            // Joins the trimmed parts with a dash, so "+1" and "5551234" become "+1-5551234".
            doLoginUsingMobileRequest(countryCode.trim()+"-"+mobileNumber.trim());
        }
    }

    /**
     * Opens the reset flow on top of this screen without finishing it, so back returns here.
     */
    public void onForgotPasswordButtonClicked(View v){
        hideVirtualKeyboard();
        Intent forgotPasswordIntent = new Intent(LoginActivity.this,ForgotPasswordActivity.class);
        startActivity(forgotPasswordIntent);
    }

    /**
     * Called by the picker on a selection. It is dismissed either way, and an empty name leaves
     * the field unchanged.
     */
    private CountryPickerListener countryPickerListener = new CountryPickerListener() {
        @Override
        public void onSelectCountry(String name, String dialCode, String isoCode) {
            hideVirtualKeyboard();
            countryPicker.dismiss();
            if(!TextUtils.isEmpty(name)) {
                editTextCountryCode.setText(dialCode);
            }
        }
    };

    /**
     * Returns true for every event, which consumes the touch so the field's own handling,
     * including focus and cursor placement, is skipped. The picker opens only on ACTION_UP, so one
     * tap opens it once.
     */
    private View.OnTouchListener onCountryCodeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_UP){
                hideVirtualKeyboard();
                // Passes the field's latest value to the picker before showing it, so the current
                // code is preselected.
                countryPicker.setSelectedCountryCode(editTextCountryCode.getText().toString());
                countryPicker.show(LoginActivity.this.getSupportFragmentManager(),"COUNTRY_PICKER");
            }
            return true;
        }
    };

    /**
     * The dialog cannot be cancelled, so the user cannot send a second login until a callback
     * hides it.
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
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
    }

    /**
     * setCancelable(false) means only the OK button closes this alert; the null listener lets that
     * button just dismiss it.
     */
    private void showOkAlert(String message){
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(getString(R.string.ok), null)
                .show();
    }

    /**
     * Hides the soft keyboard using the decor view's window token; any exception is swallowed.
     */
    private void hideVirtualKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception ignored) { }
    }

    private void doLoginUsingMobileRequest(final String mobileNumber) {
        // The click handler has already shown the dialog; because showProgressDialog reuses one
        // instance, this call only shows it again.
        showProgressDialog();
        RequestLogin requestLogin = new RequestLogin();
        requestLogin.setPhoneNumber(mobileNumber);
        RetrofitUtils.getRetrofitInstance((MessengerApplication)getApplication())
                .create(MessengerService.class)
                .loginForEmployeeUsingMobile(requestLogin)
                .enqueue(new Callback<ResponseLogin>() {
                    @Override
                    public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                        if (getSupportFragmentManager().isDestroyed()) return;
                        // Non-200 statuses skip reading the body and show the generic login
                        // failure.
                        if (response.code() == 200) {
                            ResponseLogin loginResponse = response.body();
                            if (loginResponse.isSuccess()) {
                                hideProgressDialog();
                                Intent oneTimePasswordActivityIntent = new Intent(LoginActivity.this, OneTimePasswordActivity.class);
                                // The OTP screen gets the combined "code-number" string under the
                                // "mobile_number" key.
                                oneTimePasswordActivityIntent.putExtra("mobile_number",mobileNumber);
                                // Started for a result, so this screen stays beneath it until the
                                // OTP step reports back.
                                startActivityForResult(oneTimePasswordActivityIntent,REQUEST_CODE_OTP);
                            } else {
                                hideProgressDialog();
                                String errorMsg;
                                // A non-empty server message is shown as is; a null or empty one
                                // falls back to the localized failure text.
                                if (TextUtils.isEmpty(loginResponse.getMessage())) {
                                    errorMsg = getString(R.string.msg_login_failed);
                                } else {
                                    errorMsg = loginResponse.getMessage();
                                }
                                showOkAlert(errorMsg);
                            }
                        } else {
                            hideProgressDialog();
                            String errorMsg = getString(R.string.msg_login_failed);
                            showOkAlert(errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseLogin> call, Throwable t) {
                        // Guards against callbacks after destruction; transport errors get the
                        // network-error alert.
                        if (getSupportFragmentManager().isDestroyed()) return;
                        Log.e(TAG, "Login Response onFailure " + t.getMessage());
                        hideProgressDialog();
                        showOkAlert(getString(R.string.msg_network_error));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the OTP request closes the login screen; any other result leaves the
        // user here to try again.
        if (requestCode == REQUEST_CODE_OTP) {
            if (resultCode == Activity.RESULT_OK ) {
                finish();
            }
        }
    }
    /**
     * Back hides the keyboard and any pending progress dialog, calls finish, then still passes the
     * key on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                hideVirtualKeyboard();
                hideProgressDialog();
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
