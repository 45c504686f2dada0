/*
 * Gson request body for a password change, carrying the id with the old and the new password under
 * "_id", "old_password" and "new_password".
 */
package com.fenleren.estaed.api.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestChangePassword {

    /**
     * This is the same "_id" key that ResponseEmployeeProfileBodyData reads into employeeId.
     */
    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("old_password")
    @Expose
    private String oldPassword;

    @SerializedName("new_password")
    @Expose
    private String newPassword;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
