package com.fenleren.estaed.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The signed-in employee: the profile plus the session token. */
public class ResponseVerifyOtpBodyData extends ResponseEmployeeProfileBodyData {

    @SerializedName("token")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
