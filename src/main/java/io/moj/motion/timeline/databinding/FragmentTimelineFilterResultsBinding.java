/*
 * Gives typed access to the views of fragment_timeline_filter_results: export and refresh buttons,
 * an export container, a RecyclerView and a SwipeRefreshLayout. It holds one variable, vm, a
 * TimelineHomeViewModel. getVm reads it back, and a subclass implements the abstract setVm.
 * Inflation and binding use that layout id, with DataBindingUtil.getDefaultComponent() when no
 * component is given.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public abstract class FragmentTimelineFilterResultsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnExportResult;

  @NonNull
  public final Button btnRefreshTrips;

  @NonNull
  public final LinearLayout linearExportTripResult;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @Bindable
  protected TimelineHomeViewModel mVm;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable local fields; the five
   * view arguments are stored as they arrive.
   */
  protected FragmentTimelineFilterResultsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnExportResult, Button btnRefreshTrips,
      LinearLayout linearExportTripResult, RecyclerView recycler,
      SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExportResult = btnExportResult;
    this.btnRefreshTrips = btnRefreshTrips;
    this.linearExportTripResult = linearExportTripResult;
    this.recycler = recycler;
    this.refreshLayout = refreshLayout;
  }

  /**
   * An implementation must assign mVm, or getVm keeps returning the previous model.
   */
  public abstract void setVm(@Nullable TimelineHomeViewModel vm);

  /**
   * Returns null until setVm has been called.
   */
  @Nullable
  public TimelineHomeViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentTimelineFilterResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, because the component-taking overloads are deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineFilterResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the view to root; with a null root no parent layout params apply.
    return ViewDataBinding.<FragmentTimelineFilterResultsBinding>inflateInternal(inflater, R.layout.fragment_timeline_filter_results, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTimelineFilterResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineFilterResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Standalone inflation; the caller must add getRoot() to a view hierarchy.
    return ViewDataBinding.<FragmentTimelineFilterResultsBinding>inflateInternal(inflater, R.layout.fragment_timeline_filter_results, null, false, component);
  }

  @NonNull
  public static FragmentTimelineFilterResultsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineFilterResultsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of fragment_timeline_filter_results, since the layout
    // id picks the binding built.
    return (FragmentTimelineFilterResultsBinding)bind(component, view, R.layout.fragment_timeline_filter_results);
  }
}
