// Stand-in for the push SDK's PushBroadcastReceiver: turns the broadcasts below into its callbacks.
package com.edna.android.push_lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.edna.android.push_lite.repo.push.remote.model.PushMessage;

import java.util.List;

public abstract class PushBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_SHORT_PUSH = "com.edna.android.push_lite.SHORT_PUSH";
    public static final String ACTION_LONG_PUSH = "com.edna.android.push_lite.LONG_PUSH";
    public static final String ACTION_DEVICE_ADDRESS_CHANGED = "com.edna.android.push_lite.DEVICE_ADDRESS_CHANGED";
    public static final String ACTION_STATUS = "com.edna.android.push_lite.STATUS";
    public static final String ACTION_ERROR = "com.edna.android.push_lite.ERROR";
    public static final String ACTION_DEVICE_ADDRESS_PROBLEMS = "com.edna.android.push_lite.DEVICE_ADDRESS_PROBLEMS";

    /** A short push's extras are its data bundle; these two are also read out of it. */
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_ALERT = "alert";
    /** A long push: an ArrayList of PushMessage. */
    public static final String EXTRA_MESSAGES = "messages";
    /** The string of the other four actions (for the address one, the new address). */
    public static final String EXTRA_DATA = "data";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String data = extras.getString(EXTRA_DATA, "");
        String action = String.valueOf(intent.getAction());
        switch (action) {
            case ACTION_SHORT_PUSH:
                onShortPushReceived(context, extras.getString(EXTRA_MESSAGE_ID),
                        extras.getString(EXTRA_ALERT), extras);
                break;
            case ACTION_LONG_PUSH:
                onLongPushReceived(context, intent.getParcelableArrayListExtra(EXTRA_MESSAGES));
                break;
            case ACTION_DEVICE_ADDRESS_CHANGED:
                PushController.getInstance(context).storeDeviceAddress(data);
                onDeviceAddressChanged(context, data);
                break;
            case ACTION_STATUS:
                onStatusChanged(context, data);
                break;
            case ACTION_ERROR:
                onError(context, data);
                break;
            case ACTION_DEVICE_ADDRESS_PROBLEMS:
                onDeviceAddressProblems(context, data);
                break;
        }
    }

    public abstract void onShortPushReceived(Context context, String messageId, String alert,
            Bundle data);

    public abstract boolean onLongPushReceived(Context context, List<PushMessage> messages);

    public abstract void onDeviceAddressChanged(Context context, String newAddress);

    public abstract void onStatusChanged(Context context, String data);

    public abstract void onError(Context context, String error);

    public abstract void onDeviceAddressProblems(Context context, String data);
}
