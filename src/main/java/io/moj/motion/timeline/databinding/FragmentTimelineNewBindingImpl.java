/*
 * Implements the timeline binding by wrapping the included toolbar binding and feeding it the view
 * model. Three dirty bits record pending work: 0x1 for the toolbar, 0x2 for vm and 0x4 for a full
 * refresh. invalidateAll, hasPendingBindings and setLifecycleOwner also reach the toolbar, so the
 * two bindings stay in step. executeBindings hands vm to the toolbar when the vm or full bit is
 * set, then runs the toolbar's own pending bindings.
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

public class FragmentTimelineNewBindingImpl extends FragmentTimelineNewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0, the root, includes view_high_toolbar_new into slot 1, so mapBindings creates a
    // nested binding there instead of storing a plain view.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0,
      new String[] {"view_high_toolbar_new"},
      new int[] {1},
      new int[] {R.layout.view_high_toolbar_new});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.refresh_layout, 2);
    sViewsWithIds.put(R.id.recycler, 3);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // dirty flag
  private long mDirtyFlags = -1L;

  public FragmentTimelineNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private FragmentTimelineNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The single local field is observer slot 0, which watches the toolbar binding and reports
    // through onFieldChange.
    super(bindingComponent, root, 1
        , (io.moj.motion.timeline.databinding.ViewHighToolbarNewBinding) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Registers the toolbar as a child binding so its changes arrive at onFieldChange with id 0.
    setContainedBinding(this.highToolbar);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    // The toolbar is invalidated too, so a full refresh also rebinds its views.
    highToolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (highToolbar.hasPendingBindings()) {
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
    // The toolbar gets the same owner so any LiveData it observes follows the same lifecycle.
    highToolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeHighToolbar((io.moj.motion.timeline.databinding.ViewHighToolbarNewBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeHighToolbar(io.moj.motion.timeline.databinding.ViewHighToolbarNewBinding HighToolbar, int fieldId) {
    // Only a whole-binding change (BR._all) sets bit 0x1; any other field id is ignored and
    // returns false.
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
    // 0x6 is vm (0x2) plus full refresh (0x4). A toolbar-only mask of 0x1 gives 0x1 & 0x6 = 0, so
    // vm is not pushed again.
    if ((dirtyFlags & 0x6L) != 0) {
      this.highToolbar.setVm(vm);
    }
    // Runs after setVm, so the toolbar binds with the new vm in this same pass.
    executeBindingsOn(highToolbar);
  }
  /* flag mapping
      flag 0 (0x1L): highToolbar
      flag 1 (0x2L): vm
      flag 2 (0x4L): null
  flag mapping end*/
}
