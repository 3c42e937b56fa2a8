/*
 * Concrete binding that fills the trip statistic views from a Trip held in the view model's
 * MutableLiveData. It places sixteen views into an array and registers that LiveData as its single
 * observed field. Three dirty flags mark a LiveData change, a new view model, and a full
 * invalidation. Each pass of executeBindings re-reads and re-registers the LiveData. It then hands
 * the current Trip to TripOverviewBindingAdapter once per label and once per value, each call
 * keyed by a string resource. The efficiency container's visibility is set only on a full
 * invalidation.
 */
package io.moj.motion.timeline.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import io.moj.java.sdk.model.Trip;
import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public class ViewItemTripDetailsBindingImpl extends ViewItemTripDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only llTop and llBottom are looked up by id, in slots 14 and 15. All other slots are
        // filled without this map, and the constructor clears their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llTop, 14);
        sViewsWithIds.put(R.id.llBottom, 15);
    }
    /**
     * Root LinearLayout from slot 0. It is kept here because the base class has no field for it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewItemTripDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: 0 is the root, 1 to 13 are the bound views, and 14 and 15 are llTop and
        // llBottom.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ViewItemTripDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 local field because exactly one observable, the trip LiveData, is registered at
        // index 0 in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags of every view that was located without an id.
        this.llEfficiency.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAverageSpeedLabel.setTag(null);
        this.tvAverageSpeedValue.setTag(null);
        this.tvDistanceLabel.setTag(null);
        this.tvDistanceValue.setTag(null);
        this.tvDurationLabel.setTag(null);
        this.tvDurationValue.setTag(null);
        this.tvEfficiencyLabel.setTag(null);
        this.tvEfficiencyValue.setTag(null);
        this.tvMaxRpmLabel.setTag(null);
        this.tvMaxRpmValue.setTag(null);
        this.tvMaxSpeedLabel.setTag(null);
        this.tvMaxSpeedValue.setTag(null);
        setRootTag(root);
        // Sets the 0x4 flag so the first pass also sets llEfficiency's visibility, which later
        // passes skip unless invalidateAll runs again.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces every pending flag, including the all-ones starting value of
                // mDirtyFlags.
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
        // Any id other than BR.vm returns false. A non-null value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x2 marks a new view model. The next pass fetches its LiveData and moves the
            // registration to it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case 0 matches the index passed to updateLiveDataRegistration. Any other id is ignored
        // and reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTripDetailLiveData((androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTripDetailLiveData(androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip> VmTripDetailLiveData, int fieldId) {
        // Only a whole-value change (BR._all) sets flag 0x1. Returning true lets the base class
        // schedule a rebind; returning false leaves the binding untouched.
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
        // Snapshots and clears the flags under the lock, so updates posted during this pass mark a
        // new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableLiveData<Trip> vmTripDetailLiveData = null;
        Trip vmTripDetailLiveDataGetValue = null;
        TimelineDetailsViewModel vm = mVm;

        // Any of the three flags re-reads the LiveData. For example, a new Trip posted to it sets
        // 0x1; since 0x1 & 0x7 is nonzero, all twelve texts refresh, while 0x1 & 0x4 is zero, so
        // llEfficiency is left alone.
        if ((dirtyFlags & 0x7L) != 0) {



                if (vm != null) {
                    // read vm.tripDetailLiveData
                    vmTripDetailLiveData = vm.getTripDetailLiveData();
                }
            // Runs even when the LiveData is null. This removes any earlier registration at index
            // 0, so a replaced view model's LiveData stops driving this binding.
            updateLiveDataRegistration(0, vmTripDetailLiveData);


                // With no view model or no LiveData, the Trip stays null and is still passed to
                // every adapter call below.
                if (vmTripDetailLiveData != null) {
                    // read vm.tripDetailLiveData.getValue()
                    vmTripDetailLiveDataGetValue = vmTripDetailLiveData.getValue();
                }
        }
        // Needs only a full invalidation because its sole input is a fixed string resource, which
        // neither vm nor the Trip can change.
        if ((dirtyFlags & 0x4L) != 0) {

            TripOverviewBindingAdapter.setDetailStatItemVisibility(this.llEfficiency, this.llEfficiency.getResources().getString(R.string.stats_type_efficiency));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Each statistic gets a SubTitle call on its label and a Title call on its value, both
            // keyed by the same string resource. Adding a statistic therefore needs both calls
            // with a matching key.
            TripOverviewBindingAdapter.setDetailStatSubTitle(this.tvAverageSpeedLabel, vmTripDetailLiveDataGetValue, this.tvAverageSpeedLabel.getResources().getString(R.string.stats_type_avgspeed));
            TripOverviewBindingAdapter.setDetailStatTitle(this.tvAverageSpeedValue, vmTripDetailLiveDataGetValue, this.tvAverageSpeedValue.getResources().getString(R.string.stats_type_avgspeed));
            TripOverviewBindingAdapter.setDetailStatSubTitle(this.tvDistanceLabel, vmTripDetailLiveDataGetValue, this.tvDistanceLabel.getResources().getString(R.string.stats_type_distance));
            TripOverviewBindingAdapter.setDetailStatTitle(this.tvDistanceValue, vmTripDetailLiveDataGetValue, this.tvDistanceValue.getResources().getString(R.string.stats_type_distance));
            TripOverviewBindingAdapter.setDetailStatSubTitle(this.tvDurationLabel, vmTripDetailLiveDataGetValue, this.tvDurationLabel.getResources().getString(R.string.stats_type_duration));
            TripOverviewBindingAdapter.setDetailStatTitle(this.tvDurationValue, vmTripDetailLiveDataGetValue, this.tvDurationValue.getResources().getString(R.string.stats_type_duration));
            TripOverviewBindingAdapter.setDetailStatSubTitle(this.tvEfficiencyLabel, vmTripDetailLiveDataGetValue, this.tvEfficiencyLabel.getResources().getString(R.string.stats_type_efficiency));
            TripOverviewBindingAdapter.setDetailStatTitle(this.tvEfficiencyValue, vmTripDetailLiveDataGetValue, this.tvEfficiencyValue.getResources().getString(R.string.stats_type_efficiency));
            TripOverviewBindingAdapter.setDetailStatSubTitle(this.tvMaxRpmLabel, vmTripDetailLiveDataGetValue, this.tvMaxRpmLabel.getResources().getString(R.string.stats_type_max_rpm));
            TripOverviewBindingAdapter.setDetailStatTitle(this.tvMaxRpmValue, vmTripDetailLiveDataGetValue, this.tvMaxRpmValue.getResources().getString(R.string.stats_type_max_rpm));
            TripOverviewBindingAdapter.setDetailStatSubTitle(this.tvMaxSpeedLabel, vmTripDetailLiveDataGetValue, this.tvMaxSpeedLabel.getResources().getString(R.string.stats_type_maxspeed));
            TripOverviewBindingAdapter.setDetailStatTitle(this.tvMaxSpeedValue, vmTripDetailLiveDataGetValue, this.tvMaxSpeedValue.getResources().getString(R.string.stats_type_maxspeed));
        }
    }
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces this with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.tripDetailLiveData
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/
}
