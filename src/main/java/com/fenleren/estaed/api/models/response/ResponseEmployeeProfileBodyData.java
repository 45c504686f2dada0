/*
 * Gson model of the employee profile in a server reply. ResponseVerifyOtpBodyData extends it with
 * a token. Its fields match User's full constructor one for one, apart from that token. Each Java
 * name can differ from its JSON key, because only the @SerializedName value decides the mapping.
 * For example, "_id" fills employeeId and "dob" fills dateOfBirth.
 */
package com.fenleren.estaed.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseEmployeeProfileBodyData {

    /**
     * Renaming this field is harmless, but changing the annotation breaks the mapping from "_id".
     */
    @SerializedName("_id")
    @Expose
    private String employeeId;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("designation")
    @Expose
    private String designation;

    /**
     * Read as a raw String. The RetrofitUtils Date adapter does not apply, so any format the
     * server sends is kept as is.
     */
    @SerializedName("dob")
    @Expose
    private String dateOfBirth;

    /**
     * Stays false when the reply has no "active" key, just as for an explicit false.
     */
    @SerializedName("active")
    @Expose
    private boolean active;

    /**
     * The country code and the phone number arrive as separate strings and are not joined or
     * checked here.
     */
    @SerializedName("country_code")
    @Expose
    private String countryCode;

    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
