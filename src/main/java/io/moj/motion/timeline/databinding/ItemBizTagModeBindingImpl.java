/*
 * Binds the biz tag-mode trip row: two EditTexts set up from the item, plus three included
 * bindings (expensing tags, address layout, mode icons) that take their share of the item,
 * position, listener and view model. Setters mark dirty bits, and executeBindings clears them
 * under the lock and sends only the changed values on, each to the includes that use it. The
 * address layout gets only the item, the listener goes only to the mode icons, and the view model
 * goes only to the tags. Bit 0x80 marks a full pass and is part of every branch mask.
 */
package io.moj.motion.timeline.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.moj.motion.timeline.BR;

/**
 * Unlike the score-mode row, this one has no click callback, so it does not implement a listener
 * interface.
 */
public class ItemBizTagModeBindingImpl extends ItemBizTagModeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout maps to 9 slots. Slot 1 (the ConstraintLayout) holds three includes, which
        // land in slots 4, 5 and 6 in the order listed.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"biz_expensing_types", "item_biz_address_layout", "item_mode"},
            new int[] {4, 5, 6},
            new int[] {io.moj.motion.timeline.R.layout.biz_expensing_types,
                io.moj.motion.timeline.R.layout.item_biz_address_layout,
                io.moj.motion.timeline.R.layout.item_mode});
        // The label and the barrier have ids but no expressions, and take slots 7 and 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(io.moj.motion.timeline.R.id.tag_trip_label, 7);
        sViewsWithIds.put(io.moj.motion.timeline.R.id.barrier_for_events_list, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public ItemBizTagModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 9-element array indexed by the slot numbers declared in the static
        // block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemBizTagModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 local fields: the three included bindings, observed as field ids 0 to 2 in
        // onFieldChange. The argument order must match the superclass constructor.
        super(bindingComponent, root, 3
            , (android.widget.EditText) bindings[3]
            , (io.moj.motion.timeline.databinding.ItemBizAddressLayoutBinding) bindings[5]
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (io.moj.motion.timeline.databinding.ItemModeBinding) bindings[6]
            , (io.moj.motion.timeline.databinding.BizExpensingTypesBinding) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags that were used to find the bound views while the view tree was mapped.
        this.addNotesEditText.setTag(null);
        setContainedBinding(this.addressLayout);
        setContainedBinding(this.bizModeIcons);
        setContainedBinding(this.bizTags);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.purposeEditText.setTag(null);
        setRootTag(root);
        // Sets 0x80 so the first executeBindings runs every branch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is included in each branch mask (0x88, 0x90, 0xa0, 0xc0), so setting it
                // alone forces a full pass.
                mDirtyFlags = 0x80L;
        }
        // Each include is invalidated as well, so it does its own full pass when this binding runs
        // it.
        bizTags.invalidateAll();
        addressLayout.invalidateAll();
        bizModeIcons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding has bits set or if any of the three includes has pending
            // bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bizTags.hasPendingBindings()) {
            return true;
        }
        if (addressLayout.hasPendingBindings()) {
            return true;
        }
        if (bizModeIcons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for variable ids this layout does not declare.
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
            // Bits per variable: item 0x8, itemPosition 0x10, itemStateListener 0x20, viewModel
            // 0x40. The other setters follow the same pattern.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemPosition(@Nullable java.lang.Integer ItemPosition) {
        this.mItemPosition = ItemPosition;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.itemPosition);
        super.requestRebind();
    }
    @Override
    public void setItemStateListener(@Nullable io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener ItemStateListener) {
        this.mItemStateListener = ItemStateListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.itemStateListener);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable io.moj.motion.timeline.viewmodel.TimelineHomeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each include gets the same lifecycle owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        bizTags.setLifecycleOwner(lifecycleOwner);
        addressLayout.setLifecycleOwner(lifecycleOwner);
        bizModeIcons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field ids here are 0 mode icons, 1 tags and 2 address layout, which is a different order
        // from the include list in the static block.
        switch (localFieldId) {
            case 0 :
                return onChangeBizModeIcons((io.moj.motion.timeline.databinding.ItemModeBinding) object, fieldId);
            case 1 :
                return onChangeBizTags((io.moj.motion.timeline.databinding.BizExpensingTypesBinding) object, fieldId);
            case 2 :
                return onChangeAddressLayout((io.moj.motion.timeline.databinding.ItemBizAddressLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBizModeIcons(io.moj.motion.timeline.databinding.ItemModeBinding BizModeIcons, int fieldId) {
        // Only a whole-object change sets bits 0x1 to 0x4. No branch mask tests them, so they only
        // keep hasPendingBindings true until the next pass.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBizTags(io.moj.motion.timeline.databinding.BizExpensingTypesBinding BizTags, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAddressLayout(io.moj.motion.timeline.databinding.ItemBizAddressLayoutBinding AddressLayout, int fieldId) {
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
            // Snapshot and clear happen in one locked step, so a setter that runs during binding
            // leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.moj.motion.base.core.adapterDelegate.ItemModel item = mItem;
        java.lang.Integer itemPosition = mItemPosition;
        io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener itemStateListener = mItemStateListener;
        io.moj.motion.timeline.viewmodel.TimelineHomeViewModel viewModel = mViewModel;

        // Item bit 0x8 or full pass 0x80. For example, after only setItemPosition the flags are
        // 0x10: this branch is skipped (0x10 & 0x88 is 0) and the position branch runs.
        if ((dirtyFlags & 0x88L) != 0) {

            // The notes and purpose EditTexts are set up from the item by
            // TripCompletedBindingAdapter static methods.
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setupAdditionalInfo(this.addNotesEditText, item);
            addressLayout.setItem(item);
            bizModeIcons.setItem(item);
            bizTags.setItem(item);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setupTripPurpose(this.purposeEditText, item);
        }
        // The position goes to the mode icons and the tags only, not to the address layout.
        if ((dirtyFlags & 0x90L) != 0) {

            bizModeIcons.setItemPosition(itemPosition);
            bizTags.setItemPosition(itemPosition);
        }
        // Only the mode-icon include receives the state listener.
        if ((dirtyFlags & 0xa0L) != 0) {

            bizModeIcons.setItemStateListener(itemStateListener);
        }
        // Only the tags include receives the view model.
        if ((dirtyFlags & 0xc0L) != 0) {

            bizTags.setViewModel(viewModel);
        }
        // The includes run after their variables are set, so they reflect the new values in this
        // same pass.
        executeBindingsOn(bizTags);
        executeBindingsOn(addressLayout);
        executeBindingsOn(bizModeIcons);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bizModeIcons
        flag 1 (0x2L): bizTags
        flag 2 (0x4L): addressLayout
        flag 3 (0x8L): item
        flag 4 (0x10L): itemPosition
        flag 5 (0x20L): itemStateListener
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
