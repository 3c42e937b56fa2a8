/*
 * Abstract base of the start-date binding: it holds the subtitle view and the view model
 * reference, and leaves the setter to the concrete subclass. Each static inflate and bind overload
 * ends in ViewDataBinding.inflateInternal or bind with R.layout.start_date. The overloads without
 * a component argument pass DataBindingUtil.getDefaultComponent().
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
 * Binding for R.layout.start_date: exposes txtSubtitle and a viewModel variable.
 */
public abstract class StartDateBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView txtSubtitle;

  /**
   * Null until setViewModel runs; getViewModel returns whatever value was stored here last.
   */
  @Bindable
  protected io.moj.motion.timeline.viewmodel.TimelineHomeViewModel mViewModel;

  /**
   * The local field count sets how many observable slots the base reserves. StartDateBindingImpl
   * passes 1, for the start timestamp.
   */
  protected StartDateBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView txtSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtSubtitle = txtSubtitle;
  }

  public abstract void setViewModel(@Nullable io.moj.motion.timeline.viewmodel.TimelineHomeViewModel viewModel);

  @Nullable
  public io.moj.motion.timeline.viewmodel.TimelineHomeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static StartDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StartDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true, the inflated view is added to root. The returned
    // binding still wraps the layout's own root view.
    return ViewDataBinding.<StartDateBinding>inflateInternal(inflater, R.layout.start_date, root, attachToRoot, component);
  }

  @NonNull
  public static StartDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StartDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent, so the layout is inflated detached and the caller must add it to a view
    // hierarchy.
    return ViewDataBinding.<StartDateBinding>inflateInternal(inflater, R.layout.start_date, null, false, component);
  }

  @NonNull
  public static StartDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StartDateBinding bind(@NonNull View view, @Nullable Object component) {
    return (StartDateBinding)bind(component, view, R.layout.start_date);
  }
}
