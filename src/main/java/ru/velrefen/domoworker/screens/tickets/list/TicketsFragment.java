/*
 * Shows one tab of tickets, active or not according to ARG_SHOW_ACTIVE, in a RecyclerView, and
 * hands every user action to a TicketsController. The controller is built once per fragment
 * instance, attached in onCreateView and detached in onDestroyView. Row and chat taps open the
 * ticket screen, and returning from it reloads the list. Right swipes take or solve a ticket and
 * left swipes reject it. Pull-to-refresh and scrolling near the end also go to the controller,
 * while public methods such as showData and setLoadingVisibility update the list, the paging flags
 * and the empty screen.
 */
package ru.velrefen.domoworker.screens.tickets.list;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.ticket.Ticket;
import ru.velrefen.domoworker.screens.MainActivity;
import ru.velrefen.domoworker.screens.base.AppFragment;
import ru.velrefen.domoworker.screens.tickets.TicketsPagerFragment;
import ru.velrefen.domoworker.screens.tickets.detail.TicketTabsActivity;

public class TicketsFragment extends AppFragment {

  /**
   * Bundle key for the flag that picks active tickets; it is read only when the controller is
   * first created.
   */
  public static final String ARG_SHOW_ACTIVE = "ARG_SHOW_ACTIVE";

  /**
   * Request code for the ticket screen; onActivityResult reloads on it whatever the result code.
   */
  private final int SHOW_TICKET_REQUEST = 5443;
  /**
   * Kept across view recreation: it is created only while null, so a rebuilt view reattaches to
   * the same controller.
   */
  private TicketsController<TicketsFragment> controller;
  private TicketAdapter adapter;
  private RecyclerView recyclerView;
  private TextView emptyScreenText;
  private View emptyScreen;
  private SwipeRefreshLayout refreshLayout;
  /**
   * Reported to Paginate through isLoading() so it does not request another page while one is
   * loading; set only by setLoadingVisibility.
   */
  private boolean isLoading;
  /**
   * Set by showData from the controller's answer; once true, Paginate stops calling onLoadMore.
   */
  private boolean allItemsLoaded;
  private Paginate paginate;

  /**
   * The flag goes into fragment arguments, which the framework restores when the fragment is
   * recreated.
   */
  public static TicketsFragment newInstance(boolean showActive) {
    TicketsFragment ticketsFragment = new TicketsFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean(ARG_SHOW_ACTIVE, showActive);
    ticketsFragment.setArguments(bundle);
    return ticketsFragment;
  }

  @Override
  public String getFragmentName() {
    return "";
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_ticket_list, container, false);

    refreshLayout = view.findViewById(R.id.swipeContainer);
    // The parent pager is told about the refresh first, then this tab reloads through the
    // controller.
    refreshLayout.setOnRefreshListener(() -> {
      onListRefreshed();
      controller.loadTickets();
    });

    emptyScreen = view.findViewById(R.id.null_layout);
    emptyScreenText = view.findViewById(R.id.textInfo);

    recyclerView = view.findViewById(R.id.list_view);
    RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(linearLayoutManager);

    adapter = new TicketAdapter(new ArrayList<>());
    // Both taps open the same screen: a row tap opens tab 0 and the chat button opens tab 1.
    adapter.setOnTicketClickListener(ticket -> openTicket(ticket, 0));
    adapter.setOnChatClickListener(ticket -> openTicket(ticket, 1));
    adapter.setOnCallClickListener(phone -> {
      // ACTION_DIAL only opens the dialer with the number filled in and places no call.
      final Intent callIntent = new Intent(Intent.ACTION_DIAL);
      callIntent.setData(Uri.parse("tel:" + phone));
      startActivity(callIntent);
    });

    recyclerView.setAdapter(adapter);

    if (controller == null) {
      controller = new TicketsController<>(requireArguments().getBoolean(ARG_SHOW_ACTIVE));
    }
    // A null savedInstanceState marks a fresh start rather than a restore, and the controller is
    // told which case applies.
    controller.onTakeView(this, savedInstanceState == null);

