package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the push client: no network. It keeps in memory the debug flag, whether
 * {@link #init(Context)} ran, and the tags it is given. With debug mode on, each call is logged
 * with its sequence number.
 */
public final class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static boolean initialized;
    private static final Set<String> tags = new LinkedHashSet<>();

    private JPushInterface() {
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        initialized = true;
        log("init", 0);
    }

    /** Replaces the tags with {@code newTags}. */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
        log("setTags", sequence);
    }

    private static void log(String call, int sequence) {
        if (debugMode) {
            Log.d(TAG, call + " sequence=" + sequence + " initialized=" + initialized + " tags=" + tags);
        }
    }
}
