/*
 * Shows one ticket as two pager tabs, the info fragment and the chat fragment, both built from the
 * ticket id in the launching intent. The TabLayout takes its tabs from the pager adapter. Then the
 * chat tab gets a custom view whose unread mark callers toggle through
 * setUnreadMessageChatIndicator. The starting tab comes from an intent extra on a fresh start
 * only, so a recreated activity does not jump back to the requested tab.
 */
package ru.velrefen.domoworker.screens.tickets.detail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.screens.base.AppActivity;
import ru.velrefen.domoworker.screens.tickets.detail.chat.TicketChatFragment;
import ru.velrefen.domoworker.screens.tickets.detail.info.TicketInfoFragment;

/**
 * One ticket in two tabs: the card (0) and the chat (1).
 */
public class TicketTabsActivity extends AppActivity {

    public static final String EXTRA_TICKET_ID = "TicketTabsActivity.EXTRA_TICKET_ID";
    public static final String EXTRA_TAB_IND = "TicketTabsActivity.EXTRA_TAB_IND";

    private static final int CHAT_TAB = 1;

    private View chatUnreadIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The value is -1 when the extra is missing, and the title and both fragments then get -1
        // as the ticket id.
        final long ticketId = getIntent().getLongExtra(EXTRA_TICKET_ID, -1L);
        setToolbarTitle(getString(R.string.ticket_tabs_title, ticketId));

        ViewPager viewPager = findViewById(R.id.view_pager);
        // Only the shown tab is resumed, so the chat counts as open only while its tab is shown.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 1 gives the info fragment, so position 0 and any stray
                // index map to the card.
                return position == CHAT_TAB ? TicketChatFragment.newInstance(ticketId) : TicketInfoFragment.newInstance(ticketId);
            }

            @Override
            public int getCount() {
                // This count must match the two cases that getItem and getPageTitle tell apart.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == CHAT_TAB ? R.string.ticket_tab_chat : R.string.ticket_tab_info);
            }
        });

        TabLayout tabLayout = findViewById(R.id.tabs);
        // This call creates the tabs from the adapter's count and titles, so getTabAt(CHAT_TAB)
        // only returns a tab after it.
        tabLayout.setupWithViewPager(viewPager);
        // The custom view keeps the tab text in android:id/text1 and adds the unread mark.
        TabLayout.Tab chatTab = tabLayout.getTabAt(CHAT_TAB);
        chatTab.setCustomView(R.layout.tab_ticket_chat);
        // The mark's view is cached once here, so setUnreadMessageChatIndicator relies on onCreate
        // having run.
        chatUnreadIndicator = chatTab.getCustomView().findViewById(R.id.unread_indicator);

        if (savedInstanceState == null) {
            // false skips the scroll animation, and the default of 0 opens the card.
            viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB_IND, 0), false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticket_tabs;
    }

    public void setUnreadMessageChatIndicator(boolean show) {
        // GONE also takes the mark out of the tab's layout, not just out of sight.
        chatUnreadIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
