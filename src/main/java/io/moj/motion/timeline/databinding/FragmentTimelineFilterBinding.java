/*
 * Binds the fragment_timeline_filter layout, which holds an apply Button and two nested bindings
 * for start and end date. It carries three variables: a TimelineHomeViewModel, an ItemModel and an
 * item position. The getters read the protected fields directly. The setters are abstract, so the
 * subclass decides which variables trigger a rebind. Inflate and bind use the layout id and, by
 * default, DataBindingUtil.getDefaultComponent().
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public abstract class FragmentTimelineFilterBinding extends ViewDataBinding {
  @NonNull
  public final Button btnApply;

  /**
   * containerEndDate and containerStartDate are bindings of included layouts, not views; their
   * views are reached through getRoot() or their own fields.
   */
  @NonNull
  public final EndDateBinding containerEndDate;

  @NonNull
  public final StartDateBinding containerStartDate;

  @Bindable
  protected TimelineHomeViewModel mViewModel;

  @Bindable
  protected ItemModel mItem;

  /**
   * A boxed Integer, so null can stand for no position having been set.
   */
  @Bindable
  protected Integer mItemPosition;

  /**
   * Only the three views and bindings come in here; the variable fields start null until their
   * setters run.
   */
  protected FragmentTimelineFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnApply, EndDateBinding containerEndDate, StartDateBinding containerStartDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnApply = btnApply;
    this.containerEndDate = containerEndDate;
    this.containerStartDate = containerStartDate;
  }

  /**
   * An implementation must assign mViewModel, or getViewModel will keep returning the old value.
   */
  public abstract void setViewModel(@Nullable TimelineHomeViewModel viewModel);

  public abstract void setItem(@Nullable ItemModel item);

  public abstract void setItemPosition(@Nullable Integer itemPosition);

  /**
   * Returns null until setViewModel has been called.
   */
  @Nullable
  public TimelineHomeViewModel getViewModel() {
    return mViewModel;
  }

  @Nullable
  public ItemModel getItem() {
    return mItem;
  }

  @Nullable
  public Integer getItemPosition() {
    return mItemPosition;
  }

  @NonNull
  public static FragmentTimelineFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; the overloads that take a component are deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; with root null no parent layout params
    // apply.
    return ViewDataBinding.<FragmentTimelineFilterBinding>inflateInternal(inflater, R.layout.fragment_timeline_filter, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTimelineFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates standalone, so the caller must add getRoot() to a view hierarchy.
    return ViewDataBinding.<FragmentTimelineFilterBinding>inflateInternal(inflater, R.layout.fragment_timeline_filter, null, false, component);
  }

  @NonNull
  public static FragmentTimelineFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of fragment_timeline_filter.
    return (FragmentTimelineFilterBinding)bind(component, view, R.layout.fragment_timeline_filter);
  }
}
