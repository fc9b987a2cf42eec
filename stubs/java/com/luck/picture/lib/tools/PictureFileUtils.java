package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the picture picker's file helpers: the picker copies picked files into
 * {@code cache/picture}, and these calls empty that folder.
 */
public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /** The folder picked files are copied into. */
    public static File getPictureCacheDir(Context context) {
        return new File(context.getCacheDir(), "picture");
    }

    /** Deletes everything in the picker's cache folder. */
    public static void deleteAllCacheDirFile(Context context) {
        File[] files = getPictureCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    /** Same as {@link #deleteAllCacheDirFile(Context)}. */
    public static void deleteCacheDirFile(Context context) {
        deleteAllCacheDirFile(context);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
