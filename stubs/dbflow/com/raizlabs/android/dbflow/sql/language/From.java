// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.sql.language;

/** A statement on one table without conditions yet; it can be run as is (all rows). */
public final class From<T> extends Where<T> {

    From(String action, Class<T> table) {
        super(action, table, new Operator[0]);
    }

    /** Adds conditions, joined with AND; no argument means no WHERE clause. */
    public Where<T> where(Operator... conditions) {
        return new Where<>(action, table, conditions.clone());
    }
}
