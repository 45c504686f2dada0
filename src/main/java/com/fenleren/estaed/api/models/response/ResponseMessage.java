/*
 * Gson model of one message from the server: id, text, creation time and an optional destination
 * given as street address, landmark and a GeoJSON-style point. Its fields match the datastore
 * Message. That class stores the point as separate latitude and longitude through setCoordinates.
 */
package com.fenleren.estaed.api.models.response;

import com.fenleren.estaed.api.models.DestinationLocation;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Date;

public class ResponseMessage {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * A Date, so it goes through the RetrofitUtils adapter. "2018-03-01T09:15:30.123Z" must match
     * that pattern exactly, milliseconds included, or the whole reply fails to convert.
     */
    @SerializedName("created_on")
    @Expose
    private Date createdOn;

    /**
     * Stays false when the key is missing.
     */
    @SerializedName("location_enabled")
    @Expose
    private boolean locationEnabled;

    @SerializedName("street_address")
    @Expose
    private String streetAddress;

    @SerializedName("landmark")
    @Expose
    private String landmark;

    /**
     * Null when the reply has no "destination_location" key, so callers must check it before
     * reading its coordinates.
     */
    @SerializedName("destination_location")
    @Expose
    private DestinationLocation destinationLocation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public DestinationLocation getDestinationLocation() {
        return destinationLocation;
    }

    public void setDestinationLocation(DestinationLocation destinationLocation) {
        this.destinationLocation = destinationLocation;
    }
}
