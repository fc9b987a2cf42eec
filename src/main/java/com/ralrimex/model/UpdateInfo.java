package com.ralrimex.model;

import android.content.Context;

/**
 * A version the update server offers, with where to download it and the screen that asked.
 */
public class UpdateInfo {
    private final String url;
    private final String version;
    private final Context context;

    public UpdateInfo(String url, String version, Context context) {
        this.url = url;
        this.version = version;
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public Context getContext() {
        return context;
    }
}
