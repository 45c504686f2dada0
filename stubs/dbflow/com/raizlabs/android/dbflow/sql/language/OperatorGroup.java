// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/** Conditions joined with AND, rendered in parentheses (an empty group is always true). */
public final class OperatorGroup extends Operator {

    private final List<Operator> conditions = new ArrayList<>();

    private OperatorGroup() {
        super(null, null);
    }

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(Operator condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    void appendTo(StringBuilder query, List<String> queryArgs) {
        if (conditions.isEmpty()) {
            query.append('1');
            return;
        }
        query.append('(');
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                query.append(" AND ");
            }
            conditions.get(i).appendTo(query, queryArgs);
        }
        query.append(')');
    }
}
