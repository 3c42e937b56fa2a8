/*
 * Exposes the view_driver_stat layout as three nested ViewTripStatBinding instances, one per
 * included stat row, plus a slot for a TimelineDetailsViewModel. The static inflate and bind
 * overloads without a component use DataBindingUtil's default component. All of them reach
 * ViewDataBinding with R.layout.view_driver_stat. The subclass implements setVm and passes the
 * model down to the nested bindings.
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
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public abstract class ViewDriverStatBinding extends ViewDataBinding {
  /**
   * Each of these fields is a child binding of an included layout, not a plain view; its own views
   * are reached through it.
   */
  @NonNull
  public final ViewTripStatBinding itemStatsAvgSpeed;

  @NonNull
  public final ViewTripStatBinding itemStatsEngineSpeed;

  @NonNull
  public final ViewTripStatBinding itemStatsMaxSpeed;

  /**
   * Set by the subclass's setVm and read by getVm; null until set.
   */
  @Bindable
  protected TimelineDetailsViewModel mVm;

  /**
   * The child bindings are stored as given; the subclass passes them in the order average speed,
   * engine speed, max speed.
   */
  protected ViewDriverStatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewTripStatBinding itemStatsAvgSpeed, ViewTripStatBinding itemStatsEngineSpeed,
      ViewTripStatBinding itemStatsMaxSpeed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemStatsAvgSpeed = itemStatsAvgSpeed;
    this.itemStatsEngineSpeed = itemStatsEngineSpeed;
    this.itemStatsMaxSpeed = itemStatsMaxSpeed;
  }

  /**
   * The subclass forwards the model to all three child bindings during its binding pass.
   */
  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  /**
   * When attachToRoot is false, root is used only for layout params; root may be null.
   */
  @NonNull
  public static ViewDriverStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDriverStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewDriverStatBinding>inflateInternal(inflater, R.layout.view_driver_stat, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, through the component overload below.
   */
  @NonNull
  public static ViewDriverStatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDriverStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewDriverStatBinding>inflateInternal(inflater, R.layout.view_driver_stat, null, false, component);
  }

  /**
   * Expects a view inflated from view_driver_stat; the two-argument overload casts the result of
   * ViewDataBinding's bind.
   */
  public static ViewDriverStatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewDriverStatBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewDriverStatBinding)bind(component, view, R.layout.view_driver_stat);
  }
}
