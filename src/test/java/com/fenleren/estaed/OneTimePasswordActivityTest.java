package com.fenleren.estaed;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.User;
import com.fenleren.estaed.firebase.RegistrationIntentService;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OneTimePasswordActivityTest extends AppTestBase {

    /**
     * This is country code and number joined by a hyphen, as the login screen builds it from
     * "+971" and "501234567". backend.lastOtp is keyed the same way.
     */
    private static final String NUMBER = "+971-501234567";
    private LoginActivity login;
    private Intent otpIntent;

    /**
     * Goes through the real login screen so the backend issues a code. The login activity and the
     * intent are kept so a test can hand the result back to login.
     */
    private OneTimePasswordActivity otpScreen() throws Exception {
        login = launch(LoginActivity.class, null);
        type(login, R.id.editTextCountryCode, "+971");
        type(login, R.id.editTextMobNum, "501234567");
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled. A captured local must be
        // effectively final.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        otpIntent = next[0];
        return launch(OneTimePasswordActivity.class, otpIntent);
    }

    @Test
    public void rightCodeSavesUserAndOpensMessages() throws Exception {
        OneTimePasswordActivity otp = otpScreen();
        type(otp, R.id.editTextOtp, backend.lastOtp(NUMBER));
        otp.findViewById(R.id.btnSubmit).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(otp).getNextStartedActivity()) != null);
        assertEquals(MessageListActivity.class.getName(), next[0].getComponent().getClassName());
        User user = DBFlowUtils.getUser();
        assertEquals("emp001", user.getId());
        assertEquals("+971", user.getCountry_code());
        assertFalse(user.getToken().isEmpty());
        // A successful sign-in also starts device registration.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        assertTrue(otp.isFinishing());

        // The login screen finishes only when the OTP screen reports RESULT_OK.
        shadowOf(login).receiveResult(otpIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyOrWrongCodeIsRefused() throws Exception {
        OneTimePasswordActivity otp = otpScreen();
        // An empty code is refused on the screen, before any request is made.
        otp.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.msg_enter_valid_verification_code), alert());

        TextView field = otp.findViewById(R.id.editTextOtp);
        field.setText("12345");
        otp.findViewById(R.id.btnSubmit).performClick();
        // A wrong code shows the server's own message, clears the field and stores no user.
        waitFor(() -> "Invalid one-time password".equals(alert()));
        assertEquals("", field.getText().toString());
        assertNull(DBFlowUtils.getUser());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void resendGetsNewCodeAndWaitsTheIntervalFromSettings() throws Exception {
        // The interval is saved before the screen opens.
        app.saveSharedPref("otp_resend_interval", 30);
        OneTimePasswordActivity otp = otpScreen();
        String first = backend.lastOtp(NUMBER);
        Button resend = otp.findViewById(R.id.btnResend);
        assertFalse(resend.isEnabled());
        // 31 s is one second past the 30 s interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());

        resend.performClick();
        waitFor(() -> "A new one-time password has been sent".equals(alert()));
        assertNotEquals(first, backend.lastOtp(NUMBER));
        assertFalse(resend.isEnabled());
        // Resending restarts the wait. After 28 s the button is still inside the new 30 s. After 3
        // more (31 in all) it is past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(resend.isEnabled());
    }
}
