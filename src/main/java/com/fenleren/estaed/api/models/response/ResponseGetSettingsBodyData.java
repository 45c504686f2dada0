/*
 * App settings read from the server, each field bound to its snake_case key by Gson. Because the
 * class has a no-argument constructor, Gson runs the field initializers first, so keys missing
 * from the JSON keep these defaults: null strings and links, a resend interval of 1 and force
 * update false.
 */
package com.fenleren.estaed.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseGetSettingsBodyData {
    @SerializedName("_id")
    @Expose
    private String id = null;

    @SerializedName("app_version")
    @Expose
    private String appVersion = null;

    /**
     * For example, a reply without "resend_interval" gives getResendInterval() == 1, not 0; the
     * class attaches no unit to this value.
     */
    @SerializedName("resend_interval")
    @Expose
    private int resendInterval = 1;

    @SerializedName("force_update")
    @Expose
    private boolean forceUpdate = false;

    /**
     * Has no initializer, so it falls back to the int default of 0 when the key is absent.
     */
    @SerializedName("location_monitor_expiry")
    @Expose
    private int locationMonitorExpiry;

    /**
     * Nested object with per-language settings, parsed through ResponseSettingsLinks.
     */
    @SerializedName("link")
    @Expose
    private ResponseSettingsLinks responseSettingsLinks = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getResendInterval() {
        return resendInterval;
    }

    public void setResendInterval(int resendInterval) {
        this.resendInterval = resendInterval;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public ResponseSettingsLinks getResponseSettingsLinks() {
        return responseSettingsLinks;
    }

    public void setResponseSettingsLinks(ResponseSettingsLinks responseSettingsLinks) {
        this.responseSettingsLinks = responseSettingsLinks;
    }

    public int getLocationMonitorExpiry() {
        return locationMonitorExpiry;
    }

    public void setLocationMonitorExpiry(int locationMonitorExpiry) {
        this.locationMonitorExpiry = locationMonitorExpiry;
    }
}
