/*
 * Hosts the signed-in screens. Fragments are swapped into R.id.content, and the ticket pager is
 * used whenever that container is empty. Each onResume reloads the stored auth token and opens
 * StartActivity if it is empty. The same onResume also consumes a one-shot navigation bundle to
 * open a ticket screen on a given tab. Separately, it sends the push device address to the server
 * by fetching the raw profile JSON, adding deviceAddress, and saving it back. When no address
 * exists yet, it registers a local broadcast receiver and retries once the address-changed action
 * arrives.
 */
package ru.velrefen.domoworker.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.edna.android.push_lite.PushController;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.helpers.SharedPreferencesHelper;
import ru.velrefen.domoworker.notifications.EdnaPushBroadcastReceiver;
import ru.velrefen.domoworker.retrofit.RetrofitCallback;
import ru.velrefen.domoworker.retrofit.RetrofitManager;
import ru.velrefen.domoworker.screens.base.AppActivity;
import ru.velrefen.domoworker.screens.base.AppFragment;
import ru.velrefen.domoworker.screens.dialog.AppDialog;
import ru.velrefen.domoworker.screens.messages.MessagesActivity;
import ru.velrefen.domoworker.screens.profile.ProfileFragment;
import ru.velrefen.domoworker.screens.tickets.TicketsPagerFragment;
import ru.velrefen.domoworker.screens.tickets.detail.TicketTabsActivity;

public class MainActivity extends AppActivity {

    /**
     * Fragment-manager tag under which rejectTicketDialog shows the rejection-cause dialog.
     */
    public static final String TAG_REJECT_DIALOG = "rejectDialog";
    /**
     * Static and reassigned from stored preferences on every onResume, so it holds the token seen
     * at the most recent resume.
     */
    public static String token;

    /**
     * Registered only by sendDeviceAddressIfNeeds when no address is available yet. Each broadcast
     * reruns that check, and onDestroy unregisters it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            sendDeviceAddressIfNeeds();
        }

    };

    /**
     * Key of the Bundle built by getNavigationIntent; onResume reads the tab index and
     * ENTITY_ID_TO_OPEN_EXTRA from it.
     */
    public static final String NAVIGATION_BUNDLE_EXTRA = "MainActivity.NAVIGATION_BUNDLE_EXTRA";
    public static final String ENTITY_ID_TO_OPEN_EXTRA = "MainActivity.ENTITY_ID_TO_OPEN_EXTRA";

    /**
     * Hidden by initFragmentParams whenever the current fragment is anything other than
     * TicketsPagerFragment.
     */
    public TabLayout tabLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tabLayout = findViewById(R.id.tabs);

        setToolbarTitle(getString(R.string.tickets));

        // Registered before any fragment is added, so the pager's first add is not missed.
        addBackStackListener();

