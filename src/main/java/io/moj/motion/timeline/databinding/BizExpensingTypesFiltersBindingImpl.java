/*
 * Binds the filter tags. The view model's filterTagsList goes to TripCompletedFilterBindingAdapter
 * for the business, commute and private tag views, and a tap on a tag sends that tag's localized
 * label to the view model's updateFilter. Dirty bits record what changed: 0x1 for list contents,
 * 0x8 for the view model, 0x10 for a full invalidate. executeBindings reads the list, re-registers
 * it as observable slot 0 so later edits set bit 0x1, and attaches the click listeners only on a
 * full invalidate. Item and item position are stored but not used while binding.
 */
package io.moj.motion.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.BR;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.generated.callback.OnClickListener;
import io.moj.motion.timeline.view.bindingadapter.TripCompletedFilterBindingAdapter;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public class BizExpensingTypesFiltersBindingImpl extends BizExpensingTypesFiltersBinding implements OnClickListener.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  /**
   * Every bit is set until the constructor's invalidateAll sets 16.
   */
  private long mDirtyFlags = -1L;

  public BizExpensingTypesFiltersBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four views: index 0 is the root LinearLayout and 1 to 3 are the tag TextViews.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private BizExpensingTypesFiltersBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One observable slot, slot 0, is reserved for the view model's filter tag list.
    super(bindingComponent, root, 1
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (LinearLayout) bindings[0]
        );
    this.businessTag.setTag(null);
    this.commuteTag.setTag(null);
    this.privateTag.setTag(null);
    this.tags.setTag(null);
    setRootTag(root);
    // listeners
    mCallback10 = new OnClickListener(this, 2);
    // Source ids pick the branch in _internalCallbackOnClick: 1 for business (mCallback9), 2 for
    // commute (mCallback10), 3 for private (mCallback11).
    mCallback11 = new OnClickListener(this, 3);
    mCallback9 = new OnClickListener(this, 1);
    // The callbacks must exist before this first invalidate, because the binding pass it triggers
    // attaches them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 16 (0x10) is the only bit that attaches click listeners. It also passes the 0x19 check,
        // so the tags are set up in the same pass.
        mDirtyFlags = 16L;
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
    // Returns true for item and itemPosition as well, though their setters only store the value.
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
  }

  @Override
  public void setItemPosition(@Nullable Integer ItemPosition) {
    this.mItemPosition = ItemPosition;
  }

  @Override
  public void setViewModel(@Nullable TimelineHomeViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 0x8 makes the next pass read the new model's list and move the slot 0 registration to
      // it.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Slot 0 only ever holds the list registered in executeBindings, so this cast matches it.
        return onChangeViewModelFilterTagsList((ObservableArrayList<String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelFilterTagsList(ObservableArrayList<String> ViewModelFilterTagsList, int fieldId) {
    // Only fieldId BR._all (0) counts. It sets bit 0x1 so the next pass re-reads the list, and
    // returning true lets the base class request a rebind.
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
    // Stays null when there is no view model; slot 0 is then unregistered and the adapters receive
    // null.
    ObservableArrayList<String> viewModelFilterTagsList = null;
    TimelineHomeViewModel viewModel = mViewModel;

    // 0x19 = 0x1 | 0x8 | 0x10. For example, after a list edit the flags are 1, and 1 & 0x19 = 1,
    // so the tags refresh while the 0x10 branch below is skipped.
    if ((dirtyFlags & 0x19L) != 0) {
      if (viewModel != null) {
        // read viewModel.filterTagsList
        viewModelFilterTagsList = viewModel.getFilterTagsList();
      }
      // Registering on every pass means a swapped view model or list is observed from now on and
      // the old one is dropped.
      updateRegistration(0, viewModelFilterTagsList);


      TripCompletedFilterBindingAdapter.setupBusinessTag(this.businessTag, viewModelFilterTagsList);
      TripCompletedFilterBindingAdapter.setupCommuteTag(this.commuteTag, viewModelFilterTagsList);
      TripCompletedFilterBindingAdapter.setupPrivateTag(this.privateTag, viewModelFilterTagsList);
    }
    if ((dirtyFlags & 0x10L) != 0) {
      // The listeners are final, so attaching them on the full invalidate alone keeps the same
      // instances across later rebinds.
      this.businessTag.setOnClickListener(mCallback9);
      this.commuteTag.setOnClickListener(mCallback10);
      this.privateTag.setOnClickListener(mCallback11);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // sourceId is the id given to each OnClickListener in the constructor; any other id does
    // nothing.
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        TimelineHomeViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // mViewModel is read once into a local so the null check and the call see the same
        // instance. A tap with no view model is ignored.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // Sends the business label resolved from the tapped view's resources, so the string
          // follows the current locale.
          viewModel.updateFilter(this.businessTag.getResources().getString(R.string.timeline_tag_type_business));
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        TimelineHomeViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // Same pattern for the commute label.
          viewModel.updateFilter(this.commuteTag.getResources().getString(R.string.timeline_tag_type_commute));
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        TimelineHomeViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // Same pattern for the private label.
          viewModel.updateFilter(this.privateTag.getResources().getString(R.string.timeline_tag_type_private));
        }
        break;
      }
    }
  }
  // callback impls
  private final View.OnClickListener mCallback10;
  /**
   * Assigned in the constructor, before invalidateAll schedules the pass that attaches them.
   */
  private final View.OnClickListener mCallback11;
  private final View.OnClickListener mCallback9;
}
