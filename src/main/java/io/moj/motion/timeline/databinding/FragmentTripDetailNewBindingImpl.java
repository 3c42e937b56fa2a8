/*
 * Binds the trip detail screen's layout to a TimelineDetailsViewModel. The constructor fills 13
 * view slots, passes them to the base class, links the three included child bindings, and
 * invalidates everything so the first pass binds every view. Setting vm, a new value in the view
 * model's trip LiveData, or a change in a child binding ORs a bit into mDirtyFlags and asks for a
 * rebind. executeBindings takes a copy of those flags and clears them under the lock. It then sets
 * two visibilities from the current Trip, passes vm down to the children and runs the children's
 * own pending bindings.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public class FragmentTripDetailNewBindingImpl extends FragmentTripDetailNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 13 matches the slot count given to mapBindings. Slot 1 holds the driver score layout
        // in slot 4, and slot 3 holds the time/address and trip detail layouts in slots 5 and 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, 
            new String[] {"view_driver_score_new"},
            new int[] {4},
            new int[] {R.layout.view_driver_score_new});
        sIncludes.setIncludes(3, 
            new String[] {"fragment_trip_time_address_new", "view_item_trip_details"},
            new int[] {5, 6},
            new int[] {R.layout.fragment_trip_time_address_new, R.layout.view_item_trip_details});
        sViewsWithIds = new SparseIntArray();
        // Each entry maps a view id to its index in the bindings array. For example, container_map
        // goes to slot 9, which the constructor passes as the first FrameLayout argument.
        sViewsWithIds.put(R.id.igInfractions, 7);
        sViewsWithIds.put(R.id.container_map_and_navigations, 8);
        sViewsWithIds.put(R.id.container_map, 9);
        sViewsWithIds.put(R.id.ivMinimizeMap, 10);
        sViewsWithIds.put(R.id.tvTouchMapToPan, 11);
        sViewsWithIds.put(R.id.tripDetailsProgress, 12);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentTripDetailNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a 13-slot array, which the private
        // constructor then reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentTripDetailNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed local fields, and it matches ids 0 to 3 in
        // onFieldChange. Every bindings index here must agree with sIncludes and sViewsWithIds, so
        // a layout change means renumbering all three places.
        super(bindingComponent, root, 4
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (io.moj.motion.timeline.util.InfractionsGroupNew) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (io.moj.motion.timeline.databinding.ViewDriverScoreNewBinding) bindings[4]
            , (io.moj.motion.timeline.databinding.ViewItemTripDetailsBinding) bindings[6]
            , (io.moj.motion.timeline.databinding.FragmentTripTimeAddressNewBinding) bindings[5]
            );
        // Clears the tags that mapBindings used to find these views.
        this.containerRoadscoreCalculation.setTag(null);
        this.driverScoreGroup.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.tripDetailsGroup.setTag(null);
        // Linking each child as contained sends its rebind requests through this parent binding.
        setContainedBinding(this.vDriverScore);
        setContainedBinding(this.vTripDetails);
        setContainedBinding(this.vTripTimeAddress);
        setRootTag(root);
        // Sets flag 0x20 so the first executeBindings enters every branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, which is enough because both masks in executeBindings
                // (0x32 and 0x30) include 0x20.
                mDirtyFlags = 0x20L;
        }
        // Each child keeps its own flags, so each child has to be invalidated as well.
        vDriverScore.invalidateAll();
        vTripTimeAddress.invalidateAll();
        vTripDetails.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The binding reports pending work if its own flags or any child has work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (vDriverScore.hasPendingBindings()) {
            return true;
        }
        if (vTripTimeAddress.hasPendingBindings()) {
            return true;
        }
        if (vTripDetails.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the vm id is handled here. Any other id returns false, which tells the caller the
        // variable was not set by this binding.
        if (BR.vm == variableId) {
            setVm((TimelineDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable TimelineDetailsViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x10 is in both masks, so a new vm refreshes the visibilities and the children.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        vDriverScore.setLifecycleOwner(lifecycleOwner);
        vTripTimeAddress.setLifecycleOwner(lifecycleOwner);
        vTripDetails.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVTripTimeAddress((io.moj.motion.timeline.databinding.FragmentTripTimeAddressNewBinding) object, fieldId);
            case 1 :
                // Slot 1 is the trip LiveData that executeBindings registers with
                // updateLiveDataRegistration. Slots 0, 2 and 3 are the contained children, and an
                // unknown id returns false.
                return onChangeVmTripDetailLiveData((androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip>) object, fieldId);
            case 2 :
                return onChangeVTripDetails((io.moj.motion.timeline.databinding.ViewItemTripDetailsBinding) object, fieldId);
            case 3 :
                return onChangeVDriverScore((io.moj.motion.timeline.databinding.ViewDriverScoreNewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVTripTimeAddress(io.moj.motion.timeline.databinding.FragmentTripTimeAddressNewBinding VTripTimeAddress, int fieldId) {
        // Only a whole-object change (BR._all) marks this binding dirty. Any other field id
        // returns false and causes no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTripDetailLiveData(androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip> VmTripDetailLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // 0x2 is inside 0x32 but outside 0x30. A new Trip value therefore reruns the
                    // two visibility adapters without calling setVm on the children again.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVTripDetails(io.moj.motion.timeline.databinding.ViewItemTripDetailsBinding VTripDetails, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // The child bits 0x1, 0x4 and 0x8 match no mask in executeBindings, so they
                    // only lead to the executeBindingsOn calls.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVDriverScore(io.moj.motion.timeline.databinding.ViewDriverScoreNewBinding VDriverScore, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps any flags set during this pass for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel vm = mVm;
        io.moj.java.sdk.model.Trip vmTripDetailLiveData = null;
        androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip> vmTripDetailLiveData1 = null;

        // 0x32 is 0x20 (initial), 0x10 (vm) and 0x2 (trip value) combined. For example, dirtyFlags
        // 0x2 gives 0x2 & 0x32 = 0x2, so the Trip is read again.
        if ((dirtyFlags & 0x32L) != 0) {

                if (vm != null) {
                    // read vm.tripDetailLiveData
                    vmTripDetailLiveData1 = vm.getTripDetailLiveData();
                }
                // This also runs when vm is null. Registering null in slot 1 drops the observer on
                // the old LiveData, so a replaced view model stops triggering rebinds.
                updateLiveDataRegistration(1, vmTripDetailLiveData1);


                // If vm or its LiveData is null, the trip stays null and both adapters below
                // receive null.
                if (vmTripDetailLiveData1 != null) {
                    // read vm.tripDetailLiveData.getValue()
                    vmTripDetailLiveData = vmTripDetailLiveData1.getValue();
                }
        }

        if ((dirtyFlags & 0x32L) != 0) {

            TripOverviewBindingAdapter.setDetailRoadScoreVisibility(this.containerRoadscoreCalculation, vmTripDetailLiveData);
            TripOverviewBindingAdapter.setDetailDriverScoreGroupVisibility(this.driverScoreGroup, vmTripDetailLiveData);
        }
        // 0x30 covers the initial pass and a new vm only.
        if ((dirtyFlags & 0x30L) != 0) {

            this.vDriverScore.setVm(vm);
            this.vTripDetails.setVm(vm);
            this.vTripTimeAddress.setVm(vm);
        }
        // The children run their pending bindings on every pass, whatever the parent's flags are.
        executeBindingsOn(vDriverScore);
        executeBindingsOn(vTripTimeAddress);
        executeBindingsOn(vTripDetails);
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to 0x20.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vTripTimeAddress
        flag 1 (0x2L): vm.tripDetailLiveData
        flag 2 (0x4L): vTripDetails
        flag 3 (0x8L): vDriverScore
        flag 4 (0x10L): vm
        flag 5 (0x20L): null
    flag mapping end*/
}
