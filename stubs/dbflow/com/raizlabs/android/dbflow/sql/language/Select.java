// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.sql.language;

/** {@code SELECT *}, or {@code SELECT COUNT(*)} when made by {@link SQLite#selectCountOf()}. */
public final class Select {

    static final String ALL = "SELECT *";
    static final String COUNT = "SELECT COUNT(*)";

    private final String action;

    public Select() {
        this(ALL);
    }

    Select(String action) {
        this.action = action;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(action, table);
    }
}