    return view;
  }

  public void bindPagination() {
    Paginate.Callbacks paginationListener = new Paginate.Callbacks() {
      @Override
      public void onLoadMore() {
        controller.onScrollToNewPage();
      }

      @Override
      public boolean isLoading() {
        return isLoading;
      }

      @Override
      public boolean hasLoadedAllItems() {
        return allItemsLoaded;
      }
    };
    // Loading is triggered when the visible end comes within 2 items of the list end, and a
    // loading row is appended while isLoading is true.
    paginate = Paginate.with(recyclerView, paginationListener)
        .setLoadingTriggerThreshold(2)
        .addLoadingListItem(true)
        .build();
  }

  public void unbindPagination() {
    if (paginate != null) {
      paginate.unbind();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with onTakeView in onCreateView, since the controller outlives the view it drives.
    controller.onLossView();
  }

  public void openTicket(final Ticket ticket, final int tabInd) {
    Intent intent = new Intent(getActivity(), TicketTabsActivity.class);
    intent.putExtra(TicketTabsActivity.EXTRA_TAB_IND, tabInd);
    intent.putExtra(TicketTabsActivity.EXTRA_TICKET_ID, ticket.getId());
    startActivityForResult(intent, SHOW_TICKET_REQUEST);
  }

  public void enableSwipes() {
    // Passing 0 drag directions disables moving rows; only left and right swipes are handled.
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0,
        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
      @Override
      public void setDefaultSwipeDirs(int defaultSwipeDirs) {
        super.setDefaultSwipeDirs(defaultSwipeDirs);
      }

      @Override
      public boolean onMove(final RecyclerView recyclerView,
          final RecyclerView.ViewHolder viewHolder,
          final RecyclerView.ViewHolder target) {
        return false;
      }

      @Override
      public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int swipeDir) {
        final int position = viewHolder.getAdapterPosition();
        Ticket ticket = adapter.getTicketByPosition(position);
        // Right swipe takes a ticket that is not in progress and solves one that is; any other
        // direction rejects it.
        if (swipeDir == ItemTouchHelper.RIGHT) {
          if (!ticket.isInProgress()) {
            controller.onTakeTicketClicked(ticket);
          } else if (ticket.isInProgress()) {
            controller.onSolveTicketClicked(ticket);
          }
        } else {
          controller.onRejectTicketClicked(ticket);
        }
        // Rebinding the row restores the swiped view instead of leaving it dismissed; the list
        // itself changes only when the controller reloads it.
        adapter.notifyItemChanged(position);
      }

      @Override
      public void onChildDraw(final Canvas c, final RecyclerView recyclerView,
          final RecyclerView.ViewHolder viewHolder, final float dX, final float dY,
          final int actionState, final boolean isCurrentlyActive) {
        // Only swipe gestures get custom drawing; drag is disabled, so no other state needs
        // handling here.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
          final View itemView = viewHolder.itemView;
          final float margin = getActivity().getResources()
              .getDimensionPixelSize(R.dimen.swipe_bitmap_margin);
          Bitmap bitmap;
          float height;
          Paint paint = new Paint();
          // The paint is transparent, so the rectangle behind the row is invisible and only the
          // icon shows.
          paint.setColor(getResources().getColor(android.R.color.transparent));
          // Positive dX is a right swipe, and the icon matches what onSwiped will do: the take
          // icon for a ticket not in progress, the done icon otherwise, drawn at the left margin.
          if (dX > 0) {
            final Ticket ticket = adapter.getTicketByPosition(viewHolder.getAdapterPosition());

            if (ticket != null) {
              if (!ticket.isInProgress()) {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
                    R.drawable.ic_swipe_in_progress);
                // Centres the icon vertically using integer division: a 200 px row and a 48 px
                // icon give 100 - 24 = 76 px below the row top.
                height = itemView.getHeight() / 2 - bitmap.getHeight() / 2;
                c.drawRect(itemView.getLeft(),
                    itemView.getTop(),
                    dX,
                    itemView.getBottom(),
                    paint);
                c.drawBitmap(bitmap, margin, (float) itemView.getTop() + height, null);
                super.onChildDraw(c,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive);
              } else {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
                    R.drawable.ic_made_grey);
                height = itemView.getHeight() / 2 - bitmap.getHeight() / 2;
                c.drawRect(itemView.getLeft(),
                    itemView.getTop(),
                    dX,
                    itemView.getBottom(),
                    paint);
                c.drawBitmap(bitmap, margin, (float) itemView.getTop() + height, null);
                super.onChildDraw(c,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive);
              }
            }
          } else {
            //отклонение

            bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.ic_reject_grey);
            // For a left swipe dX is negative, so the revealed strip runs from right + dX to the
            // right edge.
            float width = bitmap.getWidth();
            height = itemView.getHeight() / 2 - bitmap.getHeight() / 2;

            c.drawRect(itemView.getRight() + dX,
                itemView.getTop(),
                itemView.getRight(),
                itemView.getBottom(),
                paint);
            // The icon sits its width plus half the margin in from the right edge: right 1080,
            // width 48 and margin 16 give x = 1080 - 48 - 8 = 1024.
            c.drawBitmap(bitmap,
                itemView.getRight() - width - margin / 2,
                (float) itemView.getTop() + height,
                null);
            super.onChildDraw(c,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive);
          }
        }
      }
    };
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
    itemTouchHelper.attachToRecyclerView(recyclerView);
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // Any return from the ticket screen, including a cancel, reloads the list, since the ticket
    // may have changed there.
    if (requestCode == SHOW_TICKET_REQUEST) {
      controller.loadTickets();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Fresh tickets replace the whole list; otherwise a page is appended. An adapter that was empty
   * gets a full refresh, while a non-empty one is told only the inserted range: 20 rows plus 10
   * new rows notifies 10 insertions starting at 20.
   */
  public void showData(List<Ticket> items, boolean allItemsLoaded, final boolean isFreshTickets) {
    this.allItemsLoaded = allItemsLoaded;
    if (isFreshTickets) {
      adapter.setItems(items);
      adapter.notifyDataSetChanged();
    } else {
      int currentSize = adapter.getItemCount();
      adapter.addItems(items);
      if (currentSize == 0) {
        adapter.notifyDataSetChanged();
      } else {
        adapter.notifyItemRangeInserted(currentSize, items.size());
      }
    }
  }

  public void setEmptyScreenVisibility(boolean show) {
    emptyScreen.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void setLoadingVisibility(boolean show) {
    // The refresh spinner is only ever switched off here, while isLoading follows the flag both
    // ways for Paginate.
    if (!show) {
      refreshLayout.setRefreshing(false);
    }
    isLoading = show;
  }

  public void setEmptyScreenText(String text) {
    emptyScreenText.setText(text);
  }

  public void showRejectionCauses() {
    ((MainActivity) getActivity()).rejectTicketDialog(it -> {
      controller.onRejectionCauseSelected(it);
    });
  }

  public void reloadList() {
    controller.loadTickets();
  }

  /**
   * Asks the parent pager to reload the tab for showActive; it does nothing when the fragment is
   * not nested in a TicketsPagerFragment.
   */
  public void reloadTab(boolean showActive) {
    Fragment parent = getParentFragment();
    if (parent != null && parent instanceof TicketsPagerFragment) {
      ((TicketsPagerFragment) parent).reloadList(showActive);
    }
  }

  /**
   * Passes the pull-to-refresh event to the parent pager, if there is one.
   */
  public void onListRefreshed() {
    Fragment parent = getParentFragment();
    if (parent != null && parent instanceof TicketsPagerFragment) {
      ((TicketsPagerFragment) parent).onListRefreshed();
    }
  }
}
