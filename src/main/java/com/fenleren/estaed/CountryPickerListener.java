/*
 * Callback interface that receives a country's name, dialing code and ISO code as strings.
 */
package com.fenleren.estaed;

public interface CountryPickerListener {
    void onSelectCountry(String name, String dialCode, String isoCode);
}
