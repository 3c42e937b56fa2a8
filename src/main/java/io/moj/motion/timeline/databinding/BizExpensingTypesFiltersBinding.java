/*
 * Declares the typed view holder for biz_expensing_types_filters. It has the same four views and
 * three bindable inputs as the biz_expensing_types holder but inflates its own layout. Subclasses
 * supply the setters, and this class holds the fields the getters return. Every inflate overload
 * reaches inflateInternal with R.layout.biz_expensing_types_filters, and the overloads without a
 * component use DataBindingUtil.getDefaultComponent().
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

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public abstract class BizExpensingTypesFiltersBinding extends ViewDataBinding {
  @NonNull
  public final TextView businessTag;

  @NonNull
  public final TextView commuteTag;

  @NonNull
  public final TextView privateTag;

  @NonNull
  public final LinearLayout tags;

  /**
   * Written only by subclass setters. Each field is null until its setter runs.
   */
  @Bindable
  protected TimelineHomeViewModel mViewModel;

  @Bindable
  protected ItemModel mItem;

  @Bindable
  protected Integer mItemPosition;

  /**
   * The caller passes in views it has already located. _localFieldCount tells the base class how
   * many observable slots to reserve.
   */
  protected BizExpensingTypesFiltersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView businessTag, TextView commuteTag, TextView privateTag,
      LinearLayout tags) {
    super(_bindingComponent, _root, _localFieldCount);
    this.businessTag = businessTag;
    this.commuteTag = commuteTag;
    this.privateTag = privateTag;
    this.tags = tags;
  }

  public abstract void setViewModel(@Nullable TimelineHomeViewModel viewModel);

  public abstract void setItem(@Nullable ItemModel item);

  public abstract void setItemPosition(@Nullable Integer itemPosition);

  @Nullable
  public TimelineHomeViewModel getViewModel() {
    return mViewModel;
  }

  @Nullable
  public ItemModel getItem() {
    return mItem;
  }

  @Nullable
  public Integer getItemPosition() {
    return mItemPosition;
  }

  @NonNull
  public static BizExpensingTypesFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizExpensingTypesFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass through unchanged; with attachToRoot false, root only supplies
    // layout parameters.
    return ViewDataBinding.<BizExpensingTypesFiltersBinding>inflateInternal(inflater, R.layout.biz_expensing_types_filters, root, attachToRoot, component);
  }

  @NonNull
  public static BizExpensingTypesFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizExpensingTypesFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and leaves the view unattached.
    return ViewDataBinding.<BizExpensingTypesFiltersBinding>inflateInternal(inflater, R.layout.biz_expensing_types_filters, null, false, component);
  }

  @NonNull
  public static BizExpensingTypesFiltersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  @Deprecated
  public static BizExpensingTypesFiltersBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for the view's layout. The cast throws ClassCastException if that
    // layout belongs to another binding class.
    return (BizExpensingTypesFiltersBinding)bind(component, view, R.layout.biz_expensing_types_filters);
  }
}
