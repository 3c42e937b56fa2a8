/*
 * Binds the view_driver_stat layout, a LinearLayout holding three view_trip_stat includes, by
 * giving each child ViewTripStatBinding a type label string and the TimelineDetailsViewModel.
 * mDirtyFlags uses 0x1, 0x2 and 0x4 for changes reported by the max, average and engine children,
 * 0x8 for setVm and 0x10 for invalidateAll. invalidateAll, hasPendingBindings and
 * setLifecycleOwner also act on the three children. executeBindings pushes values down, then runs
 * each child's pending bindings so the nested views update in the same pass.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;

public class ViewDriverStatBindingImpl extends ViewDriverStatBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized for the 4 binding slots. The includes hang off slot 0, the root LinearLayout, and
        // fill slots 1, 2 and 3, each inflated from view_trip_stat.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"view_trip_stat", "view_trip_stat", "view_trip_stat"},
            new int[] {1, 2, 3},
            new int[] {io.moj.motion.timeline.R.layout.view_trip_stat,
                io.moj.motion.timeline.R.layout.view_trip_stat,
                io.moj.motion.timeline.R.layout.view_trip_stat});
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Takes an array of roots; the private constructor makes roots[0] the binding's root.
     */
    public ViewDriverStatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }
    private ViewDriverStatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // localFieldCount 3 gives one observed slot per child, matching onFieldChange cases 0 to
        // 2. The included slots go to the parameters in this order: slot 3 average, slot 1 engine,
        // slot 2 max.
        super(bindingComponent, roots[0], 3
            , (io.moj.motion.timeline.databinding.ViewTripStatBinding) bindings[3]
            , (io.moj.motion.timeline.databinding.ViewTripStatBinding) bindings[1]
            , (io.moj.motion.timeline.databinding.ViewTripStatBinding) bindings[2]
            );
        // Registers each child as contained in this binding, so the child's rebind requests are
        // handled through this parent.
        setContainedBinding(this.itemStatsAvgSpeed);
        setContainedBinding(this.itemStatsEngineSpeed);
        setContainedBinding(this.itemStatsMaxSpeed);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 passes both tests in executeBindings, the 0x10 mask for type strings and
                // the 0x18 mask for vm, so a full invalidation redoes both and also invalidates
                // each child.
                mDirtyFlags = 0x10L;
        }
        itemStatsEngineSpeed.invalidateAll();
        itemStatsMaxSpeed.invalidateAll();
        itemStatsAvgSpeed.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work is pending if this binding or any one child has unbound changes.
        if (itemStatsEngineSpeed.hasPendingBindings()) {
            return true;
        }
        if (itemStatsMaxSpeed.hasPendingBindings()) {
            return true;
        }
        if (itemStatsAvgSpeed.hasPendingBindings()) {
            return true;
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
            // For example, setVm after the first pass leaves 0x8. Then 0x8 & 0x10 is 0, so the
            // type strings are skipped, while 0x8 & 0x18 is non-zero, so the model is forwarded.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The children get the same owner, so any LiveData they observe follows the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        itemStatsEngineSpeed.setLifecycleOwner(lifecycleOwner);
        itemStatsMaxSpeed.setLifecycleOwner(lifecycleOwner);
        itemStatsAvgSpeed.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field slots are 0 for max, 1 for average and 2 for engine, which is not the order of the
        // binding slots in the constructor.
        switch (localFieldId) {
            case 0 :
                return onChangeItemStatsMaxSpeed((io.moj.motion.timeline.databinding.ViewTripStatBinding) object, fieldId);
            case 1 :
                return onChangeItemStatsAvgSpeed((io.moj.motion.timeline.databinding.ViewTripStatBinding) object, fieldId);
            case 2 :
                return onChangeItemStatsEngineSpeed((io.moj.motion.timeline.databinding.ViewTripStatBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemStatsMaxSpeed(io.moj.motion.timeline.databinding.ViewTripStatBinding ItemStatsMaxSpeed, int fieldId) {
        // Bits 0x1 to 0x4 fall outside both masks in executeBindings, so they lead to no setter
        // call there; they keep hasPendingBindings true until the next pass clears them.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemStatsAvgSpeed(io.moj.motion.timeline.databinding.ViewTripStatBinding ItemStatsAvgSpeed, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemStatsEngineSpeed(io.moj.motion.timeline.databinding.ViewTripStatBinding ItemStatsEngineSpeed, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
        // The labels come from the root's Resources and do not depend on vm, so they are only set
        // on a full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

                    this.itemStatsAvgSpeed.setType(getRoot().getResources().getString(io.moj.motion.timeline.R.string.stats_type_avgspeed));

                    this.itemStatsEngineSpeed.setType(getRoot().getResources().getString(io.moj.motion.timeline.R.string.stats_type_max_rpm));

                    this.itemStatsMaxSpeed.setType(getRoot().getResources().getString(io.moj.motion.timeline.R.string.stats_type_maxspeed));
        }
        // 0x18 is 0x8 | 0x10, so either setVm or invalidateAll passes the current model, possibly
        // null, to all three children.
        if ((dirtyFlags & 0x18L) != 0) {

                this.itemStatsAvgSpeed.setVm(vm);
                this.itemStatsEngineSpeed.setVm(vm);
                this.itemStatsMaxSpeed.setVm(vm);
        }
        // Runs after the values above are pushed, so each child binds its new type and model in
        // this same pass.
        executeBindingsOn(itemStatsEngineSpeed);
        executeBindingsOn(itemStatsMaxSpeed);
        executeBindingsOn(itemStatsAvgSpeed);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemStatsMaxSpeed
        flag 1 (0x2L): itemStatsAvgSpeed
        flag 2 (0x4L): itemStatsEngineSpeed
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
    flag mapping end*/
}
