/*
 * Binds the driver score layout to TimelineDetailsViewModel. It watches the model's
 * tripDetailLiveData and, on every binding pass, hands the current Trip (or null) to nine static
 * TripOverviewBindingAdapter methods, one for each view. Pending work is kept as bits in
 * mDirtyFlags: 0x1 when the watched LiveData reports a change, 0x2 when setVm runs, 0x4 from
 * invalidateAll. setVm and invalidateAll ask for a rebind. executeBindings then reads and clears
 * the bits under the instance lock and runs the adapters.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;

public class ViewDriverScoreNewBindingImpl extends ViewDriverScoreNewBinding {

    /**
     * No included layouts and no extra view ids are declared, so the views are collected from the
     * layout alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * mapBindings fills an array of 9 entries from the view tree under root; the private
     * constructor below casts each slot to its view type.
     */
    public ViewDriverScoreNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ViewDriverScoreNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 gives one observed slot, index 0, which executeBindings uses for
        // tripDetailLiveData. Slot order differs from parameter order: slot 0 is scoreLayout, slot
        // 1 dvDriverScore and slot 5 dvDriverAverageScore.
        super(bindingComponent, root, 1
            , (com.hookedonplay.decoviewlib.DecoView) bindings[5]
            , (com.hookedonplay.decoviewlib.DecoView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Once mapped, each view's tag is reset to null. setRootTag then tags the root with this
        // binding, and invalidateAll schedules the first full pass.
        this.dvDriverAverageScore.setTag(null);
        this.dvDriverScore.setTag(null);
        this.scoreLayout.setTag(null);
        this.tvDriverAverageNoScoreText.setTag(null);
        this.tvDriverAverageScoreLabel.setTag(null);
        this.tvDriverAverageScoreValue.setTag(null);
        this.tvDriverNoScoreText.setTag(null);
        this.tvDriverScoreLabel.setTag(null);
        this.tvDriverScoreValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed; 0x4 alone is enough because executeBindings tests the
                // combined mask 0x7.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flags count, because it has no child bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than BR.vm so the caller knows the variable was not
        // taken.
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
        // The field is written before the flag is raised, so the next executeBindings reads the
        // new model.
        this.mVm = Vm;
        synchronized(this) {
            // ORed so that a pending LiveData change bit (0x1) is kept; notifyPropertyChanged then
            // informs observers of vm, and requestRebind schedules the pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field; any other id is reported as unhandled.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTripDetailLiveData((androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTripDetailLiveData(androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip> VmTripDetailLiveData, int fieldId) {
        // Only a BR._all notification marks 0x1; returning true lets ViewDataBinding schedule a
        // rebind.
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
        // The flags are copied and zeroed in one locked step. A bit set by another thread during
        // the pass then survives for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<io.moj.java.sdk.model.Trip> vmTripDetailLiveData = null;
        io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel vm = mVm;
        io.moj.java.sdk.model.Trip vmTripDetailLiveDataValue = null;

        // Mask 0x7 covers all three bits. For example, a lone setVm gives 0x2, and 0x2 & 0x7 is
        // non-zero, so the LiveData is read again from the new model.
        if ((dirtyFlags & 0x7L) != 0) {

                    // read vm.tripDetailLiveData
                    vmTripDetailLiveData = (vm != null) ? vm.getTripDetailLiveData() : null;
                    // Replaces whatever LiveData was observed in slot 0 with this one; passing
                    // null, when vm is null, stops observing.
                    updateLiveDataRegistration(0, vmTripDetailLiveData);


                    // If vm or its LiveData is null, the Trip stays null and each adapter gets
                    // null.
                    if (vmTripDetailLiveData != null) {
                        // read vm.tripDetailLiveData.getValue()
                        vmTripDetailLiveDataValue = vmTripDetailLiveData.getValue();
                    }
        }
        // Same mask as above, so any change refreshes all nine views together; the adapters decide
        // what a null Trip shows.
        if ((dirtyFlags & 0x7L) != 0) {

            io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setDetailAvgDriverScore(this.dvDriverAverageScore, vmTripDetailLiveDataValue);
            io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setDetailDriverScore(this.dvDriverScore, vmTripDetailLiveDataValue);
            io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setDetailDriverScoreVisibility(this.scoreLayout, vmTripDetailLiveDataValue);
            io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setDetailAvgDriverNoScore(this.tvDriverAverageNoScoreText, vmTripDetailLiveDataValue);
            io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setDetailAvgDriverScoreLabel(this.tvDriverAverageScoreLabel, vmTripDetailLiveDataValue);
            io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setDetailAvgDriverScoreValue(this.tvDriverAverageScoreValue, vmTripDetailLiveDataValue);
            io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setDetailDriverNoScore(this.tvDriverNoScoreText, vmTripDetailLiveDataValue);
            io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setDetailDriverScoreLabel(this.tvDriverScoreLabel, vmTripDetailLiveDataValue);
            io.moj.motion.timeline.view.bindingadapter.TripOverviewBindingAdapter.setDetailDriverScoreValue(this.tvDriverScoreValue, vmTripDetailLiveDataValue);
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
