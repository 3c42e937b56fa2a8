/*
 * Gives typed access to the icon and three text views of the item_timeline_event layout. It
 * carries five bindable inputs: a TimelineHomeViewModel, an ItemModel, a TimelineItem, a Vehicle
 * and an Integer position. The setters are abstract, so a subclass decides which inputs reach
 * which views and when. The getters return whatever is stored in the protected fields, which start
 * as null. Each static factory resolves to the item_timeline_event resource, using either
 * DataBindingUtil's default component or one passed in.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.java.sdk.model.Vehicle;
import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.data.cache.timeline.TimelineItem;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public abstract class ItemTimelineEventBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtEventTime;

  @NonNull
  public final TextView txtEventTitle;

  /**
   * This field is named mVm and is set through setVm, not setViewModel. Callers using variable
   * names from other row bindings must use this name.
   */
  @Bindable
  protected TimelineHomeViewModel mVm;

  /**
   * mItemModel and mItem are separate inputs of different types, each with its own setter.
   */
  @Bindable
  protected ItemModel mItemModel;

  @Bindable
  protected TimelineItem mItem;

  @Bindable
  protected Vehicle mVehicle;

  @Bindable
  protected Integer mItemPosition;

  /**
   * _localFieldCount is passed straight to the base class. The four views arrive already found in
   * the inflated hierarchy.
   */
  protected ItemTimelineEventBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imgIcon, TextView txtDescription, TextView txtEventTime,
      TextView txtEventTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgIcon = imgIcon;
    this.txtDescription = txtDescription;
    this.txtEventTime = txtEventTime;
    this.txtEventTitle = txtEventTitle;
  }

  public abstract void setVm(@Nullable TimelineHomeViewModel vm);

  @Nullable
  public TimelineHomeViewModel getVm() {
    return mVm;
  }

  public abstract void setItemModel(@Nullable ItemModel itemModel);

  @Nullable
  public ItemModel getItemModel() {
    return mItemModel;
  }

  public abstract void setItem(@Nullable TimelineItem item);

  @Nullable
  public TimelineItem getItem() {
    return mItem;
  }

  public abstract void setVehicle(@Nullable Vehicle vehicle);

  @Nullable
  public Vehicle getVehicle() {
    return mVehicle;
  }

  public abstract void setItemPosition(@Nullable Integer itemPosition);

  @Nullable
  public Integer getItemPosition() {
    return mItemPosition;
  }

  @NonNull
  public static ItemTimelineEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This convenience overload supplies DataBindingUtil's default component and otherwise behaves
    // like the four-argument version.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTimelineEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTimelineEventBinding>inflateInternal(inflater, R.layout.item_timeline_event, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTimelineEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTimelineEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // It passes no parent and sets attachToRoot to false, so the caller must attach the returned
    // root view itself.
    return ViewDataBinding.<ItemTimelineEventBinding>inflateInternal(inflater, R.layout.item_timeline_event, null, false, component);
  }

  public static ItemTimelineEventBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTimelineEventBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from item_timeline_event.
    return (ItemTimelineEventBinding)bind(component, view, R.layout.item_timeline_event);
  }
}
