/*
 * Typed Android data binding for the view_business_detail layout, holding a single
 * TimelineDetailsViewModel variable. The static inflate and bind methods create or attach a
 * binding for that layout through ViewDataBinding. A subclass supplies setVm, which writes the
 * shared mVm field that getVm reads back.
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

public abstract class ViewBusinessDetailBinding extends ViewDataBinding {
  /**
   * Written only through the subclass's setVm and returned by getVm; stays null until a view model
   * is set.
   */
  @Bindable
  protected TimelineDetailsViewModel mVm;

  protected ViewBusinessDetailBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ViewBusinessDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default binding component, so most callers never pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBusinessDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, a non-null root with attachToRoot false only lends layout parameters
    // to the inflated view without adding it.
    return ViewDataBinding.<ViewBusinessDetailBinding>inflateInternal(inflater, R.layout.view_business_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ViewBusinessDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBusinessDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated root gets no parent layout parameters and is
    // left detached.
    return ViewDataBinding.<ViewBusinessDetailBinding>inflateInternal(inflater, R.layout.view_business_detail, null, false, component);
  }

  @NonNull
  public static ViewBusinessDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBusinessDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of a view_business_detail layout; the library's result
    // is cast to this type.
    return (ViewBusinessDetailBinding)bind(component, view, R.layout.view_business_detail);
  }
}
