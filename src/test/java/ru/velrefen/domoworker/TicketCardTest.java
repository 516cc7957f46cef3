/*
 * Exercises the ticket card in TicketTabsActivity against the stub server. It opens the card with
 * ticket-id and tab extras, reads its RecyclerView rows as text, and presses the call, take, solve
 * and reject buttons. The helpers chain together: open signs in and starts the activity, card
 * waits until the adapter's last item is the bound Control row, row fetches a bound item view, and
 * texts flattens its visible TextViews. Attachments are checked on both routes: images go to
 * AttachmentActivity as downloaded files, while other files are queued with DownloadManager.
 */
package ru.velrefen.domoworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import ru.velrefen.domoworker.dto.HashAttachment;
import ru.velrefen.domoworker.dto.adapter_dto.Control;
import ru.velrefen.domoworker.dto.chat.RequestComment;
import ru.velrefen.domoworker.dto.ticket.ObjectDynamicField;
import ru.velrefen.domoworker.dto.ticket.Ticket;
import ru.velrefen.domoworker.retrofit.RetrofitManager;
import ru.velrefen.domoworker.screens.attachment.AttachmentActivity;
import ru.velrefen.domoworker.screens.base.MainAdapter;
import ru.velrefen.domoworker.screens.tickets.detail.TicketTabsActivity;
import ru.velrefen.domoworker.screens.tickets.detail.info.TicketInfoAdapter;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.TicketControlHolder;

/** The ticket card and its attachments, through TicketTabsActivity as the lists open it. */
@Config(qualifiers = "h2400dp")
public class TicketCardTest extends AppTestBase {

    /**
     * Tab 0 is the card and tab 1 the chat, as the tests below use them.
     */
    private TicketTabsActivity open(long id, int tab) throws Exception {
        signIn("ivanov", "ivanov123");
        return start(TicketTabsActivity.class, new Intent(RuntimeEnvironment.getApplication(), TicketTabsActivity.class)
                .putExtra("TicketTabsActivity.EXTRA_TICKET_ID", id).putExtra("TicketTabsActivity.EXTRA_TAB_IND", tab));
    }

    /** The card's list once its last row, the buttons, is there. */
    private static RecyclerView card(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.list_view);
        // Waits until the last item is the Control row and its holder is bound, so the fixed row
        // positions used by the tests refer to a complete card.
        List<Object> rows = ((TicketInfoAdapter) list.getAdapter()).getItems();
        waitFor(() -> !rows.isEmpty() && rows.get(rows.size() - 1) instanceof Control
                && list.findViewHolderForAdapterPosition(rows.size() - 1) != null);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String texts(View view) {
        // A TextView adds its text plus a bar only when VISIBLE, so hidden labels drop out; two
        // visible button labels A and B give "A|B|".
        if (view instanceof TextView) return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        StringBuilder all = new StringBuilder();
        // Other views are walked depth-first in child order. A view that is neither a group nor a
        // TextView adds nothing, so an empty result means no visible text at all.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private static String dialogText() {
        return ((TextView) waitForDialog().findViewById(R.id.dialog_content_string)).getText().toString();
    }

    private static void waitForFinish(Activity activity) {
        waitFor(activity::isFinishing);
        // Requires the card to close with RESULT_OK once the action has gone through.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void receptionCardShowsItsRowsAndTakes() throws Exception {
        TicketTabsActivity activity = open(101, 0);
        RecyclerView list = card(activity);
        // Ticket 101 gives thirteen rows at positions 0 to 12, with the Control row last; the row
        // checks below depend on these positions.
        assertEquals(13, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("№101 Пропуск для гостей|"));
        assertTrue(texts(row(list, 1)).startsWith("Разовое посещение|"));
        assertEquals("Фёдорова Елена|fedorova@example.com|Пропуск не оформлен|", texts(row(list, 3)));
        // The blacklist mark shows only where it applies: it is absent from row 4 and follows the
        // vehicle text on row 5.
        assertFalse(texts(row(list, 4)).contains("В чёрном списке"));
        assertTrue(texts(row(list, 5)).startsWith("В777ОР99, ГАЗель, Синий|В чёрном списке|"));
        assertEquals(1, ((RecyclerView) row(list, 6).findViewById(R.id.images_scroller)).getChildCount());
        assertEquals("Цель визита|Доставка мебели|", texts(row(list, 7)));
        assertEquals("Нужен грузовой лифт|Да|", texts(row(list, 9)));
        assertEquals(View.VISIBLE, row(list, 10).findViewById(R.id.dynamic_field_file).getVisibility());
        assertEquals("Доверенность:|power-of-attorney (pdf)|", texts(row(list, 11)));
        assertEquals("Отказаться|Взять в работу|", texts(row(list, 12)));

        row(list, 0).findViewById(R.id.button_person_contact_call).performClick();
        assertEquals("tel:+79104445566", shadowOf(activity).getNextStartedActivity().getDataString());
        row(list, 12).findViewById(R.id.positive_button).performClick();
        waitForFinish(activity);
        // The take is checked on the stub server's copy of the ticket, whose state has moved to
        // IN_PROGRESS.
        assertEquals("IN_PROGRESS", server.ticket(101).get("state").getAsString());
    }

