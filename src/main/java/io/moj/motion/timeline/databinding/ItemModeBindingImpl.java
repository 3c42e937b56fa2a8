/*
 * Binds the map, tag and events icons of an item row to the item and reports taps on those icons
 * to a listener. Each ImageView gets a click callback that carries its own source id. When a tap
 * arrives, _internalCallbackOnClick reads the current itemPosition and itemStateListener and
 * passes the position and a mode string to the listener. Each setter sets its own dirty bit and
 * requests a rebind. executeBindings attaches the callbacks only on a full rebind and refreshes
 * the icons through TripCompletedBindingAdapter when the item bit or the full-rebind bit is set.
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

public class ItemModeBindingImpl extends ItemModeBinding implements io.moj.motion.timeline.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, every view, the root LinearLayout included, is found through the binding
        // tags in the layout.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback4;

    public ItemModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the LinearLayout root at 0, then the map, tag and events icons at 1, 2 and
        // 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which is why onFieldChange has nothing to
        // handle and returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.imgEventsMode.setTag(null);
        this.imgMapMode.setTag(null);
        this.imgTagMode.setTag(null);
        // The root is held in a private field so its tag can be reset in the same way as the
        // icons' tags.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new io.moj.motion.timeline.generated.callback.OnClickListener(this, 2);
        // The callback field numbers do not follow the source ids. mCallback4 carries id 1 for the
        // map icon, mCallback5 carries id 2 for the tag icon and mCallback6 carries id 3 for the
        // events icon; these ids match the cases in _internalCallbackOnClick.
        mCallback6 = new io.moj.motion.timeline.generated.callback.OnClickListener(this, 3);
        mCallback4 = new io.moj.motion.timeline.generated.callback.OnClickListener(this, 1);
        // Runs after the callbacks exist, because the first executeBindings attaches them to the
        // icons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit and the only bit that attaches the click callbacks.
                mDirtyFlags = 0x8L;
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
            // An unknown id returns false. This binding accepts no viewModel variable, so that id
            // also returns false.
            setItem((ItemModel) variable);
        }
        else if (BR.itemPosition == variableId) {
            setItemPosition((Integer) variable);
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
            // Each setter sets its own bit under the lock, so no bit is lost while executeBindings
            // copies and clears the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemPosition(@Nullable Integer ItemPosition) {
        this.mItemPosition = ItemPosition;
        synchronized(this) {
            // Bit 0x2 requests a rebind but changes no view; a new position still takes effect
            // because the click handler reads the field at tap time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemPosition);
        super.requestRebind();
    }
    public void setItemStateListener(@Nullable OnItemStateChangedListener ItemStateListener) {
        this.mItemStateListener = ItemStateListener;
        synchronized(this) {
            // Bit 0x4 also changes no view; while the listener is null, taps are ignored.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.itemStateListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and then clearing means changes that arrive during the rebind set new bits
            // and are handled in the next pass.
            mDirtyFlags = 0;
        }
        io.moj.motion.base.core.adapterDelegate.ItemModel mItem = this.mItem;
        java.lang.Integer mItemPosition = this.mItemPosition;
        OnItemStateChangedListener mItemStateListener = this.mItemStateListener;

        // Only a full rebind attaches the listeners; the callbacks are final, so a later item or
        // position change never needs to reattach them.
        if ((dirtyFlags & 0x8L) != 0) {
            this.imgEventsMode.setOnClickListener(mCallback6);
            this.imgMapMode.setOnClickListener(mCallback4);
            this.imgTagMode.setOnClickListener(mCallback5);
        }
        // 0x9 covers the item bit and the full-rebind bit. After setItem the flags are 0x1, and
        // 0x1 & 0x9 = 0x1, so the three icons are refreshed. After setItemPosition alone they are
        // 0x2, and 0x2 & 0x9 = 0, so no icon is redrawn.
        if ((dirtyFlags & 0x9L) != 0) {
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setEventIcon(this.imgEventsMode, mItem);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setMapIcon(this.imgMapMode, mItem);
            io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setBizIcon(this.imgTagMode, mItem);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The source id picks the icon: 1 sends the timeline_view_map string, 2 sends
        // timeline_view_tag and 3 sends timeline_view_event; any other id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // itemPosition
                java.lang.Integer mItemPosition = this.mItemPosition;
                // itemStateListener
                OnItemStateChangedListener mItemStateListener = this.mItemStateListener;
                // itemStateListener != null
                boolean mItemStateListenerJavaLangObjectNull = false;



                // A tap before a listener is set is ignored rather than failing. The position is
                // passed exactly as stored and may be null.
                mItemStateListenerJavaLangObjectNull = (mItemStateListener) != (null);
                if (mItemStateListenerJavaLangObjectNull) {


                    // The mode string is looked up from the tapped icon's resources at tap time,
                    // not cached at bind time.
                    mItemStateListener.notifyViewStateChanged(mItemPosition, imgMapMode.getResources().getString(R.string.timeline_view_map));
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // itemPosition
                java.lang.Integer mItemPosition = this.mItemPosition;
                // itemStateListener
                OnItemStateChangedListener mItemStateListener = this.mItemStateListener;
                // itemStateListener != null
                boolean mItemStateListenerJavaLangObjectNull = false;



                mItemStateListenerJavaLangObjectNull = (mItemStateListener) != (null);
                if (mItemStateListenerJavaLangObjectNull) {


                    // Same steps as the map case, but it reports the tag mode string.
                    mItemStateListener.notifyViewStateChanged(mItemPosition, imgTagMode.getResources().getString(R.string.timeline_view_tag));
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // itemPosition
                java.lang.Integer mItemPosition = this.mItemPosition;
                // itemStateListener
                OnItemStateChangedListener mItemStateListener = this.mItemStateListener;
                // itemStateListener != null
                boolean mItemStateListenerJavaLangObjectNull = false;



                mItemStateListenerJavaLangObjectNull = (mItemStateListener) != (null);
                if (mItemStateListenerJavaLangObjectNull) {


                    // Same steps again, reporting the events mode string.
                    mItemStateListener.notifyViewStateChanged(mItemPosition, imgEventsMode.getResources().getString(R.string.timeline_view_event));
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): itemPosition
        flag 2 (0x4L): itemStateListener
        flag 3 (0x8L): null
    flag mapping end*/
}
