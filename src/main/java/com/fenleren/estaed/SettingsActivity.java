/*
 * Shows the settings screen: a choice between English and Arabic, plus buttons that open web pages
 * for about us, terms and privacy. The chosen language lives in the application's shared
 * preferences under "selected_language". Every handler re-reads it rather than caching it, and
 * each page button uses it to pick an Arabic or English URL key, falling back to a fixed address
 * when nothing is stored. While the screen is in the foreground, two local broadcast receivers are
 * active. onResume registers them and onPause removes them. One marks the app alive; the other
 * flashes a snackbar and plays a tone when stored push message IDs exist.
 */
package com.fenleren.estaed;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenleren.estaed.datastore.DBFlowUtils;
import com.fenleren.estaed.datastore.PushMessageID;
import com.fenleren.estaed.firebase.SimpFirebaseMessagingService;
import com.fenleren.estaed.settings.DisplayUtils;

import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    /**
     * One of these two is kept selected to show the current language, and the language click
     * handlers swap the selection.
     */
    private Button btnEnglish, btnArabic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        TextView toolbarText=(TextView)findViewById(R.id.toolbar_text);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        // The toolbar title is set only when both views exist in the layout, but
        // setSupportActionBar below still runs with whatever toolbar was found.
        if(toolbarText!=null&&toolbar!=null){
            toolbarText.setText(getResources().getString(R.string.settings));

        }

        setSupportActionBar(toolbar);

        btnEnglish = findViewById(R.id.btnEnglish);
        btnArabic = findViewById(R.id.btnArabic);
        // Null when the user never picked a language; every check below treats that case as
        // English.
        String selectedLang = ((MessengerApplication) getApplication()).getSharedPref("selected_language", null);

        // Exceptions from applying the locale are ignored, so the screen still opens in the
        // current language.
        try
        {
            DisplayUtils.changeAppLanguage(this, selectedLang);
        }
        catch (Exception e) {}

        // The comparison trims and ignores case, so a stored " arabic" selects Arabic. Anything
        // else, null included, selects English.
        if(!TextUtils.isEmpty(selectedLang) && selectedLang.trim().equalsIgnoreCase("ARABIC"))
        {
            btnArabic.setSelected(true);

        }
        else {
            btnEnglish.setSelected(true);
        }
    }




    @Override
    protected void onPause() {
        // Pairs with the registrations in onResume, so both receivers fire only while this screen
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAppAliveReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The language is reapplied on every resume, so a choice saved elsewhere takes effect when
        // the user comes back here.
        try
        {
            String language = ((MessengerApplication) getApplication()).getSharedPref("selected_language", null);
            DisplayUtils.changeAppLanguage(this, language);
        }
        catch (Exception e) {}

        // Both receivers go through LocalBroadcastManager, so only broadcasts sent within this
        // app's process reach them.
        IntentFilter newMessageFilter = new IntentFilter(SimpFirebaseMessagingService.ACTION_NEW_MESSAGE);
        LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver, newMessageFilter);

        IntentFilter appAliveFilter = new IntentFilter(AppAlive.ACTION_APP_ALIVE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mAppAliveReceiver, appAliveFilter);

        super.onResume();
    }
    /**
     * Sets the AppAlive.ALIVE flag whenever an app-alive broadcast arrives while this screen is
     * resumed; this receiver never clears it.
     */
    private BroadcastReceiver mAppAliveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppAlive.ALIVE = true;
        }
    };

    /**
     * The intent's contents are not used. The decision comes from the stored push message IDs, so
     * a null or empty list gives neither a snackbar nor a sound.
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            List<PushMessageID> list = DBFlowUtils.getAllPushMessageIDs();
            if(list != null && !list.isEmpty())
            {
                showFlashNewMessageSnackBar(getResources().getString(R.string.msg_may_have_new_message));

                // Play tone with default notification sound
                playTone();
            }
        }
    };

    /**
     * The snackbar lasts 5000 ms, passed as a custom duration, and it anchors to the layoutParent
     * view, which the layout must contain.
     */
    private void showFlashNewMessageSnackBar(String newMessage)
    {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.layoutParent), newMessage, 5000);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_trans));

        // The message view is found by the snackbar_text id so it can be given padding, centered
        // vertically and turned white.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setPadding(8,8,8,8);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.WHITE);

        snackbar.show();
    }

    /**
     * Returns quietly when the device has no default notification sound or no ringtone can be made
     * from it.
     */
    private void playTone()
    {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(notification == null) return;
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        if(r != null) r.play();
    }

    /**
     * With CLEAR_TOP, if a WebViewActivity is already in the task, the activities above it are
     * closed rather than a new copy being stacked on top. The title and URL travel as the
     * "page_title" and "web_url" extras.
     */
    private void launchWebViewActivity(String pageTitle, String webURL)
    {
        Intent i = new Intent(this, WebViewActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("page_title", pageTitle);
        i.putExtra("web_url", webURL);
        startActivity(i);
    }

    /**
     * Reloads the visible labels from resources after the locale changes, so a language switch
     * shows without recreating the activity. Any translated text added to the layout must also be
     * refreshed here to follow the switch.
     */
    private void updateUIOnLanguageChange()
    {
        TextView toolbarText= findViewById(R.id.toolbar_text);
        toolbarText.setText(getResources().getString(R.string.settings));
        TextView textView=findViewById(R.id.txtViewSelectLng);
        textView.setText(getResources().getString(R.string.select_your_language));

        Button btnAboutUs=findViewById(R.id.btnAboutUs);
        btnAboutUs.setText(getResources().getString(R.string.about_us));

        Button btnTerms=findViewById(R.id.btnTerms);
        btnTerms.setText(getResources().getString(R.string.terms_conditions));

        Button btnPrivacyPolicy=findViewById(R.id.btnPrivacyPolicy);
        btnPrivacyPolicy.setText(getResources().getString(R.string.privacy_policy));



    }
    public void onBackArrowButtonClick(View view) {
        finish();
    }

    /**
     * Acts only when the stored language is missing or not ENGLISH, ignoring case, so tapping the
     * already selected button does nothing. Example: with "Arabic" stored, the test passes and the
     * buttons flip, the preference is saved, the locale is applied and the labels are reloaded.
     */
    public void onEnglishButtonClicked(View view) {
        // Change language to ENGLISH.
        String selectedLang = ((MessengerApplication) getApplication()).getSharedPref("selected_language", null);

        if(TextUtils.isEmpty(selectedLang) || (!TextUtils.isEmpty(selectedLang) && !selectedLang.equalsIgnoreCase("ENGLISH")))
        {
            btnEnglish.setSelected(true);
            btnArabic.setSelected(false);

            ((MessengerApplication) getApplication()).saveSharedPref("selected_language", "ENGLISH");

            DisplayUtils.changeAppLanguage(this, "ENGLISH");
            updateUIOnLanguageChange();

        }
    }

    /**
     * Mirrors the English handler. It skips when ARABIC is already stored; otherwise it flips the
     * buttons, saves the choice, applies the locale and refreshes the labels. Example: with
     * nothing stored, the empty check passes and Arabic is applied.
     */
    public void onArabicButtonClicked(View view) {
        // Change language to Arabic.

        String selectedLang = ((MessengerApplication) getApplication()).getSharedPref("selected_language", null);

        if(TextUtils.isEmpty(selectedLang) || (!TextUtils.isEmpty(selectedLang) && !selectedLang.equalsIgnoreCase("ARABIC")))
        {
            btnArabic.setSelected(true);
            btnEnglish.setSelected(false);

            // Save the current language change in shared preferences
            ((MessengerApplication) getApplication()).saveSharedPref("selected_language", "ARABIC");

            DisplayUtils.changeAppLanguage(this, "ARABIC");
            //UI Update
            updateUIOnLanguageChange();
        }



    }

    /**
     * The URL key is chosen with the same trimmed, case-insensitive ARABIC test as onCreate; null
     * or any other value uses the English key.
     */
    public void onAboutUsButtonClicked(View view) {
        // Derive the about us URL based on user selected language
        String selectedLang = ((MessengerApplication) getApplication()).getSharedPref("selected_language", null);
        String aboutUsURL;

        if(!TextUtils.isEmpty(selectedLang) && selectedLang.trim().equalsIgnoreCase("ARABIC"))
        {
            // Arabic selected. Obtain Arabic about us URL from app's shared preferences
            aboutUsURL = ((MessengerApplication) getApplication()).getSharedPref("about_us_url_ar", null);
        }
        else
        {
            // English selected. Obtain English about us URL from app's shared preferences
            aboutUsURL = ((MessengerApplication) getApplication()).getSharedPref("about_us_url_en", null);
        }

        // Fallback for when nothing is stored under the chosen key, so the button always has an
        // address to open.
        if(TextUtils.isEmpty(aboutUsURL))
        {
            aboutUsURL = "https://www.portal.example/wps/portal/home/aboutus";
        }

        launchWebViewActivity(getString(R.string.title_about_us), aboutUsURL);
    }

    /**
     * Same language-to-key pattern as about us, using the terms_and_conditions keys and its own
     * fallback address.
     */
    public void onTermsConditionsButtonClicked(View view) {
        // Derive the terms and conditions URL based on user selected language
        String selectedLang = ((MessengerApplication) getApplication()).getSharedPref("selected_language", null);
        String termsAndCondURL;

        if(!TextUtils.isEmpty(selectedLang) && selectedLang.trim().equalsIgnoreCase("ARABIC"))
        {
            // Arabic selected. Obtain Arabic terms and conditions URL from app's shared preferences
            termsAndCondURL = ((MessengerApplication) getApplication()).getSharedPref("terms_and_conditions_url_ar", null);
        }
        else
        {
            // English selected. Obtain English terms and conditions URL from app's shared preferences
            termsAndCondURL = ((MessengerApplication) getApplication()).getSharedPref("terms_and_conditions_url_en", null);
        }

        if(TextUtils.isEmpty(termsAndCondURL))
        {
            termsAndCondURL = "https://www.portal.example/wps/portal/home/footer/terms";
        }

        launchWebViewActivity(getString(R.string.title_terms_and_cond), termsAndCondURL);
    }

    /**
     * Same pattern again with the privacy_policies keys. The page title comes from resources, so
     * it follows the current locale.
     */
    public void onPrivacyPolicyButtonClicked(View view) {


        String selectedLang = ((MessengerApplication) getApplication()).getSharedPref("selected_language", null);
        String privacyPoliciesURL;

        if(!TextUtils.isEmpty(selectedLang) && selectedLang.trim().equalsIgnoreCase("ARABIC"))
        {
            // Arabic selected. Obtain Arabic privacy policies URL from app's shared preferences
            privacyPoliciesURL = ((MessengerApplication) getApplication()).getSharedPref("privacy_policies_url_ar", null);
        }
        else
        {
            // English selected. Obtain English privacy policies URL from app's shared preferences
            privacyPoliciesURL = ((MessengerApplication) getApplication()).getSharedPref("privacy_policies_url_en", null);
        }

        if(TextUtils.isEmpty(privacyPoliciesURL))
        {
            privacyPoliciesURL = "https://www.portal.example/wps/portal/home/footer/privacy";
        }

        launchWebViewActivity(getString(R.string.title_privacy_policy), privacyPoliciesURL);
    }

    /**
     * The back key finishes the activity here, and the event is still handed to the superclass
     * afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