    @Test
    public void failedPhotosLeaveFieldsAndButtons() throws Exception {
        // An unknown hash is appended to the ticket's photo list, so one photo request fails. The
        // resulting error dialog must not stop the card from showing down to its buttons.
        server.ticket(101).getAsJsonArray("photoHashes").add("missing");
        TicketTabsActivity activity = open(101, 0);
        assertEquals(activity.getString(R.string.bad_request), dialogText());
        RecyclerView list = card(activity);
        assertEquals("Отказаться|Взять в работу|", texts(row(list, list.getAdapter().getItemCount() - 1)));
    }

    @Test
    public void ticketAndFileComeBackFromAParcel() throws Exception {
        signIn("ivanov", "ivanov123");
        server.ticket(101).add("photos", new JsonArray());
        // Fetched synchronously through the Retrofit service with the session from signIn, so no
        // activity is involved.
        Ticket ticket = RetrofitManager.INSTANCE.getAPIService().getTicket(101).execute().body();
        ticket.processDynamicFields();
        // Reading the photos to upload leaves the ticket's own list as it was.
        assertEquals(1, ticket.getPhotosToUpload().size());
        assertEquals(1, ticket.getPhotosToUpload().size());
        Parcel parcel = Parcel.obtain();
        ticket.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Ticket copy = Ticket.CREATOR.createFromParcel(parcel);
        // The dynamic field at sorted index 3 must come out of writeToParcel and CREATOR
        // unchanged.
        assertEquals(ticket.getSortedObjectDynamicFields().get(3).getDynamicField(), copy.getSortedObjectDynamicFields().get(3).getDynamicField());
        HashAttachment file = null;
        // Keeps the last field that carries a file; ticket 101 must have at least one.
        for (ObjectDynamicField field : ticket.getSortedObjectDynamicFields()) if (field.getFile() != null) file = field.getFile();
        // 3 * 1024 * 1024 is 3145728 bytes, which getSizeStr must render as "3.0 " plus the
        // megabytes string after the parcel round trip.
        file.setSize(3 * 1024 * 1024);
        parcel = Parcel.obtain();
        parcel.writeParcelable(file, 0);
        parcel.setDataPosition(0);
        HashAttachment fileCopy = parcel.readParcelable(HashAttachment.class.getClassLoader());
        assertEquals(file.getCorrectOriginUrl(), fileCopy.getCorrectOriginUrl());
        assertEquals("3.0 " + RuntimeEnvironment.getApplication().getString(R.string.megabytes), fileCopy.getSizeStr());
    }

    @Test
    public void photoAndImageFieldOpenDownloadedFile() throws Exception {
        TicketTabsActivity activity = open(101, 0);
        RecyclerView list = card(activity);
        ((RecyclerView) row(list, 6).findViewById(R.id.images_scroller)).getChildAt(0).findViewById(R.id.image_view).performClick();
        File photo = new File(waitForStarted(activity, AttachmentActivity.class).getStringExtra("AttachmentActivity.EXTRA_PATH"));
        assertEquals("kitchen.png", photo.getName());
        // The first four bytes, read as ISO-8859-1 so that each byte maps to one char, must be the
        // PNG file signature.
        assertEquals("\u0089PNG", new String(Files.readAllBytes(photo.toPath()), 0, 4, "ISO-8859-1"));

        row(list, 10).findViewById(R.id.dynamic_field_file).performClick();
        Intent shown = waitForStarted(activity, AttachmentActivity.class);
        assertEquals("scheme.png", new File(shown.getStringExtra("AttachmentActivity.EXTRA_PATH")).getName());
        // The intent is then started for real, to check that AttachmentActivity can decode and
        // show the saved image.
        AttachmentActivity attachment = start(AttachmentActivity.class, shown);
        waitFor(() -> ((ImageView) attachment.findViewById(R.id.attachment_image)).getDrawable() != null);
    }

