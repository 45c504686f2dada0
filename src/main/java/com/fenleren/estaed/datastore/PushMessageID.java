package com.fenleren.estaed.datastore;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Id of a push message that has arrived but whose message has not been synced yet.
 */
@Table(database = MessengerDatabase.class)
public class PushMessageID extends BaseModel {

    @PrimaryKey
    @Column
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "PushMessageID{" +
                "id='" + id + '\'' +
                '}';
    }
}
