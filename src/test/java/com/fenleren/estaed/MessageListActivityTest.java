package com.fenleren.estaed;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fenleren.estaed.backend.Backend;
import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.Message;
import com.fenleren.estaed.datastore.MonitorGeofence;
import com.fenleren.estaed.firebase.SimpFirebaseMessagingService;
import com.fenleren.estaed.fragments.AddressDialogFragment;
import com.fenleren.estaed.geofence.GeofenceTransitionsIntentService;
import com.fenleren.estaed.service.LocationUpdatesService;
import com.fenleren.estaed.settings.CryptUtil;
import com.fenleren.estaed.settings.LocationUtils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageListActivityTest extends AppTestBase {

    /**
     * The device's position in these tests. Points given to the server are [longitude, latitude],
     * so they are written as {lng, LAT}.
     */
    private static final double LAT = 25.2, LNG = 55.27;

    private LocationManager locationManager;
    private ServiceController<LocationUpdatesService> locationService;

    /** Grants location, puts the device at (LAT, LNG) and lets the screen bind the location service. */
    private ActivityController<MessageListActivity> launchWithLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        moveTo(LAT, LNG);
        // Robolectric does not start bound services, so the service is created here and its binder
        // handed to bindService for the screen.
        locationService = Robolectric.buildService(LocationUpdatesService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocationUpdatesService.class),
                new ComponentName(app, LocationUpdatesService.class), locationService.get().onBind(null));
        return Robolectric.buildActivity(MessageListActivity.class).setup();
    }

    private void moveTo(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // Idling delivers the fix to listeners before moveTo returns.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> storedIds() {
        // In the order the database returns them, which the tests expect to be newest first.
        return DBFlowUtils.getAllMessages().stream().map(Message::getId).collect(Collectors.toList());
    }

    private List<String> statuses(String messageId) {
        return backend.statuses(messageId).stream().map(s -> s.get("status").getAsString()).collect(Collectors.toList());
    }

    private static View row(MessageListActivity screen, int position) {
        // The child index equals the adapter position only while the list is not scrolled.
        return ((RecyclerView) screen.findViewById(R.id.messageRecyclerView)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The pull gesture ends in the spinner animation, which Robolectric does not draw: the widget's listener is called as it would then. */
    private static void pullToRefresh(MessageListActivity screen) throws Exception {
        // Depends on the support library's private field name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.messagesRefreshView))).onRefresh();
    }

    @Test
    public void listsMessagesNewestFirstAndReportsThemRead() throws Exception {
        signIn();
        MessageListActivity screen = launch(MessageListActivity.class, null);
        // READ is reported for each message once the list has loaded it.
        waitFor(() -> statuses("msg101").contains("READ") && statuses("msg102").contains("READ"));

        assertEquals(Arrays.asList("msg102", "msg101"), storedIds());
        View newest = row(screen, 0), older = row(screen, 1);
        assertEquals("Team meeting moved to 3 pm today.", text(newest, R.id.messageText));
        assertEquals("13 May 2024", text(newest, R.id.msgDate));
        // The time uses the device locale and is lowercased, e.g. "03:00 pm".
        assertEquals(new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(DBFlowUtils.getMessageForId("msg102").getCreatedAt()).toLowerCase(),
                text(newest, R.id.msgTime));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.txtNew).getVisibility());
        assertEquals(app.getString(R.string.new_message), text(newest, R.id.txtNew));
        // The newest message has no address, so its address area is hidden.
        assertEquals(View.GONE, newest.findViewById(R.id.addressLayout).getVisibility());
        // Address and landmark are joined by a comma with no space.
        assertEquals("1 Sheikh Mohammed bin Rashid Blvd, Downtown Dubai,Burj Khalifa", text(older, R.id.txtViewAddress));
        assertEquals(View.GONE, screen.findViewById(R.id.emptyViewLayout).getVisibility());
    }

    @Test
    public void menuViewLocationAndMoreOpenTheirScreens() throws Exception {
        signIn();
        String address = "Prestige Tech Park, Tower B, 4th Floor\nOuter Ring Road, Kadubeesanahalli, Marathahalli\nBengaluru, Karnataka 560103\nIndia";
        // {77.6975, 12.9389} is longitude then latitude.
        backend.addMessage("emp001", "msg104", "Deliver the contract.", new Date(), new float[]{77.6975f, 12.9389f}, address, "Opposite the bridge");
        // A maps Activity that handles http VIEW must be installed, or the app's map intent has
        // nothing to resolve to.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, view);
        MessageListActivity screen = launch(MessageListActivity.class, null);
        waitFor(() -> statuses("msg104").contains("READ"));

        screen.findViewById(R.id.btnMenu).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutMainMenu).getVisibility());
        screen.findViewById(R.id.txtViewMyProfile).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btnMenu).performClick();
        screen.findViewById(R.id.txtViewSetings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        row(screen, 0).findViewById(R.id.btnViewLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mapIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", mapIntent.getPackage());
        // The origin saddr is empty. The destination is latitude,longitude, the reverse of the
        // stored order.
        assertEquals("http://maps.google.com/maps?saddr=&daddr=12.9389,77.6975", mapIntent.getDataString());

        TextView addressView = row(screen, 0).findViewById(R.id.txtViewAddress);
        Spanned shown = (Spanned) addressView.getText();
        // The multi-line address is cut short and ends with " More"; its span opens the full
        // address with the landmark appended.
        assertTrue(shown.toString().endsWith(" More"));
        shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(addressView);
        shadowOf(Looper.getMainLooper()).idle();
        AddressDialogFragment dialog = (AddressDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_address");
        assertEquals(address + ",Opposite the bridge", text(dialog.getView(), R.id.txtViewAddress));
    }

    @Test
    public void syncAddsNewAndRemovesDeletedMessagesUntilEmpty() throws Exception {
        signIn();
        MessageListActivity screen = launch(MessageListActivity.class, null);
        waitFor(() -> statuses("msg102").contains("READ"));

        backend.deleteMessage("msg101", new Date());
        backend.addMessage("emp001", "msg104", "Bring the keys.", new Date(), null, null, null);
        // A push carrying notify_id makes the screen sync. The new message is added on top marked
        // New and the deleted one is removed.
        Intent push = new Intent().putExtra("notify_id", "msg104");
        Robolectric.buildService(SimpFirebaseMessagingService.class, push).create().startCommand(0, 1);
        waitFor(() -> statuses("msg104").contains("READ"));
        assertEquals(Arrays.asList("msg104", "msg102"), storedIds());
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.txtNew).getVisibility());
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.txtNew).getVisibility());

        backend.deleteMessage("msg102", new Date());
        backend.deleteMessage("msg104", new Date());
        // With every message deleted, a refresh empties the database and shows the empty view in
        // place of the list.
        pullToRefresh(screen);
        waitFor(() -> storedIds().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyViewLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.messageRecyclerView).getVisibility());
    }

    @Test
    public void arrivalWithin150mIsReachedAtOnceOthersGetAtMostFiveGeofences() throws Exception {
        signIn();
        // "near" is 0.001° of longitude from the device at latitude 25.2: about 111320 × cos 25.2°
        // × 0.001 ≈ 101 m, inside 150 m.
        backend.addMessage("emp001", "near", "Near", new Date(), new float[]{55.271f, (float) LAT}, "Street", null);
        for (int i = 0; i < 6; i++) {
            // The nearest far point, 55.272, is about 201 m away, so none of these count as
            // reached on arrival.
            backend.addMessage("emp001", "far" + i, "Far", new Date(), new float[]{55.272f + i * 0.01f, (float) LAT}, "Street", null);
        }
        launchWithLocation();
        waitFor(() -> statuses("near").contains("REACHED") && statuses("far5").contains("READ"));

        JsonObject at = backend.statuses("near").get(0).getAsJsonObject("employee_location");
        // The REACHED status carries the employee's position, longitude first.
        assertEquals(LNG, at.getAsJsonArray("coordinates").get(0).getAsDouble(), 1e-4);
        for (int i = 0; i < 6; i++) {
            assertFalse(statuses("far" + i).contains("REACHED"));
        }
        List<String> monitored = DBFlowUtils.getAllGeofencesToBeMonitored().stream().map(MonitorGeofence::getId).collect(Collectors.toList());
        // Six far messages, but only five geofences are kept. The reached one is not monitored.
        assertEquals(5, monitored.size());
        assertFalse(monitored.contains("near"));
        assertFalse(monitored.contains("msg101"));
    }

    @Test
    public void geofenceEnteredReportsReachedAndStopsMonitoring() throws Exception {
        signIn();
        backend.addMessage("emp001", "msg104", "Go to the site.", new Date(), new float[]{55.30f, 25.21f}, "Site", null);
        launchWithLocation();
        waitFor(() -> statuses("msg104").contains("READ"));
        assertEquals(1, DBFlowUtils.getAllGeofencesToBeMonitored().size());
        // Clears earlier started services, so the next one is the geofence event.
        shadowOf(app).clearStartedServices();

        // Moving into the fence starts the transitions service; the test then runs it by hand.
        moveTo(25.21, 55.30);
        Intent event = shadowOf(app).getNextStartedService();
        assertEquals(GeofenceTransitionsIntentService.class.getName(), event.getComponent().getClassName());
        Robolectric.buildService(GeofenceTransitionsIntentService.class, event).create().startCommand(0, 1);
        waitFor(() -> statuses("msg104").contains("REACHED"));

        JsonObject reached = backend.statuses("msg104").stream().filter(s -> s.get("status").getAsString().equals("REACHED")).findFirst().get();
        assertEquals(25.21, reached.getAsJsonObject("employee_location").getAsJsonArray("coordinates").get(1).getAsDouble(), 1e-4);
        assertFalse(reached.get("employee_time").isJsonNull());
        // Once reached, the fence is dropped, and moving again starts no service.
        assertTrue(DBFlowUtils.getAllGeofencesToBeMonitored().isEmpty());
        moveTo(LAT, LNG);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void locationUpdatesFeedCurrentLocationAndGpsReturnSendsIt() throws Exception {
        signIn();
        ActivityController<MessageListActivity> screen = launchWithLocation();
        moveTo(25.25, 55.35);
        // LocationUtils keeps the latest fix the service delivered.
        assertEquals(25.25, LocationUtils.getInstance(app).getCurrentLocation().getLatitude(), 1e-6);

        // Turning GPS off and on makes the app send the current location as employee_location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        waitFor(() -> backend.employee("emp001").has("employee_location"));
        assertEquals(55.35, backend.employee("emp001").getAsJsonObject("employee_location")
                .getAsJsonArray("coordinates").get(0).getAsDouble(), 1e-4);

        // Stopping the screen unbinds the service. After the service is destroyed, new fixes no
        // longer change the current location, which stays at 25.25.
        screen.pause().stop();
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
        locationService.destroy();
        moveTo(25.3, 55.4);
        assertEquals(25.25, LocationUtils.getInstance(app).getCurrentLocation().getLatitude(), 1e-6);
    }

    @Test
    public void failedReachedRequestIsKeptEncryptedAndSentAgain() throws Exception {
        signIn();
        int port = backend.port();
        backend.stop();
        reachGeofenceOf("msg101");
        // With the server down, the REACHED request is kept under failed_reached_requests. The raw
        // value does not contain the message ID, but its decryption does.
        String kept = app.getSharedPref("failed_reached_requests", null);
        assertFalse(kept.contains("msg101"));
        assertTrue(CryptUtil.decrypt(kept).contains("msg101"));

        // The same port is reused because the app's address is fixed. The new server has no
        // session, so the user signs in again.
        backend = Backend.start(port, null);
        signIn();
        launch(MessageListActivity.class, null);
        waitFor(() -> statuses("msg101").contains("REACHED"));
        // Opening the list resends the kept request and then removes it.
        assertNull(app.getSharedPref("failed_reached_requests", null));

        backend.stop();
        reachGeofenceOf("msg101");
        backend = Backend.start(port, null);
        signIn();
        // A connectivity change also resends a kept request.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> statuses("msg101").contains("REACHED"));
    }

    /**
     * Builds the enter event Play services would send. The wait ends only once a failure is
     * stored, so callers stop the server first.
     */
    private void reachGeofenceOf(String messageId) throws InterruptedException {
        Intent event = new Intent(app, GeofenceTransitionsIntentService.class)
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                .putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, new ArrayList<>(Arrays.asList(messageId)));
        Robolectric.buildService(GeofenceTransitionsIntentService.class, event).create().startCommand(0, 1);
        waitFor(() -> app.getSharedPref("failed_reached_requests", null) != null);
    }
}
