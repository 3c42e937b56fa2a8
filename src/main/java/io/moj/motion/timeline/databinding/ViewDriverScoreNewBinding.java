/*
 * Gives typed access to the nine views of the view_driver_score_new layout: two DecoView gauges,
 * the ConstraintLayout root and six TextViews. It also keeps a slot for a
 * TimelineDetailsViewModel. The static inflate and bind overloads that take no component pass
 * DataBindingUtil's default component to the overloads that do take one. Those overloads then call
 * ViewDataBinding's inflateInternal or bind with R.layout.view_driver_score_new. A concrete
 * subclass implements setVm and does the binding; this class only keeps what its constructor
 * receives.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hookedonplay.decoviewlib.DecoView;

import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public abstract class ViewDriverScoreNewBinding extends ViewDataBinding {
  @NonNull
  public final DecoView dvDriverAverageScore;

  @NonNull
  public final DecoView dvDriverScore;

  @NonNull
  public final ConstraintLayout scoreLayout;

  @NonNull
  public final TextView tvDriverAverageNoScoreText;

  @NonNull
  public final TextView tvDriverAverageScoreLabel;

  @NonNull
  public final TextView tvDriverAverageScoreValue;

  @NonNull
  public final TextView tvDriverNoScoreText;

  @NonNull
  public final TextView tvDriverScoreLabel;

  @NonNull
  public final TextView tvDriverScoreValue;

  @Bindable
  protected TimelineDetailsViewModel mVm;

  /**
   * Each view is stored exactly as passed, so a subclass must supply them in this parameter order;
   * _localFieldCount goes unchanged to ViewDataBinding.
   */
  protected ViewDriverScoreNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DecoView dvDriverAverageScore, DecoView dvDriverScore, ConstraintLayout scoreLayout,
      TextView tvDriverAverageNoScoreText, TextView tvDriverAverageScoreLabel,
      TextView tvDriverAverageScoreValue, TextView tvDriverNoScoreText, TextView tvDriverScoreLabel,
      TextView tvDriverScoreValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dvDriverAverageScore = dvDriverAverageScore;
    this.dvDriverScore = dvDriverScore;
    this.scoreLayout = scoreLayout;
    this.tvDriverAverageNoScoreText = tvDriverAverageNoScoreText;
    this.tvDriverAverageScoreLabel = tvDriverAverageScoreLabel;
    this.tvDriverAverageScoreValue = tvDriverAverageScoreValue;
    this.tvDriverNoScoreText = tvDriverNoScoreText;
    this.tvDriverScoreLabel = tvDriverScoreLabel;
    this.tvDriverScoreValue = tvDriverScoreValue;
  }

  /**
   * The subclass decides what setting the model triggers, for example marking the binding dirty
   * and scheduling a rebind.
   */
  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  /**
   * Inflates into root only when attachToRoot is true; root may be null, in which case the layout
   * gets no parent layout params.
   */
  @NonNull
  public static ViewDriverScoreNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDriverScoreNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends in inflateInternal with this layout id, so the returned binding
    // always matches view_driver_score_new.
    return ViewDataBinding.<ViewDriverScoreNewBinding>inflateInternal(inflater, R.layout.view_driver_score_new, root, attachToRoot, component);
  }

  /**
   * No parent is used: the overload it reaches passes a null root and false for attaching.
   */
  @NonNull
  public static ViewDriverScoreNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDriverScoreNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewDriverScoreNewBinding>inflateInternal(inflater, R.layout.view_driver_score_new, null, false, component);
  }

  /**
   * For a view already inflated from view_driver_score_new; the two-argument overload casts the
   * result of ViewDataBinding's bind to this type.
   */
  public static ViewDriverScoreNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewDriverScoreNewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewDriverScoreNewBinding)bind(component, view, R.layout.view_driver_score_new);
  }
}
