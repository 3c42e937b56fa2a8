/*
 * Abstract binding for the view_trip_detail layout. It exposes a LinearLayout, five TextViews and
 * five included stat layouts. Each included layout is reached through its own ViewTripStatBinding
 * rather than as a plain view. The class also holds the current TimelineDetailsViewModel, which a
 * subclass stores through setVm. Instances come from the static inflate and bind factories.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public abstract class ViewTripDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerAddresses;

  /**
   * Each itemStats field is the binding of an included layout. Its inner views and variables are
   * reached through that binding, not through this one.
   */
  @NonNull
  public final ViewTripStatBinding itemStatsAvgSpeed;

  @NonNull
  public final ViewTripStatBinding itemStatsDistance;

  @NonNull
  public final ViewTripStatBinding itemStatsDuration;

  @NonNull
  public final ViewTripStatBinding itemStatsEfficiency;

  @NonNull
  public final ViewTripStatBinding itemStatsMaxSpeed;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtDestinationAddress;

  @NonNull
  public final TextView txtDestinationTime;

  @NonNull
  public final TextView txtStartingAddress;

  @NonNull
  public final TextView txtStartingTime;

  /**
   * Null until setVm runs. getVm returns whatever was last set, including null.
   */
  @Bindable
  protected TimelineDetailsViewModel mVm;

  /**
   * Receives the included bindings already built. The order of the five ViewTripStatBinding and
   * five TextView parameters must match the subclass call, because swapped arguments of the same
   * type would still compile.
   */
  protected ViewTripDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerAddresses, ViewTripStatBinding itemStatsAvgSpeed,
      ViewTripStatBinding itemStatsDistance, ViewTripStatBinding itemStatsDuration,
      ViewTripStatBinding itemStatsEfficiency, ViewTripStatBinding itemStatsMaxSpeed,
      TextView txtDate, TextView txtDestinationAddress, TextView txtDestinationTime,
      TextView txtStartingAddress, TextView txtStartingTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerAddresses = containerAddresses;
    this.itemStatsAvgSpeed = itemStatsAvgSpeed;
    this.itemStatsDistance = itemStatsDistance;
    this.itemStatsDuration = itemStatsDuration;
    this.itemStatsEfficiency = itemStatsEfficiency;
    this.itemStatsMaxSpeed = itemStatsMaxSpeed;
    this.txtDate = txtDate;
    this.txtDestinationAddress = txtDestinationAddress;
    this.txtDestinationTime = txtDestinationTime;
    this.txtStartingAddress = txtStartingAddress;
    this.txtStartingTime = txtStartingTime;
  }

  /**
   * Implementations store the view model, flag it dirty and request a rebind.
   */
  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  /**
   * Uses the default component. The view is attached to root only when attachToRoot is true;
   * otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ViewTripDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.view_trip_detail through the base class, which also builds the nested stat
   * bindings. The type argument casts the result.
   */
  @NonNull
  @Deprecated
  public static ViewTripDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewTripDetailBinding>inflateInternal(inflater, R.layout.view_trip_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root is detached and has no layout parameters from a
   * container.
   */
  @NonNull
  public static ViewTripDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTripDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewTripDetailBinding>inflateInternal(inflater, R.layout.view_trip_detail, null, false, component);
  }

  /**
   * Binds a view tree already inflated from view_trip_detail instead of inflating a new one.
   */
  public static ViewTripDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTripDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewTripDetailBinding)bind(component, view, R.layout.view_trip_detail);
  }
}
