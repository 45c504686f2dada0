package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

/**
 * The app's database holder, normally written by DBFlow's annotation processor.
 * FlowManager.init() loads it by this class name. The Date converter is registered first
 * because Message_Table and TempMessage_Table look it up while the definition is built.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        putTypeConverter(Date.class, new DateConverter());
        putDatabase(new MessengerDatabaseMessengerDatabase_Database(this));
    }
}
