/*
 * Keeps the subtitle of the start-date layout in step with the view model's filterStartTimestamp.
 * Three dirty bits drive it: 0x1 when the watched ObservableLong changes, 0x2 when a view model is
 * set, and 0x4 for a full invalidation. Either kind of change schedules a rebind. executeBindings
 * then re-reads the view model, moves the field listener in local slot 0 to the current
 * ObservableLong, and passes the value to TripCompletedFilterBindingAdapter.setupStartDate.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;

public class StartDateBindingImpl extends StartDateBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // dirty flag
  private long mDirtyFlags = -1L;

  public StartDateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the LinearLayout root at 0 and txtSubtitle at 1. Both are found by binding tags,
    // so no id map is needed.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private StartDateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Clearing the tags removes the markers that mapBindings used to find these views.
    this.txtSubtitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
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
      setViewModel((io.moj.motion.timeline.viewmodel.TimelineHomeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable io.moj.motion.timeline.viewmodel.TimelineHomeViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // The OR keeps any bits already pending, so an earlier field change is not lost before
      // executeBindings runs.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelFilterStartTimestamp((androidx.databinding.ObservableLong) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelFilterStartTimestamp(androidx.databinding.ObservableLong ViewModelFilterStartTimestamp, int fieldId) {
    // ObservableLong.set reports BR._all, so that is the only id that marks bit 0x1. Returning
    // true lets the base class schedule the rebind.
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
    // Stays 0 when there is no view model or no field, and setupStartDate then receives 0.
    long viewModelFilterStartTimestampGet = 0;
    io.moj.motion.timeline.viewmodel.TimelineHomeViewModel viewModel = mViewModel;
    androidx.databinding.ObservableLong viewModelFilterStartTimestamp = null;
    if ((dirtyFlags & 0x7L) != 0) {
      if (viewModel != null) {
        viewModelFilterStartTimestamp = viewModel.getFilterStartTimestamp();
      }
      // Drops the listener on any previous ObservableLong and, when the new one is non-null,
      // listens to it instead. Replacing the view model therefore moves the observation along with
      // it.
      updateRegistration(0, viewModelFilterStartTimestamp);
      if (viewModelFilterStartTimestamp != null) {
        viewModelFilterStartTimestampGet = viewModelFilterStartTimestamp.get();
      }
    }
    if ((dirtyFlags & 0x7L) != 0) {
      io.moj.motion.timeline.view.bindingadapter.TripCompletedFilterBindingAdapter.setupStartDate(this.txtSubtitle, viewModelFilterStartTimestampGet);
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewModelFilterStartTimestamp
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
  flag mapping end*/
}
