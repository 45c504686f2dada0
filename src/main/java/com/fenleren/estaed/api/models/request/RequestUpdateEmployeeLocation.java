/*
 * Request body holding one location, which Gson writes as a nested DestinationLocation object
 * under the JSON key "employee_location".
 */
package com.fenleren.estaed.api.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenleren.estaed.api.models.DestinationLocation;

public class RequestUpdateEmployeeLocation {

    /**
     * If this is left null, Gson's default settings drop the key rather than sending a JSON null.
     */
    @SerializedName("employee_location")
    @Expose
    private DestinationLocation employeeLocation;

    public DestinationLocation getEmployeeLocation() {
        return employeeLocation;
    }

    public void setEmployeeLocation(DestinationLocation employeeLocation) {
        this.employeeLocation = employeeLocation;
    }
}
