/*
 * Binds a timeline event row. The icon, title and time come from a TimelineItem, the description
 * comes from that item plus a Vehicle, and a click forwards a separate ItemModel to a
 * TimelineHomeViewModel. Each of the five setters stores its value, sets its own dirty bit and
 * schedules a rebind. executeBindings snapshots and clears the bits under the lock, then calls
 * only the TripCompletedEventBindingAdapter methods whose inputs changed. The view model and item
 * model are read only when a click arrives, not during binding.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;

public class ItemTimelineEventBindingImpl extends ItemTimelineEventBinding implements io.moj.motion.timeline.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // listeners
  private final android.view.View.OnClickListener mCallback3;
  // dirty flag
  private long mDirtyFlags = -1L;

  public ItemTimelineEventBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root LinearLayout at index 0 and the four bound views at 1 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ItemTimelineEventBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.imgIcon.setTag(null);
    this.txtDescription.setTag(null);
    this.txtEventTime.setTag(null);
    this.txtEventTitle.setTag(null);
    setRootTag(root);
    // Id 3 must match case 3 in _internalCallbackOnClick.
    mCallback3 = new io.moj.motion.timeline.generated.callback.OnClickListener(this, 3);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x20 is the full-pass bit. It appears in every mask that executeBindings tests, so a full
      // pass attaches the click listener and binds all four views.
      mDirtyFlags = 0x20L;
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
    if (BR.vm == variableId) {
      setVm((io.moj.motion.timeline.viewmodel.TimelineHomeViewModel) variable);
    }
    else if (BR.itemModel == variableId) {
      setItemModel((io.moj.motion.base.core.adapterDelegate.ItemModel) variable);
    }
    else if (BR.item == variableId) {
      setItem((io.moj.motion.data.cache.timeline.TimelineItem) variable);
    }
    else if (BR.vehicle == variableId) {
      setVehicle((io.moj.java.sdk.model.Vehicle) variable);
    }
    else if (BR.itemPosition == variableId) {
      setItemPosition((java.lang.Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * executeBindings never tests the vm bit, so this setter changes no view and only updates what
   * the next click will use.
   */
  public void setVm(@Nullable io.moj.motion.timeline.viewmodel.TimelineHomeViewModel Vm) {
    this.mVm = Vm;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.vm);
    super.requestRebind();
  }

  public void setItemModel(@Nullable io.moj.motion.base.core.adapterDelegate.ItemModel ItemModel) {
    this.mItemModel = ItemModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.itemModel);
    super.requestRebind();
  }

  public void setItem(@Nullable io.moj.motion.data.cache.timeline.TimelineItem Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  public void setVehicle(@Nullable io.moj.java.sdk.model.Vehicle Vehicle) {
    this.mVehicle = Vehicle;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.vehicle);
    super.requestRebind();
  }

  public void setItemPosition(@Nullable java.lang.Integer ItemPosition) {
    this.mItemPosition = ItemPosition;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.itemPosition);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The setters use the same lock to read and zero the flags, so a bit set during this pass is
    // kept for the next one instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    io.moj.motion.data.cache.timeline.TimelineItem item = mItem;
    io.moj.java.sdk.model.Vehicle vehicle = mVehicle;
    if ((dirtyFlags & 0x20L) != 0) {
      this.mboundView0.setOnClickListener(mCallback3);
    }
    // 0x24 is the item bit plus the full-pass bit. setItem (0x4) redraws the icon, title and time,
    // while setVehicle (0x8) gives 0x8 & 0x24 = 0 and skips them.
    if ((dirtyFlags & 0x24L) != 0) {
      io.moj.motion.timeline.view.bindingadapter.TripCompletedEventBindingAdapter.setTimelineEventImage(this.imgIcon, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedEventBindingAdapter.setTimelineEventTitle(this.txtEventTitle, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedEventBindingAdapter.setTimelineEventTime(this.txtEventTime, item);
    }
    // 0x2c adds the vehicle bit, so the description is redrawn when either the item or the vehicle
    // changes; either one may be passed as null.
    if ((dirtyFlags & 0x2cL) != 0) {
      io.moj.motion.timeline.view.bindingadapter.TripCompletedEventBindingAdapter.setTimelineEventDesc(this.txtDescription, item, vehicle);
    }
  }
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    switch(sourceId) {
      case 3: {
        io.moj.motion.timeline.viewmodel.TimelineHomeViewModel vm = mVm;
        // The click sends itemModel, not the TimelineItem bound to the views. The two are set
        // independently, and the click uses whichever itemModel was set last.
        io.moj.motion.base.core.adapterDelegate.ItemModel itemModel = mItemModel;
        // Without a vm, the click is dropped.
        if (vm != null) {
          vm.onItemClick(itemModel);
        }
        break;
      }
    }
  }
  /* flag mapping
      flag 0 (0x1L): vm
      flag 1 (0x2L): itemModel
      flag 2 (0x4L): item
      flag 3 (0x8L): vehicle
      flag 4 (0x10L): itemPosition
      flag 5 (0x20L): null
  flag mapping end*/
}
