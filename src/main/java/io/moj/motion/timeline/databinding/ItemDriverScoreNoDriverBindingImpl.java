/*
 * Implements the no-driver score binding. The item variable fills the score text, its label and
 * the DecoView through TripCompletedBindingAdapter. setItem sets dirty bit 0x1 and requests a
 * rebind, and invalidateAll sets bit 0x10. executeBindings takes and clears the bits under a lock,
 * then reruns the three adapter calls when either bit is present. The other three variables are
 * only stored and never change a view.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public class ItemDriverScoreNoDriverBindingImpl extends ItemDriverScoreNoDriverBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only thisTripScoreLayout is looked up by id, in slot 4. The root and slots 1 to 3 are
        // found through the tags in the layout, which the constructor then resets.
        sViewsWithIds.put(R.id.thisTripScoreLayout, 4);
    }

    public ItemDriverScoreNoDriverBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root at 0, DecoView at 1, score text at 2, label at 3 and the layout at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemDriverScoreNoDriverBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.hookedonplay.decoviewlib.DecoView) bindings[1]
            );
        // The tags served only to find these views, so they are reset to null once the views are
        // mapped.
        this.containerVehicleTimelineDriverScore.setTag(null);
        this.thisTripScore.setTag(null);
        this.thisTripScoreText.setTag(null);
        this.thisTripScoreView.setTag(null);
        setRootTag(root);
        // Marks the whole binding dirty, so the first executeBindings runs the three adapter calls
        // even if setItem is never called, passing a null item.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((ItemModel) variable);
        }
        else if (BR.itemPosition == variableId) {
            setItemPosition((Integer) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((TimelineHomeViewModel) variable);
        }
        else if (BR.itemStateListener == variableId) {
            setItemStateListener((OnItemStateChangedListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable ItemModel Item) {
        this.mItem = Item;
        synchronized(this) {
            // Setting the bit under the lock keeps it from being lost while executeBindings copies
            // and clears the flags on another thread.
            mDirtyFlags |= 0x1L;
        }
        // Listeners on BR.item are told first; the views themselves change later, when the
        // requested rebind runs executeBindings.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemPosition(@Nullable Integer ItemPosition) {
        // Stores only; no bit is set, so the score views do not depend on the position.
        this.mItemPosition = ItemPosition;
    }
    public void setViewModel(@Nullable TimelineHomeViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }
    public void setItemStateListener(@Nullable OnItemStateChangedListener ItemStateListener) {
        this.mItemStateListener = ItemStateListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one step means a setItem that arrives during the adapter
            // calls sets a new bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the field once gives all three adapter calls the same item, even if it is null.
        io.moj.motion.base.core.adapterDelegate.ItemModel mItem = this.mItem;

        // 0x11 covers the item bit and the full-rebind bit. After setItem the flags are 0x1, and
        // 0x1 & 0x11 = 0x1, so the calls run. After invalidateAll they are 0x10, which also
        // passes.
        if ((dirtyFlags & 0x11L) != 0) {
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setupTripScoreText(this.thisTripScore, mItem);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setupTripCoreThisTxt(this.thisTripScoreText, mItem);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setupTripScoreView(this.thisTripScoreView, mItem);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
