/*
 * Declares the timeline layout's views as public final fields, plus a bindable view-model variable
 * whose setter the subclass supplies. The inflate and bind overloads without a component pass
 * DataBindingUtil's default component to the matching overload. That overload inflates or binds
 * R.layout.fragment_timeline_new through ViewDataBinding and casts the result to this type.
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
 * Binding for R.layout.fragment_timeline_new: the business timeline with its high toolbar.
 */
public abstract class FragmentTimelineNewBinding extends ViewDataBinding {
  /**
   * The included toolbar is kept as its own binding, so values reach its views through that
   * binding rather than directly.
   */
  @NonNull
  public final io.moj.motion.timeline.databinding.ViewHighToolbarNewBinding highToolbar;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recycler;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  @Bindable
  protected io.moj.motion.timeline.viewmodel.TimelineHomeViewModel mVm;

  /**
   * _localFieldCount sizes the observer slots the subclass watches; the implementation passes 1,
   * its toolbar slot.
   */
  protected FragmentTimelineNewBinding(Object _bindingComponent, View _root, int _localFieldCount, io.moj.motion.timeline.databinding.ViewHighToolbarNewBinding highToolbar, androidx.recyclerview.widget.RecyclerView recycler, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.highToolbar = highToolbar;
    this.recycler = recycler;
    this.refreshLayout = refreshLayout;
  }

  public abstract void setVm(@Nullable io.moj.motion.timeline.viewmodel.TimelineHomeViewModel vm);

  @Nullable
  public io.moj.motion.timeline.viewmodel.TimelineHomeViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentTimelineNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is
    // returned unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTimelineNewBinding>inflateInternal(inflater, R.layout.fragment_timeline_new, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTimelineNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the root's XML layout parameters are not applied, even once the caller adds
    // the view to a container.
    return ViewDataBinding.<FragmentTimelineNewBinding>inflateInternal(inflater, R.layout.fragment_timeline_new, null, false, component);
  }

  @NonNull
  public static FragmentTimelineNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTimelineNewBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTimelineNewBinding)bind(component, view, R.layout.fragment_timeline_new);
  }
}
