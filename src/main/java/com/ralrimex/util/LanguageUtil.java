/*
 * Applies a locale to the application-wide Resources and makes it the default Locale, so later
 * string lookups and formatting follow it.
 */
package com.ralrimex.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the language the app's resources are read in.
 */
public class LanguageUtil {

    public static void changeAppLanguage(Context context, Locale locale) {
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Views already drawn keep their text until they are rebuilt.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Locale.setDefault(locale);
    }
}
