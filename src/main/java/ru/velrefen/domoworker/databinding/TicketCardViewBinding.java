/*
 * Exposes the views of the ticket_card_view layout as twenty-seven final fields and provides
 * static inflate and bind entry points for that layout. The constructor only stores the views it
 * is given, and a concrete subclass has to locate them. Unlike the detail info binding, the root
 * CardView is itself a public field, cardViewTicket. Several views that share names with that
 * binding, such as ticketAddress and textPriorityStatus, are RegularTextView here rather than
 * AppCompatTextView.
 */
package ru.velrefen.domoworker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.widget.BoldTextView;
import ru.velrefen.domoworker.widget.MediumTextView;
import ru.velrefen.domoworker.widget.RegularTextView;

public abstract class TicketCardViewBinding extends ViewDataBinding {
  /**
   * Fields follow the alphabetical order of their names, which is also the constructor's parameter
   * order.
   */
  @NonNull
  public final AppCompatImageView buttonCall;

  @NonNull
  public final FrameLayout buttonChat;

  @NonNull
  public final AppCompatImageView buttonPersonContactCall;

  @NonNull
  public final CardView cardViewTicket;

  @NonNull
  public final AppCompatImageView chatIcon;

  /**
   * chatIcon and chatIconWithNewMessages are two separate views. This class keeps no state that
   * chooses between them, so any switching is done by the code that holds the binding.
   */
  @NonNull
  public final AppCompatImageView chatIconWithNewMessages;

  /**
   * divider is typed only as View, so only View methods are available without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ConstraintLayout layoutContact;

  @NonNull
  public final LinearLayout paymentContainer;

  @NonNull
  public final LinearLayout status;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final MediumTextView statusText;

  @NonNull
  public final AppCompatTextView textContactName;

  @NonNull
  public final AppCompatTextView textContactPhone;

  @NonNull
  public final AppCompatTextView textPersonContactTitle;

  @NonNull
  public final RegularTextView textPriorityStatus;

  @NonNull
  public final RegularTextView ticketAddress;

  @NonNull
  public final MediumTextView ticketDate;

  @NonNull
  public final RegularTextView ticketDeadline;

  @NonNull
  public final RegularTextView ticketDescription;

  @NonNull
  public final BoldTextView ticketPayment;

  @NonNull
  public final RegularTextView ticketService;

  @NonNull
  public final RegularTextView ticketStatus;

  @NonNull
  public final RegularTextView ticketTenantName;

  @NonNull
  public final RegularTextView ticketTenantPhone;

  @NonNull
  public final MediumTextView ticketTitle;

  /**
   * Receives the component and root for ViewDataBinding, then one view per field in field order.
   * Views of the same type in neighbouring positions, such as ticketTenantName and
   * ticketTenantPhone, would still compile if swapped, so the order must be checked by hand.
   */
  protected TicketCardViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView buttonCall, FrameLayout buttonChat,
      AppCompatImageView buttonPersonContactCall, CardView cardViewTicket,
      AppCompatImageView chatIcon, AppCompatImageView chatIconWithNewMessages, View divider,
      AppCompatImageView imageView, ConstraintLayout layoutContact, LinearLayout paymentContainer,
      LinearLayout status, AppCompatImageView statusIcon, MediumTextView statusText,
      AppCompatTextView textContactName, AppCompatTextView textContactPhone,
      AppCompatTextView textPersonContactTitle, RegularTextView textPriorityStatus,
      RegularTextView ticketAddress, MediumTextView ticketDate, RegularTextView ticketDeadline,
      RegularTextView ticketDescription, BoldTextView ticketPayment, RegularTextView ticketService,
      RegularTextView ticketStatus, RegularTextView ticketTenantName,
      RegularTextView ticketTenantPhone, MediumTextView ticketTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCall = buttonCall;
    this.buttonChat = buttonChat;
    this.buttonPersonContactCall = buttonPersonContactCall;
    this.cardViewTicket = cardViewTicket;
    this.chatIcon = chatIcon;
    this.chatIconWithNewMessages = chatIconWithNewMessages;
    this.divider = divider;
    this.imageView = imageView;
    this.layoutContact = layoutContact;
    this.paymentContainer = paymentContainer;
    this.status = status;
    this.statusIcon = statusIcon;
    this.statusText = statusText;
    this.textContactName = textContactName;
    this.textContactPhone = textContactPhone;
    this.textPersonContactTitle = textPersonContactTitle;
    this.textPriorityStatus = textPriorityStatus;
    this.ticketAddress = ticketAddress;
    this.ticketDate = ticketDate;
    this.ticketDeadline = ticketDeadline;
    this.ticketDescription = ticketDescription;
    this.ticketPayment = ticketPayment;
    this.ticketService = ticketService;
    this.ticketStatus = ticketStatus;
    this.ticketTenantName = ticketTenantName;
    this.ticketTenantPhone = ticketTenantPhone;
    this.ticketTitle = ticketTitle;
  }

  @NonNull
  public static TicketCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and hands off to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TicketCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates ticket_card_view. With a non-null root and attachToRoot false, root
    // only lends layout parameters and the card is not added to it.
    return ViewDataBinding.<TicketCardViewBinding>inflateInternal(inflater, R.layout.ticket_card_view, root, attachToRoot, component);
  }

  @NonNull
  public static TicketCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the card takes no layout parameters from a container and is
    // not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TicketCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TicketCardViewBinding>inflateInternal(inflater, R.layout.ticket_card_view, null, false, component);
  }

  public static TicketCardViewBinding bind(@NonNull View view) {
    // Binds to a view already inflated from ticket_card_view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TicketCardViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding found for R.layout.ticket_card_view is cast to this type, so the view should be
    // the root of that layout.
    return (TicketCardViewBinding)bind(component, view, R.layout.ticket_card_view);
  }
}
