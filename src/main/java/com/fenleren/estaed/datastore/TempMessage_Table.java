/*
 * Maps TempMessage models to the TempMessage SQLite table, with id as the TEXT primary key. Along
 * the way it converts field types: createdAt Dates go through a DateConverter to INTEGER and back,
 * booleans become INTEGER 1 or 0, and coordinates become REAL. The converter comes from the
 * DatabaseHolder at construction and is shared by the createdAt property, the bind methods and
 * loadFromCursor. The insert and update binders must fill placeholders in the same column order as
 * ALL_COLUMN_PROPERTIES and the SQL strings. The update binder then adds one more placeholder for
 * the WHERE id.
 */
package com.fenleren.estaed.datastore;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class TempMessage_Table extends ModelAdapter<TempMessage> {
  public static final Property<String> id = new Property<>(TempMessage.class, "id");

  public static final Property<String> message = new Property<>(TempMessage.class, "message");

  /**
   * Dates are queried as Long values. The converter is looked up lazily through FlowManager's
   * adapter for the model class, and the cast assumes that this TempMessage_Table is the adapter
   * registered there.
   */
  public static final TypeConvertedProperty<Long, Date> createdAt = new TypeConvertedProperty<Long, Date>(TempMessage.class, "createdAt", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      TempMessage_Table adapter = (TempMessage_Table) FlowManager.getInstanceAdapter(modelClass);
      return adapter.dateConverter;
    }
  });

  public static final Property<Boolean> readStatus = new Property<>(TempMessage.class, "readStatus");

  public static final Property<Boolean> viewStatus = new Property<>(TempMessage.class, "viewStatus");

  public static final Property<Boolean> locationEnabled = new Property<>(TempMessage.class, "locationEnabled");

  public static final Property<String> streetAddress = new Property<>(TempMessage.class, "streetAddress");

  public static final Property<String> landmark = new Property<>(TempMessage.class, "landmark");

  public static final Property<Float> latitude = new Property<>(TempMessage.class, "latitude");

  public static final Property<Float> longitude = new Property<>(TempMessage.class, "longitude");

  /**
   * Same order as the columns in the creation, insert and update SQL; the bind methods number
   * their placeholders in this order.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,message,createdAt,readStatus,viewStatus,locationEnabled,streetAddress,landmark,latitude,longitude};

  private final DateConverter dateConverter;

  public TempMessage_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Taken from the holder's converter registered for Date; the cast requires that converter to
    // be a DateConverter.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<TempMessage> getModelClass() {
    return TempMessage.class;
  }

  @Override
  public final TempMessage newInstance() {
    return new TempMessage();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded makes "createdAt" and "`createdAt`" both match "`createdAt`"; names not listed
    // below throw IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`message`": {
        return message;
      }
      case "`createdAt`": {
        return createdAt;
      }
      case "`readStatus`": {
        return readStatus;
      }
      case "`viewStatus`": {
        return viewStatus;
      }
      case "`locationEnabled`": {
        return locationEnabled;
      }
      case "`streetAddress`": {
        return streetAddress;
      }
      case "`landmark`": {
        return landmark;
      }
      case "`latitude`": {
        return latitude;
      }
      case "`longitude`": {
        return longitude;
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
  public final void bindToInsertValues(ContentValues values, TempMessage model) {
    values.put("`id`", model.getId());
    values.put("`message`", model.getMessage());
    // A null date is stored as SQL NULL without calling the converter; otherwise the converter's
    // Long is stored.
    values.put("`createdAt`", model.getCreatedAt() != null ? dateConverter.getDBValue(model.getCreatedAt()) : null);
    // Booleans are written as 1 or 0 to match the INTEGER columns of getCreationQuery.
    values.put("`readStatus`", model.isReadStatus() ? 1 : 0);
    values.put("`viewStatus`", model.isViewStatus() ? 1 : 0);
    values.put("`locationEnabled`", model.isLocationEnabled() ? 1 : 0);
    values.put("`streetAddress`", model.getStreetAddress());
    values.put("`landmark`", model.getLandmark());
    values.put("`latitude`", model.getLatitude());
    values.put("`longitude`", model.getLongitude());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TempMessage model,
      int start) {
    // Positions run 1 to 10 plus start, so with start 0 the id takes the first ? and longitude the
    // tenth ? of getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getMessage());
    // bindNumberOrNull lets the null branch above bind SQL NULL instead of a number.
    statement.bindNumberOrNull(3 + start, model.getCreatedAt() != null ? dateConverter.getDBValue(model.getCreatedAt()) : null);
    statement.bindLong(4 + start, (long) (model.isReadStatus() ? 1 : 0));
    statement.bindLong(5 + start, (long) (model.isViewStatus() ? 1 : 0));
    statement.bindLong(6 + start, (long) (model.isLocationEnabled() ? 1 : 0));
    statement.bindStringOrNull(7 + start, model.getStreetAddress());
    statement.bindStringOrNull(8 + start, model.getLandmark());
    // The coordinates are bound as doubles for the REAL latitude and longitude columns.
    statement.bindDouble(9 + start, model.getLatitude());
    statement.bindDouble(10 + start, model.getLongitude());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, TempMessage model) {
    // Positions 1 to 10 are the SET values, in the same order as the insert binding, without the
    // start offset.
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getMessage());
    statement.bindNumberOrNull(3, model.getCreatedAt() != null ? dateConverter.getDBValue(model.getCreatedAt()) : null);
    statement.bindLong(4, (long) (model.isReadStatus() ? 1 : 0));
    statement.bindLong(5, (long) (model.isViewStatus() ? 1 : 0));
    statement.bindLong(6, (long) (model.isLocationEnabled() ? 1 : 0));
    statement.bindStringOrNull(7, model.getStreetAddress());
    statement.bindStringOrNull(8, model.getLandmark());
    statement.bindDouble(9, model.getLatitude());
    statement.bindDouble(10, model.getLongitude());
    // Position 11 is the WHERE id and uses the same id as position 1, so the row is matched by its
    // current id and keeps that id.
    statement.bindStringOrNull(11, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, TempMessage model) {
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TempMessage model) {
    model.setId(cursor.getStringOrDefault("id"));
    model.setMessage(cursor.getStringOrDefault("message"));
    // getColumnIndex gives -1 when the cursor lacks the column; in that case, as for a NULL value,
    // the converter receives null instead of a Long.
    int index_createdAt = cursor.getColumnIndex("createdAt");
    if (index_createdAt != -1 && !cursor.isNull(index_createdAt)) {
      model.setCreatedAt(dateConverter.getModelValue(cursor.getLong(index_createdAt)));
    } else {
      model.setCreatedAt(dateConverter.getModelValue(null));
    }
    int index_readStatus = cursor.getColumnIndex("readStatus");
    // A missing or NULL flag reads as false, matching the 0 that is written for false.
    if (index_readStatus != -1 && !cursor.isNull(index_readStatus)) {
      model.setReadStatus(cursor.getBoolean(index_readStatus));
    } else {
      model.setReadStatus(false);
    }
    int index_viewStatus = cursor.getColumnIndex("viewStatus");
    if (index_viewStatus != -1 && !cursor.isNull(index_viewStatus)) {
      model.setViewStatus(cursor.getBoolean(index_viewStatus));
    } else {
      model.setViewStatus(false);
    }
    int index_locationEnabled = cursor.getColumnIndex("locationEnabled");
    if (index_locationEnabled != -1 && !cursor.isNull(index_locationEnabled)) {
      model.setLocationEnabled(cursor.getBoolean(index_locationEnabled));
    } else {
      model.setLocationEnabled(false);
    }
    // The remaining columns are read by name; a missing or NULL column leaves the cursor's default
    // value.
    model.setStreetAddress(cursor.getStringOrDefault("streetAddress"));
    model.setLandmark(cursor.getStringOrDefault("landmark"));
    model.setLatitude(cursor.getFloatOrDefault("latitude"));
    model.setLongitude(cursor.getFloatOrDefault("longitude"));
  }

  @Override
  public final boolean exists(TempMessage model, DatabaseWrapper wrapper) {
    // True when at least one row matches this model's id through getPrimaryConditionClause.
    return SQLite.selectCountOf()
    .from(TempMessage.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TempMessage model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `TempMessage`(`id`,`message`,`createdAt`,`readStatus`,`viewStatus`,`locationEnabled`,`streetAddress`,`landmark`,`latitude`,`longitude`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // createdAt is INTEGER because it holds the converter's Long; the three flags are INTEGER 0 or
    // 1; id alone forms the primary key.
    return "CREATE TABLE IF NOT EXISTS `TempMessage`(`id` TEXT, `message` TEXT, `createdAt` INTEGER, `readStatus` INTEGER, `viewStatus` INTEGER, `locationEnabled` INTEGER, `streetAddress` TEXT, `landmark` TEXT, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `TempMessage` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`TempMessage`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `TempMessage` SET `id`=?,`message`=?,`createdAt`=?,`readStatus`=?,`viewStatus`=?,`locationEnabled`=?,`streetAddress`=?,`landmark`=?,`latitude`=?,`longitude`=? WHERE `id`=?";
  }
}
