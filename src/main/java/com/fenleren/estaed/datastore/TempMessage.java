package com.fenleren.estaed.datastore;

import com.raizlabs.android.dbflow.annotation.Table;

/**
 * A copy of a message received in the latest sync, kept in its own table until the list has
 * shown it (see DBFlowUtils.getAllTempMessages and clearTempMessages).
 */
@Table(database = MessengerDatabase.class)
public class TempMessage extends Message {

    public TempMessage() {
    }

    public TempMessage(Message other) {
        super(other);
    }
}
