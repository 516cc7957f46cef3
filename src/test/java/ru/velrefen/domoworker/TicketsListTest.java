/*
 * Drives MainActivity's ticket pager, which has an active page and a closed page, against the stub
 * server's ticket JSON. The helpers find the pager's child fragments by their ARG_SHOW_ACTIVE
 * argument and read each adapter's private ticketList by reflection, so open can wait until both
 * lists are filled. swipe reproduces a released swipe by calling the list's ItemTouchHelper
 * callback directly. The tests then check the server state, the contents of both lists and the
 * reject-cause dialog.
 */
package ru.velrefen.domoworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.velrefen.domoworker.dto.ticket.Ticket;
import ru.velrefen.domoworker.screens.MainActivity;
import ru.velrefen.domoworker.screens.tickets.TicketsPagerFragment;
import ru.velrefen.domoworker.screens.tickets.detail.TicketTabsActivity;
import ru.velrefen.domoworker.screens.tickets.list.TicketsFragment;

/** Ticket lists and swipe actions, through MainActivity against the stub server. */
public class TicketsListTest extends AppTestBase {

    /**
     * Set by open and read by every helper, so each test calls open first.
     */
    private MainActivity main;

    private void open(String login) throws Exception {
        // Each test login's password is the login with "123" appended.
        signIn(login, login + "123");
        main = start(MainActivity.class, new Intent());
        waitFor(() -> !tickets(true).isEmpty() && !tickets(false).isEmpty());
    }

    private View page(boolean active) {
        TicketsPagerFragment pager = (TicketsPagerFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        for (Fragment f : pager.getChildFragmentManager().getFragments())
            if (f.requireArguments().getBoolean(TicketsFragment.ARG_SHOW_ACTIVE) == active) return f.getView();
        return null;
    }

    private RecyclerView list(boolean active) {
        return page(active).findViewById(R.id.list_view);
    }

    @SuppressWarnings("unchecked")
    private List<Ticket> tickets(boolean active) {
        View page = page(active);
        // An empty list stands for a page not created yet, so waitFor conditions can be checked
        // before the pager is ready.
        return page == null ? List.of() : (List<Ticket>) field(list(active).getAdapter(), "ticketList");
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an AssertionError instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private String state(long id) {
        return server.ticket(id).get("state").getAsString();
    }

    /** Swipes the active list's row of ticket id as ItemTouchHelper does once the row is let go. */
    private void swipe(long id, int direction) {
        // A solve, take or reject reloads the list: wait until its page with this ticket is back.
        waitFor(() -> tickets(true).stream().anyMatch(t -> t.getId() == id));
        RecyclerView list = list(true);
        int position = -1;
        // The loop keeps the last matching index. It is looked up again here because a reload may
        // have moved the ticket.
        for (int i = 0; i < tickets(true).size(); i++) if (tickets(true).get(i).getId() == id) position = i;
        list.scrollToPosition(position);
        // Scrolling only requests a layout; idling the main looper runs it, so the holder at this
        // position gets bound.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Takes the ItemTouchHelper from decoration index 0 and its callback from the private
        // mCallback field.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field(helper, "mCallback");
        // The icon behind the row is decoded and drawn while it moves.
        callback.onChildDraw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)), list, holder,
                direction == ItemTouchHelper.RIGHT ? 60 : -60, 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        // onSwiped with the direction starts the action: RIGHT takes or solves the ticket, and
        // LEFT opens the reject-cause dialog.
        callback.onSwiped(holder, direction);
        // Idled so that the request or dialog started by the swipe is under way before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog rejectDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_list) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cause list must also be visible, not just present in the layout.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_content_list).getVisibility());
        return dialog;
    }

