// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.config;

/** Names a @Database class whose definition must be present at init. */
public final class DatabaseConfig {

    final Class<?> databaseClass;

    private DatabaseConfig(Class<?> databaseClass) {
        this.databaseClass = databaseClass;
    }

    public static Builder builder(Class<?> databaseClass) {
        return new Builder(databaseClass);
    }

    public static final class Builder {
        private final Class<?> databaseClass;

        private Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(databaseClass);
        }
    }
}
