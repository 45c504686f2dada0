// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A WHERE condition: an SQL fragment plus its bound arguments. Booleans become 1/0 and numbers
 * become literals; every other value is bound as a string argument.
 */
public class Operator {

    private final String sql;
    private final List<String> args;

    Operator(String sql, List<String> args) {
        this.sql = sql;
        this.args = args;
    }

    /** {@code column = value}, or {@code column IS NULL} for a null value. */
    public static Operator eq(String quotedColumn, Object value) {
        if (value == null) {
            return new Operator(quotedColumn + " IS NULL", Collections.<String>emptyList());
        }
        List<String> args = new ArrayList<>();
        return new Operator(quotedColumn + "=" + literal(value, args), args);
    }

    /** {@code column IN (values...)}; an empty collection matches nothing. */
    public static Operator in(String quotedColumn, Collection<?> values) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder(quotedColumn).append(" IN (");
        String separator = "";
        for (Object value : values) {
            sql.append(separator).append(literal(value, args));
            separator = ",";
        }
        return new Operator(sql.append(')').toString(), args);
    }

    void appendTo(StringBuilder query, List<String> queryArgs) {
        query.append(sql);
        queryArgs.addAll(args);
    }

    private static String literal(Object value, List<String> args) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte) {
            return value.toString();
        }
        if ((value instanceof Double || value instanceof Float)
                && !Double.isNaN(((Number) value).doubleValue())
                && !Double.isInfinite(((Number) value).doubleValue())) {
            // the double a float column stores, written so that it reads back exactly
            return Double.toString(((Number) value).doubleValue());
        }
        // Other values are bound here as ? arguments; DBFlow instead writes strings, escaped, into
        // the SQL text.
        args.add(value.toString());
        return "?";
    }
}
