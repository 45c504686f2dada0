/*
 * Response envelope parsing the "data" object into ResponseVerifyOtpBodyData, alongside the
 * inherited BasicResponse fields.
 */
package com.fenleren.estaed.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenleren.estaed.api.models.BasicResponse;

public class ResponseVerifyOtp extends BasicResponse {

    /**
     * Null when the reply omits "data", so callers must check it before reading.
     */
    @SerializedName("data")
    @Expose
    private ResponseVerifyOtpBodyData responseVerifyOtpBodyData;

    public ResponseVerifyOtpBodyData getResponseVerifyOtpBodyData() {
        return responseVerifyOtpBodyData;
    }

    public void setResponseVerifyOtpBodyData(ResponseVerifyOtpBodyData responseVerifyOtpBodyData) {
        this.responseVerifyOtpBodyData = responseVerifyOtpBodyData;
    }
}
