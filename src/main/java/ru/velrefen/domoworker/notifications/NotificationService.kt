/*
 * Runs queued work that turns push payloads into system notifications. onHandleWork accepts two
 * intent shapes: a list of PushMessage under the add-unread key, or a single push given as
 * message, id, type and entity extras. For a ticket-message push while the chat screen is flagged
 * open, it also sends a local broadcast for the open chat. showMessage builds and posts each
 * notification and adds a tap target from getPendingIntent only when an auth token is stored. It
 * then reports the message as read to the push controller. Work enters through enqueueWork, so it
 * always runs under the one fixed job id.
 */
package ru.velrefen.domoworker.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle

import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.edna.android.push_lite.PushController
import com.edna.android.push_lite.repo.push.remote.model.PushMessage

import ru.velrefen.domoworker.App
import ru.velrefen.domoworker.R
import ru.velrefen.domoworker.helpers.SharedPreferencesHelper
import ru.velrefen.domoworker.screens.MainActivity
import ru.velrefen.domoworker.screens.tickets.detail.TicketTabsActivity

class NotificationService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // Short-push intents carry no list, so the lookup returns null and is replaced by an empty
        // list, which skips the loop.
        var messages: ArrayList<PushMessage>? = intent.getParcelableArrayListExtra(ACTION_ADD_UNREAD_MESSAGE)
        if (messages == null) {
            messages = ArrayList()
        }
        if (messages.isNotEmpty()) {
            for (mes in messages) {
                // Long messages have no type or entity, so getPendingIntent fails to parse the
                // empty type, falls back to UNDEFINED, and the tap opens MainActivity directly.
                showMessage(mes.messageId, mes.shortMessage, "", "")
            }
        }

        // Both extras are required. The receiver always sets them, so this holds for short pushes
        // even when their values are null.
        if (intent.hasExtra(MESSAGE_EXTRA) && intent.hasExtra(PUSH_ID_EXTRA)) {
            val pushType = if (intent.hasExtra(PUSH_TYPE_EXTRA)) {
                intent.getStringExtra(PUSH_TYPE_EXTRA)
            } else {
                ""
            }
            val entityId = if (intent.hasExtra(ENTITY_ID_EXTRA)) {
                intent.getStringExtra(ENTITY_ID_EXTRA)
            } else {
                ""
            }
            // The match here ignores case, while valueOf in getPendingIntent needs the exact
            // constant name, so "ticket_message" sends the broadcast but resolves to UNDEFINED
            // there.
            if (PushAttributes.Type.TICKET_MESSAGE.name.equals(pushType, ignoreCase = true) && SharedPreferencesHelper.getIsChatOpened()) {
                val intentBroadcast = Intent().setAction(NEW_CHAT_MESSAGE_ACTION)
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intentBroadcast)
            }
            val message = intent.getStringExtra(MESSAGE_EXTRA)
            showMessage(intent.getStringExtra(PUSH_ID_EXTRA), message, pushType, entityId)
        }
    }

    private fun getPendingIntent(context: Context, pushTypeStr: String?, entityIdStr: String?) : PendingIntent {
        // A null type makes !! throw, and an empty or unknown name makes valueOf throw; both are
        // caught and map to UNDEFINED.
        val pushType = try {
            PushAttributes.Type.valueOf(pushTypeStr!!)
        } catch (ex: Exception) {
            PushAttributes.Type.UNDEFINED
        }

        val resultIntent = when (pushType) {

            // TICKET opens tab 0 and TICKET_MESSAGE opens tab 1 for the same entity. The entity
            // string must be a decimal long, because toLong throws on null or other text and
            // nothing here catches that.
            PushAttributes.Type.TICKET -> {
                val args = Bundle()
                args.putInt(TicketTabsActivity.EXTRA_TAB_IND, 0)
                args.putLong(MainActivity.ENTITY_ID_TO_OPEN_EXTRA, entityIdStr!!.toLong())
                MainActivity.getNavigationIntent(this, args)
            }

            PushAttributes.Type.TICKET_MESSAGE -> {
                val args = Bundle()
                args.putInt(TicketTabsActivity.EXTRA_TAB_IND, 1)
                args.putLong(MainActivity.ENTITY_ID_TO_OPEN_EXTRA, entityIdStr!!.toLong())
                MainActivity.getNavigationIntent(this, args)
            }

            else -> Intent(context, MainActivity::class.java)
        }

        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward with the new intent
        // instead of stacking another copy.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // Distinct action keeps PendingIntents for different pushes apart
        resultIntent.action = pushTypeStr + entityIdStr
        // Request code is the type ordinal, so pushes of one type differ only by action, e.g.
        // "TICKET42" vs "TICKET43". A matching PendingIntent is reused with its old extras; from
        // Android 12 on it must say whether it is mutable.
        return PendingIntent.getActivity(
            context,
            pushType.ordinal,
            resultIntent,
            PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Posts one notification. Its id comes from the push id, and its tap intent is added only for
     * a logged-in user.
     */
    private fun showMessage(messageIdStr: String?, messageText: String?, pushTypeStr: String?, entityIdStr: String?) {
        val context = App.getContext()
        // From Android O on, a notification must name a channel; older versions use the
        // channel-less builder.
        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, CHANNEL_ID)
        }
        else {
            Notification.Builder(context)
        }

        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
            .setAutoCancel(true)
            .setContentTitle(context.getString(R.string.notification_title))
            .setTicker(messageText)
            .setContentText(messageText)
            .setStyle(Notification.BigTextStyle().bigText(messageText))
            .setSmallIcon(R.drawable.ic_push_small)
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        notificationBuilder.setWhen(System.currentTimeMillis())

        // Without a stored token, no content intent is set, so tapping does not navigate anywhere.
        if (!SharedPreferencesHelper.getAuthToken().isNullOrEmpty()) {
            notificationBuilder.setContentIntent(getPendingIntent(context, pushTypeStr, entityIdStr))
        }
        val notification = notificationBuilder.build()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists leaves that channel in place, so
                // repeating this for every message is allowed.
                val notificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
                it.createNotificationChannel(notificationChannel)
            }
            // Equal push ids give equal hash codes, so a repeated id replaces the earlier
            // notification. Every null id shares slot 0.
            val notificationId = messageIdStr?.hashCode() ?: 0
            it.notify(notificationId, notification)
        }
        // This runs even when no NotificationManager was obtained, so the message is reported read
        // whether or not it was shown.
        PushController.getInstance(App.getContext()).notifyMessageRead(messageIdStr)
    }

    companion object {

        const val NEW_CHAT_MESSAGE_ACTION = "ru.velrefen.pushes.NotificationService.NEW_CHAT_MESSAGE_ACTION"

        const val ACTION_ADD_UNREAD_MESSAGE = "ru.velrefen.pushes.NotificationService.ACTION_ADD_UNREAD_MESSAGE"
        const val MESSAGE_EXTRA = "ru.velrefen.pushes.NotificationService.MESSAGE_EXTRA"
        const val PUSH_ID_EXTRA = "ru.velrefen.pushes.NotificationService.PUSH_ID_EXTRA"
        const val PUSH_TYPE_EXTRA = "ru.velrefen.pushes.NotificationService.PUSH_TYPE_EXTRA"
        const val ENTITY_ID_EXTRA = "ru.velrefen.pushes.NotificationService.ENTITY_ID_EXTRA"

        private const val JOB_ID = 1249
        private const val CHANNEL_ID = "domoworker_base_channel_id"
        private const val CHANNEL_NAME = "Domoworker Channel"

        /**
         * Both arguments are force-unwrapped, so a null context or intent throws here.
         * JobIntentService needs the same job id for all work of one service class.
         */
        fun enqueueWork(context: Context?, work: Intent?) {
            JobIntentService.enqueueWork(context!!, NotificationService::class.java, JOB_ID, work!!)
        }
    }
}
