/*
 * Declares the typed view holder for the biz_expensing_types layout: three tag TextViews inside a
 * LinearLayout, plus three bindable inputs (view model, item, item position) whose setters a
 * subclass supplies. Every static inflate helper funnels into ViewDataBinding.inflateInternal with
 * R.layout.biz_expensing_types, and the bind helpers into the library's bind with the same layout
 * id. Overloads without a component pass DataBindingUtil.getDefaultComponent().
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

public abstract class BizExpensingTypesBinding extends ViewDataBinding {
  @NonNull
  public final TextView businessTag;

  @NonNull
  public final TextView commuteTag;

  @NonNull
  public final TextView privateTag;

  @NonNull
  public final LinearLayout tags;

  /**
   * Only subclass setters write these fields, and the getters below return them as is. Each is
   * null until set.
   */
  @Bindable
  protected TimelineHomeViewModel mViewModel;

  @Bindable
  protected ItemModel mItem;

  @Bindable
  protected Integer mItemPosition;

  /**
   * The views arrive already located by the caller. _localFieldCount is how many observable slots
   * the subclass will register.
   */
  protected BizExpensingTypesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView businessTag, TextView commuteTag, TextView privateTag, LinearLayout tags) {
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
  public static BizExpensingTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizExpensingTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed straight through; with attachToRoot false, root only
    // supplies layout parameters.
    return ViewDataBinding.<BizExpensingTypesBinding>inflateInternal(inflater, R.layout.biz_expensing_types, root, attachToRoot, component);
  }

  @NonNull
  public static BizExpensingTypesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BizExpensingTypesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result is not attached anywhere.
    return ViewDataBinding.<BizExpensingTypesBinding>inflateInternal(inflater, R.layout.biz_expensing_types, null, false, component);
  }

  @NonNull
  public static BizExpensingTypesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Nullable
  @Deprecated
  public static BizExpensingTypesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the view's layout maps to a different binding class.
    return (BizExpensingTypesBinding)bind(component, view, R.layout.biz_expensing_types);
  }
}
