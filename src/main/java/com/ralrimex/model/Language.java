package com.ralrimex.model;

import java.util.Locale;

/**
 * A language the app offers: the name shown for it and its locale.
 */
public class Language {
    private String name;
    private Locale locale;

    public Language(String name, Locale locale) {
        this.name = name;
        this.locale = locale;
    }

    public String getName() {
        return name;
    }

    public Locale getLocale() {
        return locale;
    }
}
