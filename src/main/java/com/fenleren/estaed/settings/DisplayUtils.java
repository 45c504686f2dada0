/*
 * Switches the app between Arabic and English. It sets the JVM default locale, then rewrites the
 * locale and layout direction in the given context's resources and, when they are a different
 * object, in the application's resources.
 */
package com.fenleren.estaed.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public final class DisplayUtils {

    private DisplayUtils() { }

    /**
     * Switches the app's locale: "ARABIC" (any case) gives Arabic with a right-to-left layout,
     * anything else (including null or empty) gives English.
     */
    public static void changeAppLanguage(Context context, String language) {
        // The value is trimmed first, so " arabic " gives Arabic, while "ar" gives English.
        Locale locale = "ARABIC".equalsIgnoreCase(language == null ? null : language.trim())
                ? new Locale("ar") : new Locale("en");
        // Runs before the null check, so even a null context changes the default locale, though no
        // resources are updated.
        Locale.setDefault(locale);
        if (context == null) {
            return;
        }
        updateResources(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        // An identity comparison: when the context is the application itself, the second update is
        // skipped.
        if (appContext != null && appContext.getResources() != context.getResources()) {
            updateResources(appContext.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        if (resources == null) {
            return;
        }
        // Works on a copy, so the live configuration changes only through updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        // setLocale and setLayoutDirection exist only from API 17. Older versions get just the
        // locale field, without the right-to-left switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            config.setLayoutDirection(locale);
        } else {
            config.locale = locale;
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
