package com.fenleren.estaed;

import android.widget.TextView;

import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ProfileActivityTest extends AppTestBase {

    @Test
    public void showsStoredUserThenUpdatesItFromTheServer() throws Exception {
        User user = signIn();
        // The local name differs from the server's "Ahmed". This shows the stored user appears
        // first and is then replaced.
        user.setFirst_name("Ahmad");
        DBFlowUtils.updateUser(user);

        // create() alone leaves the server's answer queued on the main looper until waitFor idles it
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).create().get();
        TextView name = profile.findViewById(R.id.txtViewName);
        assertEquals("Ahmad Khalid", name.getText().toString());
        assertEquals("ahmed.khalid@fenleren.com", ((TextView) profile.findViewById(R.id.txtViewEmail)).getText().toString());
        assertEquals("+971-501234567", ((TextView) profile.findViewById(R.id.txtViewCall)).getText().toString());

        waitFor(() -> name.getText().toString().equals("Ahmed Khalid"));
        // The server's profile is also written back to the stored user.
        assertEquals("Ahmed", DBFlowUtils.getUser().getFirst_name());
    }

    @Test
    public void showsStoredUserWithoutLastNameOrCountryCode() {
        // Without a last name, only the first name shows. Without a country code, the number shows
        // with no prefix or hyphen.
        User user = signIn();
        user.setLast_name(null);
        user.setCountry_code(null);
        DBFlowUtils.updateUser(user);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).create().get();
        assertEquals("Ahmed", ((TextView) profile.findViewById(R.id.txtViewName)).getText().toString());
        assertEquals("501234567", ((TextView) profile.findViewById(R.id.txtViewCall)).getText().toString());
    }
}
