package com.luck.picture.lib.entity;

/**
 * Stand-in for the picture picker's result item: a picked file copied into the app's cache. The
 * picker does not crop, so the original, real and cropped paths are the same copied file.
 */
public class LocalMedia {

    private final String path;
    private final String mimeType;

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return path;
    }

    public String getCutPath() {
        return path;
    }

    /** MIME type such as "image/png" or "video/mp4". */
    public String getMimeType() {
        return mimeType;
    }

    /** Same as {@link #getMimeType()}. */
    public String getPictureType() {
        return mimeType;
    }
}