    @Test
    public void bothTabsFillAndSecondPageAppendsWithoutRepeats() throws Exception {
        open("ivanov");
        // The first page holds 20 active tickets. Scrolling to its last row loads page 1, which
        // brings the total to 23 with no id repeated.
        assertEquals(20, tickets(true).size());
        assertEquals(4, tickets(false).size());
        assertEquals(main.getString(R.string.tickets), main.toolbar.getTitle().toString());
        assertEquals(2, main.tabLayout.getTabCount());
        assertEquals(View.GONE, page(true).findViewById(R.id.null_layout).getVisibility());
        list(true).scrollToPosition(19);
        waitFor(() -> tickets(true).size() == 23);
        Set<Long> ids = new HashSet<>();
        for (Ticket t : tickets(true)) {
            assertTrue(t.getId() + " twice", ids.add(t.getId()));
            // The active list may hold only open tickets, and the closed list only closed ones.
            assertFalse(t.isClosed());
        }
        for (Ticket t : tickets(false)) assertTrue(t.isClosed());
        // Pull to refresh starts again from page 0.
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) field(page(true).findViewById(R.id.swipeContainer), "mListener");
        // The refresh listener is read from SwipeRefreshLayout's private mListener and called
        // directly, as a pull would call it.
        refresh.onRefresh();
        waitFor(() -> tickets(true).size() == 20);
        long first = tickets(true).get(0).getId();
        // Also while page 1 is still on its way (the server holds it): that page is not appended.
        synchronized (server) {
            list(true).scrollToPosition(19);
            shadowOf(Looper.getMainLooper()).idle();
            refresh.onRefresh();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> tickets(true).size() == 20);
        assertEquals(first, tickets(true).get(0).getId());
        // The card opens the ticket on its card tab, its chat button on the chat tab; call dials the tenant.
        View card = list(true).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(tickets(true).get(0).getNameWithNumber(), ((TextView) card.findViewById(R.id.ticket_title)).getText().toString());
        card.performClick();
        // Clicking the card body asks for tab 0; the default of -1 would expose a missing extra.
        assertEquals(0, waitForStarted(main, TicketTabsActivity.class).getIntExtra(TicketTabsActivity.EXTRA_TAB_IND, -1));
        card.findViewById(R.id.button_chat).performClick();
        Intent chat = waitForStarted(main, TicketTabsActivity.class);
        assertEquals(1, chat.getIntExtra(TicketTabsActivity.EXTRA_TAB_IND, -1));
        assertEquals(tickets(true).get(0).getId(), chat.getLongExtra(TicketTabsActivity.EXTRA_TICKET_ID, -1));
        card.findViewById(R.id.button_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+7 (905) 123-45-67", dial.getData().toString());
    }

    @Test
    public void swipeRightTakesAndSwipeLeftRejectsWithCause() throws Exception {
        open("ivanov");
        swipe(103, ItemTouchHelper.RIGHT);
        // The wait also requires the first active ticket to be in progress, which shows that the
        // list has reloaded after the take.
        waitFor(() -> state(103).equals("IN_PROGRESS") && !tickets(true).isEmpty() && tickets(true).get(0).isInProgress());
        swipe(104, ItemTouchHelper.LEFT);
        Dialog dialog = rejectDialog();
        RadioGroup causes = dialog.findViewById(R.id.dialog_content_list);
        // Five causes are offered, and picking the second one sends the reject_no_competence
        // string as the cause.
        assertEquals(5, causes.getChildCount());
        causes.getChildAt(1).performClick();
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        // The rejected ticket leaves the active list, and the closed list grows from 4 to 5.
        waitFor(() -> state(104).equals("WAIT") && tickets(false).size() == 5);
        assertEquals(main.getString(R.string.reject_no_competence), server.ticket(104).get("cause").getAsString());
        for (Ticket t : tickets(true)) assertTrue(t.getId() != 104);
        // Rebuilt with the cause dialog open, as on rotation: the dialog, whose ticket went with
        // the old screen, closes instead of coming back blank.
        swipe(103, ItemTouchHelper.LEFT);
        rejectDialog();
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void swipeRightSolvesInProgressAndShowsServerTextOn403() throws Exception {
        open("ivanov");
        swipe(102, ItemTouchHelper.RIGHT);
        // Solving moves ticket 102 to SOLVED and into the closed list, which grows from 4 to 5.
        waitFor(() -> state(102).equals("SOLVED") && tickets(false).size() == 5);
        // 105 shows in progress, but the server has moved it back meanwhile.
        server.ticket(105).addProperty("state", "ASSIGNED");
        swipe(105, ItemTouchHelper.RIGHT);
        Dialog dialog = waitForDialog();
        assertEquals("Решить можно только заявку в работе", ((TextView) dialog.findViewById(R.id.dialog_content_string)).getText().toString());
        // The refusal leaves the server's state untouched.
        assertEquals("ASSIGNED", state(105));
    }

    @Test
    public void rejectNeedsACauseAndOtherSendsTypedText() throws Exception {
        open("petrova");
        swipe(301, ItemTouchHelper.LEFT);
        // OK with no cause chosen sends nothing, so the ticket stays ASSIGNED and the swipe is
        // repeated to reopen the dialog.
        rejectDialog().findViewById(R.id.dialog_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ASSIGNED", state(301));
        swipe(301, ItemTouchHelper.LEFT);
        Dialog dialog = rejectDialog();
        RadioGroup causes = dialog.findViewById(R.id.dialog_content_list);
        // Child 4, the last of the five causes, is the choice whose typed other_cause text is sent
        // as the cause.
        causes.getChildAt(4).performClick();
        ((EditText) dialog.findViewById(R.id.other_cause)).setText("Заболел");
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        // Rejecting the only active ticket of this login empties the active page, which then shows
        // its empty-state layout with the new_ticket_be text.
        waitFor(() -> state(301).equals("WAIT") && tickets(false).size() == 2
                && page(true).findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
        assertEquals("Заболел", server.ticket(301).get("cause").getAsString());
        assertTrue(tickets(true).isEmpty());
        assertEquals(main.getString(R.string.new_ticket_be), ((TextView) page(true).findViewById(R.id.textInfo)).getText().toString());
    }
}
