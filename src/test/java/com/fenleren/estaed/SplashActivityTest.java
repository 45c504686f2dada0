package com.fenleren.estaed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.fenleren.estaed.firebase.RegistrationIntentService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    private Intent startAndGrant() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // The splash screen asks for fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric does not answer permission requests. The test grants them and hands the
        // result back itself, with request code 101.
        splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns. Intents without a component are
        // skipped and polling goes on.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    @Test
    public void startWithoutUserStoresSettingsAndOpensLogin() throws Exception {
        Intent next = startAndGrant();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // These values come from the backend's settings, stored at startup.
        assertEquals("https://fenleren.example/ar/terms", app.getSharedPref("terms_and_conditions_url_ar", null));
        assertEquals(30, app.getSharedPref("otp_resend_interval", 0));
        assertEquals(60, app.getSharedPref("location_monitor_expiry", 0));
    }

    @Test
    public void startOnDeviceWithoutGpsStillOpensLogin() throws Exception {
        // Without a GPS provider, startup must still reach login.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).removeProvider(LocationManager.GPS_PROVIDER);
        assertEquals(LoginActivity.class.getName(), startAndGrant().getComponent().getClassName());
    }

    @Test
    public void startWithSignedInUserChecksInAndOpensMessages() throws Exception {
        signIn();
        Intent next = startAndGrant();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A signed-in start also reports a check-in time to the server.
        waitFor(() -> backend.employee("emp001").has("last_checked_in"));
    }
}
