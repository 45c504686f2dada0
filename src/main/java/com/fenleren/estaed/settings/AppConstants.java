package com.fenleren.estaed.settings;

import java.util.regex.Pattern;

public final class AppConstants {

    /** local@domain.tld: letters, digits and . _ % + - before the @, dotted labels after it, a 2+ letter top-level domain. */
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?"
                    + "(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}$");

    /** A password is at least 6 characters long and contains no whitespace. */
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("^\\S{6,}$");

    /**
     * Holds only constants, so it cannot be instantiated.
     */
    private AppConstants() { }
}
