/*
 * Exposes the views of the detail_ticket_info layout as final fields and provides the static
 * inflate and bind entry points for that layout. A concrete subclass finds each view in the
 * inflated hierarchy and hands all twenty-eight to the constructor, which only stores them.
 * Nothing here reads or changes what the views show. Calls made without a component get
 * DataBindingUtil's default component, then go through ViewDataBinding with
 * R.layout.detail_ticket_info as the layout to inflate or match.
 */
package ru.velrefen.domoworker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.widget.MediumTextView;
import ru.velrefen.domoworker.widget.RegularTextView;

public abstract class DetailTicketInfoBinding extends ViewDataBinding {
  /**
   * Fields are in alphabetical order of name, which is also the order the constructor takes them.
   * A new view's field and its parameter belong at the same alphabetical position.
   */
  @NonNull
  public final AppCompatImageView addressIcon;

  @NonNull
  public final AppCompatImageView buttonPersonContactCall;

  @NonNull
  public final AppCompatImageView commentIcon;

  @NonNull
  public final LinearLayout goodsContainer;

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
  public final AppCompatImageView tenantIcon;

  @NonNull
  public final AppCompatTextView textContactName;

  @NonNull
  public final AppCompatTextView textContactPhone;

  @NonNull
  public final AppCompatTextView textPersonContactTitle;

  @NonNull
  public final AppCompatTextView textPriorityStatus;

  @NonNull
  public final AppCompatTextView ticketAddress;

  @NonNull
  public final AppCompatTextView ticketAddressTitle;

  @NonNull
  public final AppCompatTextView ticketCommentTitle;

  @NonNull
  public final MediumTextView ticketDate;

  @NonNull
  public final AppCompatTextView ticketDeadline;

  @NonNull
  public final AppCompatTextView ticketDescription;

  @NonNull
  public final RelativeLayout ticketDescriptionContainer;

  @NonNull
  public final AppCompatTextView ticketGoodsCount;

  @NonNull
  public final AppCompatTextView ticketService;

  @NonNull
  public final RegularTextView ticketStatus;

  @NonNull
  public final AppCompatTextView ticketTenantName;

  @NonNull
  public final AppCompatTextView ticketTenantPhone;

  @NonNull
  public final AppCompatTextView ticketTenantTitle;

  @NonNull
  public final MediumTextView ticketTitle;

  /**
   * Takes the component and root for ViewDataBinding, then one view per field in the same
   * alphabetical order as the fields. Views of the same type passed in swapped positions still
   * compile, so the order has to be matched by hand. Example: the ninth and tenth views are
   * statusText (MediumTextView) and tenantIcon (AppCompatImageView).
   */
  protected DetailTicketInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView addressIcon, AppCompatImageView buttonPersonContactCall,
      AppCompatImageView commentIcon, LinearLayout goodsContainer, ConstraintLayout layoutContact,
      LinearLayout paymentContainer, LinearLayout status, AppCompatImageView statusIcon,
      MediumTextView statusText, AppCompatImageView tenantIcon, AppCompatTextView textContactName,
      AppCompatTextView textContactPhone, AppCompatTextView textPersonContactTitle,
      AppCompatTextView textPriorityStatus, AppCompatTextView ticketAddress,
      AppCompatTextView ticketAddressTitle, AppCompatTextView ticketCommentTitle,
      MediumTextView ticketDate, AppCompatTextView ticketDeadline,
      AppCompatTextView ticketDescription, RelativeLayout ticketDescriptionContainer,
      AppCompatTextView ticketGoodsCount, AppCompatTextView ticketService,
      RegularTextView ticketStatus, AppCompatTextView ticketTenantName,
      AppCompatTextView ticketTenantPhone, AppCompatTextView ticketTenantTitle,
      MediumTextView ticketTitle) {
    // ViewDataBinding records the component and root, and learns how many observable local fields
    // to watch, before any view field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.addressIcon = addressIcon;
    this.buttonPersonContactCall = buttonPersonContactCall;
    this.commentIcon = commentIcon;
    this.goodsContainer = goodsContainer;
    this.layoutContact = layoutContact;
    this.paymentContainer = paymentContainer;
    this.status = status;
    this.statusIcon = statusIcon;
    this.statusText = statusText;
    this.tenantIcon = tenantIcon;
    this.textContactName = textContactName;
    this.textContactPhone = textContactPhone;
    this.textPersonContactTitle = textPersonContactTitle;
    this.textPriorityStatus = textPriorityStatus;
    this.ticketAddress = ticketAddress;
    this.ticketAddressTitle = ticketAddressTitle;
    this.ticketCommentTitle = ticketCommentTitle;
    this.ticketDate = ticketDate;
    this.ticketDeadline = ticketDeadline;
    this.ticketDescription = ticketDescription;
    this.ticketDescriptionContainer = ticketDescriptionContainer;
    this.ticketGoodsCount = ticketGoodsCount;
    this.ticketService = ticketService;
    this.ticketStatus = ticketStatus;
    this.ticketTenantName = ticketTenantName;
    this.ticketTenantPhone = ticketTenantPhone;
    this.ticketTenantTitle = ticketTenantTitle;
    this.ticketTitle = ticketTitle;
  }

  @NonNull
  public static DetailTicketInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component set through DataBindingUtil and hands off to the
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DetailTicketInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This deprecated overload does the real work: inflateInternal inflates detail_ticket_info
    // under root and returns its binding. With attachToRoot false, root only supplies layout
    // parameters.
    return ViewDataBinding.<DetailTicketInfoBinding>inflateInternal(inflater, R.layout.detail_ticket_info, root, attachToRoot, component);
  }

  @NonNull
  public static DetailTicketInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root view takes no layout parameters from a container and
    // is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DetailTicketInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DetailTicketInfoBinding>inflateInternal(inflater, R.layout.detail_ticket_info, null, false, component);
  }

  public static DetailTicketInfoBinding bind(@NonNull View view) {
    // Wraps a view that already holds an inflated detail_ticket_info hierarchy instead of
    // inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DetailTicketInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks the binding up by layout id and the result is cast to this type.
    // The view is expected to be the root of this layout.
    return (DetailTicketInfoBinding)bind(component, view, R.layout.detail_ticket_info);
  }
}