    @Test
    public void failedDownloadsShowTheirError() throws Exception {
        // The fourth dynamic field's file object is edited in the server's JSON, so every card
        // opened afterwards carries the changed hash and name.
        JsonObject file = server.ticket(101).getAsJsonArray("dynamicFields").get(3).getAsJsonObject().getAsJsonObject("file");
        file.addProperty("fileHash", "missing");
        RecyclerView list = card(open(101, 0));
        row(list, 10).findViewById(R.id.dynamic_field_file).performClick();
        // A file the server does not have produces a dialog showing the HTTP status.
        assertEquals("Ошибка 404", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // A name that would land outside the app's folder is not written.
        file.addProperty("fileHash", "5d41402abc4b2a76b9719d911017c592");
        // A name with parent-directory steps must not be written, so the download ends in the
        // generic load-failure dialog.
        file.addProperty("name", "../../scheme.png");
        list = card(open(101, 0));
        row(list, 10).findViewById(R.id.dynamic_field_file).performClick();
        assertEquals("Не удалось загрузить файл", dialogText());
    }

    @Test
    public void otherFilesGoToDownloadManager() throws Exception {
        // Grants the storage read permission first, so the downloads below run with it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        row(card(open(101, 0)), 11).performClick();
        assertDownload(1, "/api/images/ticket_dynamic_fields/7d793037a0760186574b0282f2f435e7", "power-of-attorney.pdf", "Доверенность");

        TicketTabsActivity chat = open(101, 1);
        RecyclerView comments = chat.findViewById(R.id.request_info_list);
        MainAdapter adapter = (MainAdapter) comments.getAdapter();
        // A one-element array lets the lambda record the found position; the last matching comment
        // wins.
        int[] pdf = {-1};
        waitFor(() -> {
            // Looks for a comment whose file is not an image. The wait also requires that
            // comment's holder to be bound, so row can reach it.
            for (int i = 0; i < adapter.getItemCount(); i++)
                if (adapter.getItems().get(i) instanceof RequestComment && ((RequestComment) adapter.getItems().get(i)).getFile() != null
                        && !((RequestComment) adapter.getItems().get(i)).getFile().isImage()) pdf[0] = i;
            return pdf[0] >= 0 && comments.findViewHolderForAdapterPosition(pdf[0]) != null;
        });
        row(comments, pdf[0]).findViewById(R.id.comment_attachment).performClick();
        // The count is 2 because the request from the field click in the same test is still
        // queued.
        assertDownload(2, "/api/images/public_comments/origin_8f14e45fceea167a5a36dedd4bea2543", "contract.pdf", "Загрузка вложения");
    }

    /** The count-th request queued with DownloadManager. */
    private void assertDownload(int count, String path, String title, String description) {
        ShadowDownloadManager manager = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // Requests accumulate within the test, so the count-th one sits at index count - 1.
        assertEquals(count, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(count - 1));
        assertEquals(server.url() + "/" + path, request.getUri().toString());
        assertEquals(title, request.getTitle().toString());
        assertEquals(description, request.getDescription().toString());
        // Only the ending is checked, because the storage root in front of Download depends on the
        // environment.
        assertTrue(request.getDestination().toString().endsWith("/Download/" + title));
    }

    @Test
    public void solveRefusedByServerShowsItsText() throws Exception {
        TicketTabsActivity activity = open(105, 0);
        RecyclerView list = card(activity);
        // Ticket 105 is a multi-visit pass. Its date range is matched by pattern (day, month word,
        // four-digit year) rather than as exact text.
        assertTrue(texts(row(list, 1)).matches("Многократное посещение\\|с \\d+ \\S+ \\d{4} по \\d+ \\S+ \\d{4}\\|"));
        assertEquals("Отказаться|Выполнено|", texts(row(list, list.getAdapter().getItemCount() - 1)));
        // The server's copy is moved back to ASSIGNED after the card has loaded, so the card still
        // offers solve but the server refuses it.
        server.ticket(105).addProperty("state", "ASSIGNED");
        row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.positive_button).performClick();
        assertEquals("Решить можно только заявку в работе", dialogText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rejectAsksTheCause() throws Exception {
        TicketTabsActivity activity = open(104, 0);
        RecyclerView list = card(activity);
        row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.negative_button).performClick();
        RadioGroup causes = waitForDialog().findViewById(R.id.dialog_content_list);
        // The first cause is chosen before OK, and the server then holds state WAIT with that
        // cause's text.
        causes.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        waitForFinish(activity);
        assertEquals("WAIT", server.ticket(104).get("state").getAsString());
        assertEquals("Уважительная причина", server.ticket(104).get("cause").getAsString());
    }

    @Test
    public void closedTicketHasNoButtons() throws Exception {
        TicketTabsActivity activity = open(201, 0);
        RecyclerView list = card(activity);
        assertEquals("", texts(row(list, list.getAdapter().getItemCount() - 1)));
        // Rebound, as a recycled holder is, for a ticket in progress and then for one not yet taken.
        TicketControlHolder holder = (TicketControlHolder) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        // Bound directly, the same holder must switch labels both ways: Control(true, false) gives
        // the solve buttons and Control(false, false) gives the take buttons.
        holder.bind(new Control(true, false), null);
        assertEquals("Отказаться|Выполнено|", texts(holder.itemView));
        holder.bind(new Control(false, false), null);
        assertEquals("Отказаться|Взять в работу|", texts(holder.itemView));
        // The floating action button dials the ticket's phone with ACTION_DIAL, keeping the
        // number's spaces and brackets in the tel: URI.
        activity.findViewById(R.id.fab).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+7 (903) 555-66-77", dial.getDataString());
    }
}
