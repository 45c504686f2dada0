// Stands in for DBFlow 4 (Raizlabs), which no reachable registry serves.
package com.raizlabs.android.dbflow.sql.language.property;

/** Common type of the column properties an adapter lists in getAllColumnProperties(). */
public interface IProperty {
}
