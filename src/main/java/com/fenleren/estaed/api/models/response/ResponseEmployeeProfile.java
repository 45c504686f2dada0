/*
 * Response envelope whose "data" object is parsed into ResponseEmployeeProfileBodyData, alongside
 * whatever fields BasicResponse declares.
 */
package com.fenleren.estaed.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenleren.estaed.api.models.BasicResponse;

public class ResponseEmployeeProfile extends BasicResponse {
    /**
     * Stays null when the reply has no "data" key or sends it as null, so callers should check
     * before reading the profile.
     */
    @SerializedName("data")
    @Expose
    private ResponseEmployeeProfileBodyData responseEmployeeProfileBodyData;

    public ResponseEmployeeProfileBodyData getResponseEmployeeProfileBodyData() {
        return responseEmployeeProfileBodyData;
    }

    public void setResponseEmployeeProfileBodyData(ResponseEmployeeProfileBodyData responseEmployeeProfileBodyData) {
        this.responseEmployeeProfileBodyData = responseEmployeeProfileBodyData;
    }
}
