/*
 * Maps User models to the User SQLite table. id is the TEXT primary key, and the other columns are
 * TEXT except active, a boolean stored as INTEGER 1 or 0. DBFlow's ModelAdapter base class calls
 * these methods. The bind methods copy model getters into statement placeholders in the column
 * order of ALL_COLUMN_PROPERTIES and the SQL strings. loadFromCursor reverses that copy. exists,
 * update and delete find a row by id through the primary-key clause or a WHERE id placeholder.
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

public final class User_Table extends ModelAdapter<User> {
  public static final Property<String> id = new Property<>(User.class, "id");

  public static final Property<String> first_name = new Property<>(User.class, "first_name");

  public static final Property<String> last_name = new Property<>(User.class, "last_name");

  public static final Property<String> email = new Property<>(User.class, "email");

  public static final Property<String> gender = new Property<>(User.class, "gender");

  public static final Property<String> designation = new Property<>(User.class, "designation");

  public static final Property<String> dob = new Property<>(User.class, "dob");

  public static final Property<String> token = new Property<>(User.class, "token");

  public static final Property<Boolean> active = new Property<>(User.class, "active");

  public static final Property<String> country_code = new Property<>(User.class, "country_code");

  public static final Property<String> phone_number = new Property<>(User.class, "phone_number");

  /**
   * The order must match the column lists in getCompiledStatementQuery, getUpdateStatementQuery
   * and the bind methods.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,first_name,last_name,email,gender,designation,dob,token,active,country_code,phone_number};

  public User_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<User> getModelClass() {
    return User.class;
  }

  @Override
  public final User newInstance() {
    return new User();
  }

  @Override
  public final Property getProperty(String name) {
    // Bare and backticked names both work: "email" becomes "`email`" before the switch, and an
    // unknown name throws IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`first_name`": {
        return first_name;
      }
      case "`last_name`": {
        return last_name;
      }
      case "`email`": {
        return email;
      }
      case "`gender`": {
        return gender;
      }
      case "`designation`": {
        return designation;
      }
      case "`dob`": {
        return dob;
      }
      case "`token`": {
        return token;
      }
      case "`active`": {
        return active;
      }
      case "`country_code`": {
        return country_code;
      }
      case "`phone_number`": {
        return phone_number;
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
  public final void bindToInsertValues(ContentValues values, User model) {
    values.put("`id`", model.getId());
    values.put("`first_name`", model.getFirst_name());
    values.put("`last_name`", model.getLast_name());
    values.put("`email`", model.getEmail());
    values.put("`gender`", model.getGender());
    values.put("`designation`", model.getDesignation());
    values.put("`dob`", model.getDob());
    values.put("`token`", model.getToken());
    // active is stored as 1 or 0; the other fields go in as strings, including null.
    values.put("`active`", model.isActive() ? 1 : 0);
    values.put("`country_code`", model.getCountry_code());
    values.put("`phone_number`", model.getPhone_number());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, User model, int start) {
    // Positions run 1 to 11 plus start; with start 0, id fills the first ? and phone_number the
    // eleventh of getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getFirst_name());
    statement.bindStringOrNull(3 + start, model.getLast_name());
    statement.bindStringOrNull(4 + start, model.getEmail());
    statement.bindStringOrNull(5 + start, model.getGender());
    statement.bindStringOrNull(6 + start, model.getDesignation());
    statement.bindStringOrNull(7 + start, model.getDob());
    statement.bindStringOrNull(8 + start, model.getToken());
    // The boolean is bound as a long 1 or 0 for the INTEGER active column.
    statement.bindLong(9 + start, (long) (model.isActive() ? 1 : 0));
    statement.bindStringOrNull(10 + start, model.getCountry_code());
    statement.bindStringOrNull(11 + start, model.getPhone_number());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, User model) {
    // Positions 1 to 11 are the SET values in insert order, with no start offset.
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getFirst_name());
    statement.bindStringOrNull(3, model.getLast_name());
    statement.bindStringOrNull(4, model.getEmail());
    statement.bindStringOrNull(5, model.getGender());
    statement.bindStringOrNull(6, model.getDesignation());
    statement.bindStringOrNull(7, model.getDob());
    statement.bindStringOrNull(8, model.getToken());
    statement.bindLong(9, (long) (model.isActive() ? 1 : 0));
    statement.bindStringOrNull(10, model.getCountry_code());
    statement.bindStringOrNull(11, model.getPhone_number());
    // Position 12 is the WHERE id. It repeats the id from position 1, so the row is found by its
    // current id, and that id is written back unchanged.
    statement.bindStringOrNull(12, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, User model) {
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, User model) {
    // String columns are read by name; a missing or NULL column leaves the cursor's default value.
    model.setId(cursor.getStringOrDefault("id"));
    model.setFirst_name(cursor.getStringOrDefault("first_name"));
    model.setLast_name(cursor.getStringOrDefault("last_name"));
    model.setEmail(cursor.getStringOrDefault("email"));
    model.setGender(cursor.getStringOrDefault("gender"));
    model.setDesignation(cursor.getStringOrDefault("designation"));
    model.setDob(cursor.getStringOrDefault("dob"));
    model.setToken(cursor.getStringOrDefault("token"));
    // A missing column (index -1) or a NULL value sets active to false, matching the 0 written for
    // false.
    int index_active = cursor.getColumnIndex("active");
    if (index_active != -1 && !cursor.isNull(index_active)) {
      model.setActive(cursor.getBoolean(index_active));
    } else {
      model.setActive(false);
    }
    model.setCountry_code(cursor.getStringOrDefault("country_code"));
    model.setPhone_number(cursor.getStringOrDefault("phone_number"));
  }

  @Override
  public final boolean exists(User model, DatabaseWrapper wrapper) {
    // True when some row has this model's id, using the clause from getPrimaryConditionClause.
    return SQLite.selectCountOf()
    .from(User.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(User model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `User`(`id`,`first_name`,`last_name`,`email`,`gender`,`designation`,`dob`,`token`,`active`,`country_code`,`phone_number`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id alone forms the primary key; dob is kept as TEXT, not as a converted date.
    return "CREATE TABLE IF NOT EXISTS `User`(`id` TEXT, `first_name` TEXT, `last_name` TEXT, `email` TEXT, `gender` TEXT, `designation` TEXT, `dob` TEXT, `token` TEXT, `active` INTEGER, `country_code` TEXT, `phone_number` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Bound by bindToDeleteStatement with the model's id as the only placeholder.
    return "DELETE FROM `User` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`User`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `User` SET `id`=?,`first_name`=?,`last_name`=?,`email`=?,`gender`=?,`designation`=?,`dob`=?,`token`=?,`active`=?,`country_code`=?,`phone_number`=? WHERE `id`=?";
  }
}
