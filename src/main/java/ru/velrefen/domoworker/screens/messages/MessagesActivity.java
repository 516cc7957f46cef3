/*
 * Screen that lists the latest chat messages across tickets, page by page, and reloads them when
 * needed. MessagesController does the loading and calls back into showComments, showEmptyScreen
 * and hideProgressDialog. The activity turns scrolling, swipe refresh, a new-message broadcast and
 * the return from a ticket into calls on the controller. Paging runs through the Paginate library,
 * whose callbacks read the controller's loading and all-loaded flags, and the controller unbinds
 * and rebinds it on each full reload.
 */
package ru.velrefen.domoworker.screens.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.paginate.Paginate;

import java.util.List;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.chat.RequestComment;
import ru.velrefen.domoworker.dto.ticket.Ticket;
import ru.velrefen.domoworker.helpers.SharedPreferencesHelper;
import ru.velrefen.domoworker.notifications.NotificationService;
import ru.velrefen.domoworker.screens.attachment.AttachmentActivity;
import ru.velrefen.domoworker.screens.base.AppActivity;
import ru.velrefen.domoworker.screens.tickets.detail.TicketTabsActivity;
import ru.velrefen.domoworker.widget.EmptyScreenViewHolder;

public class MessagesActivity extends AppActivity {

	/**
	 * Request code given when a ticket is opened, so that onActivityResult can pick out that
	 * return and reload the list.
	 */
	private final int SHOW_CHAT_REQUEST = 5533;

	private MessagesController controller;
	private MessagesAdapter adapter;
	private Paginate paginate;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private EmptyScreenViewHolder emptyScreen;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(getString(R.string.last_messages_screen_title));

		refreshLayout = findViewById(R.id.swipeContainer);
		refreshLayout.setOnRefreshListener(() -> controller.loadMessages());

		recyclerView = findViewById(R.id.messages_list);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		emptyScreen = new EmptyScreenViewHolder(findViewById(R.id.empty_screen));
		emptyScreen.bind(R.drawable.ic_messages_null, R.string.last_messages_screen_empty_title);
		emptyScreen.hide();

		adapter = new MessagesAdapter(getLayoutInflater());
		adapter.setOnMessageClickListener(ticket -> openTicket(ticket));
		recyclerView.setAdapter(adapter);

		// The controller exists before onTakeView, which starts the first load at once; it is told
		// whether a saved state was passed in.
		if (controller == null) {
			controller = new MessagesController();
		}
		controller.onTakeView(this, savedInstanceState != null);
	}

	@Override
	public int getLayoutId() {
		return R.layout.screen_messages;
	}

	@Override
	public void onResume() {
		super.onResume();
		// While the screen is in front it listens for the new-chat-message broadcast and marks the
		// chat as open in preferences; onPause undoes both.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(NotificationService.NEW_CHAT_MESSAGE_ACTION));
		SharedPreferencesHelper.setIsChatOpened(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		SharedPreferencesHelper.setIsChatOpened(false);
	}

	public void bindPagination() {
		Paginate.Callbacks callbacks = new Paginate.Callbacks() {
			@Override
			public void onLoadMore() {
				controller.loadNextPage();
			}

			@Override
			public boolean isLoading() {
				return controller.isPageLoading();
			}

			@Override
			public boolean hasLoadedAllItems() {
				return controller.havePagesLoaded();
			}
		};

		// Paginate calls onLoadMore when the list scrolls within two items of its end, unless
		// isLoading or hasLoadedAllItems is true, and shows a loading row at the bottom meanwhile.
		paginate = Paginate.with(recyclerView, callbacks)
				.setLoadingTriggerThreshold(2)
				.addLoadingListItem(true)
				.build();
	}

	public void unbindPagination() {
		if (paginate != null) {
			paginate.unbind();
		}
	}

	/**
	 * A null or empty result clears the rows and shows the empty screen only for the first page;
	 * an empty later page leaves the rows as they are. Otherwise a first page replaces the rows
	 * and any other page is appended. The controller calls this with an empty first page at the
	 * start of each reload, so the list is blanked before the request returns.
	 */
	public void showComments(final List<RequestComment> requestComments, final int page) {
		if (requestComments == null || requestComments.isEmpty()) {
			if (page == MessagesController.FIRST_PAGE) {
				adapter.getItems().clear();
				adapter.notifyDataSetChanged();
				showEmptyScreen();
			}
			return;
		}
		emptyScreen.hide();
		if (page == MessagesController.FIRST_PAGE) {
			adapter.getItems().clear();
		}
		adapter.addItems(requestComments);
		adapter.notifyDataSetChanged();
	}

	public void showEmptyScreen() {
		emptyScreen.show();
	}

	public void showAttachment(final String file) {
		AttachmentActivity.open(this, file);
	}

	@Override
	public void hideProgressDialog() {
		super.hideProgressDialog();
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from a ticket opened by openTicket reloads the list from the first page,
		// whatever the result code.
		if (requestCode == SHOW_CHAT_REQUEST) {
			controller.loadMessages();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void openTicket(final Ticket ticket) {
		Intent intent = new Intent(this, TicketTabsActivity.class);
		intent.putExtra(TicketTabsActivity.EXTRA_TAB_IND, 1);
		intent.putExtra(TicketTabsActivity.EXTRA_TICKET_ID, ticket.getId());
		startActivityForResult(intent, SHOW_CHAT_REQUEST);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			controller.loadMessages();
		}
	};
}
