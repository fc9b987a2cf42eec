package com.luck.picture.lib.config;

/**
 * Stand-in for the picture picker's media-type modes, written from the app's callers.
 */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    /**
     * Mode for {@link com.luck.picture.lib.PictureSelector#openGallery(int)}: images and videos.
     */
    public static int ofAll() {
        return 0;
    }
}
