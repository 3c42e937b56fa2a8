/*
 * Exposes the view_event_detail layout's root LinearLayout and its RecyclerView, with a slot for a
 * TimelineDetailsViewModel. The static inflate and bind overloads without a component use
 * DataBindingUtil's default component. All of them reach ViewDataBinding with
 * R.layout.view_event_detail. The subclass supplies setVm.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public abstract class ViewEventDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerTripEvents;

  @NonNull
  public final RecyclerView eventsRecyclerView;

  /**
   * Written by the subclass's setVm and returned by getVm; null until set.
   */
  @Bindable
  protected TimelineDetailsViewModel mVm;

  /**
   * Both views are stored as given; the subclass passes the root layout first and the RecyclerView
   * second.
   */
  protected ViewEventDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerTripEvents, RecyclerView eventsRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerTripEvents = containerTripEvents;
    this.eventsRecyclerView = eventsRecyclerView;
  }

  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  /**
   * Adds the layout to root only when attachToRoot is true; with a null root no parent layout
   * params apply.
   */
  @NonNull
  public static ViewEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewEventDetailBinding>inflateInternal(inflater, R.layout.view_event_detail, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching, through the component overload.
   */
  @NonNull
  public static ViewEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewEventDetailBinding>inflateInternal(inflater, R.layout.view_event_detail, null, false, component);
  }

  /**
   * Expects a view inflated from view_event_detail; the two-argument overload casts the result of
   * ViewDataBinding's bind.
   */
  public static ViewEventDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewEventDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewEventDetailBinding)bind(component, view, R.layout.view_event_detail);
  }
}
