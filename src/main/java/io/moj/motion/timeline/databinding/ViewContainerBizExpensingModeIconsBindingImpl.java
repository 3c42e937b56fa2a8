/*
 * Concrete binding for the mode-icons container. A static table gives each icon id a slot, the
 * constructor maps the layout into those slots and passes the views to the parent in its own
 * parameter order, then tags the root and schedules a rebind. No expression in the layout is
 * bound, so both setters only store their values and executeBindings just clears the dirty flags.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener;

public class ViewContainerBizExpensingModeIconsBindingImpl extends ViewContainerBizExpensingModeIconsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Assigns each icon id a slot in the array mapBindings returns: map 1, tag 2, events 3,
    // leaving slot 0 for the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.img_map_mode, 1);
    sViewsWithIds.put(R.id.img_tag_mode, 2);
    sViewsWithIds.put(R.id.img_events_mode, 3);
  }

  /**
   * All bits set until the constructor's invalidateAll replaces the value.
   */
  private long mDirtyFlags = -1;

  public ViewContainerBizExpensingModeIconsBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: the root plus the three ids listed in the static table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ViewContainerBizExpensingModeIconsBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root, Object[] bindings) {
    // Slots are reordered to the parent's parameter order; for example img_events_mode sits in
    // slot 3 but is the second view argument, so a wrong index here would bind the wrong icon to a
    // field.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[0]
        , (AppCompatImageView) bindings[3]
        , (AppCompatImageView) bindings[1]
        , (AppCompatImageView) bindings[2]
        );
    // Clears the layout tag mapBindings used to find the root container.
    this.containerModeIcons.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Nonzero under the object's lock, so hasPendingBindings reports true until
        // executeBindings runs.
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
    // Matches the item id first, then the listener id; any other id returns false and the value is
    // dropped.
    if (BR.item == variableId) {
      setItem((io.moj.motion.base.core.adapterDelegate.ItemModel) variable);
    }
    else if (BR.itemStateListener == variableId) {
      setItemStateListener((io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable ItemModel Item) {
    // Stores the item only; no dirty bit is set and no rebind is requested.
    this.mItem = Item;
  }

  @Override
  public void setItemStateListener(@Nullable OnItemStateChangedListener ItemStateListener) {
    // Stores the listener only, like setItem.
    this.mItemStateListener = ItemStateListener;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The parent was given zero observed fields, so this never reports a change.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // With no bound expressions, resetting the flags completes the rebind.
        mDirtyFlags = 0;
    }
  }
}
