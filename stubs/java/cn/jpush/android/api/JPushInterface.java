package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the push client: no network. It keeps in memory the debug flag, whether
 * {@link #init(Context)} ran, and the tags and alias it is given; the getters answer from that.
 * With debug mode on, each call is logged with its sequence number.
 */
public final class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static boolean initialized;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static String alias = "";

    private JPushInterface() {
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        initialized = true;
        log("init", 0, "");
    }

    /** Replaces the tags with {@code newTags}. */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
        log("setTags", sequence, tags);
    }

    public static synchronized void addTags(Context context, int sequence, Set<String> newTags) {
        tags.addAll(newTags);
        log("addTags", sequence, tags);
    }

    public static synchronized void deleteTags(Context context, int sequence, Set<String> oldTags) {
        tags.removeAll(oldTags);
        log("deleteTags", sequence, tags);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
        log("cleanTags", sequence, tags);
    }

    /** A copy of the current tags. */
    public static synchronized Set<String> getAllTags(Context context, int sequence) {
        log("getAllTags", sequence, tags);
        return new LinkedHashSet<>(tags);
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias == null ? "" : newAlias;
        log("setAlias", sequence, alias);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = "";
        log("deleteAlias", sequence, alias);
    }

    /** The current alias, empty when none is set. */
    public static synchronized String getAlias(Context context, int sequence) {
        log("getAlias", sequence, alias);
        return alias;
    }

    private static void log(String call, int sequence, Object state) {
        if (debugMode) {
            Log.d(TAG, call + " sequence=" + sequence + " initialized=" + initialized + " -> " + state);
        }
    }
}
