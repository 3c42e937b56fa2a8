/*
 * Binds one row of a trip list (from and to place and time, a driver-score include and a mode-icon
 * include) to an item model, its position, a state listener and a view model. Each setter stores
 * its value, sets a dirty bit and asks for a rebind. executeBindings takes and clears those bits
 * under the lock, pushes only the changed values to the views and the two nested bindings, then
 * runs the nested bindings. A click anywhere on the row goes through callback id 1 to
 * _internalCallbackOnClick, which hands the current item to the view model.
 */
package io.moj.motion.timeline.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.moj.motion.timeline.BR;

/**
 * Implements the click callback listener so that mCallback1 can route row clicks back into
 * _internalCallbackOnClick.
 */
public class ItemBizScoreModeBindingImpl extends ItemBizScoreModeBinding implements io.moj.motion.timeline.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout maps to 13 slots, indices 0 to 12. Slot 1 (the ConstraintLayout) holds the
        // two included layouts, which land in slots 6 and 7.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, 
            new String[] {"item_driver_score_no_driver", "item_mode"},
            new int[] {6, 7},
            new int[] {io.moj.motion.timeline.R.layout.item_driver_score_no_driver,
                io.moj.motion.timeline.R.layout.item_mode});
        // Views that have ids but no binding expressions take slots 8 to 12, so mapBindings can
        // place them by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(io.moj.motion.timeline.R.id.card_clickable_area_container, 8);
        sViewsWithIds.put(io.moj.motion.timeline.R.id.pin_from, 9);
        sViewsWithIds.put(io.moj.motion.timeline.R.id.line, 10);
        sViewsWithIds.put(io.moj.motion.timeline.R.id.space, 11);
        sViewsWithIds.put(io.moj.motion.timeline.R.id.pin_to, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback1;

    public ItemBizScoreModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a 13-element array indexed by the slot
        // numbers declared above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemBizScoreModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count: the two included bindings, observed as field ids 0 and 1
        // in onFieldChange. The casts follow the superclass constructor's parameter order, so they
        // must change together with it.
        super(bindingComponent, root, 2
            , (io.moj.motion.timeline.databinding.ItemModeBinding) bindings[7]
            , (android.view.View) bindings[8]
            , (io.moj.motion.timeline.databinding.ItemDriverScoreNoDriverBinding) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (io.moj.motion.base.widget.LineView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (android.widget.Space) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Registers both included bindings as children of this binding before any binding pass
        // runs.
        setContainedBinding(this.bizModeIcons);
        setContainedBinding(this.driverScoreContainerVehicleTimeline);
        // Clears the tags that were used to find the bound views while the view tree was mapped.
        this.fromPlace.setTag(null);
        this.fromTime.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.toPlace.setTag(null);
        this.toTime.setTag(null);
        // Stores this binding on the root view so that a later lookup on the root returns this
        // instance.
        setRootTag(root);
        // listeners
        mCallback1 = new io.moj.motion.timeline.generated.callback.OnClickListener(this, 1);
        // Starts the first pass with bit 0x40 set, so every branch of executeBindings runs once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x40 alone is enough: every branch mask in
                // executeBindings (0x44, 0x48, 0x50, 0x60, 0x40) includes 0x40.
                mDirtyFlags = 0x40L;
        }
        // The nested bindings are also fully invalidated, so their first pass refreshes everything
        // as well.
        driverScoreContainerVehicleTimeline.invalidateAll();
        bizModeIcons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if this binding has dirty bits or if either included binding
            // still has pending bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (driverScoreContainerVehicleTimeline.hasPendingBindings()) {
            return true;
        }
        if (bizModeIcons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for a variable id this layout does not declare, so the caller can tell the
        // value was ignored.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((io.moj.motion.base.core.adapterDelegate.ItemModel) variable);
        }
        else if (BR.itemPosition == variableId) {
            setItemPosition((java.lang.Integer) variable);
        }
        else if (BR.itemStateListener == variableId) {
            setItemStateListener((io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((io.moj.motion.timeline.viewmodel.TimelineHomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable io.moj.motion.base.core.adapterDelegate.ItemModel Item) {
        this.mItem = Item;
        synchronized(this) {
            // Dirty bits per variable: item 0x4, itemPosition 0x8, itemStateListener 0x10,
            // viewModel 0x20. The other setters follow the same store, mark, notify and rebind
            // order.
            mDirtyFlags |= 0x4L;
        }
        // Tells observers of the bindable property that it changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemPosition(@Nullable java.lang.Integer ItemPosition) {
        this.mItemPosition = ItemPosition;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.itemPosition);
        super.requestRebind();
    }
    @Override
    public void setItemStateListener(@Nullable io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener ItemStateListener) {
        this.mItemStateListener = ItemStateListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.itemStateListener);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable io.moj.motion.timeline.viewmodel.TimelineHomeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner down so that both included bindings observe with the same lifecycle as
        // this one.
        super.setLifecycleOwner(lifecycleOwner);
        driverScoreContainerVehicleTimeline.setLifecycleOwner(lifecycleOwner);
        bizModeIcons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field id 0 is the driver-score include and 1 is the mode-icon include. Any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeDriverScoreContainerVehicleTimeline((io.moj.motion.timeline.databinding.ItemDriverScoreNoDriverBinding) object, fieldId);
            case 1 :
                return onChangeBizModeIcons((io.moj.motion.timeline.databinding.ItemModeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDriverScoreContainerVehicleTimeline(io.moj.motion.timeline.databinding.ItemDriverScoreNoDriverBinding DriverScoreContainerVehicleTimeline, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1. No branch mask tests 0x1 or 0x2, so
        // these bits only make hasPendingBindings true until the next pass.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBizModeIcons(io.moj.motion.timeline.databinding.ItemModeBinding BizModeIcons, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot and clears the bits in one locked step. A setter that runs during
            // binding then sets fresh bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read into locals once, so every branch in this pass sees the same values.
        io.moj.motion.base.core.adapterDelegate.ItemModel item = mItem;
        java.lang.Integer itemPosition = mItemPosition;
        io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener itemStateListener = mItemStateListener;
        io.moj.motion.timeline.viewmodel.TimelineHomeViewModel viewModel = mViewModel;
        // Runs when the item changed (0x4) or on a full pass (0x40). For example, after only
        // setItem the flags are 0x4: this branch runs and the 0x48 branch is skipped, because 0x4
        // & 0x48 is 0.
        if ((dirtyFlags & 0x44L) != 0) {

            bizModeIcons.setItem(item);
            driverScoreContainerVehicleTimeline.setItem(item);
            // The place and time texts are filled by TripCompletedBindingAdapter static methods
            // that read the item directly.
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.addressFrom(this.fromPlace, item);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.startTime(this.fromTime, item);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.addressTo(this.toPlace, item);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.endTime(this.toTime, item);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            bizModeIcons.setItemPosition(itemPosition);
            driverScoreContainerVehicleTimeline.setItemPosition(itemPosition);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            bizModeIcons.setItemStateListener(itemStateListener);
            driverScoreContainerVehicleTimeline.setItemStateListener(itemStateListener);
        }
        // The view model goes only to the driver-score include. The mode-icon include does not
        // receive it.
        if ((dirtyFlags & 0x60L) != 0) {

            driverScoreContainerVehicleTimeline.setViewModel(viewModel);
        }
        // The click listener never changes, so it is attached only on a full pass.
        if ((dirtyFlags & 0x40L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
        // The children run after their variables are set, so they show the new values in the same
        // pass.
        executeBindingsOn(driverScoreContainerVehicleTimeline);
        executeBindingsOn(bizModeIcons);
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // item
        io.moj.motion.base.core.adapterDelegate.ItemModel item = mItem;
        // viewModel
        io.moj.motion.timeline.viewmodel.TimelineHomeViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onItemClick(item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
