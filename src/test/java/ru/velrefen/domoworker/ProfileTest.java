/*
 * Drives the profile screen, opened from the main screen's options menu, through Robolectric. Each
 * test signs in, starts MainActivity, opens the profile, presses its log-out button and then
 * either confirms or cancels the confirmation dialog. Confirming must reach StartActivity with the
 * auth token cleared and the stored endpoint kept. Cancelling must keep the token and start
 * nothing, and the toolbar's home item must bring back the tickets pager with its title and tabs.
 */
package ru.velrefen.domoworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ru.velrefen.domoworker.helpers.SharedPreferencesHelper;
import ru.velrefen.domoworker.screens.MainActivity;
import ru.velrefen.domoworker.screens.StartActivity;
import ru.velrefen.domoworker.screens.tickets.TicketsPagerFragment;

/** The profile from the main menu, and log-out. */
public class ProfileTest extends AppTestBase {

    /**
     * Signs in before MainActivity starts, so the profile item in the options menu is visible; the
     * assertion fails early if the session did not take.
     */
    private MainActivity main() throws Exception {
        signIn("ivanov", "ivanov123");
        MainActivity main = start(MainActivity.class, new Intent());
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.menu_profile).isVisible());
        return main;
    }

    private static String text(MainActivity main, int id) {
        TextView view = main.findViewById(id);
        // Gives an empty string for a view not yet in the layout, so waitFor polls can run before
        // the profile is inflated instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    private static MainActivity openProfile(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_profile);
        // A non-empty rate is taken as the sign that the profile data has arrived, and the log-out
        // button is pressed only after it.
        waitFor(() -> !text(main, R.id.profile_rate).isEmpty());
        main.findViewById(R.id.profile_logout_button).performClick();
        // The confirmation dialog appears asynchronously, so this waits until the latest dialog
        // exists and has its OK button before its text is read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_button) != null);
        assertEquals("Выйти из аккаунта?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        return main;
    }

    @Test
    public void profileShowsWorkerAndLogsOut() throws Exception {
        MainActivity main = openProfile(main());
        assertEquals("Иванов Сергей Петрович", text(main, R.id.profile_name));
        assertEquals("Средняя оценка: 4.5", text(main, R.id.profile_rate));
        assertEquals("Профиль", main.toolbar.getTitle().toString());
        assertEquals(View.GONE, main.tabLayout.getVisibility());

        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        waitForStarted(main, StartActivity.class);
        assertNull(SharedPreferencesHelper.getAuthToken());
        assertEquals(server.url() + "/", SharedPreferencesHelper.getEndpoint());
    }

    @Test
    public void cancelKeepsSessionAndBackBringsTicketsBack() throws Exception {
        MainActivity main = openProfile(main());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_button).performClick();
        waitFor(() -> !dialog.isShowing());
        assertNotNull(SharedPreferencesHelper.getAuthToken());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main).clickMenuItem(android.R.id.home);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TicketsPagerFragment);
        assertEquals("Заявки", main.toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, main.tabLayout.getVisibility());
    }
}
