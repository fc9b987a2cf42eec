package com.tencent.stat;

import android.app.Application;

/**
 * Stand-in for an analytics SDK class that the splash screen hands the application to; it keeps
 * the application. No data is collected or sent.
 */
public final class m {

    private static Application application;

    private m() {
    }

    public static synchronized void a(Application app) {
        application = app;
    }
}
