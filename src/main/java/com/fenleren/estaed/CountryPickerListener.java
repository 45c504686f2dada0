package com.fenleren.estaed;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode);
}
