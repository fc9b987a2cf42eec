package com.ralrimex.util;

import android.content.Context;

import java.io.File;

/**
 * Files the app keeps in its cache folder.
 */
public class FileUtil {

    /**
     * Deletes everything in the app's cache folder; the folder itself stays.
     */
    public static void deleteCacheDirFile(Context context) {
        delete(context.getCacheDir(), false);
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
