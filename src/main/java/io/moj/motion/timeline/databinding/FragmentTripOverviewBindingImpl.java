/*
 * Binds the trip overview layout and passes one TimelineDetailsViewModel to three included child
 * bindings: trip, business and event detail. This binding reads no data of its own from the view
 * model. setVm and the initial invalidate set flags that make executeBindings pass vm down to the
 * children. A change inside a child only marks a bit that leads to running that child's bindings.
 * The children are always executed after the parent in every pass.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public class FragmentTripOverviewBindingImpl extends FragmentTripOverviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the containerTripData layout, holds the three included layouts in slots 2, 3 and
        // 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, 
            new String[] {"view_trip_detail", "view_business_detail", "view_event_detail"},
            new int[] {2, 3, 4},
            new int[] {R.layout.view_trip_detail, R.layout.view_business_detail, R.layout.view_event_detail});
        sViewsWithIds = new SparseIntArray();
        // View ids map to slots 5 through 12. For example, container_map goes to slot 11, which
        // becomes the constructor's first argument, containerMap.
        sViewsWithIds.put(R.id.refresh_layout, 5);
        sViewsWithIds.put(R.id.txt_overview, 6);
        sViewsWithIds.put(R.id.txt_behavior, 7);
        sViewsWithIds.put(R.id.view_overview, 8);
        sViewsWithIds.put(R.id.view_behavior, 9);
        sViewsWithIds.put(R.id.scrollView, 10);
        sViewsWithIds.put(R.id.container_map, 11);
        sViewsWithIds.put(R.id.tripDetailsProgress, 12);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentTripOverviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentTripOverviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is one observed slot per child binding, matching cases 0 to 2 in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            , (io.moj.motion.base.widget.TouchPassthroughScrollView) bindings[10]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[9]
            , (io.moj.motion.timeline.databinding.ViewBusinessDetailBinding) bindings[3]
            , (io.moj.motion.timeline.databinding.ViewEventDetailBinding) bindings[4]
            , (android.view.View) bindings[8]
            , (io.moj.motion.timeline.databinding.ViewTripDetailBinding) bindings[2]
            );
        this.containerTripData.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Linking each child as contained sends its rebind requests through this parent.
        setContainedBinding(this.viewBizDetails);
        setContainedBinding(this.viewEvent);
        setContainedBinding(this.viewTripDetail);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies inside the 0x18 mask, so the first pass gives vm to every child.
                mDirtyFlags = 0x10L;
        }
        viewTripDetail.invalidateAll();
        viewBizDetails.invalidateAll();
        viewEvent.invalidateAll();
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
        if (viewTripDetail.hasPendingBindings()) {
            return true;
        }
        if (viewBizDetails.hasPendingBindings()) {
            return true;
        }
        if (viewEvent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the vm id is handled, and any other id returns false.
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
            // 0x8 is inside the 0x18 mask, so replacing vm passes the new value to each child on
            // the next pass.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        viewTripDetail.setLifecycleOwner(lifecycleOwner);
        viewBizDetails.setLifecycleOwner(lifecycleOwner);
        viewEvent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case is a contained child. An unknown id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewBizDetails((io.moj.motion.timeline.databinding.ViewBusinessDetailBinding) object, fieldId);
            case 1 :
                return onChangeViewEvent((io.moj.motion.timeline.databinding.ViewEventDetailBinding) object, fieldId);
            case 2 :
                return onChangeViewTripDetail((io.moj.motion.timeline.databinding.ViewTripDetailBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewBizDetails(io.moj.motion.timeline.databinding.ViewBusinessDetailBinding ViewBizDetails, int fieldId) {
        // Only a whole-object change marks a bit. Bits 0x1, 0x2 and 0x4 lie outside 0x18, so they
        // never call setVm again and only reach the executeBindingsOn calls.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewEvent(io.moj.motion.timeline.databinding.ViewEventDetailBinding ViewEvent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewTripDetail(io.moj.motion.timeline.databinding.ViewTripDetailBinding ViewTripDetail, int fieldId) {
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
            // Copying and clearing under the lock keeps flags set during this pass for the next
            // one.
            mDirtyFlags = 0;
        }
        io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel vm = mVm;
        // 0x18 is 0x10 (initial) combined with 0x8 (vm). After setVm, 0x8 & 0x18 = 0x8 and the
        // children receive vm. After only a trip detail change, 0x4 & 0x18 = 0, so vm is not
        // passed again.
        if ((dirtyFlags & 0x18L) != 0) {

            this.viewBizDetails.setVm(vm);
            this.viewEvent.setVm(vm);
            this.viewTripDetail.setVm(vm);
        }
        // The children run their pending bindings on every pass, whatever the parent's flags are.
        executeBindingsOn(viewTripDetail);
        executeBindingsOn(viewBizDetails);
        executeBindingsOn(viewEvent);
    }
    /**
     * Starts with every bit set until the constructor's invalidateAll sets it to 0x10.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewBizDetails
        flag 1 (0x2L): viewEvent
        flag 2 (0x4L): viewTripDetail
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
    flag mapping end*/
}
