package com.fenleren.estaed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.fenleren.estaed.settings.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordScreensTest extends AppTestBase {

    private static final String EMAIL = "ahmed.khalid@fenleren.com";

    /**
     * Types values[i] into fields[i], so values needs at least as many entries as fields. The
     * alert is read right after the click, which suits checks made before any request.
     */
    private static String submit(Activity screen, int button, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) type(screen, fields[i], values[i]);
        screen.findViewById(button).performClick();
        return alert();
    }

    /**
     * Order matters: submit pairs these ids with values by position.
     */
    private static final int[] RESET_FIELDS = {R.id.editTextNewPassword, R.id.editTextConfirmPassword};
    private static final int[] CHANGE_FIELDS = {R.id.editTextOldPassword, R.id.editTextNewPassword, R.id.editTextConfirmPassword};

    /**
     * Returns the intent started once the server answers for EMAIL.
     */
    private Intent forgotPassword(ForgotPasswordActivity forgot) throws Exception {
        submit(forgot, R.id.btnSubmit, new int[]{R.id.editTextEmail}, EMAIL);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(forgot).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The looper is idled so the OK click's work runs before the finishing check.
     */
    private static void pressOk(Activity screen) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void knownEmailOpensResetWithServerToken() throws Exception {
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, null);
        Intent next = forgotPassword(forgot);
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(backend.lastResetToken(EMAIL), next.getStringExtra("token"));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordChecksEmailAndShowsNetworkError() throws Exception {
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, null);
        int[] email = {R.id.editTextEmail};
        // Emptiness is checked before format, so "" gets its own message.
        assertEquals(app.getString(R.string.please_enter_email), submit(forgot, R.id.btnSubmit, email, ""));
        assertEquals(app.getString(R.string.msg_enter_valid_email), submit(forgot, R.id.btnSubmit, email, "ahmed.khalid@fenleren"));
        assertEquals(app.getString(R.string.msg_enter_valid_email), submit(forgot, R.id.btnSubmit, email, "ahmed khalid@fenleren.com"));
        // Refused addresses never reach the backend, so no reset token exists.
        assertNull(backend.lastResetToken(EMAIL));

        // With the backend down, the request fails. The screen must show the network error and
        // open nothing.
        backend.stop();
        submit(forgot, R.id.btnSubmit, email, EMAIL);
        waitFor(() -> app.getString(R.string.msg_network_error).equals(alert()));
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void resetPasswordStoresNewPasswordAndCloses() throws Exception {
        Intent token = forgotPassword(launch(ForgotPasswordActivity.class, null));
        // turning the phone recreates the screen: the token must survive it
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, token).setup().recreate().get();
        submit(reset, R.id.btnResetPassword, RESET_FIELDS, "Fresh2024", "Fresh2024");
        waitFor(() -> "Your password has been reset".equals(alert()));
        // The backend keeps the password as sent, so it can be compared directly.
        assertEquals("Fresh2024", backend.employee("emp001").get("password").getAsString());
        pressOk(reset);
    }

    @Test
    public void resetAnsweredAfterTheScreenIsGoneShowsNothing() throws Exception {
        Intent token = forgotPassword(launch(ForgotPasswordActivity.class, null));
        ActivityController<ResetPasswordActivity> reset = Robolectric.buildActivity(ResetPasswordActivity.class, token).setup();
        submit(reset.get(), R.id.btnResetPassword, RESET_FIELDS, "Fresh2024", "Fresh2024");
        // The screen is destroyed while the reset request is still out.
        reset.pause().stop().destroy();
        waitFor(() -> "Fresh2024".equals(backend.employee("emp001").get("password").getAsString()));
        // Gives the late reply time to arrive. The idle then runs anything it posted. The last
        // alert must still be the wait message, so nothing was shown after destroy.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.msg_please_wait), alert());
    }

    @Test
    public void resetPasswordChecksInput() {
        // A dummy token is enough, because every case below is refused before a request is sent.
        ResetPasswordActivity reset = launch(ResetPasswordActivity.class, new Intent().putExtra("token", "t"));
        String weak = app.getString(R.string.msg_password_strength_failed);
        // Checks run in this order: empty new, weak new, empty confirm, weak confirm, mismatch. A
        // short confirmation ("Fresh") gets the strength message, not the mismatch one.
        assertEquals(app.getString(R.string.msg_enter_new_password), submit(reset, R.id.btnResetPassword, RESET_FIELDS, "", "Fresh2024"));
        assertEquals(weak, submit(reset, R.id.btnResetPassword, RESET_FIELDS, "abc12", "abc12"));
        assertEquals(app.getString(R.string.msg_enter_confirm_new_password), submit(reset, R.id.btnResetPassword, RESET_FIELDS, "Fresh2024", ""));
        assertEquals(weak, submit(reset, R.id.btnResetPassword, RESET_FIELDS, "Fresh2024", "Fresh"));
        assertEquals(app.getString(R.string.msg_password_not_match), submit(reset, R.id.btnResetPassword, RESET_FIELDS, "Fresh2024", "Fresh2025"));
    }

    @Test
    public void changePasswordUpdatesServerAndCloses() throws Exception {
        signIn();
        // The language is saved and applied before the profile opens, so its labels are already
        // Arabic.
        app.saveSharedPref("selected_language", "ARABIC");
        DisplayUtils.changeAppLanguage(app, "ARABIC");
        ProfileActivity profile = launch(ProfileActivity.class, null);
        Button button = profile.findViewById(R.id.btnChangePassword);
        assertEquals("تغيير كلمة المرور", button.getText().toString());
        button.performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        ChangePasswordActivity change = launch(ChangePasswordActivity.class, next);
        submit(change, R.id.btnChangePassword, CHANGE_FIELDS, "Welcome123", "Changed99", "Changed99");
        waitFor(() -> "Your password has been changed".equals(alert()));
        assertEquals("Changed99", backend.employee("emp001").get("password").getAsString());
        pressOk(change);
    }

    @Test
    public void changePasswordChecksInputAndCurrentPassword() throws Exception {
        signIn();
        ChangePasswordActivity change = launch(ChangePasswordActivity.class, null);
        String weak = app.getString(R.string.msg_password_strength_failed);
        int b = R.id.btnChangePassword;
        // The screen only checks that the current password is present. Whether it is right is
        // decided by the server (see below).
        assertEquals(app.getString(R.string.msg_enter_current_password), submit(change, b, CHANGE_FIELDS, "", "Changed99", "Changed99"));
        assertEquals(app.getString(R.string.msg_enter_new_password), submit(change, b, CHANGE_FIELDS, "Welcome123", "", "Changed99"));
        assertEquals(weak, submit(change, b, CHANGE_FIELDS, "Welcome123", "abc12", "abc12"));
        assertEquals(app.getString(R.string.msg_enter_confirm_new_password), submit(change, b, CHANGE_FIELDS, "Welcome123", "Changed99", ""));
        assertEquals(weak, submit(change, b, CHANGE_FIELDS, "Welcome123", "Changed99", "Chang"));
        assertEquals(app.getString(R.string.msg_password_not_match), submit(change, b, CHANGE_FIELDS, "Welcome123", "Changed99", "Changed98"));
        // None of the refused inputs reached the server.
        assertEquals("Welcome123", backend.employee("emp001").get("password").getAsString());

        submit(change, b, CHANGE_FIELDS, "Welcome124", "Changed99", "Changed99");
        waitFor(() -> "The current password is wrong".equals(alert()));
        assertEquals("Welcome123", backend.employee("emp001").get("password").getAsString());
        // A wrong current password keeps the screen open for another try.
        assertFalse(change.isFinishing());
    }
}
