/*
 * Gives typed, non-null access to the views of the fragment_trip_behaviour layout, including six
 * nested view_trip_stat row bindings, and carries one bindable TimelineDetailsViewModel. The
 * static inflate and bind factories create an instance. A concrete subclass fills the fields
 * through the protected constructor and implements setVm. Callers inflate or bind, call setVm, and
 * the binding pushes the data into the rows.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public abstract class FragmentTripBehaviourBinding extends ViewDataBinding {
  @NonNull
  public final ViewTripStatBinding itemStatsAvgSpeed;

  @NonNull
  public final ViewTripStatBinding itemStatsEngineSpeed;

  @NonNull
  public final ViewTripStatBinding itemStatsHarshBrakes;

  @NonNull
  public final ViewTripStatBinding itemStatsIdle;

  @NonNull
  public final ViewTripStatBinding itemStatsMaxSpeed;

  @NonNull
  public final ViewTripStatBinding itemStatsRapidAccels;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView txtBehavior;

  @NonNull
  public final TextView txtOverview;

  @NonNull
  public final View viewBehavior;

  @NonNull
  public final View viewOverview;

  @Bindable
  protected TimelineDetailsViewModel mVm;

  /**
   * _localFieldCount sizes the base class's table of observed local fields. Each view argument is
   * stored unchanged in the final field of the same name.
   */
  protected FragmentTripBehaviourBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewTripStatBinding itemStatsAvgSpeed, ViewTripStatBinding itemStatsEngineSpeed,
      ViewTripStatBinding itemStatsHarshBrakes, ViewTripStatBinding itemStatsIdle,
      ViewTripStatBinding itemStatsMaxSpeed, ViewTripStatBinding itemStatsRapidAccels,
      SwipeRefreshLayout refreshLayout, TextView txtBehavior, TextView txtOverview,
      View viewBehavior, View viewOverview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemStatsAvgSpeed = itemStatsAvgSpeed;
    this.itemStatsEngineSpeed = itemStatsEngineSpeed;
    this.itemStatsHarshBrakes = itemStatsHarshBrakes;
    this.itemStatsIdle = itemStatsIdle;
    this.itemStatsMaxSpeed = itemStatsMaxSpeed;
    this.itemStatsRapidAccels = itemStatsRapidAccels;
    this.refreshLayout = refreshLayout;
    this.txtBehavior = txtBehavior;
    this.txtOverview = txtOverview;
    this.viewBehavior = viewBehavior;
    this.viewOverview = viewOverview;
  }

  /**
   * The implementation stores vm, marks it changed and schedules a rebind instead of updating
   * views immediately.
   */
  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentTripBehaviourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the process-wide default binding component, which stays null unless one was set
    // through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripBehaviourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_trip_behaviour under root, attaching it only when attachToRoot is true,
    // and returns the binding created for the new root view.
    return ViewDataBinding.<FragmentTripBehaviourBinding>inflateInternal(inflater, R.layout.fragment_trip_behaviour, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTripBehaviourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripBehaviourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller must add the returned root view to
    // a hierarchy itself.
    return ViewDataBinding.<FragmentTripBehaviourBinding>inflateInternal(inflater, R.layout.fragment_trip_behaviour, null, false, component);
  }

  public static FragmentTripBehaviourBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTripBehaviourBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_trip_behaviour layout, and the binding made for it
    // is cast to this type.
    return (FragmentTripBehaviourBinding)bind(component, view, R.layout.fragment_trip_behaviour);
  }
}
