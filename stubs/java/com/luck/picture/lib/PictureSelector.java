package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the picture picker's entry point. It opens the phone's own document picker
 * (see {@link PictureSelectionModel#forResult(int)}) and, on the result, copies each picked item
 * into {@code cache/picture} so the app gets plain file paths.
 */
public final class PictureSelector {

    private static final String TAG = "PictureSelector";

    /** Application context of the last {@link #create(Activity)}, used to read the result. */
    private static Context appContext;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /**
     * Starts the picker settings. {@code chooseMode} is {@code PictureMimeType.ofAll()}, the only
     * mode: images and videos.
     */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity);
    }

    /**
     * Copies each item of the picker's result into {@code cache/picture/<index>/<name>} and
     * returns them in order. An item that cannot be read is still returned, with a path to a
     * file that does not exist.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        ContentResolver resolver = appContext.getContentResolver();
        File cacheDir = PictureFileUtils.getPictureCacheDir(appContext);
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            String name = displayName(resolver, uri);
            String mimeType = resolver.getType(uri);
            if (mimeType == null) {
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (mimeType == null) {
                    mimeType = "application/octet-stream";
                }
            }
            // The app cuts the name at its last '.', so every copy gets an extension.
            if (name.lastIndexOf('.') < 0) {
                String mimeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                name = name + "." + (mimeExtension != null ? mimeExtension : "bin");
            }

            File folder = new File(cacheDir, String.valueOf(i));
            File target = new File(folder, name);
            folder.mkdirs();
            try {
                copy(resolver, uri, target);
            } catch (IOException | SecurityException e) {
                Log.w(TAG, "cannot copy " + uri, e);
                target.delete();
            }
            result.add(new LocalMedia(target.getAbsolutePath(), mimeType));
        }
        return result;
    }

    /** The item's display name without any folder part, or the Uri's last segment. */
    private static String displayName(ContentResolver resolver, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot query " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        name = name == null ? "" : new File(name).getName();
        return name.isEmpty() ? "media" : name;
    }

    private static void copy(ContentResolver resolver, Uri uri, File target) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
