/*
 * Gson request body for updating an employee record. It carries device fields (type, id and FCM
 * token) next to profile fields (names, gender, designation and date of birth), each under its
 * snake_case key. Fields left null are dropped from the JSON, because the Gson built in
 * RetrofitUtils does not serialize nulls. So only the fields that were set are sent.
 */
package com.fenleren.estaed.api.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestUpdateEmployee {

    @SerializedName("device_type")
    @Expose
    private String deviceType;

    @SerializedName("device_id")
    @Expose
    private String deviceId;

    /**
     * The Firebase Cloud Messaging registration token, sent as a plain string under "fcm_token".
     */
    @SerializedName("fcm_token")
    @Expose
    private String fcmToken;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("designation")
    @Expose
    private String designation;

    /**
     * The date of birth is a String, not a Date, so the Date adapter in RetrofitUtils never
     * touches it. Whatever format the caller stores here is sent unchanged.
     */
    @SerializedName("dob")
    @Expose
    private String dob;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }
}
