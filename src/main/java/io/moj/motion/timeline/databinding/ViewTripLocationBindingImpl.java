/*
 * Binds the trip location row: origin and destination addresses and times, a trip icon with its
 * background, and an event title, all filled from one ItemModel through
 * TripCompletedBindingAdapter. mapBindings returns twelve slots: the root at 0, the seven
 * adapter-filled views at 1 to 7, and four id-only views (pin_from, line, space, pin_to) at 8 to
 * 11 via sViewsWithIds. It accepts item, itemPosition and itemStateListener, each with its own
 * dirty bit, and watches no observable field. The row therefore changes only after a setter or
 * invalidateAll schedules a rebind.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;

public class ViewTripLocationBindingImpl extends ViewTripLocationBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.pin_from, 8);
    sViewsWithIds.put(R.id.line, 9);
    sViewsWithIds.put(R.id.space, 10);
    sViewsWithIds.put(R.id.pin_to, 11);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  // dirty flag
  private long mDirtyFlags = -1L;

  public ViewTripLocationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ViewTripLocationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields. The arguments follow the superclass parameter order, so the id-only slots
    // 8 to 11 are interleaved with the bound ones.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (io.moj.motion.base.widget.LineView) bindings[9]
        , (android.widget.ImageView) bindings[8]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
        , (android.widget.Space) bindings[10]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x8 stands for a full rebind and is part of the 0x9 mask tested in executeBindings.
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
    // Unknown ids return false. A value of the wrong type throws ClassCastException at the cast.
    if (BR.item == variableId) {
      setItem((io.moj.motion.base.core.adapterDelegate.ItemModel) variable);
    }
    else if (BR.itemPosition == variableId) {
      setItemPosition((java.lang.Integer) variable);
    }
    else if (BR.itemStateListener == variableId) {
      setItemStateListener((io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(@Nullable io.moj.motion.base.core.adapterDelegate.ItemModel Item) {
    this.mItem = Item;
    // The OR keeps other pending bits until executeBindings clears them all at once.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  public void setItemPosition(@Nullable java.lang.Integer ItemPosition) {
    this.mItemPosition = ItemPosition;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.itemPosition);
    super.requestRebind();
  }

  public void setItemStateListener(@Nullable io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener ItemStateListener) {
    this.mItemStateListener = ItemStateListener;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.itemStateListener);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable field is registered, so no field change can schedule a rebind.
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
    // The mask 0x9 is the item bit 0x1 plus the full-rebind bit 0x8. For example, dirtyFlags 0x2
    // from setItemPosition alone gives 0x2 & 0x9 = 0, so the views keep their content.
    if ((dirtyFlags & 0x9L) != 0) {
      // Each adapter receives the item as stored, including null when no item has been set.
      io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.addressFrom(this.fromPlace, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.startTime(this.fromTime, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setupTripTitleImg(this.imgIcon, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setupTripTitleImgBg(this.imgIconBg, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.addressTo(this.toPlace, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.endTime(this.toTime, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter.setupTripItemTitle(this.txtEventTitle, item);
    }
  }
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): itemPosition
      flag 2 (0x4L): itemStateListener
      flag 3 (0x8L): null
  flag mapping end*/
}
