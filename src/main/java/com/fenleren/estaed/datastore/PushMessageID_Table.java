/*
 * Maps PushMessageID models to a one-column SQLite table whose only column, id, is TEXT and is
 * also the primary key. DBFlow's ModelAdapter base class calls these methods. getCreationQuery
 * builds the table. The bind methods fill the insert, update and delete statements from getId.
 * loadFromCursor fills a model created by newInstance. exists counts rows that match
 * getPrimaryConditionClause, so every lookup, update and delete finds a row by id alone.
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

public final class PushMessageID_Table extends ModelAdapter<PushMessageID> {
  /**
   * Column handle used in queries and in the primary-key clause; its name must match the
   * backticked `id` used in every SQL string below.
   */
  public static final Property<String> id = new Property<>(PushMessageID.class, "id");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id};

  public PushMessageID_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PushMessageID> getModelClass() {
    return PushMessageID.class;
  }

  @Override
  public final PushMessageID newInstance() {
    return new PushMessageID();
  }

  @Override
  public final Property getProperty(String name) {
    // Accepts the name with or without backticks: quoteIfNeeded turns "id" into "`id`", so both
    // forms reach the same case, and any other name throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PushMessageID model) {
    values.put("`id`", model.getId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PushMessageID model,
      int start) {
    // Placeholders are 1-based and shifted by start, so with start 0 the id fills the single ? of
    // getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.getId());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PushMessageID model) {
    // Both placeholders of getUpdateStatementQuery get the same id: position 1 is the SET value
    // and position 2 the WHERE match, so the row is found by its id and the same id is written
    // back.
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PushMessageID model) {
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PushMessageID model) {
    // Read by column name; a missing or NULL column leaves the cursor's default in the model.
    model.setId(cursor.getStringOrDefault("id"));
  }

  @Override
  public final boolean exists(PushMessageID model, DatabaseWrapper wrapper) {
    // True when at least one row has this model's id, as built by getPrimaryConditionClause.
    return SQLite.selectCountOf()
    .from(PushMessageID.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PushMessageID model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PushMessageID`(`id`) VALUES (?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `PushMessageID`(`id` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PushMessageID` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`PushMessageID`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PushMessageID` SET `id`=? WHERE `id`=?";
  }
}
