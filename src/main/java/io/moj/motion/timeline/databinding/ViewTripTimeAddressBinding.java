/*
 * Abstract base of the time-and-address binding, with no view fields and no bindable variables.
 * Every static inflate and bind overload resolves through R.layout.view_trip_time_address. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.R;

/**
 * Binding for R.layout.view_trip_time_address, which binds no view.
 */
public abstract class ViewTripTimeAddressBinding extends ViewDataBinding {
  /**
   * ViewTripTimeAddressBindingImpl passes 0 local fields, since nothing is observed.
   */
  protected ViewTripTimeAddressBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ViewTripTimeAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTripTimeAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the inflated view is added to root. The returned
    // binding wraps the layout's own root.
    return ViewDataBinding.<ViewTripTimeAddressBinding>inflateInternal(inflater, R.layout.view_trip_time_address, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTripTimeAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTripTimeAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attaching: the caller must add the returned root to a view hierarchy.
    return ViewDataBinding.<ViewTripTimeAddressBinding>inflateInternal(inflater, R.layout.view_trip_time_address, null, false, component);
  }

  @NonNull
  public static ViewTripTimeAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTripTimeAddressBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated view of this layout instead of inflating a new one.
    return (ViewTripTimeAddressBinding)bind(component, view, R.layout.view_trip_time_address);
  }
}
