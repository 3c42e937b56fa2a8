/*
 * Typed Android data binding for the view_business_details layout, carrying one
 * TimelineDetailsViewModel variable. Its static inflate and bind overloads resolve a default
 * binding component when none is given and hand the layout id to ViewDataBinding. The concrete
 * subclass writes mVm through setVm, and getVm returns whatever was last stored.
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

public abstract class ViewBusinessDetailsBinding extends ViewDataBinding {
  /**
   * Holds the view model last passed to setVm; null before the first call.
   */
  @Bindable
  protected TimelineDetailsViewModel mVm;

  protected ViewBusinessDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ViewBusinessDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component so callers only choose the parent and attach
    // mode.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBusinessDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, a non-null root is used only for the layout parameters of the
    // inflated view.
    return ViewDataBinding.<ViewBusinessDetailsBinding>inflateInternal(inflater, R.layout.view_business_details, root, attachToRoot, component);
  }

  @NonNull
  public static ViewBusinessDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBusinessDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent at all, so the caller must attach the returned root view itself.
    return ViewDataBinding.<ViewBusinessDetailsBinding>inflateInternal(inflater, R.layout.view_business_details, null, false, component);
  }

  @NonNull
  public static ViewBusinessDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBusinessDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of a view_business_details layout and casts the library's binding to this
    // type.
    return (ViewBusinessDetailsBinding)bind(component, view, R.layout.view_business_details);
  }
}
