package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the picture picker's image-loading hook: the app passes an implementation (its
 * Glide-backed engine) to {@code loadImageEngine}.
 */
public interface ImageEngine {

    /** Loads the image at {@code url} full size into {@code imageView}. */
    void loadImage(Context context, String url, ImageView imageView);

    /** Loads the image at {@code url} as a list thumbnail into {@code imageView}. */
    void loadGridImage(Context context, String url, ImageView imageView);
}
