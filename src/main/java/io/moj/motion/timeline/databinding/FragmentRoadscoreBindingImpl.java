/*
 * Binds the road score fragment layout to typed view references. The static table gives each view
 * id a slot in an array that mapBindings fills once, and the private constructor passes those
 * slots to the base class. The layout has no variables or observed fields, so its only state is a
 * dirty flag that invalidateAll sets and executeBindings clears.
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

public class FragmentRoadscoreBindingImpl extends FragmentRoadscoreBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each id gets a fixed slot from 1 to 10; slot 0 is kept for the root ScrollView, which is why
    // mapBindings is asked for 11 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.driver_score_container_vehicle_timeline, 1);
    sViewsWithIds.put(R.id.igInfractions, 2);
    sViewsWithIds.put(R.id.txt_roadscore_calculation_info_1, 3);
    sViewsWithIds.put(R.id.txt_roadscore_calculation_info_2, 4);
    sViewsWithIds.put(R.id.txt_roadscore_calculation_info_3, 5);
    sViewsWithIds.put(R.id.txt_roadscore_calculation_info_4, 6);
    sViewsWithIds.put(R.id.txt_roadscore_calculation_info_5, 7);
    sViewsWithIds.put(R.id.txt_roadscore_calculation_info_6, 8);
    sViewsWithIds.put(R.id.txt_roadscore_calculation_info_7, 9);
    sViewsWithIds.put(R.id.txt_roadscore_calculation_info_8, 10);
  }

  // views
  @NonNull
  private final android.widget.ScrollView mboundView0;
  // dirty flag
  private long mDirtyFlags = -1L;

  public FragmentRoadscoreBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private FragmentRoadscoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (io.moj.motion.timeline.util.InfractionsGroupNew) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        );
    // The root comes from slot 0 and is cast to ScrollView, then its tag is cleared once mapping
    // has read it.
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Setting the flag here makes the first rebind pass run.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // One bit is enough because flag 0 stands for the whole layout.
      mDirtyFlags = 0x1L;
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
    {
      // No variable id is accepted, so this always returns false.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are read and reset under the lock so that a concurrent invalidateAll is not lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

  }
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
