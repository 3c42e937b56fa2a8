/*
 * Holds the views of the item_biz_event_mode layout, including two nested bindings for included
 * layouts, along with three bindable variables: item, position and state listener. A concrete
 * subclass implements the abstract setters and fills the protected fields that the getters return.
 * Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with this
 * layout id. The non-deprecated overloads supply DataBindingUtil's default component.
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
 * Binding for R.layout.item_biz_event_mode: a completed trip row showing its events.
 */
public abstract class ItemBizEventModeBinding extends ViewDataBinding {
  @NonNull
  public final io.moj.motion.timeline.databinding.ItemBizAddressLayoutBinding addressLayout;

  @NonNull
  public final androidx.constraintlayout.widget.Barrier barrierForEventsList;

  @NonNull
  public final androidx.constraintlayout.widget.Barrier barrierForLabel;

  @NonNull
  public final io.moj.motion.timeline.databinding.ItemModeBinding bizModeIcons;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerTimelineEvents;

  @NonNull
  public final android.widget.TextView tagTripLabel;

  /**
   * Protected so that subclass setters can store the value; it stays null until a setter runs.
   */
  @Bindable
  protected io.moj.motion.base.core.adapterDelegate.ItemModel mItem;

  /**
   * Boxed Integer, so an unset position reads as null rather than 0, and unboxing it unchecked
   * would throw.
   */
  @Bindable
  protected java.lang.Integer mItemPosition;

  @Bindable
  protected io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener mItemStateListener;

  protected ItemBizEventModeBinding(Object _bindingComponent, View _root, int _localFieldCount, io.moj.motion.timeline.databinding.ItemBizAddressLayoutBinding addressLayout, androidx.constraintlayout.widget.Barrier barrierForEventsList, androidx.constraintlayout.widget.Barrier barrierForLabel, io.moj.motion.timeline.databinding.ItemModeBinding bizModeIcons, androidx.recyclerview.widget.RecyclerView recyclerTimelineEvents, android.widget.TextView tagTripLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressLayout = addressLayout;
    this.barrierForEventsList = barrierForEventsList;
    this.barrierForLabel = barrierForLabel;
    this.bizModeIcons = bizModeIcons;
    this.recyclerTimelineEvents = recyclerTimelineEvents;
    this.tagTripLabel = tagTripLabel;
  }

  public abstract void setItem(@Nullable io.moj.motion.base.core.adapterDelegate.ItemModel item);

  @Nullable
  public io.moj.motion.base.core.adapterDelegate.ItemModel getItem() {
    return mItem;
  }

  public abstract void setItemPosition(@Nullable java.lang.Integer itemPosition);

  @Nullable
  public java.lang.Integer getItemPosition() {
    return mItemPosition;
  }

  public abstract void setItemStateListener(@Nullable io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener itemStateListener);

  @Nullable
  public io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener getItemStateListener() {
    return mItemStateListener;
  }

  @NonNull
  public static ItemBizEventModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and defers to the four-argument overload, which
    // does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBizEventModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters, and the returned
    // binding's root is the inflated row itself.
    return ViewDataBinding.<ItemBizEventModeBinding>inflateInternal(inflater, R.layout.item_biz_event_mode, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBizEventModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBizEventModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the root element's layout parameters are not applied until the row is
    // added to a parent.
    return ViewDataBinding.<ItemBizEventModeBinding>inflateInternal(inflater, R.layout.item_biz_event_mode, null, false, component);
  }

  @NonNull
  public static ItemBizEventModeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBizEventModeBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view already inflated from this layout and casts it to
    // this type.
    return (ItemBizEventModeBinding)bind(component, view, R.layout.item_biz_event_mode);
  }
}
