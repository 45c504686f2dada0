/*
 * Request body that pairs a set of message ids with one status, plus the employee's location and
 * time, written by Gson under the snake_case keys given on each field. This class treats all four
 * fields as independent and optional. Any field left null is dropped from the JSON under Gson's
 * default settings.
 */
package com.fenleren.estaed.api.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenleren.estaed.api.models.DestinationLocation;

public class RequestUpdateMessageStatus {

    /**
     * The field name is singular, but it maps to the plural "message_ids" key and is sent as a
     * JSON array of strings.
     */
    @SerializedName("message_ids")
    @Expose
    private String[] messageId;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("employee_location")
    @Expose
    private DestinationLocation employeeLocation;

    @SerializedName("employee_time")
    @Expose
    private String employeeTime;



    public String[] getMessageId() {
        return messageId;
    }

    public void setMessageId(String[] messageId) {
        this.messageId = messageId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DestinationLocation getEmployeeLocation() {
        return employeeLocation;
    }

    public void setEmployeeLocation(DestinationLocation employeeLocation) {
        this.employeeLocation = employeeLocation;
    }

    public String getEmployeeTime() {
        return employeeTime;
    }

    public void setEmployeeTime(String employeeTime) {
        this.employeeTime = employeeTime;
    }

}
