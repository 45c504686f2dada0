// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.Collection;

/** A column of a model's table, used to build WHERE conditions. */
public class Property<T> implements IProperty {

    private final String quotedColumn;

    /** The table is implied by the query's FROM clause, so only the column name is kept. */
    public Property(Class<?> table, String columnName) {
        quotedColumn = QueryBuilder.quoteIfNeeded(columnName);
    }

    public Operator eq(T value) {
        return Operator.eq(quotedColumn, value);
    }

    public Operator in(Collection<T> values) {
        return Operator.in(quotedColumn, values);
    }
}
