/*
 * Abstract binding for the fragment_trip_overview layout. It holds the layout's views and three
 * included child bindings as final fields, filled once by the constructor, together with the
 * bindable view model. The static inflate and bind factories all end at that layout id, and a
 * subclass supplies setVm.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.moj.motion.base.widget.TouchPassthroughScrollView;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public abstract class FragmentTripOverviewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout containerMap;

  @NonNull
  public final LinearLayout containerTripData;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TouchPassthroughScrollView scrollView;

  @NonNull
  public final FrameLayout tripDetailsProgress;

  @NonNull
  public final TextView txtBehavior;

  @NonNull
  public final TextView txtOverview;

  @NonNull
  public final View viewBehavior;

  @NonNull
  public final ViewBusinessDetailBinding viewBizDetails;

  @NonNull
  public final ViewEventDetailBinding viewEvent;

  @NonNull
  public final View viewOverview;

  @NonNull
  public final ViewTripDetailBinding viewTripDetail;

  /**
   * Written only by the subclass's setVm. It stays null until setVm is called, and getVm returns
   * it as it is.
   */
  @Bindable
  protected TimelineDetailsViewModel mVm;

  /**
   * _localFieldCount is the number of observed slots the subclass tracks through onFieldChange.
   */
  protected FragmentTripOverviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containerMap, LinearLayout containerTripData, SwipeRefreshLayout refreshLayout,
      TouchPassthroughScrollView scrollView, FrameLayout tripDetailsProgress, TextView txtBehavior,
      TextView txtOverview, View viewBehavior, ViewBusinessDetailBinding viewBizDetails,
      ViewEventDetailBinding viewEvent, View viewOverview, ViewTripDetailBinding viewTripDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerMap = containerMap;
    this.containerTripData = containerTripData;
    this.refreshLayout = refreshLayout;
    this.scrollView = scrollView;
    this.tripDetailsProgress = tripDetailsProgress;
    this.txtBehavior = txtBehavior;
    this.txtOverview = txtOverview;
    this.viewBehavior = viewBehavior;
    this.viewBizDetails = viewBizDetails;
    this.viewEvent = viewEvent;
    this.viewOverview = viewOverview;
    this.viewTripDetail = viewTripDetail;
  }

  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentTripOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated factories pass DataBindingUtil's default component. attachToRoot decides
    // whether the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTripOverviewBinding>inflateInternal(inflater, R.layout.fragment_trip_overview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTripOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot set to false, the view is inflated without being attached to
    // any parent.
    return ViewDataBinding.<FragmentTripOverviewBinding>inflateInternal(inflater, R.layout.fragment_trip_overview, null, false, component);
  }

  @NonNull
  public static FragmentTripOverviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTripOverviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from fragment_trip_overview instead of inflating a new one.
    return (FragmentTripOverviewBinding)bind(component, view, R.layout.fragment_trip_overview);
  }
}
