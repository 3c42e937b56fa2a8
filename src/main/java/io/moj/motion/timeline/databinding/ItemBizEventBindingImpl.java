/*
 * Binds one row that shows an event icon and title for an ItemModel and forwards row clicks to a
 * TimelineHomeViewModel. Each setter stores its variable, sets that variable's dirty bit and
 * schedules a rebind. executeBindings later reads and clears those bits under the same lock and
 * redraws only what the set bits cover. The click listener is attached whenever invalidateAll has
 * run, including the first pass. It reads the current view model and item at click time rather
 * than at bind time.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;

public class ItemBizEventBindingImpl extends ItemBizEventBinding implements io.moj.motion.timeline.generated.callback.OnClickListener.Listener {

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
  private final android.view.View.OnClickListener mCallback1;
  // dirty flag
  private long mDirtyFlags = -1L;

  public ItemBizEventBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings collects the three views of the layout into a 3-slot array, which the private
    // constructor reads at indices 0 to 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemBizEventBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Once the views have been captured, their tags are cleared, and setRootTag records this
    // binding on the root view.
    this.mboundView0.setTag(null);
    this.imgEventIcon.setTag(null);
    this.txtEventTitle.setTag(null);
    setRootTag(root);
    // Id 1 is the sourceId that _internalCallbackOnClick matches in case 1, so the two numbers
    // have to stay equal.
    mCallback1 = new io.moj.motion.timeline.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x4 marks a full pass. On its own it makes executeBindings attach the click listener,
      // and as part of mask 0x5 it also binds the icon and title.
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
      setItem((io.moj.motion.base.core.adapterDelegate.ItemModel) variable);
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
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  public void setViewModel(@Nullable io.moj.motion.timeline.viewmodel.TimelineHomeViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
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
    if ((dirtyFlags & 0x4L) != 0) {
      this.mboundView0.setOnClickListener(mCallback1);
    }
    // Mask 0x5 is the item bit plus the full-pass bit. setViewModel alone sets only 0x2, and 0x2 &
    // 0x5 = 0, so it leaves the icon and title untouched. A null item is handed to the adapters as
    // it is.
    if ((dirtyFlags & 0x5L) != 0) {
      io.moj.motion.timeline.view.bindingadapter.TripCompletedEventBindingAdapter.setEventImage(this.imgEventIcon, item);
      io.moj.motion.timeline.view.bindingadapter.TripCompletedEventBindingAdapter.setEventTitle(this.txtEventTitle, item);
    }
  }
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    switch(sourceId) {
      case 1: {
        io.moj.motion.timeline.viewmodel.TimelineHomeViewModel viewModel = mViewModel;
        io.moj.motion.base.core.adapterDelegate.ItemModel item = mItem;
        // A click with no view model set does nothing, while a null item is still passed to
        // onItemClick.
        if (viewModel != null) {
          viewModel.onItemClick(item);
        }
        break;
      }
    }
  }
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
  flag mapping end*/
}
