/*
 * Abstract base of the trip-statistic binding: it holds the title and subtitle TextViews and two
 * bindable inputs, a TimelineDetailsViewModel and a type string, whose setters the concrete
 * subclass implements. Every static inflate and bind overload resolves through
 * R.layout.view_trip_stat. The overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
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
 * Binding for R.layout.view_trip_stat: one statistic of a trip, chosen by type.
 */
public abstract class ViewTripStatBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView txtStatSubtitle;

  @NonNull
  public final android.widget.TextView txtStatTitle;

  @Bindable
  protected io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel mVm;

  /**
   * Selects which statistic the row shows. While it is null, ViewTripStatBindingImpl skips every
   * adapter call.
   */
  @Bindable
  protected java.lang.String mType;

  /**
   * ViewTripStatBindingImpl passes one local field, which it uses for the trip LiveData.
   */
  protected ViewTripStatBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView txtStatSubtitle, android.widget.TextView txtStatTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtStatSubtitle = txtStatSubtitle;
    this.txtStatTitle = txtStatTitle;
  }

  public abstract void setVm(@Nullable io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel vm);

  @Nullable
  public io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel getVm() {
    return mVm;
  }

  /**
   * ViewTripStatBindingImpl stores the value, marks bit 0x4 and schedules a rebind.
   */
  public abstract void setType(@Nullable java.lang.String type);

  @Nullable
  public java.lang.String getType() {
    return mType;
  }

  @NonNull
  public static ViewTripStatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTripStatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the inflated view is added to root. The binding
    // still wraps the layout's own root.
    return ViewDataBinding.<ViewTripStatBinding>inflateInternal(inflater, R.layout.view_trip_stat, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTripStatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTripStatBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ViewTripStatBinding>inflateInternal(inflater, R.layout.view_trip_stat, null, false, component);
  }

  @NonNull
  public static ViewTripStatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTripStatBinding bind(@NonNull View view, @Nullable Object component) {
    // bind(component, view, layoutId) looks up or creates the binding for an already inflated view
    // of this layout.
    return (ViewTripStatBinding)bind(component, view, R.layout.view_trip_stat);
  }
}
