/*
 * Maps the Message model to the `Message` SQLite table for DBFlow. The static Property fields name
 * each column, and DBFlowUtils uses them to build its where and orderBy clauses. The instance
 * methods copy model fields into insert, update and delete statements by parameter position, read
 * cursor rows back into a Message, and supply the SQL text. The bind methods and the SQL strings
 * must list the columns in the same order, id through longitude, or values land in the wrong
 * columns. createdAt is the only converted column; it goes through a DateConverter taken from the
 * DatabaseHolder when the adapter is built.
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

/**
 * This is generated Class, for Model -> {@link Message}
 */
public final class Message_Table extends ModelAdapter<Message> {
  /**
   * Primary key column; getPrimaryConditionClause and the delete and update statements all match
   * rows on it.
   */
  public static final Property<String> id = new Property<String>(Message.class, "id");

  public static final Property<String> message = new Property<String>(Message.class, "message");

  /**
   * The model side is Date and the database side is Long. The getter looks up the registered
   * Message adapter and returns its converter, so this property and the instance bindings share
   * one DateConverter.
   */
  public static final TypeConvertedProperty<Long, Date> createdAt = new TypeConvertedProperty<Long, Date>(Message.class, "createdAt", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((Message_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
      }
    });

  public static final Property<Boolean> readStatus = new Property<Boolean>(Message.class, "readStatus");

  public static final Property<Boolean> viewStatus = new Property<Boolean>(Message.class, "viewStatus");

  public static final Property<Boolean> locationEnabled = new Property<Boolean>(Message.class, "locationEnabled");

  public static final Property<String> streetAddress = new Property<String>(Message.class, "streetAddress");

  public static final Property<String> landmark = new Property<String>(Message.class, "landmark");

  public static final Property<Float> latitude = new Property<Float>(Message.class, "latitude");

  public static final Property<Float> longitude = new Property<Float>(Message.class, "longitude");

