// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** A column qualified by its table, e.g. {@code `Message`.`createdAt`}. */
public final class NameAlias {

    final String query;

    private NameAlias(String query) {
        this.query = query;
    }

    public static NameAlias ofTable(String table, String column) {
        return new NameAlias(QueryBuilder.quoteIfNeeded(table) + "." + QueryBuilder.quoteIfNeeded(column));
    }
}
