/*
 * Reads and writes a few values in one private preferences file, which is looked up through App's
 * context on every call. Each setter applies its edit asynchronously, but the value is visible to
 * the getters at once.
 */
package ru.velrefen.domoworker.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import ru.velrefen.domoworker.App;

/**
 * The app's stored settings: auth token, server endpoint and a few flags.
 */
public final class SharedPreferencesHelper {

    private static final String PREFS_NAME = "domoworker_prefs";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_ENDPOINT = "endpoint";
    private static final String KEY_IS_CHAT_OPENED = "is_chat_opened";
    private static final String KEY_REQUEST_PERMISSION_FIRST = "request_permission_first";

    /**
     * App.getContext is set in App.onCreate, so these methods work only after the application has
     * been created.
     */
    private static SharedPreferences getPrefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getAuthToken() {
        return getPrefs().getString(KEY_AUTH_TOKEN, null);
    }

    /**
     * A null token removes the key, which is how App.logout signs out; after that, getAuthToken
     * returns null.
     */
    public static void setAuthToken(String token) {
        getPrefs().edit().putString(KEY_AUTH_TOKEN, token).apply();
    }

    public static String getEndpoint() {
        return getPrefs().getString(KEY_ENDPOINT, null);
    }

    public static void setEndpoint(String endpoint) {
        getPrefs().edit().putString(KEY_ENDPOINT, endpoint).apply();
    }

    public static boolean getIsChatOpened() {
        return getPrefs().getBoolean(KEY_IS_CHAT_OPENED, false);
    }

    public static void setIsChatOpened(boolean isChatOpened) {
        getPrefs().edit().putBoolean(KEY_IS_CHAT_OPENED, isChatOpened).apply();
    }

    public static boolean getPrefRequestPermissionFirst() {
        // Defaults to true, so on a fresh install the first check counts as the first request.
        return getPrefs().getBoolean(KEY_REQUEST_PERMISSION_FIRST, true);
    }

    public static void setPrefRequestPermissionFirst(boolean first) {
        getPrefs().edit().putBoolean(KEY_REQUEST_PERMISSION_FIRST, first).apply();
    }
}
