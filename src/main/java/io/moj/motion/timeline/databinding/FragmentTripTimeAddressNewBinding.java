/*
 * Abstract binding for the fragment_trip_time_address_new layout. It holds the start and stop text
 * views, the barrier and the guideline as final fields filled by the constructor, and it also
 * holds the bindable view model. A subclass implements setVm, and the static factories inflate or
 * bind that one layout.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public abstract class FragmentTripTimeAddressNewBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrierAddress;

  @NonNull
  public final TextView fromPlace;

  @NonNull
  public final TextView fromTime;

  @NonNull
  public final Guideline lineMiddle;

  @NonNull
  public final TextView toPlace;

  @NonNull
  public final TextView toTime;

  @NonNull
  public final TextView txtStart;

  @NonNull
  public final TextView txtStop;

  /**
   * Set only through the subclass's setVm and returned unchanged by getVm. It is null until setVm
   * is called.
   */
  @Bindable
  protected TimelineDetailsViewModel mVm;

  /**
   * _localFieldCount tells the base class how many observed slots the subclass uses.
   */
  protected FragmentTripTimeAddressNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrierAddress, TextView fromPlace, TextView fromTime,
      Guideline lineMiddle, TextView toPlace, TextView toTime, TextView txtStart, TextView txtStop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierAddress = barrierAddress;
    this.fromPlace = fromPlace;
    this.fromTime = fromTime;
    this.lineMiddle = lineMiddle;
    this.toPlace = toPlace;
    this.toTime = toTime;
    this.txtStart = txtStart;
    this.txtStop = txtStop;
  }

  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentTripTimeAddressNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component. attachToRoot decides whether the new view is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripTimeAddressNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTripTimeAddressNewBinding>inflateInternal(inflater, R.layout.fragment_trip_time_address_new, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTripTimeAddressNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripTimeAddressNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching.
    return ViewDataBinding.<FragmentTripTimeAddressNewBinding>inflateInternal(inflater, R.layout.fragment_trip_time_address_new, null, false, component);
  }

  @NonNull
  public static FragmentTripTimeAddressNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTripTimeAddressNewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view of fragment_trip_time_address_new and casts the result to
    // this type.
    return (FragmentTripTimeAddressNewBinding)bind(component, view, R.layout.fragment_trip_time_address_new);
  }
}
