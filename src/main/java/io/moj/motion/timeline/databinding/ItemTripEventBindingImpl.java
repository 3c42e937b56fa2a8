/*
 * Binds a trip event row from a TimelineItemEventModel and reports clicks to an
 * EventListClickListener. The icon and title are drawn from the TimelineItem unwrapped from the
 * model, while the time and address adapters get the model itself; all four go through
 * TripCompletedFilterBindingAdapter. Setters mark dirty bits and schedule a rebind, and
 * executeBindings consumes those bits. The listener and item are fetched again on every click.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;

public class ItemTripEventBindingImpl extends ItemTripEventBinding implements io.moj.motion.timeline.generated.callback.OnClickListener.Listener {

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
  private final android.view.View.OnClickListener mCallback2;
  // dirty flag
  private long mDirtyFlags = -1L;

  public ItemTripEventBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root at index 0, then the event views. The private constructor's casts
    // decide which index feeds which field.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ItemTripEventBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.imgEvent.setTag(null);
    this.txtEventAddress.setTag(null);
    this.txtEventTime.setTag(null);
    this.txtEventTitle.setTag(null);
    setRootTag(root);
    // Id 2 ties this listener to case 2 of _internalCallbackOnClick.
    mCallback2 = new io.moj.motion.timeline.generated.callback.OnClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 is the full-pass bit and is combined with the item bit in mask 0x5, so a full pass
      // both attaches the listener and binds every view.
      mDirtyFlags = 0x4L;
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
      setItem((io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel.TimelineItemEventModel) variable);
    }
    else if (BR.clickListener == variableId) {
      setClickListener((io.moj.motion.timeline.view.fragment.EventListClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(@Nullable io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel.TimelineItemEventModel Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  public void setClickListener(@Nullable io.moj.motion.timeline.view.fragment.EventListClickListener ClickListener) {
    this.mClickListener = ClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.clickListener);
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
      // The snapshot and reset happen under the setters' lock, so a bit set mid-pass survives for
      // the next pass.
      mDirtyFlags = 0;
    }
    io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel.TimelineItemEventModel item = mItem;
    // Stays null when the item is null, so the image and title adapters receive null in that case.
    io.moj.motion.data.cache.timeline.TimelineItem itemTimelineItem = null;
    // The item is unwrapped only when the item bit or the full-pass bit is set, which matches the
    // later 0x5 block, the only reader of the result.
    if ((dirtyFlags & 0x5L) != 0) {
      if (item != null) {
        itemTimelineItem = item.getTimelineItem();
      }
    }
    if ((dirtyFlags & 0x4L) != 0) {
      this.mboundView0.setOnClickListener(mCallback2);
    }
    // setClickListener sets only 0x2, which fails both this mask and 0x4, so swapping the listener
    // redraws nothing; the click path picks the new listener up directly.
    if ((dirtyFlags & 0x5L) != 0) {
      io.moj.motion.timeline.view.bindingadapter.TripCompletedFilterBindingAdapter.setEventImage(this.imgEvent, itemTimelineItem);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedFilterBindingAdapter.setEventTitle(this.txtEventTitle, itemTimelineItem);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedFilterBindingAdapter.startTime(this.txtEventTime, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedFilterBindingAdapter.addressFrom(this.txtEventAddress, item);
    }
  }
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    switch(sourceId) {
      case 2: {
        io.moj.motion.timeline.view.fragment.EventListClickListener clickListener = mClickListener;
        io.moj.motion.timeline.view.adapterdelegate.TimelineListItemModel.TimelineItemEventModel item = mItem;
        // With no listener set, the click is dropped, but a null item is still forwarded to
        // OnItemClick.
        if (clickListener != null) {
          clickListener.OnItemClick(item);
        }
        break;
      }
    }
  }
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): clickListener
      flag 2 (0x4L): null
  flag mapping end*/
}
