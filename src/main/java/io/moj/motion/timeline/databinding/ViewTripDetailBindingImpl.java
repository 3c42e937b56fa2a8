/*
 * Binds a TimelineDetailsViewModel's trip to a trip detail layout. Five text views get the date,
 * the start and destination addresses and the times through TripOverviewBindingAdapter. Five
 * included view_trip_stat bindings each receive the same view model plus a localized stat-type
 * label. Setters and change callbacks record what changed as bits in mDirtyFlags under a lock and
 * request a rebind; executeBindings later takes and clears those bits and refreshes only the
 * groups of views they select. Invalidation, pending-binding checks and the lifecycle owner are
 * forwarded to the five includes, and their own bindings run at the end of each pass.
 */
package io.moj.motion.timeline.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter;

public class ViewTripDetailBindingImpl extends ViewTripDetailBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twelve binding slots in total. Slot 6, the LinearLayout kept as mboundView6, holds five
        // view_trip_stat includes that land in slots 7 to 11.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(6, 
            new String[] {"view_trip_stat", "view_trip_stat", "view_trip_stat", "view_trip_stat", "view_trip_stat"},
            new int[] {7, 8, 9, 10, 11},
            new int[] {io.moj.motion.timeline.R.layout.view_trip_stat, io.moj.motion.timeline.R.layout.view_trip_stat, io.moj.motion.timeline.R.layout.view_trip_stat, io.moj.motion.timeline.R.layout.view_trip_stat, io.moj.motion.timeline.R.layout.view_trip_stat});
        // With no id table, mapBindings finds views only through their binding tags and the
        // include table above.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView6;

    /**
     * mapBindings walks the inflated tree once and fills a 12-slot array, which the private
     * constructor unpacks by index.
     */
    public ViewTripDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ViewTripDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable slots handled by onFieldChange (ids 0 to 5). Each cast
        // must match the layout's slot numbering, or a ClassCastException results.
        super(bindingComponent, root, 6
            , (android.widget.LinearLayout) bindings[0]
            , (io.moj.motion.timeline.databinding.ViewTripStatBinding) bindings[9]
            , (io.moj.motion.timeline.databinding.ViewTripStatBinding) bindings[7]
            , (io.moj.motion.timeline.databinding.ViewTripStatBinding) bindings[8]
            , (io.moj.motion.timeline.databinding.ViewTripStatBinding) bindings[11]
            , (io.moj.motion.timeline.databinding.ViewTripStatBinding) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Each setTag(null) clears the marker tag that mapBindings used to locate that view.
        this.containerAddresses.setTag(null);
        // Marking the includes as contained makes their rebind requests go through this parent
        // binding.
        setContainedBinding(this.itemStatsAvgSpeed);
        setContainedBinding(this.itemStatsDistance);
        setContainedBinding(this.itemStatsDuration);
        setContainedBinding(this.itemStatsEfficiency);
        setContainedBinding(this.itemStatsMaxSpeed);
        // Slot 6 is the container of the five includes; it has no public field and is kept only to
        // clear its tag.
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.txtDate.setTag(null);
        this.txtDestinationAddress.setTag(null);
        this.txtDestinationTime.setTag(null);
        this.txtStartingAddress.setTag(null);
        this.txtStartingTime.setTag(null);
        setRootTag(root);
        // Called last, so the first executeBindings pass sees flag 0x80 and fills every view,
        // including the stat labels.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned rather than OR-ed, which drops partial bits. 0x80 alone
                // selects every block in executeBindings, since it lies inside both the 0xd0 and
                // 0xc0 masks.
                mDirtyFlags = 0x80L;
        }
        // The includes are invalidated too, so they rebind fully in the same pass.
        itemStatsDistance.invalidateAll();
        itemStatsDuration.invalidateAll();
        itemStatsAvgSpeed.invalidateAll();
        itemStatsMaxSpeed.invalidateAll();
        itemStatsEfficiency.invalidateAll();
        // Only schedules executeBindings; no view is touched here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when this binding has no dirty bits. Pending work in any included stat
        // binding still counts as pending.
        if (itemStatsDistance.hasPendingBindings()) {
            return true;
        }
        if (itemStatsDuration.hasPendingBindings()) {
            return true;
        }
        if (itemStatsAvgSpeed.hasPendingBindings()) {
            return true;
        }
        if (itemStatsMaxSpeed.hasPendingBindings()) {
            return true;
        }
        if (itemStatsEfficiency.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the vm variable exists here, and any other id returns false. A value of the wrong
        // type throws ClassCastException at the cast.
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
            // Example: with the flags at 0, setVm sets 0x40. The next pass matches 0xd0 and 0xc0,
            // so the trip is re-read and vm is pushed to the includes. It does not match 0x80, so
            // the stat labels are not reloaded.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded to every include so that any LiveData they observe follows the same lifecycle
        // as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        itemStatsDistance.setLifecycleOwner(lifecycleOwner);
        itemStatsDuration.setLifecycleOwner(lifecycleOwner);
        itemStatsAvgSpeed.setLifecycleOwner(lifecycleOwner);
        itemStatsMaxSpeed.setLifecycleOwner(lifecycleOwner);
        itemStatsEfficiency.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot a watched object was registered under. Slot 4 is the trip
        // LiveData registered in executeBindings; the other slots are the stat includes, as listed
        // in the flag map below.
        switch (localFieldId) {
            case 0 :
                return onChangeItemStatsDistance((io.moj.motion.timeline.databinding.ViewTripStatBinding) object, fieldId);
            case 1 :
                return onChangeItemStatsEfficiency((io.moj.motion.timeline.databinding.ViewTripStatBinding) object, fieldId);
            case 2 :
                return onChangeItemStatsDuration((io.moj.motion.timeline.databinding.ViewTripStatBinding) object, fieldId);
            case 3 :
                return onChangeItemStatsMaxSpeed((io.moj.motion.timeline.databinding.ViewTripStatBinding) object, fieldId);
            case 4 :
                return onChangeVmTripDetailLiveData((androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip>) object, fieldId);
            case 5 :
                return onChangeItemStatsAvgSpeed((io.moj.motion.timeline.databinding.ViewTripStatBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemStatsDistance(io.moj.motion.timeline.databinding.ViewTripStatBinding ItemStatsDistance, int fieldId) {
        // Only a whole-object change (BR._all) sets the bit and returns true to ask for a rebind;
        // a specific property id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemStatsEfficiency(io.moj.motion.timeline.databinding.ViewTripStatBinding ItemStatsEfficiency, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemStatsDuration(io.moj.motion.timeline.databinding.ViewTripStatBinding ItemStatsDuration, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemStatsMaxSpeed(io.moj.motion.timeline.databinding.ViewTripStatBinding ItemStatsMaxSpeed, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTripDetailLiveData(androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip> VmTripDetailLiveData, int fieldId) {
        // A new value posted to the trip LiveData arrives here. Bit 0x10 lies in the 0xd0 mask, so
        // the next pass re-reads the Trip and refreshes the five text views.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemStatsAvgSpeed(io.moj.motion.timeline.databinding.ViewTripStatBinding ItemStatsAvgSpeed, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives while
            // binding runs sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemStatsMaxSpeedTypeString = null;
        java.lang.String itemStatsEfficiencyTypeString = null;
        java.lang.String itemStatsDistanceTypeString = null;
        io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel vm = mVm;
        java.lang.String itemStatsAvgSpeedTypeString = null;
        java.lang.String itemStatsDurationTypeString = null;
        androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip> vmTripDetailLiveData = null;
        io.moj.java.sdk.model.Trip vmTripDetailLiveDataGetValue = null;

            // 0xd0 = vm.tripDetailLiveData (0x10) | vm (0x40) | full refresh (0x80).
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (vm != null) {
                        // read vm.tripDetailLiveData
                        vmTripDetailLiveData = vm.getTripDetailLiveData();
                    }
                    // Runs even when vm is null. Passing null drops the observer on the previously
                    // registered LiveData, so slot 4 always tracks the current view model's
                    // LiveData.
                    updateLiveDataRegistration(4, vmTripDetailLiveData);


                    // With no view model or no LiveData, the Trip stays null and the adapters
                    // below receive null.
                    if (vmTripDetailLiveData != null) {
                        // read vm.tripDetailLiveData.getValue()
                        vmTripDetailLiveDataGetValue = vmTripDetailLiveData.getValue();
                    }
            }
            // The five labels depend on no variable, so they are read from resources only on a
            // full refresh.
            if ((dirtyFlags & 0x80L) != 0) {


                    // read @string/stats_type_avgspeed
                    itemStatsAvgSpeedTypeString = getRoot().getResources().getString(R.string.stats_type_avgspeed);
                    // read @string/stats_type_distance
                    itemStatsDistanceTypeString = getRoot().getResources().getString(R.string.stats_type_distance);
                    // read @string/stats_type_duration
                    itemStatsDurationTypeString = getRoot().getResources().getString(R.string.stats_type_duration);
                    // read @string/stats_type_efficiency
                    itemStatsEfficiencyTypeString = getRoot().getResources().getString(R.string.stats_type_efficiency);
                    // read @string/stats_type_maxspeed
                    itemStatsMaxSpeedTypeString = getRoot().getResources().getString(R.string.stats_type_maxspeed);
            }
        // 0xc0 = vm (0x40) | full refresh (0x80). The view model goes to each stat include only
        // when it was replaced or everything was invalidated.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.itemStatsAvgSpeed.setVm(vm);
            this.itemStatsDistance.setVm(vm);
            this.itemStatsDuration.setVm(vm);
            this.itemStatsEfficiency.setVm(vm);
            this.itemStatsMaxSpeed.setVm(vm);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            this.itemStatsAvgSpeed.setType(itemStatsAvgSpeedTypeString);
            this.itemStatsDistance.setType(itemStatsDistanceTypeString);
            this.itemStatsDuration.setType(itemStatsDurationTypeString);
            this.itemStatsEfficiency.setType(itemStatsEfficiencyTypeString);
            this.itemStatsMaxSpeed.setType(itemStatsMaxSpeedTypeString);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            TripOverviewBindingAdapter.setDate(this.txtDate, vmTripDetailLiveDataGetValue);
            TripOverviewBindingAdapter.setOverviewToAddress(this.txtDestinationAddress, vmTripDetailLiveDataGetValue);
            TripOverviewBindingAdapter.overviewEndTime(this.txtDestinationTime, vmTripDetailLiveDataGetValue);
            TripOverviewBindingAdapter.setOverviewFromAddress(this.txtStartingAddress, vmTripDetailLiveDataGetValue);
            TripOverviewBindingAdapter.overviewStartTime(this.txtStartingTime, vmTripDetailLiveDataGetValue);
        }
        // The includes run last, so the vm and type values set above are bound in this same pass.
        executeBindingsOn(itemStatsDistance);
        executeBindingsOn(itemStatsDuration);
        executeBindingsOn(itemStatsAvgSpeed);
        executeBindingsOn(itemStatsMaxSpeed);
        executeBindingsOn(itemStatsEfficiency);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemStatsDistance
        flag 1 (0x2L): itemStatsEfficiency
        flag 2 (0x4L): itemStatsDuration
        flag 3 (0x8L): itemStatsMaxSpeed
        flag 4 (0x10L): vm.tripDetailLiveData
        flag 5 (0x20L): itemStatsAvgSpeed
        flag 6 (0x40L): vm
        flag 7 (0x80L): null
    flag mapping end*/
}
