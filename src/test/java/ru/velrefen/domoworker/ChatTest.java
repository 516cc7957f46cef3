/*
 * Robolectric tests of the ticket chat against the stub server: loading and paging comments,
 * sending text and photos, the disabled-chat banner, and the image picker's limit and gallery
 * answer. Each test signs in and opens TicketTabsActivity on the chat tab for a ticket whose stub
 * data fits the case. Helpers read the shown comments out of the adapter's items, press the
 * header's more link and send text. Photo tests register Media under the media store's authority
 * so the picker lists three PNGs. They then hand the picker's result back to the chat by hand.
 */
package ru.velrefen.domoworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Assert;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import ru.velrefen.domoworker.dto.Photo;
import ru.velrefen.domoworker.dto.chat.AddCommentData;
import ru.velrefen.domoworker.dto.chat.RequestComment;
import ru.velrefen.domoworker.retrofit.RetrofitManager;
import ru.velrefen.domoworker.retrofit.models.RequestCommentModel;
import ru.velrefen.domoworker.screens.imagePicker.ImagePickerActivity;
import ru.velrefen.domoworker.screens.tickets.detail.TicketTabsActivity;
import ru.velrefen.domoworker.screens.tickets.detail.chat.view_holders.RequestChatAdapter;

/** The ticket chat and photos for a comment, through TicketTabsActivity's chat tab. */
public class ChatTest extends AppTestBase {

