/*
 * Declares the older timeline layout's views: two lists, two filter containers and the included
 * toolbar binding. It also holds a bindable view-model variable that is set through the subclass.
 * Each static inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.fragment_timeline_old, and each bind overload ends in ViewDataBinding's bind with the
 * same id.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.R;

/**
 * Binding for R.layout.fragment_timeline_old: the timeline with its date filter and filtered list.
 */
public abstract class FragmentTimelineOldBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout containerAppliedFilters;

  @NonNull
  public final android.widget.LinearLayout containerFilterDate;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recycler;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerFilter;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  /**
   * The toolbar is a nested binding, not a view; its root view is reached through that binding's
   * getRoot.
   */
  @NonNull
  public final io.moj.motion.timeline.databinding.ViewHighToolbarNewBinding toolbar;

  /**
   * Exposed through getVm; the implementation's setVm stores it and calls
   * notifyPropertyChanged(BR.vm).
   */
  @Bindable
  protected io.moj.motion.timeline.viewmodel.TimelineHomeViewModel mVm;

  /**
   * Parameters follow field declaration order, not slot order, and the implementation reorders its
   * slot array to match; for example, slot 3 becomes containerAppliedFilters.
   */
  protected FragmentTimelineOldBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout containerAppliedFilters, android.widget.LinearLayout containerFilterDate, androidx.recyclerview.widget.RecyclerView recycler, androidx.recyclerview.widget.RecyclerView recyclerFilter, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, io.moj.motion.timeline.databinding.ViewHighToolbarNewBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerAppliedFilters = containerAppliedFilters;
    this.containerFilterDate = containerFilterDate;
    this.recycler = recycler;
    this.recyclerFilter = recyclerFilter;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  public abstract void setVm(@Nullable io.moj.motion.timeline.viewmodel.TimelineHomeViewModel vm);

  @Nullable
  public io.moj.motion.timeline.viewmodel.TimelineHomeViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentTimelineOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in DataBindingUtil's default component; root, if given, only lends layout parameters
    // unless attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTimelineOldBinding>inflateInternal(inflater, R.layout.fragment_timeline_old, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTimelineOldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineOldBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and no attachment, the caller must add the returned view itself.
    return ViewDataBinding.<FragmentTimelineOldBinding>inflateInternal(inflater, R.layout.fragment_timeline_old, null, false, component);
  }

  @NonNull
  public static FragmentTimelineOldBinding bind(@NonNull View view) {
    // Binds an already-inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTimelineOldBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the ViewDataBinding returned for this layout id to this type.
    return (FragmentTimelineOldBinding)bind(component, view, R.layout.fragment_timeline_old);
  }
}
