/*
 * Gives typed access to the views of the fragment_dialog_filter layout, so callers reach them
 * without looking them up by id. The static inflate methods build that layout through
 * ViewDataBinding.inflateInternal. The bind methods wrap a view that is already inflated from it.
 * Overloads that take no component pass DataBindingUtil.getDefaultComponent(). A subclass supplies
 * the seven final view fields through the protected constructor.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.R;

public abstract class FragmentDialogFilterBinding extends ViewDataBinding {
  /**
   * Each of the seven view fields is final and is assigned once in the constructor, so it keeps
   * pointing at the view handed in at construction.
   */
  @NonNull
  public final TextView endDateSubTitle;

  @NonNull
  public final TextView endDateTitle;

  @NonNull
  public final LinearLayout llEndDate;

  @NonNull
  public final LinearLayout llStartDate;

  @NonNull
  public final TextView startDateSubTitle;

  @NonNull
  public final TextView startDateTitle;

  @NonNull
  public final TextView txtDateTitle;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observable local fields to
   * track; the implementation here passes 0.
   */
  protected FragmentDialogFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView endDateSubTitle, TextView endDateTitle, LinearLayout llEndDate,
      LinearLayout llStartDate, TextView startDateSubTitle, TextView startDateTitle,
      TextView txtDateTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endDateSubTitle = endDateSubTitle;
    this.endDateTitle = endDateTitle;
    this.llEndDate = llEndDate;
    this.llStartDate = llStartDate;
    this.startDateSubTitle = startDateSubTitle;
    this.startDateTitle = startDateTitle;
    this.txtDateTitle = txtDateTitle;
  }

  @NonNull
  public static FragmentDialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component; the overloads that take
    // a component are deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with root null no layout params
    // come from a parent.
    return ViewDataBinding.<FragmentDialogFilterBinding>inflateInternal(inflater, R.layout.fragment_dialog_filter, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a view
    // hierarchy itself.
    return ViewDataBinding.<FragmentDialogFilterBinding>inflateInternal(inflater, R.layout.fragment_dialog_filter, null, false, component);
  }

  @NonNull
  public static FragmentDialogFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to build; the cast relies on view being
    // the root of fragment_dialog_filter.
    return (FragmentDialogFilterBinding)bind(component, view, R.layout.fragment_dialog_filter);
  }
}
