// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {

    private SQLite() {
    }

    public static Select select() {
        return new Select();
    }

    public static Select selectCountOf() {
        return new Select(Select.COUNT);
    }

    /** {@code DELETE FROM table}; add {@code where(...)} and run it with {@code query()}. */
    public static <T> From<T> delete(Class<T> table) {
        return new From<>("DELETE", table);
    }
}
