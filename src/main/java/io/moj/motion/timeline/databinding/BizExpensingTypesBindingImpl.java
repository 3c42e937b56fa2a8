/*
 * Binds the biz_expensing_types layout by recording changes as bits in mDirtyFlags and applying
 * them in executeBindings. Only setItem marks a bit (0x1) and requests a rebind; invalidateAll
 * sets 0x8. executeBindings takes and clears the flags under the lock. If either bit is set, it
 * hands the current item to TripCompletedBindingAdapter for each of the three tag views. The view
 * model and item position are stored but never read while binding.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.view.bindingadapter.TripCompletedBindingAdapter;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public class BizExpensingTypesBindingImpl extends BizExpensingTypesBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  /**
   * Starts with every bit set until the constructor's invalidateAll replaces it with 8.
   */
  private long mDirtyFlags = -1L;

  public BizExpensingTypesBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four views: index 0 is the root LinearLayout and indexes 1 to 3 are the tag TextViews,
    // matching the casts below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private BizExpensingTypesBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (LinearLayout) bindings[0]
        );
    // Clears each view's tag once the views have been located.
    this.businessTag.setTag(null);
    this.commuteTag.setTag(null);
    this.privateTag.setTag(null);
    this.tags.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs, so any pending item bit is dropped. 8 alone still passes
        // the 0x9 check, so nothing is skipped.
        mDirtyFlags = 8L;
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
    // Returns false for ids this layout does not use, such as BR.vm (9), and touches no field.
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
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable ItemModel Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public void setItemPosition(@Nullable Integer ItemPosition) {
    // Sets no dirty bit and requests no rebind; executeBindings never reads this value.
    this.mItemPosition = ItemPosition;
  }

  @Override
  public void setViewModel(@Nullable TimelineHomeViewModel ViewModel) {
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // The snapshot and clear happen under the same lock the setters use, so a change made during
    // binding sets fresh bits instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ItemModel item = mItem;
    // 0x9 is the item bit 0x1 or the invalidate bit 0x8. For example, after setItem the flags are
    // 1, and 1 & 9 = 1, so all three tags refresh, even with a null item.
    if ((dirtyFlags & 0x9L) != 0) {
      TripCompletedBindingAdapter.setupBusinessTag(this.businessTag, item);
      TripCompletedBindingAdapter.setupCommuteTag(this.commuteTag, item);
      TripCompletedBindingAdapter.setupPrivateTag(this.privateTag, item);
    }
  }
}
