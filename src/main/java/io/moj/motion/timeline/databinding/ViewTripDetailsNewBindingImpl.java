/*
 * Fills six trip statistic values in view_trip_details_new from the Trip held in a
 * TimelineDetailsViewModel's LiveData. Each value view is passed to
 * TripOverviewBindingAdapter.setStatTitle together with the current Trip and a localized statistic
 * name. The label views are only located by id and are never written here. setVm and LiveData
 * updates set bits in mDirtyFlags and request a rebind; executeBindings later consumes the bits,
 * and any set bit refreshes all six values.
 */
package io.moj.motion.timeline.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter;

public class ViewTripDetailsNewBindingImpl extends ViewTripDetailsNewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The labels carry no binding expression, so they are found by view id and placed in slots
        // 7 to 12 of the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvDistanceLabel, 7);
        sViewsWithIds.put(R.id.tvDurationLabel, 8);
        sViewsWithIds.put(R.id.tvAverageSpeedLabel, 9);
        sViewsWithIds.put(R.id.tvMaxSpeedLabel, 10);
        sViewsWithIds.put(R.id.tvEfficiencyLabel, 11);
        sViewsWithIds.put(R.id.tvMaxRpmLabel, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ViewTripDetailsNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 13 slots: slot 0 is the root ConstraintLayout, slots 1 to 6 are the value
        // views found by tag, and slots 7 to 12 are the labels from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ViewTripDetailsNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A single observable slot, id 0, is used for the trip LiveData. Worked mapping:
        // tvDistanceValue is slot 1, tvDurationValue 2, tvAverageSpeedValue 3, tvMaxSpeedValue 4,
        // tvEfficiencyValue 5 and tvMaxRpmValue 6.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root and the six value views carried binding tags to clear, because the labels
        // were found by id.
        this.mboundView0.setTag(null);
        this.tvAverageSpeedValue.setTag(null);
        this.tvDistanceValue.setTag(null);
        this.tvDurationValue.setTag(null);
        this.tvEfficiencyValue.setTag(null);
        this.tvMaxRpmValue.setTag(null);
        this.tvMaxSpeedValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. There are no included bindings to invalidate.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // With no includes, this binding's own flags alone decide whether work is pending.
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
        // Only the vm variable exists here; any other id returns false.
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
            // Example: setVm sets 0x2, which lies in the 0x7 mask. The next pass therefore
            // re-reads the LiveData, re-registers slot 0 and rebinds all six values.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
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
        // Only a whole-object change (BR._all), such as a new Trip posted to the LiveData, sets
        // 0x1 and asks for a rebind.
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
            // The flags are snapshotted and cleared under the lock, so updates made during binding
            // schedule a further pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel vm = mVm;
        androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip> vmTripDetailLiveData = null;
        io.moj.java.sdk.model.Trip vmTripDetailLiveDataGetValue = null;

            if ((dirtyFlags & 0x7L) != 0) {

                    if (vm != null) {
                        // read vm.tripDetailLiveData
                        vmTripDetailLiveData = vm.getTripDetailLiveData();
                    }
                    // Passing null when vm or its LiveData is absent removes any earlier observer
                    // on slot 0.
                    updateLiveDataRegistration(0, vmTripDetailLiveData);


                    // With no view model or LiveData the Trip stays null, and setStatTitle is
                    // still called with null.
                    if (vmTripDetailLiveData != null) {
                        // read vm.tripDetailLiveData.getValue()
                        vmTripDetailLiveDataGetValue = vmTripDetailLiveData.getValue();
                    }
            }
        // This uses the same 0x7 mask as above, so reading the Trip and writing the views always
        // happen together.
        if ((dirtyFlags & 0x7L) != 0) {

            // On every pass, each statistic name is looked up through the value view's own
            // Resources and passed with the Trip to the adapter.
            TripOverviewBindingAdapter.setStatTitle(this.tvAverageSpeedValue, vmTripDetailLiveDataGetValue, this.tvAverageSpeedValue.getResources().getString(R.string.stats_type_avgspeed));
            TripOverviewBindingAdapter.setStatTitle(this.tvDistanceValue, vmTripDetailLiveDataGetValue, this.tvDistanceValue.getResources().getString(R.string.stats_type_distance));
            TripOverviewBindingAdapter.setStatTitle(this.tvDurationValue, vmTripDetailLiveDataGetValue, this.tvDurationValue.getResources().getString(R.string.stats_type_duration));
            TripOverviewBindingAdapter.setStatTitle(this.tvEfficiencyValue, vmTripDetailLiveDataGetValue, this.tvEfficiencyValue.getResources().getString(R.string.stats_type_efficiency));
            TripOverviewBindingAdapter.setStatTitle(this.tvMaxRpmValue, vmTripDetailLiveDataGetValue, this.tvMaxRpmValue.getResources().getString(R.string.stats_type_max_rpm));
            TripOverviewBindingAdapter.setStatTitle(this.tvMaxSpeedValue, vmTripDetailLiveDataGetValue, this.tvMaxSpeedValue.getResources().getString(R.string.stats_type_maxspeed));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.tripDetailLiveData
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/
}
