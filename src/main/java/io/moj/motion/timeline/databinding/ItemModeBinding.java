/*
 * Holds the three mode ImageViews of the item_mode layout together with bindable item, position
 * and state-listener variables whose setters a subclass implements. Inflation and binding funnel
 * through ViewDataBinding with R.layout.item_mode. The shorter overloads fill in the default
 * component.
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
 * Binding for R.layout.item_mode: the map, tag and events mode icons of a timeline row.
 */
public abstract class ItemModeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgEventsMode;

  @NonNull
  public final android.widget.ImageView imgMapMode;

  @NonNull
  public final android.widget.ImageView imgTagMode;

  /**
   * Null until a subclass setter stores an item; getItem returns this field directly.
   */
  @Bindable
  protected io.moj.motion.base.core.adapterDelegate.ItemModel mItem;

  /**
   * Boxed, so a missing position is null, and callers that unbox it must check for null first.
   */
  @Bindable
  protected java.lang.Integer mItemPosition;

  @Bindable
  protected io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener mItemStateListener;

  /**
   * The views arrive already located by the subclass, so this constructor only stores them.
   */
  protected ItemModeBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgEventsMode, android.widget.ImageView imgMapMode, android.widget.ImageView imgTagMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgEventsMode = imgEventsMode;
    this.imgMapMode = imgMapMode;
    this.imgTagMode = imgTagMode;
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
  public static ItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Resolves the default DataBindingComponent, then inflates through the deprecated overload,
    // which does the actual work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemModeBinding>inflateInternal(inflater, R.layout.item_mode, root, attachToRoot, component);
  }

  @NonNull
  public static ItemModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the row is returned detached, and the caller has
    // to add it to a parent.
    return ViewDataBinding.<ItemModeBinding>inflateInternal(inflater, R.layout.item_mode, null, false, component);
  }

  @NonNull
  public static ItemModeBinding bind(@NonNull View view) {
    // For a view already inflated from item_mode; it returns the binding for that view, creating
    // one if needed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemModeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemModeBinding)bind(component, view, R.layout.item_mode);
  }
}
