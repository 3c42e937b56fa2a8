/*
 * Holds the icon, title, time and address views of the item_trip_event layout, plus two bindable
 * variables: a TimelineItemEventModel to display and an EventListClickListener to notify.
 * Subclasses implement the setters that fill the protected fields read by the getters. The static
 * inflate and bind overloads all end in ViewDataBinding with R.layout.item_trip_event.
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
 * Binding for R.layout.item_trip_event: one event of the trip shown in the trip details.
 */
public abstract class ItemTripEventBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imgEvent;

  @NonNull
  public final android.widget.TextView txtEventAddress;

  @NonNull
  public final android.widget.TextView txtEventTime;

  @NonNull
  public final android.widget.TextView txtEventTitle;

  /**
   * A wrapper model rather than a TimelineItem. The implementation unwraps it with getTimelineItem
   * for the icon and title and passes it whole to the time and address views.
   */
  @Bindable
  protected io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel.TimelineItemEventModel mItem;

  /**
   * The implementation reads this at click time, so replacing it takes effect on the next click
   * without any rebind.
   */
  @Bindable
  protected io.moj.motion.timeline.view.fragment.EventListClickListener mClickListener;

  protected ItemTripEventBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imgEvent, android.widget.TextView txtEventAddress, android.widget.TextView txtEventTime, android.widget.TextView txtEventTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgEvent = imgEvent;
    this.txtEventAddress = txtEventAddress;
    this.txtEventTime = txtEventTime;
    this.txtEventTitle = txtEventTitle;
  }

  public abstract void setItem(@Nullable io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel.TimelineItemEventModel item);

  @Nullable
  public io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel.TimelineItemEventModel getItem() {
    return mItem;
  }

  public abstract void setClickListener(@Nullable io.moj.motion.timeline.view.fragment.EventListClickListener clickListener);

  @Nullable
  public io.moj.motion.timeline.view.fragment.EventListClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static ItemTripEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTripEventBinding>inflateInternal(inflater, R.layout.item_trip_event, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTripEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTripEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the row is detached and its root layout parameters are not
    // applied yet.
    return ViewDataBinding.<ItemTripEventBinding>inflateInternal(inflater, R.layout.item_trip_event, null, false, component);
  }

  @NonNull
  public static ItemTripEventBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTripEventBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding attached to a view of this layout, creating one if none exists, cast to
    // this type.
    return (ItemTripEventBinding)bind(component, view, R.layout.item_trip_event);
  }
}
