package com.tencent.stat;

/**
 * Stand-in for an analytics SDK class that the splash screen calls with a boolean; it keeps the
 * value. No data is collected or sent.
 */
public final class d_2 {

    private static boolean flag;

    private d_2() {
    }

    public static synchronized void a(boolean value) {
        flag = value;
    }
}
