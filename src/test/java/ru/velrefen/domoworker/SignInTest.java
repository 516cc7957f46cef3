/*
 * Tests sign-in through StartActivity and session expiry through MainActivity. The tests start
 * StartActivity from the package's launch intent and fill the address, login and password fields.
 * The sign-in button may be enabled only once all three hold valid input. Outcomes are read back
 * from SharedPreferencesHelper: a good password stores a token and opens MainActivity in a fresh
 * task, while a wrong password or a stale token shows the unauthorized dialog. An address that is
 * no base URL is refused before any request is sent.
 */
package ru.velrefen.domoworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.velrefen.domoworker.helpers.SharedPreferencesHelper;
import ru.velrefen.domoworker.screens.MainActivity;
import ru.velrefen.domoworker.screens.StartActivity;

/** Sign-in through the launcher activity, and session expiry through the main screen. */
public class SignInTest extends AppTestBase {

    /**
     * Builds the intent the launcher would use and checks that it names StartActivity, so the
     * manifest's launcher entry is covered as well.
     */
    private StartActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        return start(StartActivity.class, intent);
    }

    private StartActivity fillForm(String password) {
        StartActivity activity = launch();
        Button button = activity.findViewById(R.id.registration_button);
        // The button stays disabled after the address and after the login, and only the password
        // completes the form, so each field's effect is checked in turn.
        assertFalse(button.isEnabled());
        ((EditText) activity.findViewById(R.id.domain)).setText(server.url() + "/");
        ((EditText) activity.findViewById(R.id.login_editText)).setText("ivanov");
        assertFalse(button.isEnabled());
        ((EditText) activity.findViewById(R.id.password_editText)).setText(password);
        assertTrue(button.isEnabled());
        button.performClick();
        return activity;
    }

    @Test
    public void formIsPrefilledAndEnabledOnlyWhenValid() {
        StartActivity activity = launch();
        EditText domain = activity.findViewById(R.id.domain);
        assertEquals(activity.getString(R.string.instance_url_https) + activity.getString(R.string.instance_url_domain), domain.getText().toString());
        ((EditText) activity.findViewById(R.id.login_editText)).setText("ivanov");
        ((EditText) activity.findViewById(R.id.password_editText)).setText("x");
        // The prefilled address alone is not valid: with login and password set, the button stays
        // disabled until text is inserted at the cursor, and a non-URL address disables it again.
        assertFalse(activity.findViewById(R.id.registration_button).isEnabled());
        domain.getText().insert(domain.getSelectionStart(), "company");
        assertTrue(activity.findViewById(R.id.registration_button).isEnabled());
        domain.setText("not a url");
        assertFalse(activity.findViewById(R.id.registration_button).isEnabled());
    }

    @Test
    public void addressThatIsNoBaseUrlSendsNothing() {
        // A valid endpoint is stored first, so the test can show that the refused address does not
        // replace it.
        SharedPreferencesHelper.setEndpoint(server.url() + "/");
        StartActivity activity = launch();
        ((EditText) activity.findViewById(R.id.domain)).setText(server.url() + "/api");
        ((EditText) activity.findViewById(R.id.login_editText)).setText("ivanov");
        ((EditText) activity.findViewById(R.id.password_editText)).setText("ivanov123");
        activity.findViewById(R.id.registration_button).performClick();
        // Drains the main looper so that any toast or dialog caused by the click has been shown
        // before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.wrong_url_symbols), ShadowToast.getTextOfLatestToast());
        // No progress dialog: nothing went to the server stored before.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(server.url() + "/", SharedPreferencesHelper.getEndpoint());
    }

    private static void assertStartsOwnTask(Intent intent) {
        // Masks the flags down to these two so that other flags do not matter. Both must be set,
        // which on Android makes MainActivity the root of a new task with nothing left behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void signInStoresTokenAndOpensMain() {
        StartActivity activity = fillForm("ivanov123");
        assertStartsOwnTask(waitForStarted(activity, MainActivity.class));
        assertNotNull(SharedPreferencesHelper.getAuthToken());
        assertEquals(server.url() + "/", SharedPreferencesHelper.getEndpoint());
        // A stored token skips the form.
        assertStartsOwnTask(waitForStarted(launch(), MainActivity.class));
    }

    @Test
    public void wrongPasswordShowsUnauthorized() {
        StartActivity activity = fillForm("wrong");
        Dialog dialog = waitForDialog();
        assertEquals(activity.getString(R.string.unauthorized), ((TextView) dialog.findViewById(R.id.dialog_content_string)).getText().toString());
        assertNull(SharedPreferencesHelper.getAuthToken());
        // The screen rebuilt, as on rotation: the error dialog keeps its text.
        activity.recreate();
        // Fetched again after recreate, so the check reads the dialog shown by the rebuilt
        // activity and not the old one.
        dialog = waitForDialog();
        assertEquals(activity.getString(R.string.unauthorized), ((TextView) dialog.findViewById(R.id.dialog_content_string)).getText().toString());
    }

    @Test
    public void expiredSessionLogsOutOnClose() throws Exception {
        signIn("ivanov", "ivanov123");
        // Replaces the valid token from signIn with one the stub server is expected to reject, so
        // MainActivity's first request comes back unauthorized.
        SharedPreferencesHelper.setAuthToken("forgotten");
        MainActivity main = start(MainActivity.class, new Intent());
        Dialog dialog = waitForDialog();
        assertEquals(main.getString(R.string.unauthorized), ((TextView) dialog.findViewById(R.id.dialog_content_string)).getText().toString());
        // Closing the unauthorized dialog is what logs out: the token goes, the endpoint stays,
        // and StartActivity opens.
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        waitForStarted(main, StartActivity.class);
        assertNull(SharedPreferencesHelper.getAuthToken());
        assertEquals(server.url() + "/", SharedPreferencesHelper.getEndpoint());
    }
}
