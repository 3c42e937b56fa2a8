/*
 * Typed data binding for the view_driver_score layout. It exposes the root ConstraintLayout and
 * two parallel sets of views, one for the driver score and one for the driver average score, each
 * a DecoView plus value, label and no-score TextViews, and holds a TimelineDetailsViewModel
 * variable. The static inflate and bind methods create or attach the binding. A subclass assigns
 * every view field once in the constructor and writes mVm through setVm.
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

public abstract class ViewDriverScoreBinding extends ViewDataBinding {
  /**
   * DecoView for the average score; its value, label and no-score text are the tvDriverAverage
   * fields.
   */
  @NonNull
  public final DecoView dvDriverAverageScore;

  /**
   * DecoView for the driver's own score, paired with the tvDriverScore and tvDriverNoScoreText
   * fields.
   */
  @NonNull
  public final DecoView dvDriverScore;

  /**
   * Root of the layout, taken from slot 0 of the mapped array.
   */
  @NonNull
  public final ConstraintLayout scoreLayout;

  /**
   * No-score text for the average side; the three fields after it are the average side's label and
   * value, then the driver side's no-score text.
   */
  @NonNull
  public final TextView tvDriverAverageNoScoreText;

  @NonNull
  public final TextView tvDriverAverageScoreLabel;

  @NonNull
  public final TextView tvDriverAverageScoreValue;

  @NonNull
  public final TextView tvDriverNoScoreText;

  /**
   * Label and value for the driver's own score, completing the driver-side set.
   */
  @NonNull
  public final TextView tvDriverScoreLabel;

  @NonNull
  public final TextView tvDriverScoreValue;

  /**
   * View model last passed to setVm; null until the first call.
   */
  @Bindable
  protected TimelineDetailsViewModel mVm;

  /**
   * Views arrive sorted by field name, not by their slots in the mapped array, so the subclass
   * must pick each argument by its own slot.
   */
  protected ViewDriverScoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DecoView dvDriverAverageScore, DecoView dvDriverScore, ConstraintLayout scoreLayout,
      TextView tvDriverAverageNoScoreText, TextView tvDriverAverageScoreLabel,
      TextView tvDriverAverageScoreValue, TextView tvDriverNoScoreText,
      TextView tvDriverScoreLabel, TextView tvDriverScoreValue) {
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

  public abstract void setVm(@Nullable TimelineDetailsViewModel vm);

  @Nullable
  public TimelineDetailsViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ViewDriverScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component, then delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDriverScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only lends layout parameters to the inflated score
    // view.
    return ViewDataBinding.<ViewDriverScoreBinding>inflateInternal(inflater, R.layout.view_driver_score, root, attachToRoot, component);
  }

  @NonNull
  public static ViewDriverScoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDriverScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, leaving the caller to attach the returned root.
    return ViewDataBinding.<ViewDriverScoreBinding>inflateInternal(inflater, R.layout.view_driver_score, null, false, component);
  }

  @NonNull
  public static ViewDriverScoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDriverScoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a view_driver_score layout; the library's binding is cast to
    // this type.
    return (ViewDriverScoreBinding)bind(component, view, R.layout.view_driver_score);
  }
}
