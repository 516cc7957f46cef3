/*
 * Receives callbacks from the edna push library and forwards push contents to NotificationService
 * as queued work. A short push becomes an intent carrying the alert text plus the id, type and
 * entity strings read from its bundle. A batch of long messages is passed as one parcelable list
 * under the add-unread action. A device address change is announced to in-app listeners through a
 * local broadcast. Status, error and address-problem callbacks do nothing.
 */
package ru.velrefen.domoworker.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.edna.android.push_lite.PushBroadcastReceiver
import com.edna.android.push_lite.repo.push.remote.model.PushMessage

import ru.velrefen.domoworker.App

class EdnaPushBroadcastReceiver : PushBroadcastReceiver() {

    override fun onStatusChanged(context: Context, data: String) {
    }

    /**
     * Every extra is put even when the bundle lacks its key, so the value is then null but
     * hasExtra in onHandleWork still reports it present.
     */
    override fun onShortPushReceived(context: Context, messageId: String?, alert: String?, bundle: Bundle) {
        Log.d(TAG, "NEW PUSH NOTIFICATION: $alert")
        val intent = Intent(context, NotificationService::class.java)
        intent.putExtra(NotificationService.ENTITY_ID_EXTRA, bundle.getString(PushAttributes.ENTITY_ID_KEY))
        intent.putExtra(NotificationService.PUSH_TYPE_EXTRA, bundle.getString(PushAttributes.PUSH_TYPE_KEY))
        intent.putExtra(NotificationService.MESSAGE_EXTRA, alert)
        intent.putExtra(NotificationService.PUSH_ID_EXTRA, bundle.getString(PushAttributes.MESSAGE_ID_KEY))
        NotificationService.enqueueWork(context, intent)
    }

    /**
     * Returns true only when a non-empty list was queued; a null or empty list queues nothing and
     * returns false.
     */
    override fun onLongPushReceived(context: Context, messages: List<PushMessage>?): Boolean {
        Log.i(TAG, "saveMessages $messages")
        if (!messages.isNullOrEmpty()) {
            val intent = Intent(App.getContext(), NotificationService::class.java)
            // The action string doubles as the extra key, and onHandleWork reads the list back
            // under that same key.
            intent.putParcelableArrayListExtra(NotificationService.ACTION_ADD_UNREAD_MESSAGE, ArrayList(messages))
            intent.action = NotificationService.ACTION_ADD_UNREAD_MESSAGE
            NotificationService.enqueueWork(App.getContext(), intent)
            return true
        }
        return false
    }

    override fun onError(context: Context, error: String) {
        // Не используем
    }

    override fun onDeviceAddressChanged(context: Context, newAddress: String) {
        // The new address is not attached, so listeners receive only the action.
        val intent = Intent().setAction(DEVICE_ADDRESS_CHANGED_ACTION)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    override fun onDeviceAddressProblems(context: Context, data: String) {
        // Не используем
    }

    companion object {

        const val TAG = "EdnaPushBReceiver"

        const val DEVICE_ADDRESS_CHANGED_ACTION = "EdnaPushBReceiver.DEVICE_ADDRESS_CHANGED_ACTION"
    }
}
