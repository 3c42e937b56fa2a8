/*
 * Fills a trip's address row from an ItemModel. setItem or invalidateAll mark dirty bits and
 * request a rebind, and executeBindings passes the item to four TripCompletedBindingAdapter calls,
 * one per text view. Nothing inside the item is observed, so a change within the same item object
 * reaches the views only after setItem or invalidateAll is called again.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;

public class ItemBizAddressLayoutBindingImpl extends ItemBizAddressLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // There is no id map, because the only views mapBindings must find are the bound text views in
    // slots 1 to 4.
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  // dirty flag
  private long mDirtyFlags = -1L;

  public ItemBizAddressLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ItemBizAddressLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, since no observable is tracked.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.fromPlace.setTag(null);
    this.fromTime.setTag(null);
    this.toPlace.setTag(null);
    this.toTime.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the full-refresh bit; it sets the whole mask rather than adding to it.
      mDirtyFlags = 0x2L;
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
      setItem((io.moj.motion.base.core.adapterDelegate.ItemModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(@Nullable io.moj.motion.base.core.adapterDelegate.ItemModel Item) {
    this.mItem = Item;
    synchronized(this) {
      // Bit 0x1 marks the item. There is no equality check, so binding a row to any item, even the
      // same one, triggers a rebind.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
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
      mDirtyFlags = 0;
    }
    io.moj.motion.base.core.adapterDelegate.ItemModel item = mItem;
    // 0x3 is item (0x1) plus full refresh (0x2), so either one rewrites all four views; a null
    // item is passed on as null.
    if ((dirtyFlags & 0x3L) != 0) {
      io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.addressFrom(this.fromPlace, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.startTime(this.fromTime, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.addressTo(this.toPlace, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.endTime(this.toTime, item);
    }
  }
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): null
  flag mapping end*/
}
