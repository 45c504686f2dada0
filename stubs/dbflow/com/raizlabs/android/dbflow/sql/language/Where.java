// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** A SELECT / SELECT COUNT(*) / DELETE on one table with its conditions and ordering. */
public class Where<T> {

    final String action;
    final Class<T> table;
    private final Operator[] conditions;
    private final StringBuilder orderBy = new StringBuilder();

    Where(String action, Class<T> table, Operator[] conditions) {
        this.action = action;
        this.table = table;
        this.conditions = conditions;
    }

    public Where<T> orderBy(NameAlias column, boolean ascending) {
        orderBy.append(orderBy.length() == 0 ? "" : ",")
                .append(column.query).append(ascending ? " ASC" : " DESC");
        return this;
    }

    public List<T> queryList() {
        return load("");
    }

    public T querySingle() {
        List<T> models = load(" LIMIT 1");
        return models.isEmpty() ? null : models.get(0);
    }

    /** Runs the statement for its effect (used for DELETE). */
    public void query() {
        List<String> args = new ArrayList<>();
        String sql = toSql(args, "");
        FlowManager.getWritableDatabaseForTable(table).execSQL(sql, args.toArray());
    }

    /** True if the query finds a row (for a count query: a count above zero). */
    public boolean hasData(DatabaseWrapper database) {
        List<String> args = new ArrayList<>();
        String sql = toSql(args, Select.COUNT.equals(action) ? "" : " LIMIT 1");
        try (FlowCursor cursor = database.rawQuery(sql, args.toArray(new String[0]))) {
            return cursor.moveToFirst() && (!Select.COUNT.equals(action) || cursor.getLong(0) > 0);
        }
    }

    private List<T> load(String suffix) {
        ModelAdapter<T> adapter = FlowManager.getInstanceAdapter(table);
        List<String> args = new ArrayList<>();
        String sql = toSql(args, suffix);
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = FlowManager.getWritableDatabaseForTable(table)
                .rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    private String toSql(List<String> args, String suffix) {
        StringBuilder sql = new StringBuilder(action).append(" FROM ")
                .append(FlowManager.getInstanceAdapter(table).getTableName());
        for (int i = 0; i < conditions.length; i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendTo(sql, args);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.append(suffix).toString();
    }
}
