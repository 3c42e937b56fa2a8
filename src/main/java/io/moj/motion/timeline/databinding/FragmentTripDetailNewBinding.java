/*
 * Gives typed, non-null access to the views of the fragment_trip_detail_new layout and carries one
 * bindable TimelineDetailsViewModel. The views include map containers, an InfractionsGroupNew
 * view, a minimize image, a pan hint text and a progress frame. Three included layouts are exposed
 * as nested bindings: driver score, trip details and time/address. The static inflate and bind
 * factories create an instance. A concrete subclass supplies the views through the protected
 * constructor and implements setVm, which is the only way to set mVm.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.R;
import io.moj.motion.timeline.util.InfractionsGroupNew;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public abstract class FragmentTripDetailNewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout containerMap;

  @NonNull
  public final FrameLayout containerMapAndNavigations;

  @NonNull
  public final LinearLayout containerRoadscoreCalculation;

  @NonNull
  public final LinearLayout driverScoreGroup;

  @NonNull
  public final InfractionsGroupNew igInfractions;

  @NonNull
  public final ImageView ivMinimizeMap;

  @NonNull
  public final LinearLayout tripDetailsGroup;

  @NonNull
  public final FrameLayout tripDetailsProgress;

  @NonNull
  public final TextView tvTouchMapToPan;

  /**
   * Included layouts are held as their own binding objects rather than as Views, so their inner
   * views are reached through these nested bindings.
   */
  @NonNull
  public final ViewDriverScoreNewBinding vDriverScore;

  @NonNull
  public final ViewItemTripDetailsBinding vTripDetails;

  @NonNull
  public final FragmentTripTimeAddressNewBinding vTripTimeAddress;

  @Bindable
  protected TimelineDetailsViewModel mVm;

  /**
   * Stores every view and nested binding as given. _localFieldCount sizes the base class's table
   * of observed local fields.
   */
  protected FragmentTripDetailNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containerMap, FrameLayout containerMapAndNavigations,
      LinearLayout containerRoadscoreCalculation, LinearLayout driverScoreGroup,
      InfractionsGroupNew igInfractions, ImageView ivMinimizeMap, LinearLayout tripDetailsGroup,
      FrameLayout tripDetailsProgress, TextView tvTouchMapToPan,
      ViewDriverScoreNewBinding vDriverScore, ViewItemTripDetailsBinding vTripDetails,
      FragmentTripTimeAddressNewBinding vTripTimeAddress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerMap = containerMap;
    this.containerMapAndNavigations = containerMapAndNavigations;
    this.containerRoadscoreCalculation = containerRoadscoreCalculation;
    this.driverScoreGroup = driverScoreGroup;
    this.igInfractions = igInfractions;
    this.ivMinimizeMap = ivMinimizeMap;
    this.tripDetailsGroup = tripDetailsGroup;
    this.tripDetailsProgress = tripDetailsProgress;
    this.tvTouchMapToPan = tvTouchMapToPan;
    this.vDriverScore = vDriverScore;
    this.vTripDetails = vTripDetails;
    this.vTripTimeAddress = vTripTimeAddress;
  }

  /**
   * The subclass must store vm and arrange for the views to rebind with it.
   */
  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentTripDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_trip_detail_new under root, attaching only when attachToRoot is true, and
    // returns the binding made for the new root view.
    return ViewDataBinding.<FragmentTripDetailNewBinding>inflateInternal(inflater, R.layout.fragment_trip_detail_new, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTripDetailNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent nothing is attached, so the caller must place the returned root view in a
    // hierarchy.
    return ViewDataBinding.<FragmentTripDetailNewBinding>inflateInternal(inflater, R.layout.fragment_trip_detail_new, null, false, component);
  }

  public static FragmentTripDetailNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTripDetailNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_trip_detail_new layout, and the resulting binding is
    // cast to this type.
    return (FragmentTripDetailNewBinding)bind(component, view, R.layout.fragment_trip_detail_new);
  }
}
