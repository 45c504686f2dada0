/*
 * Response envelope parsing the "data" object into ResponseGetSettingsBodyData, which carries the
 * version, resend interval, update flag, monitor expiry and link settings.
 */
package com.fenleren.estaed.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenleren.estaed.api.models.BasicResponse;

public class ResponseGetSettings extends BasicResponse {
    /**
     * Null when "data" is missing, so every settings read depends on checking it first.
     */
    @SerializedName("data")
    @Expose
    private ResponseGetSettingsBodyData responseGetSettingsBodyData;

    public ResponseGetSettingsBodyData getResponseGetSettingsBodyData() {
        return responseGetSettingsBodyData;
    }

    public void setResponseGetSettingsBodyData(ResponseGetSettingsBodyData responseGetSettingsBodyData) {
        this.responseGetSettingsBodyData = responseGetSettingsBodyData;
    }
}
