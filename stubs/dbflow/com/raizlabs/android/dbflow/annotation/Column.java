// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a stored field (documentation only; the *_Table adapter does the mapping). */
@Target(ElementType.FIELD)
public @interface Column {
}
