/*
 * Holds one geofence to monitor as a DBFlow row in MessengerDatabase, keyed by a string id and
 * carrying monitorStartTime as a long. save and delete come from BaseModel, and
 * MonitorGeofence_Table maps them to SQL.
 */
package com.fenleren.estaed.datastore;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Table(database = MessengerDatabase.class)
public class MonitorGeofence extends BaseModel {

    @PrimaryKey
    @Column
    private String id;

    @Column
    private long monitorStartTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getMonitorStartTime() {
        return monitorStartTime;
    }

    public void setMonitorStartTime(long monitorStartTime) {
        this.monitorStartTime = monitorStartTime;
    }

    /**
     * No-argument constructor that MonitorGeofence_Table.newInstance uses when loading rows.
     */
    public MonitorGeofence(){}

    /**
     * monitorStartTime keeps its default of 0 here.
     */
    public MonitorGeofence(String id) {
        this.id = id;
    }

    public MonitorGeofence(String id, long monitorStartTime) {
        this.id = id;
        this.monitorStartTime = monitorStartTime;
    }

    @Override
    public String toString() {
        return "MonitorGeofence{" +
                "id='" + id + '\'' +
                ", monitorStartTime=" + monitorStartTime +
                '}';
    }

}
