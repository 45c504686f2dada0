/*
 * Gson request body for setting a new password: a token plus the new password and its
 * confirmation, under "token", "new_password" and "confirm_password".
 */
package com.fenleren.estaed.api.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestResetPassword {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("new_password")
    @Expose
    private String newPassword;

    /**
     * Both password fields are sent exactly as set, and nothing here checks that they match.
     */
    @SerializedName("confirm_password")
    @Expose
    private String confirmPassword;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
