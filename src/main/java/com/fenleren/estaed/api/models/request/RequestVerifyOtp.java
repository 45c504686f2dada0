/*
 * Gson request body that pairs a phone number with the one-time code entered for it, under
 * "phone_number" and "otp".
 */
package com.fenleren.estaed.api.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestVerifyOtp {

    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    /**
     * Kept as a String, so a code such as "004512" keeps its leading zeros.
     */
    @SerializedName("otp")
    @Expose
    private String otp;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
