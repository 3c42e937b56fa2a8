/*
 * Gives typed access to the views of fragment_roadscore: a container View, an InfractionsGroupNew
 * widget and eight calculation-info TextViews. Inflation goes through
 * ViewDataBinding.inflateInternal with that layout id, either attached to a parent or standalone.
 * bind wraps a view already inflated from the layout. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). The class declares no bindable variables, so it has no
 * setters, only final view fields assigned once by the protected constructor.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.R;
import io.moj.motion.timeline.util.InfractionsGroupNew;

public abstract class FragmentRoadscoreBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View driverScoreContainerVehicleTimeline;

  /**
   * Exposes the InfractionsGroupNew instance from the layout so callers can use its own API
   * directly.
   */
  @NonNull
  public final InfractionsGroupNew igInfractions;

  /**
   * The eight info TextViews take constructor parameters in order 1 to 8; a subclass passing views
   * must keep that order or the fields point at the wrong text.
   */
  @NonNull
  public final TextView txtRoadscoreCalculationInfo1;

  @NonNull
  public final TextView txtRoadscoreCalculationInfo2;

  @NonNull
  public final TextView txtRoadscoreCalculationInfo3;

  @NonNull
  public final TextView txtRoadscoreCalculationInfo4;

  @NonNull
  public final TextView txtRoadscoreCalculationInfo5;

  @NonNull
  public final TextView txtRoadscoreCalculationInfo6;

  @NonNull
  public final TextView txtRoadscoreCalculationInfo7;

  @NonNull
  public final TextView txtRoadscoreCalculationInfo8;

  /**
   * _localFieldCount is passed on to ViewDataBinding as the number of observable local fields it
   * tracks.
   */
  protected FragmentRoadscoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View driverScoreContainerVehicleTimeline, InfractionsGroupNew igInfractions,
      TextView txtRoadscoreCalculationInfo1, TextView txtRoadscoreCalculationInfo2,
      TextView txtRoadscoreCalculationInfo3, TextView txtRoadscoreCalculationInfo4,
      TextView txtRoadscoreCalculationInfo5, TextView txtRoadscoreCalculationInfo6,
      TextView txtRoadscoreCalculationInfo7, TextView txtRoadscoreCalculationInfo8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.driverScoreContainerVehicleTimeline = driverScoreContainerVehicleTimeline;
    this.igInfractions = igInfractions;
    this.txtRoadscoreCalculationInfo1 = txtRoadscoreCalculationInfo1;
    this.txtRoadscoreCalculationInfo2 = txtRoadscoreCalculationInfo2;
    this.txtRoadscoreCalculationInfo3 = txtRoadscoreCalculationInfo3;
    this.txtRoadscoreCalculationInfo4 = txtRoadscoreCalculationInfo4;
    this.txtRoadscoreCalculationInfo5 = txtRoadscoreCalculationInfo5;
    this.txtRoadscoreCalculationInfo6 = txtRoadscoreCalculationInfo6;
    this.txtRoadscoreCalculationInfo7 = txtRoadscoreCalculationInfo7;
    this.txtRoadscoreCalculationInfo8 = txtRoadscoreCalculationInfo8;
  }

  @NonNull
  public static FragmentRoadscoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, because the overloads that take a component are
    // deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRoadscoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the view is added to root; a null root gives the inflated view no
    // parent layout params.
    return ViewDataBinding.<FragmentRoadscoreBinding>inflateInternal(inflater, R.layout.fragment_roadscore, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRoadscoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRoadscoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller owns adding getRoot() to a hierarchy.
    return ViewDataBinding.<FragmentRoadscoreBinding>inflateInternal(inflater, R.layout.fragment_roadscore, null, false, component);
  }

  @NonNull
  public static FragmentRoadscoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRoadscoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of fragment_roadscore, since the layout id picks the
    // binding that is built.
    return (FragmentRoadscoreBinding)bind(component, view, R.layout.fragment_roadscore);
  }
}
