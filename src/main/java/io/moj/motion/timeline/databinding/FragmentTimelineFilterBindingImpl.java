/*
 * Implements the timeline filter binding. Construction maps six slots: the root, an inner
 * LinearLayout, three included-layout bindings and the apply button. It then registers the three
 * included bindings as children and marks everything dirty. setViewModel sets bit 0x10 and
 * requests a rebind. executeBindings snapshots and clears the flags under the lock, pushes the
 * view model into all three children when 0x10 or 0x20 is set, and then runs each child's pending
 * bindings. setItem and setItemPosition only store their values.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public class FragmentTimelineFilterBindingImpl extends FragmentTimelineFilterBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Sized to the six binding slots. The root in slot 0 includes biz_expensing_types_filters into
    // slot 2. The LinearLayout in slot 1 includes start_date and end_date into slots 3 and 4.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, 
      new String[] {"biz_expensing_types_filters"},
      new int[] {2},
      new int[] {R.layout.biz_expensing_types_filters});
    sIncludes.setIncludes(1, 
      new String[] {"start_date","end_date"},
      new int[] {3,4},
      new int[] {R.layout.start_date,
        R.layout.end_date});
    sViewsWithIds = new SparseIntArray();
    // btn_apply is the only plain view with an id and takes slot 5.
    sViewsWithIds.put(R.id.btn_apply, 5);
  }

  // views
  private final BizExpensingTypesFiltersBinding mboundView0;

  @NonNull
  private final LinearLayout mboundView01;

  @NonNull
  private final LinearLayout mboundView1;

  // 0x1: containerEndDate, 0x2: containerStartDate, 0x10: viewModel, 0x20: invalidate all
  private long mDirtyFlags = -1L;
  public FragmentTimelineFilterBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private FragmentTimelineFilterBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 2 local fields, index 0 for containerEndDate and index 1 for containerStartDate, matching
    // the cases in onFieldChange.
    super(bindingComponent, root, 2
        , (android.widget.Button) bindings[5]
        , (io.moj.motion.timeline.databinding.EndDateBinding) bindings[4]
        , (io.moj.motion.timeline.databinding.StartDateBinding) bindings[3]
        );
    // Links each included binding to this one as its container, so the children take part in this
    // binding's rebinds.
    setContainedBinding(this.containerEndDate);
    setContainedBinding(this.containerStartDate);
    this.mboundView0 = (io.moj.motion.timeline.databinding.BizExpensingTypesFiltersBinding) bindings[2];
    setContainedBinding(this.mboundView0);
    this.mboundView01 = (android.widget.LinearLayout) bindings[0];
    this.mboundView01.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x20 is the invalidate-all bit; executeBindings tests it together with 0x10, so a full
        // invalidate also re-sends the view model to the children.
        mDirtyFlags = 0x20L;
    }
    // Each child keeps its own dirty flags, so each must be invalidated separately.
    mboundView0.invalidateAll();
    containerStartDate.invalidateAll();
    containerEndDate.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Reports pending work if this binding or any of the three children still has some.
    if (mboundView0.hasPendingBindings()) {
        return true;
    }
    if (containerStartDate.hasPendingBindings()) {
        return true;
    }
    if (containerEndDate.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // setVariable(BR.viewModel, vm) routes to setViewModel and returns true; an unknown id returns
    // false and changes nothing; a value of the wrong type throws ClassCastException at the cast.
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

  /**
   * Stores the value without setting a dirty bit or requesting a rebind.
   */
  public void setItem(@Nullable ItemModel Item) {
    this.mItem = Item;
  }
  public void setItemPosition(@Nullable Integer ItemPosition) {
    this.mItemPosition = ItemPosition;
  }
  public void setViewModel(@Nullable TimelineHomeViewModel ViewModel) {
    this.mViewModel = ViewModel;
    // With flags at 0 this leaves 0x10, and the next executeBindings sees 0x10 & 0x30 as nonzero
    // and forwards the view model.
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Passes the owner down so the included bindings observe lifecycle-aware data the same way
    // this one does.
    super.setLifecycleOwner(lifecycleOwner);
    mboundView0.setLifecycleOwner(lifecycleOwner);
    containerStartDate.setLifecycleOwner(lifecycleOwner);
    containerEndDate.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Any other localFieldId returns false, so no rebind is scheduled.
    switch (localFieldId) {
      case 0 :
        return onChangeContainerEndDate((io.moj.motion.timeline.databinding.EndDateBinding) object, fieldId);
      case 1 :
        return onChangeContainerStartDate((io.moj.motion.timeline.databinding.StartDateBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeContainerEndDate(EndDateBinding ContainerEndDate, int fieldId) {
    // Only a whole-object change of the child (BR._all) sets the bit; other fieldIds return false.
    // The bit keeps hasPendingBindings true until executeBindings clears all flags.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeContainerStartDate(StartDateBinding ContainerStartDate, int fieldId) {
    // Same rule as the end-date handler, using bit 0x2.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Reading and resetting in one locked block means a setter racing with this pass sets its
        // bit for the next pass instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    TimelineHomeViewModel viewModel = mViewModel;
    // 0x30 is 0x10 | 0x20: a new view model or a full invalidate; a null view model is forwarded
    // as null too.
    if ((dirtyFlags & 0x30L) != 0) {
        containerEndDate.setViewModel(viewModel);
        containerStartDate.setViewModel(viewModel);
        mboundView0.setViewModel(viewModel);
    }
    // The children run after their view model is set, so they pick it up in this same pass.
    executeBindingsOn(mboundView0);
    executeBindingsOn(containerStartDate);
    executeBindingsOn(containerEndDate);
  }
}
