/*
 * Concrete binding for the map-mode item. It forwards the item, position and state listener into
 * the included mode-icons binding, fills the from/to place and time text views through
 * TripCompletedBindingAdapter, and makes the root LinearLayout clickable. Setters set a dirty bit
 * and request a rebind. executeBindings takes a snapshot of the bits and applies only the changed
 * groups, with 0x20 from invalidateAll forcing all of them. A click goes through a generated
 * OnClickListener with source id 1 into _internalCallbackOnClick, which calls
 * viewModel.onItemClick with the current item. The view model is read only at click time, never in
 * executeBindings.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

/**
 * Implements the generated callback interface so that mCallback3 can route clicks back here.
 */
public class ItemBizMapModeBindingImpl extends ItemBizMapModeBinding implements io.moj.motion.timeline.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Thirteen slots: 0 is the root, 1 the ConstraintLayout, 2 to 5 the four text views, 6 the
        // included mode icons, and 7 to 12 the views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // A single include under slot 1, bound into slot 6.
        sIncludes.setIncludes(1, new String[]{"item_mode"},
                new int[]{6}, new int[]{R.layout.item_mode});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_clickable_area_container, 7);
        sViewsWithIds.put(R.id.pin_from, 8);
        sViewsWithIds.put(R.id.line, 9);
        sViewsWithIds.put(R.id.space, 10);
        sViewsWithIds.put(R.id.pin_to, 11);
        sViewsWithIds.put(R.id.mapView, 12);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    // Listener Stubs
    private final android.view.View.OnClickListener mCallback3;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ItemBizMapModeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ItemBizMapModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the included mode icons, matching the single case in
        // onFieldChange.
        super(bindingComponent, root, 1
                , (io.moj.motion.timeline.databinding.ItemModeBinding) bindings[6]
                , (android.view.View) bindings[7]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (io.moj.motion.base.widget.LineView) bindings[9]
                , (com.google.android.gms.maps.MapView) bindings[12]
                , (android.widget.ImageView) bindings[8]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
                , (android.widget.Space) bindings[10]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        setContainedBinding(this.bizModeIcons);
        // Clears the tags that mapBindings matched on the four text views and both containers.
        this.fromPlace.setTag(null);
        this.fromTime.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.toPlace.setTag(null);
        this.toTime.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new io.moj.motion.timeline.generated.callback.OnClickListener(this, 1);
        // mCallback3 is assigned just above, before invalidateAll schedules the first pass that
        // installs it on the root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The assignment drops other pending bits. Every mask tested includes 0x20, so
            // everything is pushed.
            mDirtyFlags = 0x20L;
        }
        bizModeIcons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bizModeIcons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Four variable ids are accepted here, including viewModel. Other ids return false.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((ItemModel) variable);
        } else if (BR.itemPosition == variableId) {
            setItemPosition((Integer) variable);
        } else if (BR.itemStateListener == variableId) {
            setItemStateListener((OnItemStateChangedListener) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((TimelineHomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable ItemModel Item) {
        this.mItem = Item;
        synchronized (this) {
            // Bit 0x2 marks the item, which drives both the icons and the four trip text views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public void setItemPosition(@Nullable Integer ItemPosition) {
        this.mItemPosition = ItemPosition;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.itemPosition);
        super.requestRebind();
    }

    public void setItemStateListener(@Nullable OnItemStateChangedListener ItemStateListener) {
        this.mItemStateListener = ItemStateListener;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.itemStateListener);
        super.requestRebind();
    }

    public void setViewModel(@Nullable TimelineHomeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x10 is in no mask in executeBindings, so this only requests a pass. The new
            // model takes effect on the next click.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bizModeIcons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeBizModeIcons((io.moj.motion.timeline.databinding.ItemModeBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeBizModeIcons(io.moj.motion.timeline.databinding.ItemModeBinding BizModeIcons, int fieldId) {
        // Only a whole-object change of the included binding marks this one dirty.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The snapshot and clear are one locked step, so setter calls during the pass count for
        // the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.moj.motion.base.core.adapterDelegate.ItemModel item = mItem;
        java.lang.Integer itemPosition = mItemPosition;
        io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener itemStateListener = mItemStateListener;
        io.moj.motion.timeline.viewmodel.TimelineHomeViewModel viewModel = mViewModel;
        // Example: after only setItem, dirtyFlags is 0x2. 0x2 & 0x22 is non-zero, so the icons and
        // texts update, while 0x2 & 0x24 is 0, so the position is untouched.
        if ((dirtyFlags & 0x22L) != 0) {

            this.bizModeIcons.setItem(item);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.addressFrom(this.fromPlace, item);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.startTime(this.fromTime, item);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.addressTo(this.toPlace, item);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.endTime(this.toTime, item);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            this.bizModeIcons.setItemPosition(itemPosition);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            this.bizModeIcons.setItemStateListener(itemStateListener);
        }
        // This runs only when 0x20 is set, that is, on a full invalidation. Item changes do not
        // reinstall the listener.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView0.setOnClickListener(mCallback3);
        }
        // The included binding runs its own pending bindings after receiving its new values.
        executeBindingsOn(bizModeIcons);
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        io.moj.motion.timeline.viewmodel.TimelineHomeViewModel viewModel = mViewModel;
        // item
        io.moj.motion.base.core.adapterDelegate.ItemModel item = mItem;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The view model and item are read at click time, not bind time. With no view model the
        // click does nothing; the item is passed as it is, even if null.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.onItemClick(item);
        }
    }
    /* flag mapping
        flag 0 (0x1L): bizModeIcons
        flag 1 (0x2L): item
        flag 2 (0x4L): itemPosition
        flag 3 (0x8L): itemStateListener
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
