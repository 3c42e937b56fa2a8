/*
 * Abstract binding for the view_item_trip_details layout. It exposes three LinearLayouts and
 * twelve TextViews, which pair a label with a value for each of six statistics, plus the current
 * TimelineDetailsViewModel. Instances come only from the static inflate or bind factories. A
 * subclass implements setVm to store the view model and refresh the statistic texts.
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

public abstract class ViewItemTripDetailsBinding extends ViewDataBinding {
  /**
   * Fields are final and set exactly once by the constructor, so a binding always points at the
   * views of the tree it was created for.
   */
  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llEfficiency;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final TextView tvAverageSpeedLabel;

  @NonNull
  public final TextView tvAverageSpeedValue;

  @NonNull
  public final TextView tvDistanceLabel;

  @NonNull
  public final TextView tvDistanceValue;

  @NonNull
  public final TextView tvDurationLabel;

  @NonNull
  public final TextView tvDurationValue;

  @NonNull
  public final TextView tvEfficiencyLabel;

  @NonNull
  public final TextView tvEfficiencyValue;

  @NonNull
  public final TextView tvMaxRpmLabel;

  @NonNull
  public final TextView tvMaxRpmValue;

  @NonNull
  public final TextView tvMaxSpeedLabel;

  @NonNull
  public final TextView tvMaxSpeedValue;

  /**
   * Null until setVm runs. getVm returns whatever was last set, including null.
   */
  @Bindable
  protected TimelineDetailsViewModel mVm;

  /**
   * Stores the fifteen views the subclass resolved. The parameter order must match the argument
   * order in the subclass constructor call: twelve arguments share the TextView type, so a swap
   * would still compile but bind the wrong view.
   */
  protected ViewItemTripDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llBottom, LinearLayout llEfficiency, LinearLayout llTop,
      TextView tvAverageSpeedLabel, TextView tvAverageSpeedValue, TextView tvDistanceLabel,
      TextView tvDistanceValue, TextView tvDurationLabel, TextView tvDurationValue,
      TextView tvEfficiencyLabel, TextView tvEfficiencyValue, TextView tvMaxRpmLabel,
      TextView tvMaxRpmValue, TextView tvMaxSpeedLabel, TextView tvMaxSpeedValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBottom = llBottom;
    this.llEfficiency = llEfficiency;
    this.llTop = llTop;
    this.tvAverageSpeedLabel = tvAverageSpeedLabel;
    this.tvAverageSpeedValue = tvAverageSpeedValue;
    this.tvDistanceLabel = tvDistanceLabel;
    this.tvDistanceValue = tvDistanceValue;
    this.tvDurationLabel = tvDurationLabel;
    this.tvDurationValue = tvDurationValue;
    this.tvEfficiencyLabel = tvEfficiencyLabel;
    this.tvEfficiencyValue = tvEfficiencyValue;
    this.tvMaxRpmLabel = tvMaxRpmLabel;
    this.tvMaxRpmValue = tvMaxRpmValue;
    this.tvMaxSpeedLabel = tvMaxSpeedLabel;
    this.tvMaxSpeedValue = tvMaxSpeedValue;
  }

  /**
   * Implementations store the view model, flag it dirty and request a rebind. The statistic texts
   * then refresh on the next pass.
   */
  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  /**
   * Delegates to the deprecated overload with the default component. The view is attached to root
   * only when attachToRoot is true.
   */
  @NonNull
  public static ViewItemTripDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.view_item_trip_details through the base class, which builds the binding
   * object for that layout. The type argument casts the result to this binding type.
   */
  @NonNull
  @Deprecated
  public static ViewItemTripDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewItemTripDetailsBinding>inflateInternal(inflater, R.layout.view_item_trip_details, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the returned root is detached and has no layout parameters
   * supplied by a container.
   */
  @NonNull
  public static ViewItemTripDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the one-argument form, but lets the caller choose the component instead of using the
   * default.
   */
  @NonNull
  @Deprecated
  public static ViewItemTripDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewItemTripDetailsBinding>inflateInternal(inflater, R.layout.view_item_trip_details, null, false, component);
  }

  /**
   * Binds a view tree already inflated from view_item_trip_details instead of inflating a new one.
   */
  public static ViewItemTripDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewItemTripDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewItemTripDetailsBinding)bind(component, view, R.layout.view_item_trip_details);
  }
}
