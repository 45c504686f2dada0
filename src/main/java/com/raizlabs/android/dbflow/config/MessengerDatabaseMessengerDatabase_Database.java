/*
 * DBFlow database definition for the messenger data. The constructor registers model adapters for
 * five tables with the shared holder: Message, MonitorGeofence, PushMessageID, TempMessage and
 * User. The overrides fix the name "MessengerDB" and schema version 1, and turn off foreign keys,
 * backup and consistency checks.
 */
package com.raizlabs.android.dbflow.config;

import com.fenleren.estaed.datastore.Message_Table;
import com.fenleren.estaed.datastore.MessengerDatabase;
import com.fenleren.estaed.datastore.MonitorGeofence_Table;
import com.fenleren.estaed.datastore.PushMessageID_Table;
import com.fenleren.estaed.datastore.TempMessage_Table;
import com.fenleren.estaed.datastore.User_Table;

public final class MessengerDatabaseMessengerDatabase_Database extends DatabaseDefinition {
  public MessengerDatabaseMessengerDatabase_Database(DatabaseHolder holder) {
    // The Message and TempMessage adapters also take the holder; the other three take only this
    // definition.
    addModelAdapter(new Message_Table(holder, this), holder);
    addModelAdapter(new MonitorGeofence_Table(this), holder);
    addModelAdapter(new PushMessageID_Table(this), holder);
    addModelAdapter(new TempMessage_Table(holder, this), holder);
    addModelAdapter(new User_Table(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return MessengerDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    return "MessengerDB";
  }

  @Override
  public final int getDatabaseVersion() {
    // Schema version reported to DBFlow. An installed database with a lower stored version goes
    // through upgrade handling when it is opened.
    return 1;
  }
}