  /**
   * Same order as the insert column list and bind positions 1 to 10.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, message, createdAt, readStatus, viewStatus, locationEnabled, streetAddress, landmark, latitude, longitude};

  /**
   * Assigned once in the constructor; the cast requires the holder to have registered a
   * DateConverter for Date.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Message_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Message> getModelClass() {
    return Message.class;
  }

  @Override
  public final String getTableName() {
    return "`Message`";
  }

  @Override
  public final Message newInstance() {
    return new Message();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so "latitude" and "`latitude`" reach the same
    // case; any other name throws.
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
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Message model) {
    contentValues.put("`id`", model.getId());
    contentValues.put("`message`", model.getMessage());
    // A null date is stored as NULL rather than passed to the converter.
    contentValues.put("`createdAt`", model.getCreatedAt() != null ? global_typeConverterDateConverter.getDBValue(model.getCreatedAt()) : null);
    // Booleans become 1 or 0 because their columns are INTEGER.
    contentValues.put("`readStatus`", model.isReadStatus() ? 1 : 0);
    contentValues.put("`viewStatus`", model.isViewStatus() ? 1 : 0);
    contentValues.put("`locationEnabled`", model.isLocationEnabled() ? 1 : 0);
    contentValues.put("`streetAddress`", model.getStreetAddress());
    contentValues.put("`landmark`", model.getLandmark());
    contentValues.put("`latitude`", model.getLatitude());
    contentValues.put("`longitude`", model.getLongitude());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Message model, int start) {
    // start shifts every position; for example, start 0 binds id at 1 and longitude at 10,
    // matching the ten placeholders of getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getMessage());
    statement.bindNumberOrNull(3 + start, (model.getCreatedAt() != null ? global_typeConverterDateConverter.getDBValue(model.getCreatedAt()) : null));
    statement.bindLong(4 + start, model.isReadStatus() ? 1L : 0L);
    statement.bindLong(5 + start, model.isViewStatus() ? 1L : 0L);
    statement.bindLong(6 + start, model.isLocationEnabled() ? 1L : 0L);
    statement.bindStringOrNull(7 + start, model.getStreetAddress());
    statement.bindStringOrNull(8 + start, model.getLandmark());
    // The float coordinates widen to double for binding into REAL columns.
    statement.bindDouble(9 + start, model.getLatitude());
    statement.bindDouble(10 + start, model.getLongitude());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Message model) {
    // Positions 1 to 10 fill the SET list of getUpdateStatementQuery.
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getMessage());
    statement.bindNumberOrNull(3, (model.getCreatedAt() != null ? global_typeConverterDateConverter.getDBValue(model.getCreatedAt()) : null));
    statement.bindLong(4, model.isReadStatus() ? 1L : 0L);
    statement.bindLong(5, model.isViewStatus() ? 1L : 0L);
    statement.bindLong(6, model.isLocationEnabled() ? 1L : 0L);
    statement.bindStringOrNull(7, model.getStreetAddress());
    statement.bindStringOrNull(8, model.getLandmark());
    statement.bindDouble(9, model.getLatitude());
    statement.bindDouble(10, model.getLongitude());
    // Position 11 is the WHERE id, and it uses the same getId as position 1, so an update never
    // changes a row's id.
    statement.bindStringOrNull(11, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Message model) {
    // Fills the single placeholder in getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Message model) {
    // getStringOrDefault gives null when the column is absent or NULL; the same holds for the
    // other string columns below.
    model.setId(cursor.getStringOrDefault("id"));
    model.setMessage(cursor.getStringOrDefault("message"));
    int index_createdAt = cursor.getColumnIndex("createdAt");
    // getColumnIndex returns -1 when the cursor lacks the column. In that case, or when the value
    // is NULL, a null Long goes through the converter instead of a read long.
    if (index_createdAt != -1 && !cursor.isNull(index_createdAt)) {
      model.setCreatedAt(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_createdAt)));
    } else {
      model.setCreatedAt(global_typeConverterDateConverter.getModelValue((Long) null));
    }
    int index_readStatus = cursor.getColumnIndex("readStatus");
    // A missing or NULL flag loads as false; the same rule applies to viewStatus and
    // locationEnabled below.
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
    model.setStreetAddress(cursor.getStringOrDefault("streetAddress"));
    model.setLandmark(cursor.getStringOrDefault("landmark"));
    // getFloatOrDefault falls back to 0 when a coordinate is absent or NULL.
    model.setLatitude(cursor.getFloatOrDefault("latitude"));
    model.setLongitude(cursor.getFloatOrDefault("longitude"));
  }

  @Override
  public final boolean exists(Message model, DatabaseWrapper wrapper) {
    // Counts the rows that match the model's id and reports true when one exists.
    return SQLite.selectCountOf()
    .from(Message.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Message model) {
    OperatorGroup clause = OperatorGroup.clause();
    // id is the only primary key, so the clause holds a single equals condition.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Message`(`id`,`message`,`createdAt`,`readStatus`,`viewStatus`,`locationEnabled`,`streetAddress`,`landmark`,`latitude`,`longitude`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against an existing database without failing. Booleans are
    // INTEGER, coordinates REAL, createdAt INTEGER through the converter, and id TEXT is the
    // primary key.
    return "CREATE TABLE IF NOT EXISTS `Message`(`id` TEXT, `message` TEXT, `createdAt` INTEGER, `readStatus` INTEGER, `viewStatus` INTEGER, `locationEnabled` INTEGER, `streetAddress` TEXT, `landmark` TEXT, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Message` WHERE `id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Rewrites every column of the row whose id equals the final placeholder.
    return "UPDATE `Message` SET `id`=?,`message`=?,`createdAt`=?,`readStatus`=?,`viewStatus`=?,`locationEnabled`=?,`streetAddress`=?,`landmark`=?,`latitude`=?,`longitude`=? WHERE `id`=?";
  }
}
