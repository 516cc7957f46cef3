// Stand-in for the push SDK's PushController: keeps the device address in preferences, logs read reports.
package com.edna.android.push_lite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class PushController {

    private static final String PREFS = "push_lite";
    private static final String KEY_DEVICE_ADDRESS = "deviceAddress";

    private final Context context;

    private PushController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushController getInstance(Context context) {
        return new PushController(context);
    }

    /** Null until an address is set here or arrives by the device-address broadcast. */
    public String getDeviceAddress() {
        return prefs().getString(KEY_DEVICE_ADDRESS, null);
    }

    /** Stores the address and tells the app's PushBroadcastReceiver about it. */
    public void setDeviceAddress(String address) {
        storeDeviceAddress(address);
        context.sendBroadcast(new Intent(PushBroadcastReceiver.ACTION_DEVICE_ADDRESS_CHANGED)
                .setPackage(context.getPackageName())
                .putExtra(PushBroadcastReceiver.EXTRA_DATA, address));
    }

    public void notifyMessageRead(String messageId) {
        Log.d("PushController", "message read: " + messageId);
    }

    void storeDeviceAddress(String address) {
        prefs().edit().putString(KEY_DEVICE_ADDRESS, address).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
