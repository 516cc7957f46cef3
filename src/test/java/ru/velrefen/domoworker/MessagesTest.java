/*
 * Robolectric tests of MainActivity's unread-message menu items and of MessagesActivity's
 * last-messages list, run against the stub server. The first test opens the list from the menu and
 * opens each unread chat. It checks that the server marks the ticket read and the list reorders,
 * then expects the menu to switch to its read item. The others check that pull to refresh restarts
 * paging from the first page and rechecks unread state. Helpers read rows by scrolling them into
 * place, and trigger a refresh through the SwipeRefreshLayout listener found by reflection.
 */
package ru.velrefen.domoworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.velrefen.domoworker.dto.chat.AddCommentData;
import ru.velrefen.domoworker.dto.ticket.Ticket;
import ru.velrefen.domoworker.retrofit.RetrofitManager;
import ru.velrefen.domoworker.screens.MainActivity;
import ru.velrefen.domoworker.screens.base.MainAdapter;
import ru.velrefen.domoworker.screens.messages.MessagesActivity;
import ru.velrefen.domoworker.screens.tickets.detail.TicketTabsActivity;

/** The main menu's messages item and the last-messages screen, through MainActivity. */
public class MessagesTest extends AppTestBase {

    private static boolean shown(MainActivity main, int item) {
        // One item stands for unread messages and the other for none; an item counts as shown only
        // if present and visible.
        return main.toolbar.getMenu().findItem(item) != null && main.toolbar.getMenu().findItem(item).isVisible();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and draining the looper lay the row out before its holder is read.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the screen's SwipeRefreshLayout does when pulled. */
    private static void pullToRefresh(Activity activity) throws ReflectiveOperationException {
        // The listener has no getter, so it is read from the field by reflection and called
        // without any gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeContainer))).onRefresh();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensLastMessagesAndOpenedChatsBecomeRead() throws Exception {
        signIn("ivanov", "ivanov123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        // The new-messages item appears once the unread check answers.
        waitFor(() -> shown(main, R.id.menu_chat_new));
        assertFalse(shown(main, R.id.menu_chat));
        main.toolbar.getMenu().performIdentifierAction(R.id.menu_chat_new, 0);
        MessagesActivity messages = start(MessagesActivity.class, waitForStarted(main, MessagesActivity.class));
        assertEquals(messages.getString(R.string.last_messages_screen_title), messages.toolbar.getTitle().toString());
        RecyclerView list = messages.findViewById(R.id.messages_list);
        // The stub data gives four tickets with chats.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Unread tickets first (104, then 101 with a file only), then read ones (102: own message).
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.unread_indicator).getVisibility());
        // The row text is the ticket number and subject, so the prefix is stripped before
        // comparing with the server's subject.
        assertEquals(server.ticket(104).get("subject").getAsString(), text(row(list, 0), R.id.request).replaceFirst("^№104 ", ""));
        // Ticket 101's last message is only a file, shown by its name.
        assertEquals("contract.pdf", text(row(list, 1), R.id.attachment_filename));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.unread_indicator).getVisibility());
        assertEquals(messages.getString(R.string.last_messages_screen_you), text(row(list, 2), R.id.author_name));
        for (long id : new long[]{104, 101}) {
            // Row 0 is the first unread ticket still left, so each pass opens the next one: 104,
            // then 101.
            row(list, 0).performClick();
            ShadowActivity.IntentForResult chat = shadowOf(messages).getNextStartedActivityForResult();
            assertEquals(TicketTabsActivity.class.getName(), chat.intent.getComponent().getClassName());
            assertEquals(id, chat.intent.getLongExtra(TicketTabsActivity.EXTRA_TICKET_ID, 0));
            // The list opens the chat tab.
            assertEquals(1, chat.intent.getIntExtra(TicketTabsActivity.EXTRA_TAB_IND, 0));
            Activity tabs = start(TicketTabsActivity.class, chat.intent);
            // The chat tab is the resumed one, and the server flag turns true once the ticket is
            // read.
            waitFor(() -> server.ticket(id).get("commentReadByWorker").getAsBoolean());
            tabs.finish();
            // Returning the result to MessagesActivity lets its list reload.
            shadowOf(messages).receiveResult(chat.intent, Activity.RESULT_CANCELED, null);
            // The opened ticket must leave the top row, since read tickets sort below unread ones.
            waitFor(() -> list.getAdapter().getItemCount() == 4 && !text(row(list, 0), R.id.request).startsWith("№" + id + " "));
            for (int i = 0; i < 4; i++)
                if (text(row(list, i), R.id.request).startsWith("№" + id + " "))
                    assertEquals(View.GONE, row(list, i).findViewById(R.id.unread_indicator).getVisibility());
        }
        // Back on the main screen nothing is unread any more.
        controller.pause().resume();
        waitFor(() -> shown(main, R.id.menu_chat));
        assertFalse(shown(main, R.id.menu_chat_new));
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void refreshWhileAPageLoadsStartsFromTheFirst() throws Exception {
        signIn("ivanov", "ivanov123");
        // A chat on each of 20 tickets, so the last messages fill more than one page.
        for (Ticket t : RetrofitManager.INSTANCE.getAPIService().getTicketList(Ticket.getOpenedStatuses(), 0, 20).execute().body().getResults())
            RetrofitManager.INSTANCE.getAPIService().createChatMessage(new ArrayList<>(), new AddCommentData("Принято", t.getId())).execute();
        MessagesActivity messages = start(MessagesActivity.class, new Intent());
        RecyclerView list = messages.findViewById(R.id.messages_list);
        List<Object> items = ((MainAdapter) list.getAdapter()).getItems();
        // The first page holds ten rows.
        waitFor(() -> items.size() == 10);
        Object first = items.get(0);
        // The server holds page 1 until the pull to refresh has started over.
        synchronized (server) {
            // Scrolling to row 9 asks for the next page while the server is held.
            list.scrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idle();
            pullToRefresh(messages);
        }
        // Once the lock is released, the list must again hold just the first page, starting with
        // the same row.
        waitFor(() -> items.size() == 10 && items.get(0).equals(first));
    }

    @Test
    public void pullToRefreshRechecksUnread() throws Exception {
        signIn("ivanov", "ivanov123");
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> shown(main, R.id.menu_chat_new));
        // Read meanwhile on another device.
        server.ticket(101).addProperty("commentReadByWorker", true);
        server.ticket(104).addProperty("commentReadByWorker", true);
        // Refreshing the main screen rechecks unread state, so the menu swaps to the read item.
        pullToRefresh(main);
        waitFor(() -> shown(main, R.id.menu_chat));
        assertFalse(shown(main, R.id.menu_chat_new));
    }
}
