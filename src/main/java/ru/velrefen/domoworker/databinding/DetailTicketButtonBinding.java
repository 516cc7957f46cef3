/*
 * Gives typed access to the two buttons of the detail_ticket_button layout, and offers static ways
 * to get a binding either by inflating that layout or by attaching to a view that is already
 * inflated. Each non-deprecated inflate and bind form passes DataBindingUtil's default component
 * to a deprecated overload, and that overload does the work. The two view fields are set once in
 * the constructor and are final.
 */
package ru.velrefen.domoworker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.widget.BoldTextView;
import ru.velrefen.domoworker.widget.HeavyButton;

public abstract class DetailTicketButtonBinding extends ViewDataBinding {
  @NonNull
  public final BoldTextView negativeButton;

  @NonNull
  public final HeavyButton positiveButton;

  /**
   * Subclasses pass in the views they found in the inflated layout. _localFieldCount goes to
   * ViewDataBinding as the number of observable fields it should track.
   */
  protected DetailTicketButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BoldTextView negativeButton, HeavyButton positiveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @NonNull
  public static DetailTicketButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DetailTicketButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through DataBindingUtil. When attachToRoot is false,
    // root only supplies layout parameters and the new view is not added to it.
    return ViewDataBinding.<DetailTicketButtonBinding>inflateInternal(inflater, R.layout.detail_ticket_button, root, attachToRoot, component);
  }

  @NonNull
  public static DetailTicketButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DetailTicketButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DetailTicketButtonBinding>inflateInternal(inflater, R.layout.detail_ticket_button, null, false, component);
  }

  public static DetailTicketButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DetailTicketButtonBinding bind(@NonNull View view, @Nullable Object component) {
    return (DetailTicketButtonBinding)bind(component, view, R.layout.detail_ticket_button);
  }
}
