/*
 * Exposes the overlay ConstraintLayout and the MapView of the item_trip_map layout. It declares no
 * bindable variables, so callers work with these two views directly. Every inflate and bind
 * overload ends in ViewDataBinding with R.layout.item_trip_map, and the short forms supply the
 * default component.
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
 * Binding for R.layout.item_trip_map: the route map of a timeline row and its loading overlay.
 */
public abstract class ItemTripMapBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clOverlay;

  /**
   * A MapView draws nothing until its owner forwards lifecycle calls such as onCreate and onResume
   * to it, and this class makes none of those calls.
   */
  @NonNull
  public final com.google.android.gms.maps.MapView mapView;

  protected ItemTripMapBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout clOverlay, com.google.android.gms.maps.MapView mapView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clOverlay = clOverlay;
    this.mapView = mapView;
  }

  @NonNull
  public static ItemTripMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTripMapBinding>inflateInternal(inflater, R.layout.item_trip_map, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTripMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the row comes back detached, and its root layout parameters apply only once
    // it is added to one.
    return ViewDataBinding.<ItemTripMapBinding>inflateInternal(inflater, R.layout.item_trip_map, null, false, component);
  }

  @NonNull
  public static ItemTripMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripMapBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view inflated from item_trip_map and casts it to this
    // type.
    return (ItemTripMapBinding)bind(component, view, R.layout.item_trip_map);
  }
}
