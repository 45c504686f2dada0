/*
 * Groups language-specific settings by language code: the "en" and "ar" JSON objects each become a
 * ResponseLanguageSettings.
 */
package com.fenleren.estaed.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseSettingsLinks {
    /**
     * Either entry is null when its language key is missing, and Gson ignores any other language
     * keys in the object by default.
     */
    @SerializedName("en")
    @Expose
    private ResponseLanguageSettings englishSettingsList = null;

    @SerializedName("ar")
    @Expose
    private ResponseLanguageSettings arabicSettingsList = null;

    public ResponseLanguageSettings getEnglishSettingsList() {
        return englishSettingsList;
    }

    public void setEnglishSettingsList(ResponseLanguageSettings englishSettingsList) {
        this.englishSettingsList = englishSettingsList;
    }

    public ResponseLanguageSettings getArabicSettingsList() {
        return arabicSettingsList;
    }

    public void setArabicSettingsList(ResponseLanguageSettings arabicSettingsList) {
        this.arabicSettingsList = arabicSettingsList;
    }

}
