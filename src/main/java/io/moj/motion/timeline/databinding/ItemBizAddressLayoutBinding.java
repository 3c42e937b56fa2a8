/*
 * Declares the four text views of a trip's address row (start place and time, end place and time),
 * plus a bindable ItemModel whose setter the subclass supplies. The static inflate and bind
 * overloads route to ViewDataBinding with R.layout.item_biz_address_layout. They fill in
 * DataBindingUtil's default component where none is given.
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
 * Binding for R.layout.item_biz_address_layout: start and end place and time of a trip.
 */
public abstract class ItemBizAddressLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView fromPlace;

  @NonNull
  public final android.widget.TextView fromTime;

  @NonNull
  public final android.widget.TextView toPlace;

  @NonNull
  public final android.widget.TextView toTime;

  /**
   * Read by getItem; the subclass's setItem stores it and signals BR.item.
   */
  @Bindable
  protected io.moj.motion.base.core.adapterDelegate.ItemModel mItem;

  /**
   * The text views must be passed in from-place, from-time, to-place, to-time order to land in the
   * right fields.
   */
  protected ItemBizAddressLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView fromPlace, android.widget.TextView fromTime, android.widget.TextView toPlace, android.widget.TextView toTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fromPlace = fromPlace;
    this.fromTime = fromTime;
    this.toPlace = toPlace;
    this.toTime = toTime;
  }

  public abstract void setItem(@Nullable io.moj.motion.base.core.adapterDelegate.ItemModel item);

  @Nullable
  public io.moj.motion.base.core.adapterDelegate.ItemModel getItem() {
    return mItem;
  }

  @NonNull
  public static ItemBizAddressLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // For list rows, a parent with attachToRoot false gives the row its XML layout parameters
    // without adding it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBizAddressLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBizAddressLayoutBinding>inflateInternal(inflater, R.layout.item_biz_address_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBizAddressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBizAddressLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the row's XML layout parameters are dropped.
    return ViewDataBinding.<ItemBizAddressLayoutBinding>inflateInternal(inflater, R.layout.item_biz_address_layout, null, false, component);
  }

  @NonNull
  public static ItemBizAddressLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBizAddressLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates with this layout id and narrows the result to this type.
    return (ItemBizAddressLayoutBinding)bind(component, view, R.layout.item_biz_address_layout);
  }
}
