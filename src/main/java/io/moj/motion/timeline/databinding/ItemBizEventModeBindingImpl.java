/*
 * Binds the event-mode item layout by forwarding the item, position and state listener into two
 * included child bindings: an address layout and a mode-icons row. Each setter stores its value,
 * sets a bit in mDirtyFlags and requests a rebind. executeBindings takes a snapshot of the bits,
 * clears them under the lock, pushes only the changed values into the children and then runs the
 * children's own bindings. Bit 0x20, set by invalidateAll, is part of every mask tested, so the
 * first pass after construction pushes every value.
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

public class ItemBizEventModeBindingImpl extends ItemBizEventModeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Eight slots: index 0 is the root LinearLayout, 1 the ConstraintLayout, 2 and 3 the
        // included bindings, and 4 to 7 the views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The includes sit under the view in slot 1. The layout names, target slots {2, 3} and
        // layout ids are matched by position in the three arrays.
        sIncludes.setIncludes(1, new String[]{"item_biz_address_layout", "item_mode"},
                new int[]{2, 3}, new int[]{R.layout.item_biz_address_layout, R.layout.item_mode});
        // Views located by resource id, each mapped to its slot in the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tag_trip_label, 4);
        sViewsWithIds.put(R.id.barrier_for_label, 5);
        sViewsWithIds.put(R.id.recycler_timeline_events, 6);
        sViewsWithIds.put(R.id.barrier_for_events_list, 7);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ItemBizEventModeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills the 8-slot array that the private constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemBizEventModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields and matches the two cases in onFieldChange:
        // 0 for bizModeIcons and 1 for addressLayout. The casts must follow the base constructor's
        // parameter order.
        super(bindingComponent, root, 2
                , (io.moj.motion.timeline.databinding.ItemBizAddressLayoutBinding) bindings[2]
                , (androidx.constraintlayout.widget.Barrier) bindings[7]
                , (androidx.constraintlayout.widget.Barrier) bindings[5]
                , (io.moj.motion.timeline.databinding.ItemModeBinding) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[6]
                , (android.widget.TextView) bindings[4]
        );
        // Marks both includes as contained by this binding, which drives them later through
        // executeBindingsOn.
        setContainedBinding(this.addressLayout);
        setContainedBinding(this.bizModeIcons);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find this container.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets bit 0x20 so the first executeBindings pushes item, position and listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is a plain assignment, so other pending bits are dropped. Because 0x20 is in
            // every mask executeBindings tests, all values are still pushed.
            mDirtyFlags = 0x20L;
        }
        // The children are invalidated too, so they redraw completely on the next pass.
        addressLayout.invalidateAll();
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
        // Pending work in either child counts as pending for this binding.
        if (addressLayout.hasPendingBindings()) {
            return true;
        }
        if (bizModeIcons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id other than item, itemPosition or itemStateListener. A value of
        // the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((ItemModel) variable);
        } else if (BR.itemPosition == variableId) {
            setItemPosition((Integer) variable);
        } else if (BR.itemStateListener == variableId) {
            setItemStateListener((OnItemStateChangedListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable ItemModel Item) {
        this.mItem = Item;
        // Only the flag update is locked; the field is written before it.
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public void setItemPosition(@Nullable Integer ItemPosition) {
        this.mItemPosition = ItemPosition;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.itemPosition);
        super.requestRebind();
    }

    public void setItemStateListener(@Nullable OnItemStateChangedListener ItemStateListener) {
        this.mItemStateListener = ItemStateListener;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.itemStateListener);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        addressLayout.setLifecycleOwner(lifecycleOwner);
        bizModeIcons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeBizModeIcons((io.moj.motion.timeline.databinding.ItemModeBinding) object, fieldId);
            case 1:
                return onChangeAddressLayout((io.moj.motion.timeline.databinding.ItemBizAddressLayoutBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeBizModeIcons(io.moj.motion.timeline.databinding.ItemModeBinding BizModeIcons, int fieldId) {
        // Only a whole-object change (BR._all) marks this binding dirty. Any single-property id
        // returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                // No branch in executeBindings tests 0x1 or 0x2. They only make hasPendingBindings
                // true, so the pass runs and ends in executeBindingsOn for both children.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAddressLayout(io.moj.motion.timeline.databinding.ItemBizAddressLayoutBinding AddressLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen in one locked step, so a setter called during the pass
        // sets a fresh bit for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.moj.motion.base.core.adapterDelegate.ItemModel item = mItem;
        java.lang.Integer itemPosition = mItemPosition;
        io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener itemStateListener = mItemStateListener;
        // Example: after only setItem, dirtyFlags is 0x4. 0x4 & 0x24 is non-zero, so the item goes
        // to both children, while 0x4 & 0x28 is 0, so the position is skipped.
        if ((dirtyFlags & 0x24L) != 0) {

            this.addressLayout.setItem(item);
            this.bizModeIcons.setItem(item);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            this.bizModeIcons.setItemPosition(itemPosition);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.bizModeIcons.setItemStateListener(itemStateListener);
        }
        // The children run their bindings last, after they have received the new values.
        executeBindingsOn(addressLayout);
        executeBindingsOn(bizModeIcons);
    }

    /* flag mapping
        flag 0 (0x1L): bizModeIcons
        flag 1 (0x2L): addressLayout
        flag 2 (0x4L): item
        flag 3 (0x8L): itemPosition
        flag 4 (0x10L): itemStateListener
        flag 5 (0x20L): null
    flag mapping end*/
}
