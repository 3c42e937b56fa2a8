/*
 * Keeps the end-date subtitle in step with the view model's filterEndTimestamp. Bits in
 * mDirtyFlags mark what changed: 0x1 for the timestamp value, 0x2 for the view model, 0x4 for a
 * full invalidate. executeBindings takes and clears them, fetches the ObservableLong from the
 * current view model and registers it as slot 0 so its later changes set bit 0x1. It then passes
 * the long value to TripCompletedFilterBindingAdapter.setupEndDate.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableLong;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.view.bindingadapter.TripCompletedFilterBindingAdapter;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public class EndDateBindingImpl extends EndDateBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Every bit is set until the constructor's invalidateAll sets 4.
   */
  private long mDirtyFlags = -1L;

  public EndDateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two views: index 0 is the root LinearLayout and index 1 is the subtitle.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private EndDateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable slot, for the end timestamp.
    super(bindingComponent, root, 1
        , (TextView) bindings[1]
        );
    // The root is held only so its tag can be cleared; it is not exposed.
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.txtSubtitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 4 (0x4) falls inside the 0x7 mask, so a full invalidate reruns setupEndDate.
        mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((TimelineHomeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable TimelineHomeViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x2 makes the next pass fetch the timestamp from the new view model and move the slot
      // 0 registration to it.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelFilterEndTimestamp((ObservableLong) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelFilterEndTimestamp(ObservableLong ViewModelFilterEndTimestamp, int fieldId) {
    // Only BR._all (0) marks bit 0x1. Returning true lets the base class schedule a rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Stays 0 when there is no view model or no timestamp object, and setupEndDate then receives
    // 0.
    long viewModelFilterEndTimestampGet = 0;
    TimelineHomeViewModel viewModel = mViewModel;
    ObservableLong viewModelFilterEndTimestamp = null;

    if ((dirtyFlags & 0x7L) != 0) {
      if (viewModel != null) {
        // read viewModel.filterEndTimestamp
        viewModelFilterEndTimestamp = viewModel.getFilterEndTimestamp();
      }
      // Passing null drops any earlier observer on slot 0; a non-null value is observed from now
      // on.
      updateRegistration(0, viewModelFilterEndTimestamp);


      if (viewModelFilterEndTimestamp != null) {
        // read viewModel.filterEndTimestamp.get()
        viewModelFilterEndTimestampGet = viewModelFilterEndTimestamp.get();
      }
    }
    // Same 0x7 mask as above. For example, a timestamp change leaves the flags at 1, and 1 & 7 =
    // 1, so the subtitle is set from the fresh get().
    if ((dirtyFlags & 0x7L) != 0) {
      TripCompletedFilterBindingAdapter.setupEndDate(this.txtSubtitle, viewModelFilterEndTimestampGet);
    }
  }
}
