/*
 * Typed data binding for the view_container_biz_expensing_mode_icons layout. It exposes the root
 * LinearLayout and three AppCompatImageView icons (map, tag, events) as final fields, and holds
 * two variables, an ItemModel and an OnItemStateChangedListener. The static inflate and bind
 * methods create or attach a binding for the layout. The subclass fills the view fields through
 * the constructor and writes both variables through its setters, which the getters read back.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener;

public abstract class ViewContainerBizExpensingModeIconsBinding extends ViewDataBinding {
  /**
   * Root of the layout; it is the view taken from slot 0 of the mapped array.
   */
  @NonNull
  public final LinearLayout containerModeIcons;

  @NonNull
  public final AppCompatImageView imgEventsMode;

  @NonNull
  public final AppCompatImageView imgMapMode;

  @NonNull
  public final AppCompatImageView imgTagMode;

  /**
   * Item for this container; written by setItem and null until then.
   */
  @Bindable
  protected ItemModel mItem;

  /**
   * State-change listener written by setItemStateListener and returned by getItemStateListener;
   * null until set.
   */
  @Bindable
  protected OnItemStateChangedListener mItemStateListener;

  /**
   * Views arrive in the order root, events, map, tag, which is not the order of their slots in the
   * mapped array, so the subclass must pass each by its own slot.
   */
  protected ViewContainerBizExpensingModeIconsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout containerModeIcons, AppCompatImageView imgEventsMode,
      AppCompatImageView imgMapMode, AppCompatImageView imgTagMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerModeIcons = containerModeIcons;
    this.imgEventsMode = imgEventsMode;
    this.imgMapMode = imgMapMode;
    this.imgTagMode = imgTagMode;
  }

  public abstract void setItem(@Nullable ItemModel item);

  @Nullable
  public ItemModel getItem() {
    return mItem;
  }

  public abstract void setItemStateListener(
      @Nullable OnItemStateChangedListener itemStateListener);

  @Nullable
  public OnItemStateChangedListener getItemStateListener() {
    return mItemStateListener;
  }

  @NonNull
  public static ViewContainerBizExpensingModeIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Resolves the default binding component before delegating to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewContainerBizExpensingModeIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only supplies layout parameters to the inflated
    // container.
    return ViewDataBinding.<ViewContainerBizExpensingModeIconsBinding>inflateInternal(inflater, R.layout.view_container_biz_expensing_mode_icons, root, attachToRoot, component);
  }

  @NonNull
  public static ViewContainerBizExpensingModeIconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewContainerBizExpensingModeIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the caller attaches the returned root view.
    return ViewDataBinding.<ViewContainerBizExpensingModeIconsBinding>inflateInternal(inflater, R.layout.view_container_biz_expensing_mode_icons, null, false, component);
  }

  @NonNull
  public static ViewContainerBizExpensingModeIconsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewContainerBizExpensingModeIconsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout for the cast to this binding type to hold.
    return (ViewContainerBizExpensingModeIconsBinding)bind(component, view, R.layout.view_container_biz_expensing_mode_icons);
  }
}
