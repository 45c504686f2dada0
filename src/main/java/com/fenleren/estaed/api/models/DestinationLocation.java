/*
 * Gson model of a GeoJSON-style point: a type string and a coordinates array.
 * Message.setCoordinates reads the array as [longitude, latitude].
 */
package com.fenleren.estaed.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DestinationLocation {

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Left null when the key is missing, and Message.setCoordinates then stores 0, 0.
     */
    @SerializedName("coordinates")
    @Expose
    private float[] coordinates;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float[] getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(float[] coordinates) {
        this.coordinates = coordinates;
    }
}
