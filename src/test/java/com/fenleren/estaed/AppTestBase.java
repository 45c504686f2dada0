package com.fenleren.estaed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.fenleren.estaed.api.RetrofitUtils;
import com.fenleren.estaed.backend.Backend;
import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.User;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh backend stand-in on the port of the app's server address. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;
    protected MessengerApplication app;

    @Before
    public void startBackend() throws Exception {
        // A new server is started for each test and stopped in stopBackend, which frees port 8089
        // for the next test.
        backend = Backend.start(8089, null);
        app = (MessengerApplication) RuntimeEnvironment.getApplication();
        // Each test is a fresh process: no receivers of an earlier test's screens, and the device's notification sound.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Registers media info for the default notification sound, so a MediaPlayer given that URI
        // can be prepared under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void stopBackend() {
        // Runs before the server stops so the next test does not reuse this test's connection.
        RetrofitUtils.closeRetrofitConnection();
        backend.stop();
    }

    /** Signs emp001 in as the OTP screen would leave it: a session on the server, the user in the database. */
    protected User signIn() {
        // The user's fields are copied from the server's record, so the screens and the server
        // agree. backend.signIn supplies the session value.
        JsonObject e = backend.employee("emp001");
        User user = new User("emp001", e.get("first_name").getAsString(), e.get("last_name").getAsString(),
                e.get("email").getAsString(), e.get("gender").getAsString(), e.get("designation").getAsString(),
                e.get("dob").getAsString(), backend.signIn("emp001"), true, e.get("country_code").getAsString(),
                e.get("phone_number").getAsString());
        DBFlowUtils.saveUser(user);
        return user;
    }

    /** Lets the main looper run until the condition holds, as the app waits for the server. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 tries 25 ms apart, about 5 seconds; the last check fails the test with "timed out".
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the Activity through create, start and resume, as a visible screen would be.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The message of the newest alert on screen, or null. */
    protected static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as none, so an earlier alert is not mistaken for a new one.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
