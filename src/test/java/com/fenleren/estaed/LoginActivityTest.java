package com.fenleren.estaed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleren.estaed.views.CountryPicker;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    /**
     * Overwrites both fields on each call, so one screen serves several tries; returns the alert
     * then showing, or null.
     */
    private static String submit(LoginActivity login, String code, String number) {
        type(login, R.id.editTextCountryCode, code);
        type(login, R.id.editTextMobNum, number);
        login.findViewById(R.id.btnLogin).performClick();
        return alert();
    }

    @Test
    public void validNumberRequestsOtpAndOpensOtpScreen() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        submit(login, "+971", "501234567");
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda, which cannot assign a local.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(OneTimePasswordActivity.class.getName(), next[0].getComponent().getClassName());
        // Code and number are joined with a hyphen: "+971" and "501234567" give "+971-501234567",
        // the key the OTP is recorded under.
        assertEquals("+971-501234567", next[0].getStringExtra("mobile_number"));
        assertNotNull(backend.lastOtp("+971-501234567"));
    }

    @Test
    public void invalidNumbersAreRefusedWithoutRequestAndServerRefusalIsShown() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        String invalid = app.getString(R.string.msg_enter_valid_mob_num);
        String both = app.getString(R.string.msg_enter_valid_mobile_number);
        // With both fields empty the number is invalid. With exactly one field empty, both fields
        // are asked for.
        assertEquals(invalid, submit(login, "", ""));
        assertEquals(both, submit(login, "+971", ""));
        assertEquals(both, submit(login, "", "501234567"));
        // A bare "+", a 4-digit number and a leading space are each refused.
        assertEquals(invalid, submit(login, "+", "501234567"));
        assertEquals(invalid, submit(login, "+971", "1234"));
        assertEquals(invalid, submit(login, "+971", " 501234567"));
        // No OTP recorded shows none of these attempts reached the server.
        assertNull(backend.lastOtp("+971-501234567"));

        // A well-formed number the server does not know reaches it; the refusal shows as an alert
        // and no screen opens.
        submit(login, "+971", "500000000");
        waitFor(() -> "This mobile number is not registered".equals(alert()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void countryPickerTicksCurrentCodeAndPutsPickedCodeInField() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        EditText code = login.findViewById(R.id.editTextCountryCode);
        code.setText("+971");
        // The picker opens on a touch ACTION_UP rather than a click; idling lets the fragment
        // transaction commit.
        code.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(login.getMainLooper()).idle();

        CountryPicker picker = (CountryPicker) login.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ListView list = picker.getView().findViewById(R.id.listViewCountries);
        ListAdapter adapter = list.getAdapter();
        String json = new Scanner(app.getResources().openRawResource(R.raw.country_list), "UTF-8").useDelimiter("\\A").next();
        // One row per entry of the raw country list.
        assertEquals(new JSONObject(json).getJSONArray("country_list").length(), adapter.getCount());

        List<String> ticked = new ArrayList<>();
        int india = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.txtCoutryTitle)).getText().toString();
            if (row.findViewById(R.id.imgViewTick).getVisibility() == View.VISIBLE) ticked.add(name);
            if (name.equals("India")) india = i;
            assertNotNull(((ImageView) row.findViewById(R.id.imgCountryFlag)).getDrawable());
        }
        // Only the country of the code already in the field is ticked, and every row has a flag.
        assertEquals(Collections.singletonList("United Arab Emirates"), ticked);

        // Picking India writes +91 into the field and removes the picker.
        list.performItemClick(adapter.getView(india, null, list), india, 0);
        shadowOf(login.getMainLooper()).idle();
        assertEquals("+91", code.getText().toString());
        assertFalse(picker.isAdded());
    }
}
