package com.fenleren.estaed.datastore;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * DBFlow database definition holding the messenger tables
 * (user, push message ids, messages, temp messages and monitored geofences).
 */
@Database(name = MessengerDatabase.NAME, version = MessengerDatabase.VERSION)
public class MessengerDatabase {

    public static final String NAME = "MessengerDB";
    /**
     * Raise this when any table schema changes. Existing tables are never recreated.
     */
    public static final int VERSION = 1;
}
