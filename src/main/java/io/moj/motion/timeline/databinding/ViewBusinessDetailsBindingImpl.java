/*
 * Concrete binding for view_business_details. Construction maps the lone root view, stores this
 * binding on it and schedules a rebind through invalidateAll. The layout binds no expressions, so
 * a rebind just resets the dirty flags, and setting the view model changes nothing on screen.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public class ViewBusinessDetailsBindingImpl extends ViewBusinessDetailsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * All bits set at construction; invalidateAll overwrites this in the constructor.
   */
  private long mDirtyFlags = -1;

  public ViewBusinessDetailsBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // A count of 1 means the mapped array holds only the root LinearLayout, in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private ViewBusinessDetailsBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Removes the layout tag mapBindings used to identify the root view.
    this.mboundView0.setTag(null);
    // Stores this binding on the root so the library can look it up from the view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Marks a pending rebind under this object's lock; requestRebind then schedules the work
        // that ends in executeBindings.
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
    // Only the vm id is accepted; every other id yields false and the value is ignored.
    if (BR.vm == variableId) {
      setVm((io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Stores the reference without setting a dirty bit or requesting a rebind.
   */
  public void setVm(@Nullable TimelineDetailsViewModel Vm) {
    this.mVm = Vm;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Nothing in the layout reads a variable, so clearing the flags is the whole rebind and
        // hasPendingBindings turns false.
        mDirtyFlags = 0;
    }
  }
}
