package com.fenleren.estaed.datastore;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A copy of a message received in the latest sync, kept until the list has shown it
 * (see DBFlowUtils.getAllTempMessages and clearTempMessages).
 */
@Table(database = MessengerDatabase.class)
public class TempMessage extends BaseModel {

    @PrimaryKey
    @Column
    private String id;

    @Column
    private String message;

    @Column
    private Date createdAt;

    @Column
    private boolean readStatus;

    @Column
    private boolean viewStatus;

    @Column
    private boolean locationEnabled;

    @Column
    private String streetAddress;

    @Column
    private String landmark;

    @Column
    private float latitude;

    @Column
    private float longitude;

    public TempMessage() {
    }

    /** Copies every field of the given message. */
    public TempMessage(Message other) {
        this.id = other.getId();
        this.message = other.getMessage();
        this.createdAt = other.getCreatedAt();
        this.readStatus = other.isReadStatus();
        this.viewStatus = other.isViewStatus();
        this.locationEnabled = other.isLocationEnabled();
        this.streetAddress = other.getStreetAddress();
        this.landmark = other.getLandmark();
        this.latitude = other.getLatitude();
        this.longitude = other.getLongitude();
    }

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

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    public boolean isViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(boolean viewStatus) {
        this.viewStatus = viewStatus;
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

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "TempMessage{" +
                "id='" + id + '\'' +
                ", message='" + message + '\'' +
                ", createdAt=" + createdAt +
                ", readStatus=" + readStatus +
                ", viewStatus=" + viewStatus +
                ", locationEnabled=" + locationEnabled +
                ", streetAddress='" + streetAddress + '\'' +
                ", landmark='" + landmark + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