        sendDeviceAddressIfNeeds();
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    private void addBackStackListener() {
        // Runs after every back-stack change. It either applies the toolbar settings of the
        // fragment now shown, or re-adds the pager when the change leaves the container empty.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getCurrentFragment() != null) initFragmentParams();

            if (getCurrentFragment() == null) initPageView();
        });
    }

    private void initPageView() {
        // Committed without addToBackStack, so this add is never undone by a back-stack pop.
        getSupportFragmentManager().beginTransaction().add(R.id.content, TicketsPagerFragment.newInstance()).commit();
    }

    public void addFragment(final Fragment newFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The pager is removed in the same transaction that is added to the back stack, so popping
        // that entry puts the pager back.
        if (getCurrentFragment() instanceof TicketsPagerFragment) {
            transaction.remove(getCurrentFragment());
        }

        transaction.add(R.id.content, newFragment);
        transaction.addToBackStack("addFragment");
        transaction.commit();
    }

    /**
     * The toolbar title comes from the current AppFragment's getFragmentName. Only the pager keeps
     * the up arrow off; every other fragment turns it on.
     */
    private void initFragmentParams() {
        if (getCurrentFragment() != null) {

            setToolbarTitle(getCurrentFragment().getFragmentName());

            ActionBar actionBar = getSupportActionBar();

            if (getCurrentFragment() instanceof TicketsPagerFragment) {
                if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(false);
            } else {
                if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
                tabLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // onResume reads getIntent(), so the new intent must replace the old one for its
        // navigation bundle to be seen.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // initToken may launch StartActivity, but the rest of onResume still runs.
        initToken();

        initFragmentParams();

        // Covers the first resume, when no back-stack change has fired yet to add the pager.
        if (getCurrentFragment() == null) initPageView();

        Bundle navigationBundle = getIntent().getBundleExtra(NAVIGATION_BUNDLE_EXTRA);
        if (navigationBundle != null) {
            // A missing or negative tab index means no ticket is opened. When one is opened, the
            // ticket screen gets that tab.
            int tabInd = navigationBundle.getInt(TicketTabsActivity.EXTRA_TAB_IND, -1);
            if (tabInd >= 0) {
                Intent intent = new Intent(this, TicketTabsActivity.class);
                intent.putExtra(TicketTabsActivity.EXTRA_TAB_IND, tabInd);
                // An absent entity id is passed on as -1L.
                intent.putExtra(TicketTabsActivity.EXTRA_TICKET_ID, navigationBundle.getLong(ENTITY_ID_TO_OPEN_EXTRA, -1L));
                startActivity(intent);
            }
            // Removed after use so a later resume with the same intent does not open the ticket
            // again.
            getIntent().removeExtra(NAVIGATION_BUNDLE_EXTRA);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    public void rejectTicketDialog(final AppDialog.OnRejectionCauseSelectedListener rejectionCauseSelectedListener) {
        try {
            // DialogFragment.show throws IllegalStateException once the activity state is saved.
            // That case is swallowed, and no dialog appears.
            AppDialog.getRejectDialog(rejectionCauseSelectedListener).show(getSupportFragmentManager(), TAG_REJECT_DIALOG);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Returns true for every item, including ids not matched below.
        switch (item.getItemId()) {
            case R.id.menu_profile:
                addFragment(new ProfileFragment());
                break;
            case R.id.menu_chat:
            case R.id.menu_chat_new:
                startActivity(new Intent(this, MessagesActivity.class));
                break;
            case android.R.id.home:
                // The up arrow acts as back, which pops the last fragment added by addFragment.
                onBackPressed();
                break;
        }
        return true;
    }

    private AppFragment getCurrentFragment() {
        // The cast requires every fragment put into R.id.content to be an AppFragment.
        return (AppFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public void unauthorized() {
        App.logout();
        startStartActivity();
    }

    private void startStartActivity() {
        Intent intent = new Intent(this, StartActivity.class);
        // CLEAR_TOP finishes any activities above an existing StartActivity in this task; this
        // method does not finish MainActivity itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void initToken() {
        token = SharedPreferencesHelper.getAuthToken();

        // Both null and "" count as signed out.
        if (TextUtils.isEmpty(token)) startStartActivity();
    }

    private void sendDeviceAddressIfNeeds() {
        String deviceAddress = PushController.getInstance(App.getContext()).getDeviceAddress();

        // An empty address means the push service has not provided one yet.
        if (!TextUtils.isEmpty(deviceAddress)) {
            sendDeviceAddress(deviceAddress);
        } else {
            // Wait until the push service reports a device address
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(broadcastReceiver, new IntentFilter(EdnaPushBroadcastReceiver.DEVICE_ADDRESS_CHANGED_ACTION));
        }
    }

    private void sendDeviceAddress(final String deviceAddress) {
        // Two chained requests: the raw profile is read first so it can be saved back whole with
        // only deviceAddress added. The profile's "id" field selects which profile saveProfile
        // updates.
        RetrofitManager.INSTANCE.getAPIService().getProfileRaw().enqueue(new RetrofitCallback<ResponseBody>(this) {

            @Override
            public void onSuccess(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    // The body can be read only once. A read failure lands in the IOException
                    // branch below.
                    String bodyString = response.body().string();

                    if (!TextUtils.isEmpty(bodyString)) {

                        JsonElement element = new JsonParser().parse(bodyString);

                        if (element != null) {
                            // Valid JSON that is not an object makes getAsJsonObject throw
                            // IllegalStateException, which is caught below.
                            JsonObject jsonPerson = element.getAsJsonObject();
                            jsonPerson.addProperty("deviceAddress", deviceAddress);

                            RetrofitManager.INSTANCE.getAPIService()
                                    .saveProfile(jsonPerson.get("id").getAsInt(), jsonPerson).enqueue(new RetrofitCallback<ResponseBody>(MainActivity.this) {

                                // The save result is ignored on both success and error.
                                @Override
                                public void onSuccess(final Call<ResponseBody> call, final Response<ResponseBody> response) {

                                }

                                @Override
                                public void onError(final String errorMsg) {

                                }
                            });
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final String errorMsg) {

            }
        });
    }

    /**
     * Builds the intent whose bundle onResume reads. The bundle needs
     * TicketTabsActivity.EXTRA_TAB_IND and ENTITY_ID_TO_OPEN_EXTRA.
     */
    public static Intent getNavigationIntent(final Context context, final Bundle navigationBundle) {
        return new Intent(context, MainActivity.class).putExtra(NAVIGATION_BUNDLE_EXTRA, navigationBundle);
    }

}
