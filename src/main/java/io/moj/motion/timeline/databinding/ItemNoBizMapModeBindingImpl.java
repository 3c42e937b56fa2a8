/*
 * Binds one timeline row of the item_no_biz_map_mode layout. It finds the row's views and three
 * included layouts by slot index, pushes the current item, position and listener into them, and
 * routes two kinds of click to the view model. Each setter stores its value, ORs in a dirty bit
 * and requests a rebind. executeBindings later reads and clears those bits under a lock and
 * updates only the views whose inputs changed. The included bindings lastTrip and mapLayout are
 * observed as local fields 0 and 1. Invalidations, lifecycle owners and each binding pass are
 * passed on to all three nested bindings.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.generated.callback.OnClickListener;

public class ItemNoBizMapModeBindingImpl extends ItemNoBizMapModeBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The hierarchy is flattened into 14 slots. The view_trip_location include inside slot 1
        // lands in slot 6, and the item_trip_map and item_driver_score includes inside slot 4 land
        // in slots 7 and 8.
        sIncludes = new IncludedLayouts(14);
        sIncludes.setIncludes(1, 
            new String[] {"view_trip_location"},
            new int[] {6},
            new int[] {R.layout.view_trip_location});
        sIncludes.setIncludes(4, 
            new String[] {"item_trip_map", "item_driver_score"},
            new int[] {7, 8},
            new int[] {R.layout.item_trip_map,
                R.layout.item_driver_score});
        // Views found by id rather than by tag take slots 9 to 13, and the constructor reads them
        // back from the same slots; for example, rvList comes from bindings[13].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_spinner, 9);
        sViewsWithIds.put(R.id.txt_business_mark, 10);
        sViewsWithIds.put(R.id.container_events, 11);
        sViewsWithIds.put(R.id.eventContainer, 12);
        sViewsWithIds.put(R.id.rvList, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.FrameLayout mboundView4;
    /**
     * This is the driver score include. Unlike lastTrip and mapLayout it has no local field id, so
     * onFieldChange never hears from it, but it is still invalidated, given the lifecycle owner
     * and executed along with this binding.
     */
    @NonNull
    private final io.moj.motion.timeline.databinding.ItemDriverScoreBinding mboundView41;
    // listeners
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback13;

    public ItemNoBizMapModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ItemNoBizMapModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 covers the two observed nested bindings, lastTrip and mapLayout, which
        // onFieldChange receives as local field ids 0 and 1.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.ProgressBar) bindings[9]
            , (io.moj.motion.timeline.databinding.ViewTripLocationBinding) bindings[6]
            , (io.moj.motion.timeline.databinding.ItemTripMapBinding) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            );
        // The tag was only needed to find each view while the slots were mapped, so it is cleared
        // once the view has been captured.
        this.containerBusinessMark.setTag(null);
        this.imgBusinessMark.setTag(null);
        setContainedBinding(this.lastTrip);
        setContainedBinding(this.mapLayout);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView41 = (io.moj.motion.timeline.databinding.ItemDriverScoreBinding) bindings[8];
        setContainedBinding(this.mboundView41);
        this.txtEvents.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new OnClickListener(this, 1);
        mCallback13 = new OnClickListener(this, 2);
        // This marks everything dirty, so the first executeBindings attaches the listeners and
        // fills the views even though no setter has run yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-refresh bit. It replaces any pending bits instead of adding to
                // them, because every branch in executeBindings also tests 0x40 and so runs
                // anyway.
                mDirtyFlags = 0x40L;
        }
        lastTrip.invalidateAll();
        mapLayout.invalidateAll();
        mboundView41.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any nested binding also counts, so a binding with no dirty bits of its
        // own can still report true.
        if (lastTrip.hasPendingBindings()) {
            return true;
        }
        if (mapLayout.hasPendingBindings()) {
            return true;
        }
        if (mboundView41.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids this layout does not declare return false, so the caller can tell the variable was
        // not applied. A value of the wrong type fails its cast with a ClassCastException.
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

    public void setItem(@Nullable io.moj.motion.base.core.adapterDelegate.ItemModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // The views are not touched here; they change only when executeBindings next runs and
        // finds bit 0x4 set.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemPosition(@Nullable java.lang.Integer ItemPosition) {
        this.mItemPosition = ItemPosition;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.itemPosition);
        super.requestRebind();
    }
    public void setItemStateListener(@Nullable io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener ItemStateListener) {
        this.mItemStateListener = ItemStateListener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.itemStateListener);
        super.requestRebind();
    }
    public void setViewModel(@Nullable io.moj.motion.timeline.viewmodel.TimelineHomeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // No branch in executeBindings tests 0x20, because the view model is read only when a
            // click arrives, so setting it updates no view.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The included bindings get the same owner so they can observe lifecycle-aware data of
        // their own.
        super.setLifecycleOwner(lifecycleOwner);
        lastTrip.setLifecycleOwner(lifecycleOwner);
        mapLayout.setLifecycleOwner(lifecycleOwner);
        mboundView41.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLastTrip((io.moj.motion.timeline.databinding.ViewTripLocationBinding) object, fieldId);
            case 1 :
                return onChangeMapLayout((io.moj.motion.timeline.databinding.ItemTripMapBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLastTrip(io.moj.motion.timeline.databinding.ViewTripLocationBinding LastTrip, int fieldId) {
        // Only a whole-object change (BR._all) marks the nested binding dirty here. Changes to
        // single properties return false and are left to the nested binding itself.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMapLayout(io.moj.motion.timeline.databinding.ItemTripMapBinding MapLayout, int fieldId) {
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
            // The flags are copied and cleared under the lock, so a setter that runs during this
            // pass sets bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copying the fields to locals keeps one consistent set of values for the whole pass, even
        // if a setter replaces a field meanwhile.
        io.moj.motion.base.core.adapterDelegate.ItemModel item = mItem;
        java.lang.Integer itemPosition = mItemPosition;
        io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener itemStateListener = mItemStateListener;
        io.moj.motion.timeline.viewmodel.TimelineHomeViewModel viewModel = mViewModel;

        // Listeners are attached only on a full refresh, because the two callback objects never
        // change after construction.
        if ((dirtyFlags & 0x40L) != 0) {
            this.containerBusinessMark.setOnClickListener(mCallback13);
            this.mboundView0.setOnClickListener(mCallback12);
        }
        // 0x44 combines the item bit 0x4 with the full-refresh bit 0x40. After setItem alone the
        // flags are 0x4, so this block runs, while the position block (0x48) and the listener
        // block (0x50) are skipped.
        if ((dirtyFlags & 0x44L) != 0) {
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setupTripTagIcon(this.imgBusinessMark, item);
            this.lastTrip.setItem(item);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setupTripEventCountTxt(this.txtEvents, item);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.lastTrip.setItemPosition(itemPosition);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.lastTrip.setItemStateListener(itemStateListener);
        }
        // The nested bindings are executed on every pass, whatever the flags say, and each one
        // decides from its own dirty state what to update.
        executeBindingsOn(lastTrip);
        executeBindingsOn(mapLayout);
        executeBindingsOn(mboundView41);
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        io.moj.motion.timeline.viewmodel.TimelineHomeViewModel viewModel = null;
        // item
        io.moj.motion.base.core.adapterDelegate.ItemModel item = null;
        // itemPosition
        java.lang.Integer itemPosition = null;

        // Source id 1 is the click on the row root and id 2 is the click on the business-mark
        // container. Both read the fields at click time and do nothing when no view model is set.
        switch(sourceId) {
            case 1: {
                viewModel = mViewModel;
                item = mItem;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onItemClick(item);
                }
                break;
            }
            case 2: {
                item = mItem;
                itemPosition = mItemPosition;
                viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // itemPosition is passed as stored, so it is null here if setItemPosition was
                    // never called with a value.
                    viewModel.updateTag(item, itemPosition);
                }
                break;
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): lastTrip
        flag 1 (0x2L): mapLayout
        flag 2 (0x4L): item
        flag 3 (0x8L): itemPosition
        flag 4 (0x10L): itemStateListener
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
