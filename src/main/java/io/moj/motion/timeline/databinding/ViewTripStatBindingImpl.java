/*
 * Fills one trip-statistic row through TripOverviewBindingAdapter, using the view model's trip
 * LiveData and the type string; the adapter sets the root's visibility, the title and the
 * subtitle. Dirty bits: 0x1 for a new LiveData value, 0x2 for a new view model, 0x4 for a new type
 * and 0x8 for a full invalidation. Any of them makes executeBindings re-read the LiveData and move
 * the observer in local slot 0. The adapters run only while type is non-null.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;

public class ViewTripStatBindingImpl extends ViewTripStatBinding {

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

  public ViewTripStatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the LinearLayout root at 0, txtStatTitle at 1 and txtStatSubtitle at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ViewTripStatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The subtitle comes first, then the title, matching the superclass parameter order rather
    // than the slot order.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.txtStatSubtitle.setTag(null);
    this.txtStatTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x8L;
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
    if (BR.vm == variableId) {
      setVm((io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel) variable);
    }
    else if (BR.type == variableId) {
      setType((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setVm(@Nullable io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel Vm) {
    this.mVm = Vm;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.vm);
    super.requestRebind();
  }

  public void setType(@Nullable java.lang.String Type) {
    this.mType = Type;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.type);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeVmTripDetailLiveData((androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVmTripDetailLiveData(androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip> VmTripDetailLiveData, int fieldId) {
    // A LiveData update arrives here as BR._all, which marks bit 0x1. Returning true makes the
    // base class schedule the rebind.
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
    io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel vm = mVm;
    java.lang.String type = mType;
    androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip> vmTripDetailLiveData = null;
    // Stays null when there is no view model, no LiveData or no value posted yet, and the adapters
    // then receive null.
    io.moj.java.sdk.model.Trip vmTripDetailLiveDataGetValue = null;
    if ((dirtyFlags & 0xfL) != 0) {
      if (vm != null) {
        vmTripDetailLiveData = vm.getTripDetailLiveData();
      }
      // Moves the observer to the current LiveData, or drops it when that is null. Updates are
      // delivered only once the binding has a lifecycle owner.
      updateLiveDataRegistration(0, vmTripDetailLiveData);
      if (vmTripDetailLiveData != null) {
        vmTripDetailLiveDataGetValue = vmTripDetailLiveData.getValue();
      }
    }
    // Example: setVm alone gives 0x2, which passes the 0xf mask, but with type null no adapter
    // runs and the views keep their previous state.
    if ((dirtyFlags & 0xfL) != 0 && type != null) {
      io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setStatVisibility(this.mboundView0, vmTripDetailLiveDataGetValue, type);
      io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setStatTitle(this.txtStatTitle, vmTripDetailLiveDataGetValue, type);
      io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setStatSubTitle(this.txtStatSubtitle, vmTripDetailLiveDataGetValue, type);
    }
  }
  /* flag mapping
      flag 0 (0x1L): vmTripDetailLiveData
      flag 1 (0x2L): vm
      flag 2 (0x4L): type
      flag 3 (0x8L): null
  flag mapping end*/
}
