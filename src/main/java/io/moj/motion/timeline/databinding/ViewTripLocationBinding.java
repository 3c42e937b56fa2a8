/*
 * Declares the binding for view_trip_location: the eleven views with ids in that layout (the from
 * and to place and time texts, icons, pins, a LineView and a Space), plus three bindable
 * variables. The variables are an ItemModel, its Integer position and an
 * OnItemStateChangedListener. Their setters are abstract and supplied by a subclass, while the
 * getters return the stored fields. The static inflate and bind methods create or attach the
 * binding, passing DataBindingUtil's default component when none is given.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.base.widget.LineView;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener;

public abstract class ViewTripLocationBinding extends ViewDataBinding {
  @NonNull
  public final TextView fromPlace;

  @NonNull
  public final TextView fromTime;

  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final ImageView imgIconBg;

  @NonNull
  public final LineView line;

  @NonNull
  public final ImageView pinFrom;

  @NonNull
  public final AppCompatImageView pinTo;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView toPlace;

  @NonNull
  public final TextView toTime;

  @NonNull
  public final TextView txtEventTitle;

  /**
   * The bindable fields are written only through the abstract setters, so the getters return null
   * until those setters run.
   */
  @Bindable
  protected ItemModel mItem;

  /**
   * A boxed Integer, so the position can be null.
   */
  @Bindable
  protected Integer mItemPosition;

  @Bindable
  protected OnItemStateChangedListener mItemStateListener;

  /**
   * The views must arrive in this parameter order; _localFieldCount sets how many observable slots
   * the subclass tracks.
   */
  protected ViewTripLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView fromPlace, TextView fromTime, AppCompatImageView imgIcon, ImageView imgIconBg,
      LineView line, ImageView pinFrom, AppCompatImageView pinTo, Space space, TextView toPlace,
      TextView toTime, TextView txtEventTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fromPlace = fromPlace;
    this.fromTime = fromTime;
    this.imgIcon = imgIcon;
    this.imgIconBg = imgIconBg;
    this.line = line;
    this.pinFrom = pinFrom;
    this.pinTo = pinTo;
    this.space = space;
    this.toPlace = toPlace;
    this.toTime = toTime;
    this.txtEventTitle = txtEventTitle;
  }

  public abstract void setItem(@Nullable ItemModel item);

  @Nullable
  public ItemModel getItem() {
    return mItem;
  }

  public abstract void setItemPosition(@Nullable Integer itemPosition);

  @Nullable
  public Integer getItemPosition() {
    return mItemPosition;
  }

  public abstract void setItemStateListener(@Nullable OnItemStateChangedListener itemStateListener);

  @Nullable
  public OnItemStateChangedListener getItemStateListener() {
    return mItemStateListener;
  }

  @NonNull
  public static ViewTripLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the component set through DataBindingUtil, which is null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewTripLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates view_trip_location and returns its binding. With attachToRoot
    // false, root only supplies layout params.
    return ViewDataBinding.<ViewTripLocationBinding>inflateInternal(inflater, R.layout.view_trip_location, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTripLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewTripLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is inflated detached and without parent layout params.
    return ViewDataBinding.<ViewTripLocationBinding>inflateInternal(inflater, R.layout.view_trip_location, null, false, component);
  }

  public static ViewTripLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ViewTripLocationBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from view_trip_location for this binding to attach to it.
    return (ViewTripLocationBinding)bind(component, view, R.layout.view_trip_location);
  }
}
