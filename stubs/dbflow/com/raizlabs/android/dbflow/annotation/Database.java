// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a database class; its definition is the hand-written *_Database class. */
@Target(ElementType.TYPE)
public @interface Database {
    String name();

    int version();
}
