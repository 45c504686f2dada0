package com.fenleren.estaed;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestBase {

    private static String text(SettingsActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the button opens WebViewActivity. Returns that intent for its extras.
     */
    private static Intent open(SettingsActivity s, int buttonId) {
        s.findViewById(buttonId).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void arabicButtonSwitchesLanguageAndOpensArabicPage() {
        app.saveSharedPref("about_us_url_en", "https://fenleren.example/en/about");
        app.saveSharedPref("about_us_url_ar", "https://fenleren.example/ar/about");
        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        // With no saved language, English is the one selected.
        assertTrue(settings.findViewById(R.id.btnEnglish).isSelected());

        // Switching saves the choice, changes the locale and relabels this same activity without
        // relaunching it.
        settings.findViewById(R.id.btnArabic).performClick();
        assertEquals("ARABIC", app.getSharedPref("selected_language", null));
        assertEquals("ar", settings.getResources().getConfiguration().locale.getLanguage());
        assertTrue(settings.findViewById(R.id.btnArabic).isSelected());
        assertEquals("الإعدادات", text(settings, R.id.toolbar_text));
        assertEquals("اختر لغتك", text(settings, R.id.txtViewSelectLng));
        assertEquals("من نحن", text(settings, R.id.btnAboutUs));
        assertEquals("الشروط والأحكام", text(settings, R.id.btnTerms));
        assertEquals("سياسة الخصوصية", text(settings, R.id.btnPrivacyPolicy));

        Intent page = open(settings, R.id.btnAboutUs);
        assertEquals("https://fenleren.example/ar/about", page.getStringExtra("web_url"));
        // The page title is the button's label in the current language.
        assertEquals("من نحن", page.getStringExtra("page_title"));
    }

    @Test
    public void pageUrlsFollowTheSelectedLanguageOrTheDefault() {
        // Each page URL is read from a preference ending in _en or _ar for the selected language.
        // If that key is missing, a built-in default URL is used instead.
        app.saveSharedPref("selected_language", "ARABIC");
        app.saveSharedPref("terms_and_conditions_url_ar", "https://fenleren.example/ar/terms");
        app.saveSharedPref("privacy_policies_url_en", "https://fenleren.example/en/privacy");
        app.saveSharedPref("privacy_policies_url_ar", "https://fenleren.example/ar/privacy");
        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        assertTrue(settings.findViewById(R.id.btnArabic).isSelected());
        assertEquals("https://fenleren.example/ar/terms", open(settings, R.id.btnTerms).getStringExtra("web_url"));
        assertEquals("https://fenleren.example/ar/privacy", open(settings, R.id.btnPrivacyPolicy).getStringExtra("web_url"));
        // about_us_url_ar was never saved, so the default opens.
        assertEquals("https://www.portal.example/wps/portal/home/aboutus", open(settings, R.id.btnAboutUs).getStringExtra("web_url"));

        settings.findViewById(R.id.btnEnglish).performClick();
        assertEquals("ENGLISH", app.getSharedPref("selected_language", null));
        assertEquals("Settings", text(settings, R.id.toolbar_text));
        assertEquals("Privacy policy", text(settings, R.id.btnPrivacyPolicy));
        Intent privacy = open(settings, R.id.btnPrivacyPolicy);
        assertEquals("https://fenleren.example/en/privacy", privacy.getStringExtra("web_url"));
        assertEquals("Privacy policy", privacy.getStringExtra("page_title"));
        // terms_and_conditions_url_en is missing, so the English default opens even though an
        // Arabic URL exists.
        assertEquals("https://www.portal.example/wps/portal/home/footer/terms", open(settings, R.id.btnTerms).getStringExtra("web_url"));
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra("page_title", "Terms and conditions")
                .putExtra("web_url", "https://fenleren.example/en/terms");
        WebViewActivity page = launch(WebViewActivity.class, intent);
        assertEquals("Terms and conditions", ((TextView) page.findViewById(R.id.toolbar_text)).getText().toString());
        // The shadow records the last URL given to loadUrl.
        assertEquals("https://fenleren.example/en/terms", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
