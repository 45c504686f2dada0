/*
 * DBFlow table row for the signed-in employee: the profile fields plus the session token, keyed by
 * id. The full constructor takes the same values that ResponseVerifyOtpBodyData carries, so one
 * such reply holds everything needed for one row. The getters and setters keep the snake_case
 * field names.
 */
package com.fenleren.estaed.datastore;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The signed-in employee. Only one row is kept (see DBFlowUtils.saveUser).
 */
@Table(database = MessengerDatabase.class)
public class User extends BaseModel {

    /**
     * The key is the employee id, so saving again with the same id refers to the same row.
     */
    @PrimaryKey
    @Column
    private String id;

    /**
     * DBFlow takes column names from field names by default. Renaming these snake_case fields
     * therefore renames the columns.
     */
    @Column
    private String first_name;

    @Column
    private String last_name;

    @Column
    private String email;

    @Column
    private String gender;

    @Column
    private String designation;

    /**
     * Stored as a plain String, with no parsing or format check.
     */
    @Column
    private String dob;

    @Column
    private String token;

    /**
     * False on a User built with the empty constructor until set.
     */
    @Column
    private boolean active;

    @Column
    private String country_code;

    @Column
    private String phone_number;

    public User() {
    }

    /**
     * Eleven parameters, ten of them Strings, so swapping two of the String arguments (say email
     * and gender) still compiles but fills the wrong columns. The order to follow is id, names,
     * email, gender, designation, dob, token, active, country code, phone.
     */
    public User(String id, String firstName, String lastName, String email, String gender,
                String designation, String dob, String token, boolean active,
                String countryCode, String phoneNumber) {
        this.id = id;
        this.first_name = firstName;
        this.last_name = lastName;
        this.email = email;
        this.gender = gender;
        this.designation = designation;
        this.dob = dob;
        this.token = token;
        this.active = active;
        this.country_code = countryCode;
        this.phone_number = phoneNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    /** Leaves the token out so it does not end up in logs. */
    @Override
    public String toString() {
        // Email, country code and phone number are also left out, not just the token.
        return "User{" +
                "id='" + id + '\'' +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", active=" + active +
                '}';
    }
}