    private TicketTabsActivity openChat(long ticketId) throws Exception {
        // Every chat test signs in as the same worker, and EXTRA_TAB_IND 1 opens the chat tab so
        // the chat fragment is the resumed one.
        signIn("ivanov", "ivanov123");
        return start(TicketTabsActivity.class, new Intent(RuntimeEnvironment.getApplication(), TicketTabsActivity.class)
                .putExtra(TicketTabsActivity.EXTRA_TICKET_ID, ticketId).putExtra(TicketTabsActivity.EXTRA_TAB_IND, 1));
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.request_info_list);
    }

    public static List<RequestComment> shown(Activity a) {
        // This drops the header, the date strings and the null loading row, and keeps the comments
        // in list order.
        return ((RequestChatAdapter) list(a).getAdapter()).getItems().stream()
                .filter(o -> o instanceof RequestComment).map(o -> (RequestComment) o).collect(Collectors.toList());
    }

    /** The header's "more" link, scrolled into view. */
    private static View more(Activity a) {
        // The header is row 0; scrolling there makes its holder exist, and waitFor lets layout run
        // before it is read.
        list(a).scrollToPosition(0);
        waitFor(() -> list(a).findViewHolderForAdapterPosition(0) != null);
        return list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more);
    }

    private void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.comment_text)).setText(text);
        // Setting the text must enable the button, which the test below checks is disabled while
        // the field is empty.
        assertTrue(a.findViewById(R.id.send_comment_button).isEnabled());
        a.findViewById(R.id.send_comment_button).performClick();
        // This finishes when a comment with this text shows in the list, after the server's
        // answer.
        waitFor(() -> shown(a).stream().anyMatch(c -> text.equals(c.getMessage())));
    }

    /** The phone's media store: three PNG images, newest first as MediaModel asks. */
    public static class Media extends ContentProvider {
        /**
         * Index i holds the file for media id i + 1, and openFile maps the id back the same way.
         */
        private final List<File> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            try {
                for (int i = 0; i < 3; i++) {
                    // The files are real 40 by 30 PNGs, so the code under test reads actual image
                    // bytes.
                    images.add(File.createTempFile("img", ".png"));
                    images.get(i).deleteOnExit();
                    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", images.get(i));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                // Rows go newest first: ids 3, 2, 1 with times 1700000003, 1700000002, 1700000001,
                // in the projection's three columns.
                for (int i = images.size(); i > 0; i--) c.addRow(new Object[]{i, "img" + i + ".png", 1700000000L + i});
                // A photo of 2001 is older than the picker's lower bound, 22.10.2008 (in seconds).
                if (Long.parseLong(args[0]) <= 1000000000L) c.addRow(new Object[]{4, "img4.png", 1000000000L});
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Id 1 opens images[0]; an id outside 1..3 throws from List.get.
            return ParcelFileDescriptor.open(images.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Taps the picker's tiles at the given positions, the camera tile being 0. */
    private static void tap(Activity picker, int... positions) {
        RecyclerView list = picker.findViewById(R.id.image_picker_recycler_view);
        for (int p : positions) {
            // Each tap waits until the list holds the camera plus three photos and the tile is
            // laid out.
            waitFor(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(p) != null);
            list.findViewHolderForAdapterPosition(p).itemView.performClick();
        }
    }

    /** Opens the picker from the chat's add button; the picker's answer goes back to the chat. */
    private static void pick(TicketTabsActivity chat, int maxExpected, Consumer<ImagePickerActivity> choose) {
        chat.findViewById(R.id.add_attachment_button).performClick();
        Intent pick = waitForStarted(chat, ImagePickerActivity.class);
        // The chat passes how many photos may still be added: 5 with none attached, 2 once 3 are
        // attached, as the tests below expect.
        assertEquals(maxExpected, pick.getIntExtra(ImagePickerActivity.EXTRA_MAX_PHOTO_TO_ADD, 0));
        ImagePickerActivity picker = start(ImagePickerActivity.class, pick);
        choose.accept(picker);
        // choose must end the picker, by a send tap or by a gallery answer.
        assertTrue(picker.isFinishing());
        // The result is fed back with the same intent the chat started, so the chat's request code
        // is matched.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int attached(Activity chat) {
        return ((RecyclerView) chat.findViewById(R.id.images_scroller)).getAdapter().getItemCount();
    }

    private TicketTabsActivity chatWithMedia() throws Exception {
        // Registered under MediaStore.AUTHORITY so that the media store queries reach Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // Maps png for code that looks up a file's type by its extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        // Ticket 105 is the one the photo tests send to and read back.
        return openChat(105);
    }

    @Test
    public void loadsMoreAndSendsAComment() throws Exception {
        TicketTabsActivity a = openChat(102);
        // Ticket 102's first page holds ten comments, shown oldest first.
        waitFor(() -> shown(a).size() == 10);
        assertTrue(shown(a).get(0).getCreationDateObject().before(shown(a).get(9).getCreationDateObject()));
        RequestChatAdapter adapter = (RequestChatAdapter) list(a).getAdapter();
        // Row 0 is the header and row 1 a date, so with no loading row a date comes before the
        // first comment.
        assertTrue(adapter.getItems().get(1) instanceof String);
        // A new message reloads the chat while the older page is on its way: the newest page stays.
        more(a).performClick();
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(new Intent("ru.velrefen.pushes.NotificationService.NEW_CHAT_MESSAGE_ACTION"));
        // The loading row goes away once both the reload and the older page are handled.
        waitFor(() -> !adapter.getItems().contains(null));
        assertEquals(10, shown(a).size());
        // The list is told of every row the older page adds, date rows too.
        int[] told = {adapter.getItemCount()};
        // Tracks the count the list was told of: a full change resets it, and ranged inserts and
        // removes adjust it.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { told[0] = adapter.getItemCount(); }
            @Override public void onItemRangeInserted(int start, int count) { told[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { told[0] -= count; }
        });
        more(a).performClick();
        // The older page adds the last two comments, 12 in all.
        waitFor(() -> shown(a).size() == 12);
        // If any inserted row had gone unreported, told would fall short of the real count.
        assertEquals(adapter.getItemCount(), told[0]);
        // With every comment loaded, the more link is hidden.
        assertEquals(View.GONE, more(a).getVisibility());
        assertTrue(shown(a).get(0).getCreationDateObject().before(shown(a).get(2).getCreationDateObject()));
        List<Object> dates = ((RequestChatAdapter) list(a).getAdapter()).getItems().stream().filter(o -> o instanceof String).collect(Collectors.toList());
        // Merging the older page must not repeat a date row that is already shown.
        assertEquals(dates.stream().distinct().count(), dates.size());
        // Empty text sends nothing.
        assertFalse(a.findViewById(R.id.send_comment_button).isEnabled());
        // A click on the disabled button sends nothing, then send fills in the text.
        a.findViewById(R.id.send_comment_button).performClick();
        send(a, "Буду через час");
        // The new comment is last and marked as the worker's own.
        assertTrue(shown(a).get(shown(a).size() - 1).isMyComment());
        // The field is cleared after a send.
        assertEquals("", ((EditText) a.findViewById(R.id.comment_text)).getText().toString());
        // Read straight from the server: the 12 loaded comments plus the one sent make 13.
        assertEquals(13, RetrofitManager.INSTANCE.getAPIService().getChatMessages(102, 0, 50).execute().body().getTotal());
    }

    @Test
    public void disabledChatShowsTheBannerInsteadOfTheForm() throws Exception {
        TicketTabsActivity a = openChat(103);
        // Ticket 103's chat is disabled, so the banner shows and the form stays hidden.
        waitFor(() -> a.findViewById(R.id.comments_disabled).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.new_comment_form).getVisibility());
    }

    @Test
    public void sendsTwoPickedPhotosWithAComment() throws Exception {
        TicketTabsActivity a = chatWithMedia();
        pick(a, 5, picker -> {
            // Tiles 1 and 3 are two of the three photos, tile 0 being the camera.
            tap(picker, 1, 3);
            TextView send = picker.findViewById(R.id.send_button);
            // The send button shows the count picked against the limit, here 2 of 5.
            assertEquals(a.getString(R.string.button_send) + " 2/5", send.getText().toString());
            send.performClick();
        });
        // The attached photos show in a strip above the form.
        assertEquals(View.VISIBLE, a.findViewById(R.id.photos_line_parent).getVisibility());
        assertEquals(2, attached(a));
        send(a, "Фото подъезда");
        // The chat shows two comments that each carry one image file.
        assertEquals(2, shown(a).stream().filter(c -> c.getFile() != null && c.getFile().isImage()).count());
        // Sending empties and hides the strip.
        assertEquals(View.GONE, a.findViewById(R.id.photos_line_parent).getVisibility());
        // get(0) is the comment just sent, so the server lists the newest first.
        RequestComment stored = RetrofitManager.INSTANCE.getAPIService().getChatMessages(105, 0, 10).execute().body().getResults().get(0);
        assertEquals("Фото подъезда", stored.getMessage());
        assertEquals(2, stored.getFiles().size());
        assertTrue(stored.getFiles().get(0).isImage() && stored.getFiles().get(1).isImage());
    }

    @Test
    public void singlePhotoPickerTakesOneFromTheGallery() throws Exception {
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        ImagePickerActivity picker = start(ImagePickerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.EXTRA_MAX_PHOTO_TO_ADD, 1));
        picker.findViewById(R.id.show_gallery_button).performClick();
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        // With a limit of 1 the gallery is asked for a single image, and the default of true makes
        // a missing extra fail.
        assertFalse(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        ClipData clip = ClipData.newRawUri("", ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
        // The gallery answers with two images anyway.
        clip.addItem(new ClipData.Item(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2)));
        Intent answer = new Intent();
        answer.setClipData(clip);
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, answer);
        // Only one is kept, matching the limit.
        assertEquals(1, shadowOf(picker).getResultIntent().getParcelableArrayListExtra("photo_path_list").size());
    }

    @Test
    public void photosWithoutUriAreSkipped() throws Exception {
        chatWithMedia();
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        RequestComment[] created = {null};
        // A null entry and a Photo with a null Uri go in with one real image, and the error
        // callback fails the test.
        RequestCommentModel.addComment(Arrays.asList(null, new Photo((Uri) null), new Photo(image)), new AddCommentData("Фото", 105),
                comment -> created[0] = comment, Assert::fail);
        waitFor(() -> created[0] != null);
        // Only the image that has a Uri is uploaded.
        assertEquals(1, created[0].getFiles().size());
    }

    @Test
    public void galleryAnswerCountsAgainstTheLimitAndTheRestFreeze() throws Exception {
        TicketTabsActivity a = chatWithMedia();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        pick(a, 5, picker -> {
            picker.findViewById(R.id.show_gallery_button).performClick();
            Intent gallery = shadowOf(picker).getNextStartedActivity();
            // The gallery is opened with ACTION_GET_CONTENT.
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
            ClipData clip = ClipData.newRawUri("", ContentUris.withAppendedId(images, 1));
            clip.addItem(new ClipData.Item(ContentUris.withAppendedId(images, 2)));
            clip.addItem(new ClipData.Item(ContentUris.withAppendedId(images, 3)));
            Intent answer = new Intent();
            answer.setClipData(clip);
            // Three images from the gallery are within the limit of 5; the answer returns them at
            // once and ends the picker.
            shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, answer);
        });
        // With 3 attached, the next picker gets 2 slots.
        assertEquals(3, attached(a));
        pick(a, 2, picker -> {
            // The third tap, past the limit of 2, adds nothing.
            tap(picker, 1, 2, 3);
            RecyclerView tiles = picker.findViewById(R.id.image_picker_recycler_view);
            waitFor(() -> tiles.findViewHolderForAdapterPosition(3) != null);
            // Once the limit is reached, an unpicked tile shows the freezer overlay.
            assertEquals(View.VISIBLE, tiles.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.freezer).getVisibility());
            // A checked photo's tile recycled for the frozen one: tapping it changes nothing.
            RecyclerView.ViewHolder recycled = tiles.findViewHolderForAdapterPosition(1);
            tiles.getAdapter().bindViewHolder(recycled, 3);
            recycled.itemView.performClick();
            // The count stays at 2 of 2.
            assertEquals(a.getString(R.string.button_send) + " 2/2", ((TextView) picker.findViewById(R.id.send_button)).getText().toString());
            // The camera tile is frozen as well: a tap opens no camera.
            tiles.scrollToPosition(0);
            waitFor(() -> tiles.findViewHolderForAdapterPosition(0) != null);
            tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The camera tile started no activity.
            assertNull(shadowOf(picker).getNextStartedActivity());
            picker.findViewById(R.id.send_button).performClick();
        });
        // 3 plus 2 reach the limit of 5, so the add button is hidden.
        assertEquals(5, attached(a));
        assertEquals(View.GONE, a.findViewById(R.id.add_attachment_button).getVisibility());
    }
}
