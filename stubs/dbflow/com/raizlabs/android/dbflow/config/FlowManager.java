// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Entry point: holds the context and the app's DatabaseHolder loaded at {@link #init}. */
public final class FlowManager {

    private static final String HOLDER_CLASS = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static volatile Context context;
    private static volatile DatabaseHolder holder;

    private FlowManager() {
    }

    /**
     * Loads GeneratedDatabaseHolder and checks that every configured database is defined.
     * Calling it again (e.g. a new Application per Robolectric test) starts from fresh definitions.
     */
    public static synchronized void init(FlowConfig config) {
        DatabaseHolder loaded;
        try {
            loaded = (DatabaseHolder) Class.forName(HOLDER_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + HOLDER_CLASS, e);
        }
        context = config.context;
        holder = loaded;
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            getDatabase(databaseConfig.databaseClass);
        }
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = holder().getDatabase(databaseClass);
        if (definition == null) {
            // An undefined database gives IllegalArgumentException in this stub, whereas DBFlow
            // throws its own InvalidDBConfiguration.
            throw new IllegalArgumentException("No database defined for " + databaseClass.getName());
        }
        return definition;
    }

    public static <T> ModelAdapter<T> getInstanceAdapter(Class<T> table) {
        return databaseForTable(table).getModelAdapter(table);
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return databaseForTable(table).getWritableDatabase();
    }

    static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init() has not been called");
        }
        return context;
    }

    private static DatabaseHolder holder() {
        DatabaseHolder current = holder;
        if (current == null) {
            throw new IllegalStateException("FlowManager.init() has not been called");
        }
        return current;
    }

    private static DatabaseDefinition databaseForTable(Class<?> table) {
        DatabaseDefinition definition = holder().getDatabaseForTable(table);
        if (definition == null) {
            // An unregistered table also gives IllegalArgumentException here, where DBFlow throws
            // InvalidDBConfiguration.
            throw new IllegalArgumentException("No table registered for " + table.getName());
        }
        return definition;
    }
}
