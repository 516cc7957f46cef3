/*
 * Robolectric tests that deliver push broadcasts the way the push SDK would, run the notification
 * work those broadcasts queue, and then check three things: the posted notifications, what tapping
 * one opens, and that a device address reaches the server profile. The Jobs shadow records each
 * work intent enqueued to the job scheduler in a static list. push and the long-push test clear
 * that list and then broadcast. runWork waits until something is recorded, feeds each intent to a
 * freshly created NotificationService and returns the notification manager's notifications. tap
 * sends a notification's content intent and starts MainActivity from the activity that intent
 * launched, returning the ticket-screen intent. Each test signs in first, using helpers inherited
 * from AppTestBase.
 */
package ru.velrefen.domoworker.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;

import com.edna.android.push_lite.PushBroadcastReceiver;
import com.edna.android.push_lite.PushController;
import com.edna.android.push_lite.repo.push.remote.model.PushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.AppTestBase;
import ru.velrefen.domoworker.ChatTest;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.chat.AddCommentData;
import ru.velrefen.domoworker.helpers.SharedPreferencesHelper;
import ru.velrefen.domoworker.retrofit.RetrofitManager;
import ru.velrefen.domoworker.screens.MainActivity;
import ru.velrefen.domoworker.screens.tickets.detail.TicketTabsActivity;

/** Pushes through EdnaPushBroadcastReceiver and NotificationService, the device address through MainActivity. */
@Config(shadows = PushTest.Jobs.class)
public class PushTest extends AppTestBase {

    /** Robolectric's job scheduler drops the work JobIntentService enqueues; this keeps it to be run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static so the shadow instance and the test see the same list. It only grows until
         * cleared, so stale intents from an earlier push would be handled again if a broadcast
         * were sent without clearing it first.
         */
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            // Recording happens before delegating, so the superclass still schedules the job as it
            // normally would.
            return super.enqueue(job, item);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts a short push as the push service does and runs the work it queues. */
    private List<Notification> push(String id, String type, long ticketId) {
        Jobs.work.clear();
        // The extras mirror a short push's data bundle. The receiver reads messageId and alert;
        // type and entityId ride in the same bundle, with the ticket id as a string, e.g. "102".
        app.sendBroadcast(new Intent(PushBroadcastReceiver.ACTION_SHORT_PUSH).setPackage(app.getPackageName())
                .putExtra("messageId", id).putExtra("alert", "Новое по заявке " + ticketId)
                .putExtra("type", type).putExtra("entityId", String.valueOf(ticketId)));
        return runWork();
    }

