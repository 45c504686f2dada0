/*
 * Maps MonitorGeofence to the `MonitorGeofence` table, which has two columns: id as the TEXT
 * primary key and monitorStartTime as INTEGER. The id Property feeds the IN clause in
 * DBFlowUtils.deleteGeofenceIDs. The bind methods fill statement placeholders in the column order
 * of the SQL strings below. Unlike Message_Table, it needs no type converter, so the constructor
 * takes only the database definition.
 */
package com.fenleren.estaed.datastore;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated Class, for Model -> {@link MonitorGeofence}
 */
public final class MonitorGeofence_Table extends ModelAdapter<MonitorGeofence> {
  public static final Property<String> id = new Property<String>(MonitorGeofence.class, "id");

  public static final Property<Long> monitorStartTime = new Property<Long>(MonitorGeofence.class, "monitorStartTime");

  /**
   * The order id, monitorStartTime matches the insert columns and the bind positions.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, monitorStartTime};

  public MonitorGeofence_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MonitorGeofence> getModelClass() {
    return MonitorGeofence.class;
  }

  @Override
  public final String getTableName() {
    return "`MonitorGeofence`";
  }

  @Override
  public final MonitorGeofence newInstance() {
    return new MonitorGeofence();
  }

  @Override
  public final Property getProperty(String name) {
    // Backtick-quoted and bare names resolve alike; unknown names throw IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`monitorStartTime`": {
        return monitorStartTime;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, MonitorGeofence model) {
    contentValues.put("`id`", model.getId());
    contentValues.put("`monitorStartTime`", model.getMonitorStartTime());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MonitorGeofence model,
      int start) {
    statement.bindStringOrNull(1 + start, model.getId());
    // start offsets both positions; for example, start 0 binds id at 1 and the start time at 2.
    statement.bindLong(2 + start, model.getMonitorStartTime());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, MonitorGeofence model) {
    statement.bindStringOrNull(1, model.getId());
    statement.bindLong(2, model.getMonitorStartTime());
    // Position 3 is the WHERE id and equals position 1, so an update keeps the id unchanged.
    statement.bindStringOrNull(3, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, MonitorGeofence model) {
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, MonitorGeofence model) {
    model.setId(cursor.getStringOrDefault("id"));
    // Absent or NULL values load as a null id and a start time of 0.
    model.setMonitorStartTime(cursor.getLongOrDefault("monitorStartTime"));
  }

  @Override
  public final boolean exists(MonitorGeofence model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(MonitorGeofence.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(MonitorGeofence model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `MonitorGeofence`(`id`,`monitorStartTime`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes creation repeatable, and the long start time is stored as INTEGER.
    return "CREATE TABLE IF NOT EXISTS `MonitorGeofence`(`id` TEXT, `monitorStartTime` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `MonitorGeofence` WHERE `id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `MonitorGeofence` SET `id`=?,`monitorStartTime`=? WHERE `id`=?";
  }
}
