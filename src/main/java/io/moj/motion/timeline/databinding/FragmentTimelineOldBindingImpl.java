/*
 * Implements the older timeline binding. It maps the root, the included toolbar and five id-tagged
 * views into a seven-slot array, then forwards the view model into the toolbar binding. Dirty bits
 * 0x1 (toolbar change), 0x2 (vm) and 0x4 (full refresh) are set under the object lock and consumed
 * by executeBindings. invalidateAll, hasPendingBindings and setLifecycleOwner each repeat their
 * work on the toolbar, so a full refresh or lifecycle change covers both bindings.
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

public class FragmentTimelineOldBindingImpl extends FragmentTimelineOldBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are seven slots: 0 is the root, 1 is the toolbar include, and 2 to 6 come from the id
    // map below.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(0,
      new String[] {"view_high_toolbar_new"},
      new int[] {1},
      new int[] {R.layout.view_high_toolbar_new});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.container_filter_date, 2);
    sViewsWithIds.put(R.id.container_applied_filters, 3);
    sViewsWithIds.put(R.id.refresh_layout, 4);
    sViewsWithIds.put(R.id.recycler, 5);
    sViewsWithIds.put(R.id.recycler_filter, 6);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // dirty flag
  private long mDirtyFlags = -1L;

  public FragmentTimelineOldBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private FragmentTimelineOldBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent's field order, so slots are picked out of order; for example,
    // slot 3 feeds containerAppliedFilters and slot 2 feeds containerFilterDate.
    super(bindingComponent, root, 1
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
        , (io.moj.motion.timeline.databinding.ViewHighToolbarNewBinding) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Makes toolbar changes come back to onFieldChange with local id 0; the count of 1 passed
    // above is for this single slot.
    setContainedBinding(this.toolbar);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Reports pending if the toolbar alone has work, even when this mask is 0.
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.vm == variableId) {
      setVm((io.moj.motion.timeline.viewmodel.TimelineHomeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setVm(@Nullable io.moj.motion.timeline.viewmodel.TimelineHomeViewModel Vm) {
    this.mVm = Vm;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.vm);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeToolbar((io.moj.motion.timeline.databinding.ViewHighToolbarNewBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeToolbar(io.moj.motion.timeline.databinding.ViewHighToolbarNewBinding Toolbar, int fieldId) {
    // Only BR._all marks bit 0x1. That bit alone does not pass the 0x6 test, so the next pass
    // rebinds without re-sending vm.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    io.moj.motion.timeline.viewmodel.TimelineHomeViewModel vm = mVm;
    // Bit 0x2 or 0x4 pushes vm; for example, after setVm the mask gives 0x2 & 0x6 = 0x2, which
    // passes. A null vm is passed on as null.
    if ((dirtyFlags & 0x6L) != 0) {
      this.toolbar.setVm(vm);
    }
    // Always runs the toolbar's pending bindings after any setVm, so it sees the new vm in this
    // same pass.
    executeBindingsOn(toolbar);
  }
  /* flag mapping
      flag 0 (0x1L): toolbar
      flag 1 (0x2L): vm
      flag 2 (0x4L): null
  flag mapping end*/
}
