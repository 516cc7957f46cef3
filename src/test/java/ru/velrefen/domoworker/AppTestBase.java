/*
 * Base for Robolectric tests that drive the app against a stub HTTP server. Each test starts a
 * StubServer before it runs and stops it afterwards, and drops RetrofitManager's API service so
 * none is carried over between tests. signIn points the app at the server and stores the returned
 * token. waitFor polls a condition while draining the main looper, and waitForStarted and
 * waitForDialog build on it.
 */
package ru.velrefen.domoworker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import ru.velrefen.domoworker.dto.EntryData;
import ru.velrefen.domoworker.helpers.SharedPreferencesHelper;
import ru.velrefen.domoworker.retrofit.RetrofitManager;
import stubserver.StubServer;

/** Starts the stub server for each test and waits on real HTTP answers through the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        RetrofitManager.INSTANCE.removeApiService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in through the app's own API, as StartActivity does, and stores endpoint and token. */
    protected void signIn(String login, String password) throws Exception {
        // The trailing slash is added so the stored endpoint ends in one.
        SharedPreferencesHelper.setEndpoint(server.url() + "/");
        // The endpoint was just changed, so the service is dropped before getAPIService is asked
        // for the one used to sign in.
        RetrofitManager.INSTANCE.removeApiService();
        // execute() runs the call on the test thread; on an error answer Retrofit's body() is null
        // and null is stored as the token.
        SharedPreferencesHelper.setAuthToken(RetrofitManager.INSTANCE.getAPIService()
                .authorization(new EntryData(login, password)).execute().body());
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline; the assert fails the test on the first poll past it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks queued on the main looper so that callbacks posted there can change
            // the condition.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short sleep lets work on other threads progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs anything posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent waitForStarted(Activity from, Class<?> target) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Started intents are consumed one by one, and those for other classes are dropped, so
            // a later call cannot find them.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static Dialog waitForDialog() {
        // Waits for a showing dialog that holds the app's OK button, not just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button) != null);
        return ShadowDialog.getLatestDialog();
    }
}
