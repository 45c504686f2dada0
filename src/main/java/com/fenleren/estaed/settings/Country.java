/*
 * Plain holder for one country entry: name, dial code, ISO code and flag name. Nothing is checked
 * or derived here.
 */
package com.fenleren.estaed.settings;

public class Country {

    private String countryName;
    private String countryCode; // dial code with "+", e.g. "+971"
    private String isoCode;
    /**
     * A name, not a resource id, so it must be looked up as a drawable before it can be shown.
     */
    private String flag;        // drawable name of the flag

    public String getCountryName() { return countryName; }

    public void setCountryName(String countryName) { this.countryName = countryName; }

    public String getCountryCode() { return countryCode; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    public String getIsoCode() { return isoCode; }

    public void setIsoCode(String isoCode) { this.isoCode = isoCode; }

    public String getFlag() { return flag; }

    public void setFlag(String flag) { this.flag = flag; }
}
