/*
 * Response envelope that parses the "data" object into ResponseForgotPasswordData, alongside the
 * inherited BasicResponse fields.
 */
package com.fenleren.estaed.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenleren.estaed.api.models.BasicResponse;

public class ResponseForgotPassword extends BasicResponse {
    /**
     * Null when "data" is absent or null in the JSON, so it needs a check before use.
     */
    @SerializedName("data")
    @Expose
    private ResponseForgotPasswordData responseForgotPasswordData;

    public ResponseForgotPasswordData getResponseForgotPasswordData() {
        return responseForgotPasswordData;
    }

    public void setResponseForgotPasswordData(ResponseForgotPasswordData responseForgotPasswordData) {
        this.responseForgotPasswordData = responseForgotPasswordData;
    }
}
