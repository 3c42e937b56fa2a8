/*
 * Declares the binding for view_trip_details_new: twelve text views, a label and a value for each
 * of six trip statistics, plus a bindable TimelineDetailsViewModel whose setter a subclass
 * implements. The static inflate and bind methods create or attach the binding for that layout.
 * The overloads without a component pass DataBindingUtil's default component.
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

import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public abstract class ViewTripDetailsNewBinding extends ViewDataBinding {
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
   * Returned by getVm. It is written through the abstract setVm, so the subclass can also mark
   * itself dirty and schedule a rebind.
   */
  @Bindable
  protected TimelineDetailsViewModel mVm;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks. The views must arrive
   * in exactly this parameter order.
   */
  protected ViewTripDetailsNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvAverageSpeedLabel, TextView tvAverageSpeedValue, TextView tvDistanceLabel,
      TextView tvDistanceValue, TextView tvDurationLabel, TextView tvDurationValue,
      TextView tvEfficiencyLabel, TextView tvEfficiencyValue, TextView tvMaxRpmLabel,
      TextView tvMaxRpmValue, TextView tvMaxSpeedLabel, TextView tvMaxSpeedValue) {
    super(_bindingComponent, _root, _localFieldCount);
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
   * ViewTripDetailsNewBindingImpl stores the model in mVm and requests a rebind; the statistic
   * values are filled on the next binding pass.
   */
  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ViewTripDetailsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the component set through DataBindingUtil, which is null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewTripDetailsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding made for its root. With
    // attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<ViewTripDetailsNewBinding>inflateInternal(inflater, R.layout.view_trip_details_new, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTripDetailsNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewTripDetailsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is inflated detached and without parent layout params.
    return ViewDataBinding.<ViewTripDetailsNewBinding>inflateInternal(inflater, R.layout.view_trip_details_new, null, false, component);
  }

  public static ViewTripDetailsNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ViewTripDetailsNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from view_trip_details_new for this binding to attach to
    // it.
    return (ViewTripDetailsNewBinding)bind(component, view, R.layout.view_trip_details_new);
  }
}
