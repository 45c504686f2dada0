// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.sql.language;

public final class Delete {

    private Delete() {
    }

    /** Deletes every row of the model's table. */
    public static <T> void table(Class<T> table) {
        SQLite.delete(table).query();
    }
}
