// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a model class stored in the given database; its adapter is the hand-written *_Table class. */
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();
}