    private List<Notification> runWork() {
        // The work is enqueued while the broadcast is being handled, so the wait lets that finish.
        // The service is then built and onHandleWork is called directly, in order, for each
        // recorded intent.
        waitFor(() -> !Jobs.work.isEmpty());
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        for (Intent w : Jobs.work) service.onHandleWork(w);
        // This returns every notification posted so far in the test, not just those from this
        // call; the third test relies on that count.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification: its intent is started and MainActivity opens the ticket screen. */
    private Intent tap(Notification n) throws Exception {
        // Sending the PendingIntent records the started activity on the application's shadow, and
        // that intent then becomes MainActivity's launch intent.
        n.contentIntent.send();
        MainActivity main = start(MainActivity.class, shadowOf(app).getNextStartedActivity());
        // The result is the intent MainActivity used to open TicketTabsActivity, so callers can
        // check its extras.
        return waitForStarted(main, TicketTabsActivity.class);
    }

    @Test
    public void ticketPushOpensTheCardAndDeviceAddressReachesProfile() throws Exception {
        signIn("ivanov", "ivanov123");
        List<Notification> posted = push("m1", "TICKET", 102);
        // A single short push yields exactly one notification, so get(0) is the one under test.
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(app.getString(R.string.notification_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Новое по заявке 102", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_push_small, n.getSmallIcon().getResId());
        // From Android 12 on getActivity throws without FLAG_IMMUTABLE or FLAG_MUTABLE; Robolectric does not.
        assertTrue((shadowOf(n.contentIntent).getFlags() & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
        Intent card = tap(n);
        // The ticket id 102 from entityId arrives as a long extra. A TICKET push opens tab 0,
        // whereas TICKET_MESSAGE opens tab 1 in the next test.
        assertEquals(102, card.getLongExtra(TicketTabsActivity.EXTRA_TICKET_ID, -1));
        assertEquals(0, card.getIntExtra(TicketTabsActivity.EXTRA_TAB_IND, -1));
        // MainActivity found no address at start; the push service reports one later.
        assertFalse(server.profile(1).has("deviceAddress"));
        // setDeviceAddress stores the address and broadcasts the address-changed action to the
        // app's receiver. waitFor then polls until profile 1 on the server carries it.
        PushController.getInstance(app).setDeviceAddress("edna-device-42");
        waitFor(() -> server.profile(1).has("deviceAddress"));
        assertEquals("edna-device-42", server.profile(1).get("deviceAddress").getAsString());
    }

    @Test
    public void messagePushReloadsTheOpenChatAndOpensTheChatTab() throws Exception {
        signIn("ivanov", "ivanov123");
        // Ticket 104 opened on tab 1 shows its chat, which starts with one shown message; having
        // the chat open sets the chat-opened flag checked below.
        TicketTabsActivity chat = start(TicketTabsActivity.class, new Intent(app, TicketTabsActivity.class)
                .putExtra(TicketTabsActivity.EXTRA_TICKET_ID, 104L).putExtra(TicketTabsActivity.EXTRA_TAB_IND, 1));
        waitFor(() -> ChatTest.shown(chat).size() == 1);
        assertTrue(SharedPreferencesHelper.getIsChatOpened());
        // Written elsewhere (another device of the worker); the push tells the open chat.
        RetrofitManager.INSTANCE.getAPIService().createChatMessage(new ArrayList<>(), new AddCommentData("Выезжаю", 104)).execute();
        Notification n = push("m2", "TICKET_MESSAGE", 104).get(0);
        // Two shown messages means the push made the open chat fetch again; the new message is
        // second in the shown list.
        waitFor(() -> ChatTest.shown(chat).size() == 2);
        assertEquals("Выезжаю", ChatTest.shown(chat).get(1).getMessage());
        assertEquals(1, tap(n).getIntExtra(TicketTabsActivity.EXTRA_TAB_IND, -1));
    }

    @Test
    public void longPushPostsEachMessageAndNoTokenMeansNoTapAction() throws Exception {
        signIn("ivanov", "ivanov123");
        // push() does not fit here because a long push carries a list of messages instead of one
        // alert, so the work list is cleared by hand.
        Jobs.work.clear();
        app.sendBroadcast(new Intent(PushBroadcastReceiver.ACTION_LONG_PUSH).setPackage(app.getPackageName())
                .putParcelableArrayListExtra("messages", new ArrayList<>(Arrays.asList(new PushMessage("l1", "Первое"), new PushMessage("l2", "Второе")))));
        List<Notification> posted = runWork();
        assertEquals(2, posted.size());
        for (Notification n : posted) {
            // getSavedIntent is the intent the PendingIntent would start: MainActivity with no
            // navigation bundle, so nothing tells it which screen to open.
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
            assertNull(opens.getBundleExtra(MainActivity.NAVIGATION_BUNDLE_EXTRA));
        }
        // With the user logged out, the next short push still posts a notification, but that
        // notification is checked for having no content intent.
        App.logout();
        posted = push("m3", "TICKET", 101);
        // The count is three because the two long-push notifications are still in the manager. The
        // new one is therefore picked out by its text, not by its position.
        assertEquals(3, posted.size());
        assertNull(posted.stream().filter(n -> "Новое по заявке 101".equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get().contentIntent);
    }
}
