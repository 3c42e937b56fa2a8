/*
 * Declares the binding contract for the biz tag-mode trip row. It exposes the row's views and its
 * three included bindings as public final fields, and holds four bindable variables (view model,
 * item, position, state listener). Subclasses must implement the setters. The static inflate and
 * bind methods create or attach an instance for the item_biz_tag_mode layout, using the default
 * binding component unless one is supplied.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

/**
 * The view and included-binding fields are set once in the constructor from the mapped view tree
 * and never reassigned.
 */
public abstract class ItemBizTagModeBinding extends ViewDataBinding {
  @NonNull
  public final EditText addNotesEditText;

  @NonNull
  public final ItemBizAddressLayoutBinding addressLayout;

  @NonNull
  public final Barrier barrierForEventsList;

  @NonNull
  public final ItemModeBinding bizModeIcons;

  @NonNull
  public final BizExpensingTypesBinding bizTags;

  @NonNull
  public final EditText purposeEditText;

  @NonNull
  public final TextView tagTripLabel;

  /**
   * The bindable variables are kept here so the getters can return them. Only the subclass setters
   * assign them and mark them dirty.
   */
  @Bindable
  protected TimelineHomeViewModel mViewModel;

  @Bindable
  protected ItemModel mItem;

  @Bindable
  protected Integer mItemPosition;

  @Bindable
  protected OnItemStateChangedListener mItemStateListener;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks; it is handed straight
   * to ViewDataBinding.
   */
  protected ItemBizTagModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText addNotesEditText, ItemBizAddressLayoutBinding addressLayout,
      Barrier barrierForEventsList, ItemModeBinding bizModeIcons, BizExpensingTypesBinding bizTags,
      EditText purposeEditText, TextView tagTripLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addNotesEditText = addNotesEditText;
    this.addressLayout = addressLayout;
    this.barrierForEventsList = barrierForEventsList;
    this.bizModeIcons = bizModeIcons;
    this.bizTags = bizTags;
    this.purposeEditText = purposeEditText;
    this.tagTripLabel = tagTripLabel;
  }

  /**
   * Implementations must store the value and schedule a rebind; the getter only returns what was
   * last stored.
   */
  public abstract void setViewModel(TimelineHomeViewModel viewModel);

  public TimelineHomeViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setItem(ItemModel item);

  public ItemModel getItem() {
    return mItem;
  }

  public abstract void setItemPosition(Integer itemPosition);

  public Integer getItemPosition() {
    return mItemPosition;
  }

  public abstract void setItemStateListener(OnItemStateChangedListener itemStateListener);

  public OnItemStateChangedListener getItemStateListener() {
    return mItemStateListener;
  }

  @NonNull
  public static ItemBizTagModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBizTagModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_biz_tag_mode into the given parent, attaching it only when attachToRoot is
    // true, and returns the binding for the new root.
    return ViewDataBinding.<ItemBizTagModeBinding>inflateInternal(inflater, R.layout.item_biz_tag_mode, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBizTagModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBizTagModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ItemBizTagModeBinding>inflateInternal(inflater, R.layout.item_biz_tag_mode, null, false, component);
  }

  @NonNull
  public static ItemBizTagModeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBizTagModeBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view that was inflated from item_biz_tag_mode, then
    // casts it to this type.
    return (ItemBizTagModeBinding)bind(component, view, R.layout.item_biz_tag_mode);
  }
}
