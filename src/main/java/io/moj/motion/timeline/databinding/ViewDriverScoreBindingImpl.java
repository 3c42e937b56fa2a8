/*
 * Concrete binding for the driver score layout. A static table gives each score view id a slot;
 * the constructor maps the layout into nine slots, hands the views to the parent in its field
 * order, tags the root and schedules a rebind. No expression reads the view model, so setVm only
 * stores it and executeBindings just clears the dirty flags.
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
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public class ViewDriverScoreBindingImpl extends ViewDriverScoreBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 1 to 4 hold the driver-score views and 5 to 8 the average-score views; slot 0 stays
    // for the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.dvDriverScore, 1);
    sViewsWithIds.put(R.id.tvDriverScoreValue, 2);
    sViewsWithIds.put(R.id.tvDriverScoreLabel, 3);
    sViewsWithIds.put(R.id.tvDriverNoScoreText, 4);
    sViewsWithIds.put(R.id.dvDriverAverageScore, 5);
    sViewsWithIds.put(R.id.tvDriverAverageScoreValue, 6);
    sViewsWithIds.put(R.id.tvDriverAverageScoreLabel, 7);
    sViewsWithIds.put(R.id.tvDriverAverageNoScoreText, 8);
  }

  /**
   * Every bit set until the constructor's invalidateAll replaces the value.
   */
  private long mDirtyFlags = -1;

  public ViewDriverScoreBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Nine slots: the root plus the eight ids in the static table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ViewDriverScoreBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root, Object[] bindings) {
    // Indexes follow the static table, not argument order; for example dvDriverAverageScore is
    // slot 5 but the first view argument, and the root is slot 0 but the third.
    super(bindingComponent, root, 0
        , (com.hookedonplay.decoviewlib.DecoView) bindings[5]
        , (com.hookedonplay.decoviewlib.DecoView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        );
    // Clears the layout tag mapBindings used to identify the root ConstraintLayout.
    this.scoreLayout.setTag(null);
    // Stores this binding on the root so the library can find it from the view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A nonzero value under this object's lock means a rebind is pending until executeBindings
        // clears it.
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
    // Only the vm id is accepted; other ids return false, and a value of the wrong type fails the
    // cast.
    if (BR.vm == variableId) {
      setVm((io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Stores the view model without a dirty bit or rebind request, so the score views do not change
   * here.
   */
  public void setVm(@Nullable TimelineDetailsViewModel Vm) {
    this.mVm = Vm;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Zero observed fields were registered, so no field change can mark this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // With no bound expressions, resetting the flags is the entire rebind.
        mDirtyFlags = 0;
    }
  }
}
