package com.luck.picture.lib.config;

/**
 * Stand-in for the picture picker's constants, written from the app's callers.
 */
public final class PictureConfig {

    /** Request code the callers pass to forResult and match in onActivityResult (188 there). */
    public static final int CHOOSE_REQUEST = 188;

    /** Selection mode for one item; the callers also pass it as the literal 1. */
    public static final int SINGLE = 1;

    private PictureConfig() {
    }
}
