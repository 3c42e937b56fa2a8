/*
 * Declares the icon and title views of an event row, plus two bindable variables: the row's
 * ItemModel and the home view model. Each variable is read through a getter and written by an
 * abstract setter that the subclass supplies. The static inflate and bind overloads resolve to
 * ViewDataBinding with R.layout.item_biz_event, using DataBindingUtil's default component when
 * none is given.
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
 * Binding for R.layout.item_biz_event: one event of a trip in the business timeline.
 */
public abstract class ItemBizEventBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgEventIcon;

  @NonNull
  public final android.widget.TextView txtEventTitle;

  /**
   * Read by getItem and set through the subclass's setItem.
   */
  @Bindable
  protected io.moj.motion.base.core.adapterDelegate.ItemModel mItem;

  /**
   * A second variable, independent of mItem; each has its own setter and getter.
   */
  @Bindable
  protected io.moj.motion.timeline.viewmodel.TimelineHomeViewModel mViewModel;

  /**
   * Views arrive in field order: icon, then title.
   */
  protected ItemBizEventBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgEventIcon, android.widget.TextView txtEventTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgEventIcon = imgEventIcon;
    this.txtEventTitle = txtEventTitle;
  }

  public abstract void setItem(@Nullable io.moj.motion.base.core.adapterDelegate.ItemModel item);

  @Nullable
  public io.moj.motion.base.core.adapterDelegate.ItemModel getItem() {
    return mItem;
  }

  public abstract void setViewModel(@Nullable io.moj.motion.timeline.viewmodel.TimelineHomeViewModel viewModel);

  @Nullable
  public io.moj.motion.timeline.viewmodel.TimelineHomeViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemBizEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component; with attachToRoot false the row is returned unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBizEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBizEventBinding>inflateInternal(inflater, R.layout.item_biz_event, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBizEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBizEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the row's XML layout parameters are not applied.
    return ViewDataBinding.<ItemBizEventBinding>inflateInternal(inflater, R.layout.item_biz_event, null, false, component);
  }

  @NonNull
  public static ItemBizEventBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBizEventBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the binding found for this layout id.
    return (ItemBizEventBinding)bind(component, view, R.layout.item_biz_event);
  }
}
