/*
 * Abstract binding for the view_high_toolbar_new layout. It holds final references to six views of
 * the layout and the current TimelineHomeViewModel. Static factories either inflate the layout or
 * bind to views that were already inflated. A subclass implements setVm, which stores the view
 * model and schedules an update of the views. Callers get an instance from inflate or bind, then
 * hand it a view model with setVm.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.base.widget.ViewHighToolbar;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public abstract class ViewHighToolbarNewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView btnFilter;

  @NonNull
  public final ViewHighToolbar llToolbar;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView txtSubtitle;

  @NonNull
  public final TextView txtTitle;

  /**
   * Stays null until setVm is called. getVm returns whatever was last set, including null.
   */
  @Bindable
  protected TimelineHomeViewModel mVm;

  /**
   * Receives views that the subclass has already located and stores each one once.
   * _localFieldCount tells the base class how many observable fields the subclass may register.
   */
  protected ViewHighToolbarNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView backButton, AppCompatImageView btnFilter, ViewHighToolbar llToolbar,
      LinearLayout toolbar, TextView txtSubtitle, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.btnFilter = btnFilter;
    this.llToolbar = llToolbar;
    this.toolbar = toolbar;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
  }

  /**
   * Implementations store the view model, mark it dirty and request a rebind.
   */
  public abstract void setVm(@Nullable TimelineHomeViewModel vm);

  @Nullable
  public TimelineHomeViewModel getVm() {
    return mVm;
  }

  /**
   * Uses the default DataBindingComponent. With attachToRoot false, root only supplies layout
   * parameters, and the returned root view is not added to it.
   */
  @NonNull
  public static ViewHighToolbarNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.view_high_toolbar_new through the base class. The type argument casts the
   * result to this binding type.
   */
  @NonNull
  @Deprecated
  public static ViewHighToolbarNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewHighToolbarNewBinding>inflateInternal(inflater, R.layout.view_high_toolbar_new, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the root view gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ViewHighToolbarNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHighToolbarNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewHighToolbarNewBinding>inflateInternal(inflater, R.layout.view_high_toolbar_new, null, false, component);
  }

  /**
   * Binds a view tree already inflated from view_high_toolbar_new, using the default component,
   * instead of inflating a new one.
   */
  public static ViewHighToolbarNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewHighToolbarNewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewHighToolbarNewBinding)bind(component, view, R.layout.view_high_toolbar_new);
  }
}
