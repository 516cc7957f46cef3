/*
 * Sets up a two-page pager of TicketsFragment lists, with the active list first and the closed
 * list second, on the tab layout owned by MainActivity. The menu shows one of two chat items
 * depending on hasUnreadMessages. An unread check on each resume sets that flag and then
 * invalidates the menu, so onPrepareOptionsMenu runs again.
 */
package ru.velrefen.domoworker.screens.tickets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.retrofit.models.RequestCommentModel;
import ru.velrefen.domoworker.screens.MainActivity;
import ru.velrefen.domoworker.screens.base.AppFragment;
import ru.velrefen.domoworker.screens.tickets.list.TicketsFragment;

/**
 * The main screen: active and closed ticket lists on MainActivity's tabs, and the main menu.
 */
public class TicketsPagerFragment extends AppFragment {

    /**
     * Stays false until the first successful check, so the plain chat item shows before then.
     */
    private boolean hasUnreadMessages;

    public static TicketsPagerFragment newInstance() {
        return new TicketsPagerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tickets_pager, container, false);

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // Pages are children of this fragment, so they find it through getParentFragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 asks for the active list and position 1 for the closed one, matching
                // the tab titles below.
                return TicketsFragment.newInstance(position == 0);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tickets_tab_active : R.string.tickets_tab_closed);
            }
        });

        // The tabs belong to MainActivity, so this fragment works only when hosted there; the cast
        // fails in any other activity.
        TabLayout tabLayout = ((MainActivity) requireActivity()).tabLayout;
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkUnreadMessages();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        menu.findItem(R.id.menu_chat).setVisible(!hasUnreadMessages);
        menu.findItem(R.id.menu_chat_new).setVisible(hasUnreadMessages);
    }

    /**
     * A failed check leaves the menu as it was.
     */
    private void checkUnreadMessages() {
        RequestCommentModel.getUnreadMessage(hasNew -> {
            hasUnreadMessages = hasNew;
            // The reply can arrive after the fragment has left its activity, so a null activity
            // skips the menu refresh.
            FragmentActivity activity = getActivity();
            if (activity != null) activity.invalidateOptionsMenu();
        }, error -> {
        });
    }

    public void reloadList(boolean showActive) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            // Only pages that the child fragment manager currently holds are visited; with
            // showActive true, just the active list reloads.
            if (fragment instanceof TicketsFragment
                    && fragment.requireArguments().getBoolean(TicketsFragment.ARG_SHOW_ACTIVE) == showActive) {
                ((TicketsFragment) fragment).reloadList();
            }
        }
    }

    /**
     * Rechecks unread comments, so the chat icon updates without waiting for the next onResume.
     */
    public void onListRefreshed() {
        checkUnreadMessages();
    }

    @Override
    public String getFragmentName() {
        return App.getContext().getString(R.string.tickets);
    }
}
