/*
 * Implements the trip-behaviour binding by mapping the inflated layout into fields and tracking
 * what changed in the bit mask mDirtyFlags. In executeBindings it pushes the view model and a
 * label string into each of six included view_trip_stat rows. The constructor maps views,
 * registers the rows as contained bindings and calls invalidateAll, which sets the full-refresh
 * bit 0x80 and requests a rebind. setVm sets bit 0x40 and also requests one. executeBindings takes
 * and clears the flags under the object lock, sets labels on full refresh, sets vm on 0x40 or
 * 0x80, then runs each row's own pending bindings. All access to mDirtyFlags is synchronized on
 * this.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.viewmodel.TimelineDetailsViewModel;

public class FragmentTripBehaviourBindingImpl extends FragmentTripBehaviourBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Fourteen binding slots, 0 to 13. Slot 1 (the first LinearLayout) includes three
    // view_trip_stat layouts landing in slots 3, 4 and 5. Slot 2 includes slots 6, 7 and 8.
    sIncludes = new ViewDataBinding.IncludedLayouts(14);
    sIncludes.setIncludes(1, 
        new String[] {"view_trip_stat", "view_trip_stat", "view_trip_stat"},
        new int[] {3, 4, 5},
        new int[] {R.layout.view_trip_stat, R.layout.view_trip_stat, R.layout.view_trip_stat});
    sIncludes.setIncludes(2, 
        new String[] {"view_trip_stat", "view_trip_stat", "view_trip_stat"},
        new int[] {6, 7, 8},
        new int[] {R.layout.view_trip_stat, R.layout.view_trip_stat, R.layout.view_trip_stat});
    // Views with an id but no binding expression get slots 9 to 13 so mapBindings can find them by
    // id.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.refresh_layout, 9);
    sViewsWithIds.put(R.id.txt_overview, 10);
    sViewsWithIds.put(R.id.txt_behavior, 11);
    sViewsWithIds.put(R.id.view_overview, 12);
    sViewsWithIds.put(R.id.view_behavior, 13);
  }

  // views
  @NonNull
  private final FrameLayout mboundView0;

  @NonNull
  private final LinearLayout mboundView1;

  @NonNull
  private final LinearLayout mboundView2;

  /**
   * mapBindings walks the root view and fills a 14-entry array using sIncludes and sViewsWithIds,
   * which the private constructor then unpacks.
   */
  public FragmentTripBehaviourBindingImpl(@NonNull  DataBindingComponent bindingComponent,
      @NonNull  View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private FragmentTripBehaviourBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 6 local fields match flag bits 0 to 5, one per row. Slots map to fields as follows: slot
    // 3, the first row in the first LinearLayout, becomes itemStatsRapidAccels, and slot 8, the
    // last row in the second, becomes itemStatsAvgSpeed.
    super(bindingComponent, root, 6
        , (ViewTripStatBinding) bindings[8]
        , (ViewTripStatBinding) bindings[6]
        , (ViewTripStatBinding) bindings[4]
        , (ViewTripStatBinding) bindings[5]
        , (ViewTripStatBinding) bindings[7]
        , (ViewTripStatBinding) bindings[3]
        , (SwipeRefreshLayout) bindings[9]
        , (TextView) bindings[11]
        , (TextView) bindings[10]
        , (View) bindings[13]
        , (View) bindings[12]
        );
    // Links each row binding to this one, so a rebind request raised by a row is routed through
    // this binding.
    setContainedBinding(this.itemStatsAvgSpeed);
    setContainedBinding(this.itemStatsEngineSpeed);
    setContainedBinding(this.itemStatsHarshBrakes);
    setContainedBinding(this.itemStatsIdle);
    setContainedBinding(this.itemStatsMaxSpeed);
    setContainedBinding(this.itemStatsRapidAccels);
    this.mboundView0 = (FrameLayout) bindings[0];
    // Clears the tag mapBindings used to locate the view, once the view has been captured in a
    // field.
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    // Stores this binding on the root view so a later lookup from the root returns this instance.
    setRootTag(root);
    // Runs after the field initializer has set mDirtyFlags to all ones, and replaces that value
    // with 0x80 so the first pass sets both labels and vm.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. Any row or vm bits are dropped, because 0x80 alone already
        // makes executeBindings redo labels and vm (0xc0 includes 0x80).
        mDirtyFlags = 0x80L;
    }
    // Each row is invalidated too, so its own bindings run when executeBindingsOn reaches it.
    itemStatsRapidAccels.invalidateAll();
    itemStatsHarshBrakes.invalidateAll();
    itemStatsIdle.invalidateAll();
    itemStatsEngineSpeed.invalidateAll();
    itemStatsMaxSpeed.invalidateAll();
    itemStatsAvgSpeed.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Returns true at the first pending source: first this binding's flags, then each row in turn.
    // Returns false only when all seven are clean.
    synchronized(this) {
          if (mDirtyFlags != 0) {
              return true;
          }
      }
      if (itemStatsRapidAccels.hasPendingBindings()) {
          return true;
      }
      if (itemStatsHarshBrakes.hasPendingBindings()) {
          return true;
      }
      if (itemStatsIdle.hasPendingBindings()) {
          return true;
      }
      if (itemStatsEngineSpeed.hasPendingBindings()) {
          return true;
      }
      if (itemStatsMaxSpeed.hasPendingBindings()) {
          return true;
      }
      if (itemStatsAvgSpeed.hasPendingBindings()) {
          return true;
      }
      return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Only BR.vm is accepted, and false tells the caller the id was not handled. A value that is
    // not a TimelineDetailsViewModel fails the cast with ClassCastException.
    boolean variableSet = true;
    if (BR.vm == variableId) {
      setVm((TimelineDetailsViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Stores Vm (null is allowed and later passed to every row) and sets bit 0x40 under the lock
   * before notifying and scheduling. executeBindings therefore sees the new value once it runs.
   */
  public void setVm(@Nullable TimelineDetailsViewModel Vm) {
    this.mVm = Vm;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(BR.vm);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Forwards the owner to all six rows so they observe with the same lifecycle as this binding.
    super.setLifecycleOwner(lifecycleOwner);
    itemStatsRapidAccels.setLifecycleOwner(lifecycleOwner);
    itemStatsHarshBrakes.setLifecycleOwner(lifecycleOwner);
    itemStatsIdle.setLifecycleOwner(lifecycleOwner);
    itemStatsEngineSpeed.setLifecycleOwner(lifecycleOwner);
    itemStatsMaxSpeed.setLifecycleOwner(lifecycleOwner);
    itemStatsAvgSpeed.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId identifies which row reported a change. The numbering differs from constructor
    // order: 0 is idle, 1 harsh brakes, 2 max speed, 3 rapid accels, 4 avg speed, 5 engine speed.
    // An unknown id returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeItemStatsIdle(((ViewTripStatBinding) object), fieldId);
      case 1 :
        return onChangeItemStatsHarshBrakes(((ViewTripStatBinding) object), fieldId);
      case 2 :
        return onChangeItemStatsMaxSpeed(((ViewTripStatBinding) object), fieldId);
      case 3 :
        return onChangeItemStatsRapidAccels(((ViewTripStatBinding) object), fieldId);
      case 4 :
        return onChangeItemStatsAvgSpeed(((ViewTripStatBinding) object), fieldId);
      case 5 :
        return onChangeItemStatsEngineSpeed(((ViewTripStatBinding) object), fieldId);
    }
    return false;
  }
  /**
   * Only a whole-object change (BR._all) counts: it sets bit 0x1 and returns true. Any other
   * fieldId leaves the flags untouched and returns false.
   */
  private boolean onChangeItemStatsIdle(ViewTripStatBinding ItemStatsIdle, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeItemStatsHarshBrakes(ViewTripStatBinding ItemStatsHarshBrakes, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeItemStatsMaxSpeed(ViewTripStatBinding ItemStatsMaxSpeed, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeItemStatsRapidAccels(ViewTripStatBinding ItemStatsRapidAccels, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeItemStatsAvgSpeed(ViewTripStatBinding ItemStatsAvgSpeed, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  /**
   * Uses bit 0x20, the highest row bit. Bits 0x40 and 0x80 are reserved for vm and full refresh.
   */
  private boolean onChangeItemStatsEngineSpeed(ViewTripStatBinding ItemStatsEngineSpeed, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the flags in one locked step, so a change arriving during this pass sets
    // fresh bits and schedules another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Reads mVm once so all six rows receive the same instance, even if setVm runs meanwhile.
    TimelineDetailsViewModel vm = mVm;
    java.lang.String itemStatsMaxSpeedTypeMaxSpeedDetailGetRootResourcesGetStringStatsTypeMaxR = null;
    android.content.res.Resources itemStatsAvgSpeedTypeAvgspeedDetailGetRootResources = null;
    android.content.res.Resources itemStatsHarshBrakesTypeHarshBrakesGetRootResources = null;
    android.content.res.Resources itemStatsEngineSpeedTypeMaxRpmGetRootResources = null;
    java.lang.String itemStatsAvgSpeedTypeAvgspeedDetailGetRootResourcesGetString = null;
    android.content.res.Resources itemStatsRapidAccelsTypeAccelsGetRootResources = null;
    java.lang.String itemStatsRapidAccelsTypeAccelsGetRootResourcesGetString = null;
    java.lang.String itemStatsHarshBrakesTypeHarshBrakesGetRootResourcesGetString = null;
    java.lang.String itemStatsIdleTypeIdleMinsGetRootResourcesGetString = null;
    android.content.res.Resources itemStatsIdleTypeIdleMinsGetRootResources = null;
    android.content.res.Resources itemStatsMaxSpeedTypeMaxSpeedDetailGetRootResources = null;
    java.lang.String itemStatsEngineSpeedTypeMaxRpmGetRootResourcesGetString = null;

    // Labels are resolved from the root view's resources only on full refresh. For example, flags
    // 0x40 from setVm alone skip this block, and each row keeps its current label.
    if ((dirtyFlags & 0x80L) != 0) {

        itemStatsAvgSpeedTypeAvgspeedDetailGetRootResources = getRoot().getResources();
        itemStatsAvgSpeedTypeAvgspeedDetailGetRootResourcesGetString = itemStatsAvgSpeedTypeAvgspeedDetailGetRootResources.getString(R.string.stats_type_avgspeed_detail);
        itemStatsEngineSpeedTypeMaxRpmGetRootResources = getRoot().getResources();
        itemStatsEngineSpeedTypeMaxRpmGetRootResourcesGetString = itemStatsEngineSpeedTypeMaxRpmGetRootResources.getString(R.string.stats_type_max_rpm);
        itemStatsHarshBrakesTypeHarshBrakesGetRootResources = getRoot().getResources();
        itemStatsHarshBrakesTypeHarshBrakesGetRootResourcesGetString = itemStatsHarshBrakesTypeHarshBrakesGetRootResources.getString(R.string.stats_type_harsh_brakes);
        itemStatsIdleTypeIdleMinsGetRootResources = getRoot().getResources();
        itemStatsIdleTypeIdleMinsGetRootResourcesGetString = itemStatsIdleTypeIdleMinsGetRootResources.getString(R.string.stats_type_idle_mins);
        itemStatsMaxSpeedTypeMaxSpeedDetailGetRootResources = getRoot().getResources();
        itemStatsMaxSpeedTypeMaxSpeedDetailGetRootResourcesGetStringStatsTypeMaxR = itemStatsMaxSpeedTypeMaxSpeedDetailGetRootResources.getString(R.string.stats_type_maxspeed_detail);
        itemStatsRapidAccelsTypeAccelsGetRootResources = getRoot().getResources();
        itemStatsRapidAccelsTypeAccelsGetRootResourcesGetString = itemStatsRapidAccelsTypeAccelsGetRootResources.getString(R.string.stats_type_accels);
    }
    // 0xc0 is 0x40 | 0x80, so vm is re-pushed after setVm or invalidateAll. With flags of only
    // 0x1, from a row change, it is not.
    if ((dirtyFlags & 0xc0L) != 0) {

        this.itemStatsAvgSpeed.setVm(vm);
        this.itemStatsEngineSpeed.setVm(vm);
        this.itemStatsHarshBrakes.setVm(vm);
        this.itemStatsIdle.setVm(vm);
        this.itemStatsMaxSpeed.setVm(vm);
        this.itemStatsRapidAccels.setVm(vm);
    }
    // Repeats the 0x80 test so labels are applied after vm, using the strings computed above.
    // Those strings are still null whenever this block is skipped.
    if ((dirtyFlags & 0x80L) != 0) {

        this.itemStatsAvgSpeed.setType(itemStatsAvgSpeedTypeAvgspeedDetailGetRootResourcesGetString);
        this.itemStatsEngineSpeed.setType(itemStatsEngineSpeedTypeMaxRpmGetRootResourcesGetString);
        this.itemStatsHarshBrakes.setType(itemStatsHarshBrakesTypeHarshBrakesGetRootResourcesGetString);
        this.itemStatsIdle.setType(itemStatsIdleTypeIdleMinsGetRootResourcesGetString);
        this.itemStatsMaxSpeed.setType(itemStatsMaxSpeedTypeMaxSpeedDetailGetRootResourcesGetStringStatsTypeMaxR);
        this.itemStatsRapidAccels.setType(itemStatsRapidAccelsTypeAccelsGetRootResourcesGetString);
    }
    // Runs each row's pending bindings immediately, whatever the flags, so setVm and setType
    // changes reach the row views within this same pass.
    executeBindingsOn(itemStatsRapidAccels);
    executeBindingsOn(itemStatsHarshBrakes);
    executeBindingsOn(itemStatsIdle);
    executeBindingsOn(itemStatsEngineSpeed);
    executeBindingsOn(itemStatsMaxSpeed);
    executeBindingsOn(itemStatsAvgSpeed);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): itemStatsIdle
      flag 1 (0x2L): itemStatsHarshBrakes
      flag 2 (0x4L): itemStatsMaxSpeed
      flag 3 (0x8L): itemStatsRapidAccels
      flag 4 (0x10L): itemStatsAvgSpeed
      flag 5 (0x20L): itemStatsEngineSpeed
      flag 6 (0x40L): vm
      flag 7 (0x80L): null
    flag mapping end*/
}
