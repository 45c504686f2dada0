/*
 * Three URL strings for one language, read by Gson from the "about_us_url",
 * "terms_and_conditions_url" and "privacy_policies_url" keys. ResponseSettingsLinks holds one
 * instance per language code.
 */
package com.fenleren.estaed.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseLanguageSettings {
    /**
     * Each URL stays null when its key is absent; nothing here checks that the string is a
     * well-formed URL.
     */
    @SerializedName("about_us_url")
    @Expose
    private String aboutUsUrl = null;

    @SerializedName("terms_and_conditions_url")
    @Expose
    private String termsAndConditionsUrl = null;

    @SerializedName("privacy_policies_url")
    @Expose
    private String privacyPoliciesUrl = null;

    public String getAboutUsUrl() {
        return aboutUsUrl;
    }

    public void setAboutUsUrl(String aboutUsUrl) {
        this.aboutUsUrl = aboutUsUrl;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
        this.termsAndConditionsUrl = termsAndConditionsUrl;
    }

    public String getPrivacyPoliciesUrl() {
        return privacyPoliciesUrl;
    }

    public void setPrivacyPoliciesUrl(String privacyPoliciesUrl) {
        this.privacyPoliciesUrl = privacyPoliciesUrl;
    }
}
