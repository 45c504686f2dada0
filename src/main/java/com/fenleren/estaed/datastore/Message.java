/*
 * DBFlow table row for a received message, with its read and view flags and an optional
 * destination. The destination sits in separate latitude and longitude columns. setCoordinates and
 * getCoordinates translate to and from the GeoJSON order [longitude, latitude] used by
 * DestinationLocation. The copy constructor reads through the getters, so a Message can be turned
 * into a TempMessage, which inherits all these columns into its own table, and back again.
 */
package com.fenleren.estaed.datastore;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A message sent to the employee, optionally tied to a destination (latitude / longitude).
 */
@Table(database = MessengerDatabase.class)
public class Message extends BaseModel {

    /**
     * The message id is the key, so two Messages with the same id refer to the same row.
     */
    @PrimaryKey
    @Column
    private String id;

    @Column
    private String message;

    /**
     * A null value here shows as "" through DateUtils.getMessageDate and getMessageTime.
     */
    @Column
    private Date createdAt;

    /**
     * Both status flags start false on a new Message, and the copy constructor carries them over.
     */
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

    /**
     * 0, 0 is also what setCoordinates stores when there is no destination, so these two values
     * alone do not tell whether a destination was given. locationEnabled is a separate column.
     */
    @Column
    private float latitude;

    @Column
    private float longitude;

    public Message() {
    }

    /** Copies every field of the given message (a TempMessage too). */
    public Message(Message other) {
        this.id = other.getId();
        this.message = other.getMessage();
        // The Date reference is copied, not cloned, so both objects share one Date, and changing
        // it through one changes the other.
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

    /**
     * Sets the destination from GeoJSON coordinates [longitude, latitude]. Null (or fewer than
     * two values) means no destination and stores 0, 0.
     */
    public void setCoordinates(float[] coordinates) {
        // For example, [55.27, 25.20] gives longitude 55.27 and latitude 25.20. A one-element
        // array or null gives 0, 0, and any values past the second are ignored.
        if (coordinates != null && coordinates.length >= 2) {
            this.longitude = coordinates[0];
            this.latitude = coordinates[1];
        } else {
            this.longitude = 0f;
            this.latitude = 0f;
        }
    }

    /** The destination as GeoJSON coordinates [longitude, latitude]; never null. */
    public float[] getCoordinates() {
        // A new array is built on each call, so changing the result never touches the stored
        // columns.
        return new float[]{longitude, latitude};
    }

    @Override
    public String toString() {
        return "Message{" +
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
