package ru.velrefen.domoworker;

import android.app.Application;
import android.content.Context;

import ru.velrefen.domoworker.helpers.SharedPreferencesHelper;

/**
 * The application: keeps the application context for code that has none at hand.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Drops the stored auth token; the server endpoint stays for the next sign-in.
     */
    public static void logout() {
        SharedPreferencesHelper.setAuthToken(null);
    }
}
