/*
 * Shows a trip's start and end address and time from the detail view model's trip LiveData.
 * Setting vm or invalidating marks bits and requests a rebind. executeBindings then reads the
 * LiveData from vm, registers it in observer slot 0 and passes its current Trip to four
 * TripOverviewBindingAdapter calls. When that LiveData later changes, onFieldChange sets bit 0x1
 * and the next pass re-reads the value. A null vm, LiveData or value reaches the adapters as a
 * null Trip.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;

public class FragmentTripTimeAddressNewBindingImpl extends FragmentTripTimeAddressNewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 5 to 8 are mapped by id; slots 1 to 4 are the text views that executeBindings writes.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.barrier_address, 5);
    sViewsWithIds.put(R.id.line_middle, 6);
    sViewsWithIds.put(R.id.txt_start, 7);
    sViewsWithIds.put(R.id.txt_stop, 8);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  // dirty flag
  private long mDirtyFlags = -1L;

  public FragmentTripTimeAddressNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private FragmentTripTimeAddressNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The single local field is slot 0, which observes the trip LiveData.
    super(bindingComponent, root, 1
        , (androidx.constraintlayout.widget.Barrier) bindings[5]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[6]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Tags on the four bound text views are cleared once mapBindings has placed them.
    this.fromPlace.setTag(null);
    this.fromTime.setTag(null);
    this.toPlace.setTag(null);
    this.toTime.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 is the full-refresh bit; it also passes the 0x7 tests in executeBindings.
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
    if (BR.vm == variableId) {
      setVm((io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel) variable);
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

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // The unchecked cast holds because slot 0 is registered only with the value from
        // getTripDetailLiveData.
        return onChangeVmTripDetailLiveData((androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVmTripDetailLiveData(androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip> VmTripDetailLiveData, int fieldId) {
    // Only BR._all marks the LiveData bit; other field ids are ignored.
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
    androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip> vmTripDetailLiveData = null;
    io.moj.java.sdk.model.Trip vmTripDetailLiveDataGetValue = null;
    // 0x7 covers a LiveData change, a vm change and a full refresh, so any of them re-reads the
    // trip; for example, a new LiveData value gives 0x1 & 0x7 = 0x1.
    if ((dirtyFlags & 0x7L) != 0) {
      if (vm != null) {
        vmTripDetailLiveData = vm.getTripDetailLiveData();
      }
      // Replaces whatever slot 0 observed before; passing null when vm is null stops observing the
      // old LiveData. LiveData is observed only while a lifecycle owner is set on the binding.
      updateLiveDataRegistration(0, vmTripDetailLiveData);
      if (vmTripDetailLiveData != null) {
        // getValue returns the current value, which is null before the LiveData is first set.
        vmTripDetailLiveDataGetValue = vmTripDetailLiveData.getValue();
      }
    }
    if ((dirtyFlags & 0x7L) != 0) {
      // All four adapters receive the same Trip, which may be null.
      io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setOverviewFromAddress(this.fromPlace, vmTripDetailLiveDataGetValue);
      io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.overviewStartTime(this.fromTime, vmTripDetailLiveDataGetValue);
      io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setOverviewToAddress(this.toPlace, vmTripDetailLiveDataGetValue);
      io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.overviewEndTime(this.toTime, vmTripDetailLiveDataGetValue);
    }
  }
  /* flag mapping
      flag 0 (0x1L): vmTripDetailLiveData
      flag 1 (0x2L): vm
      flag 2 (0x4L): null
  flag mapping end*/
}
