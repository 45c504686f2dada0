// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of database definitions and type converters. The app's GeneratedDatabaseHolder
 * subclass fills it in its constructor; {@link FlowManager} loads that subclass by name.
 */
public abstract class DatabaseHolder {

    private final Map<Class<?>, TypeConverter<?, ?>> typeConverters = new HashMap<>();
    private final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private final Map<Class<?>, DatabaseDefinition> databasesByTable = new HashMap<>();

    public TypeConverter<?, ?> getTypeConverterForClass(Class<?> clazz) {
        return typeConverters.get(clazz);
    }

    /** Registers a converter; do this before creating definitions whose adapters look it up. */
    protected void putTypeConverter(Class<?> clazz, TypeConverter<?, ?> converter) {
        typeConverters.put(clazz, converter);
    }

    /** Registers a definition under its {@code getAssociatedDatabaseClassFile()}. */
    protected void putDatabase(DatabaseDefinition definition) {
        databases.put(definition.getAssociatedDatabaseClassFile(), definition);
    }

    void putDatabaseForTable(Class<?> table, DatabaseDefinition definition) {
        databasesByTable.put(table, definition);
    }

    DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databases.get(databaseClass);
    }

    DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databasesByTable.get(table);
    }
}
