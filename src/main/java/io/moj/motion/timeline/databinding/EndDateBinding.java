/*
 * Declares the typed view holder for the end_date layout: one subtitle TextView and a bindable
 * view model whose setter a subclass provides. Every inflate and bind helper resolves to
 * R.layout.end_date, filling in DataBindingUtil.getDefaultComponent() when no component is given.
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
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public abstract class EndDateBinding extends ViewDataBinding {
  @NonNull
  public final TextView txtSubtitle;

  /**
   * Null until a subclass's setViewModel runs; getViewModel returns it unchanged.
   */
  @Bindable
  protected TimelineHomeViewModel mViewModel;

  /**
   * Only the subtitle is exposed here, and the base class keeps the root view.
   */
  protected EndDateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView txtSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtSubtitle = txtSubtitle;
  }

  public abstract void setViewModel(@Nullable TimelineHomeViewModel viewModel);

  @Nullable
  public TimelineHomeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static EndDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EndDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass through; with attachToRoot false, root only informs layout
    // parameters.
    return ViewDataBinding.<EndDateBinding>inflateInternal(inflater, R.layout.end_date, root, attachToRoot, component);
  }

  @NonNull
  public static EndDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EndDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent and leaves the view unattached.
    return ViewDataBinding.<EndDateBinding>inflateInternal(inflater, R.layout.end_date, null, false, component);
  }

  @NonNull
  public static EndDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  @Deprecated
  public static EndDateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the view came from a layout bound to another class.
    return (EndDateBinding)bind(component, view, R.layout.end_date);
  }
}
