/*
 * Shows a web page in a WebView, with the URL and title taken from the "web_url" and "page_title"
 * intent extras. A non-cancelable progress dialog is shown when each page load starts and hidden
 * when it finishes, on back and on destroy. While resumed, it reapplies the saved language and
 * listens for two local broadcasts. A new-message broadcast shows a snackbar and plays the
 * notification sound if any push message IDs are stored. An app-alive broadcast sets the shared
 * AppAlive flag.
 */
package com.fenleren.estaed;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.PushMessageID;
import com.fenleren.estaed.firebase.SimpFirebaseMessagingService;
import com.fenleren.estaed.settings.DisplayUtils;

import java.util.List;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    /**
     * Not cancelable by the user; only hideProgressDialog removes it.
     */
    private ProgressDialog progressDialog;

    /**
     * Receives the APP_ALIVE broadcast from the LOCAL BROADCAST MANAGER
     * and marks the app as alive.
     */
    private BroadcastReceiver mAppAliveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppAlive.ALIVE = true;
        }
    };

    /**
     * Create the 'New Message Received' broadcast receiver
     * If received then show the snackbar message
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Whether to alert depends on the stored push message IDs, not on the broadcast's
            // contents; a broadcast with an empty table shows nothing.
            List<PushMessageID> pushMessageIDS = DBFlowUtils.getAllPushMessageIDs();

            if(pushMessageIDS != null && !pushMessageIDS.isEmpty()) {
                //Display snackbar alerting the newly received message
                showFlashNewMessageSnackBar(getResources().getString(R.string.msg_may_have_new_message));

                //Ringtone
                playTone();
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Runs for every page this WebView starts loading, including links followed inside it,
            // so each navigation shows the dialog again.
            progressDialog.show();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            hideProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        TextView toolbarText = findViewById(R.id.toolbar_text);
        Toolbar toolbar = findViewById(R.id.toolbar);

        webView = findViewById(R.id.webView);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        //Change locale language based on selected language.
        MessengerApplication messengerApplication = (MessengerApplication) getApplication();

        String pageTitle = null;
        String webUrl = null;

        String selectedLanguage = messengerApplication.getSharedPref("selected_language", null);

        try {
            // Unlike the splash screen there is no English fallback here; a null language is
            // passed as is, and any exception is swallowed so the page still loads.
            DisplayUtils.changeAppLanguage(this, selectedLanguage);
        } catch (Exception e) {
        }

        if(getIntent() != null) {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                pageTitle = extras.getString("page_title", null);
                webUrl = extras.getString("web_url", null);
            }
        }

        // The title is set only when both views exist in the layout; a missing extra sets null
        // text.
        if(toolbarText != null && toolbar != null) {
            toolbarText.setText(pageTitle);
        }

        setSupportActionBar(toolbar);

        webView.getSettings().setJavaScriptEnabled(true);

        //If you will not use this then link will open in your default browser
        webView.setWebViewClient(webViewClient);

        //Load web url to the service webView
        loadWebView(webUrl);
    }
    private void hideProgressDialog() {
        // The isShowing check lets page finish, back and destroy all call this without effect once
        // the dialog is gone.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    private void loadWebView(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        //Unregister
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAppAliveReceiver);

        // Both receivers are unregistered to match the two registrations made in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);

        super.onPause();
    }

    @Override
    protected void onResume() {
        // The language is reapplied on every resume, so a change made on another screen takes
        // effect when returning here.
        try {
            //Change locale language based on selected language.
            MessengerApplication messengerApplication = (MessengerApplication) getApplication();

            String selectedLanguage = messengerApplication.getSharedPref("selected_language", null);

            DisplayUtils.changeAppLanguage(this, selectedLanguage);

        } catch (Exception e) {
        }
        //Register
        LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver, new IntentFilter(SimpFirebaseMessagingService.ACTION_NEW_MESSAGE));

        LocalBroadcastManager.getInstance(this).registerReceiver(mAppAliveReceiver, new IntentFilter(AppAlive.ACTION_APP_ALIVE));

        super.onResume();
    }

    /**
     * Shows a snackbar alerting about a newly received message.
     *
     * @param newMessageToastMessage the text to display
     */
    private void showFlashNewMessageSnackBar(String newMessageToastMessage) {
        // A custom duration in milliseconds is passed instead of the LENGTH_ constants.
        int duration = 5000; //5 seconds

        // The layout must contain a view with id layoutParent for the snackbar to attach to.
        Snackbar newMessageSnackBar = Snackbar.make(findViewById(R.id.layoutParent), newMessageToastMessage, duration);

        View snackBarView = newMessageSnackBar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_trans));

        // snackbar_text is the design library's own id for the text view inside the snackbar.
        TextView snackBarText = snackBarView.findViewById(R.id.snackbar_text);
        // setPadding takes pixels, so this padding does not scale with screen density.
        snackBarText.setPadding(8, 8, 8, 8);
        snackBarText.setGravity(Gravity.CENTER_VERTICAL);
        snackBarText.setTextColor(Color.WHITE);

        newMessageSnackBar.show();
    }

    private void playTone() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Returns silently when the device has no default notification sound.
        if (notification == null) {
            return;
        }

        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);

        if (r != null) {
            r.play();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing mid-load so its window is not leaked when the activity
        // is destroyed.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Public with a single View parameter, which is the signature an android:onClick handler
     * requires.
     */
    public void onBackArrowButtonClick(View view) {
        hideProgressDialog();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly instead of moving back through the WebView's page
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideProgressDialog();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
