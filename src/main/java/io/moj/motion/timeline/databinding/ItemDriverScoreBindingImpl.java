/*
 * Implements the item_driver_score binding. It locates the layout's views, stores the four
 * variables and keeps a dirty-flag word that drives rebinding. No variable feeds a view here, so
 * the setters only store their value and executeBindings only clears the flags. The views stay for
 * other code to fill through the public fields.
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

public class ItemDriverScoreBindingImpl extends ItemDriverScoreBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; slot 0 is kept for
        // the root, which is why the ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.thisTripScoreView, 1);
        sViewsWithIds.put(R.id.thisTripScoreLayout, 2);
        sViewsWithIds.put(R.id.thisTripScore, 3);
        sViewsWithIds.put(R.id.thisTripScoreText, 4);
        sViewsWithIds.put(R.id.wasDriver, 5);
    }

    public ItemDriverScoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemDriverScoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which matches onFieldChange always
        // returning false. Each cast reads the slot the static map gave that id; for example,
        // thisTripScore is slot 3.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.hookedonplay.decoviewlib.DecoView) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            );
        this.containerVehicleTimelineDriverScore.setTag(null);
        setRootTag(root);
        // Runs last so every view field is assigned before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit; assignment replaces any pending bits rather than
                // adding to them.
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
        // An unknown id returns false. A value of the wrong type for a known id fails with
        // ClassCastException at the cast.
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
        // Stores only: no dirty bit is set and no rebind is requested, so hasPendingBindings is
        // not changed by this call.
        this.mItem = Item;
    }
    public void setItemPosition(@Nullable Integer ItemPosition) {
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
        synchronized(this) {
            // Clearing under the same lock that invalidateAll uses keeps hasPendingBindings
            // consistent; nothing else runs because no view depends on a variable.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
