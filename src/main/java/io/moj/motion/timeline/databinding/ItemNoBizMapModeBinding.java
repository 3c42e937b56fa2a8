/*
 * Gives typed access to the views of the item_no_biz_map_mode layout and to its included layouts
 * lastTrip and mapLayout. It also carries four bindable inputs: a TimelineHomeViewModel, an
 * ItemModel, the item's position and an OnItemStateChangedListener. Values reach the layout only
 * through the abstract setters, which a subclass implements to record the change and schedule a
 * rebind. The getters just return what is stored in the protected fields. Callers get an instance
 * from the static inflate or bind methods, and each of them passes the same item_no_biz_map_mode
 * resource id.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

/**
 * The view references are final and assigned once in the constructor, so they stay fixed for the
 * life of the binding, while the bindable variables below can change any number of times.
 */
public abstract class ItemNoBizMapModeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerBusinessMark;

  @NonNull
  public final LinearLayout containerEvents;

  @NonNull
  public final CardView eventContainer;

  @NonNull
  public final AppCompatImageView imgBusinessMark;

  @NonNull
  public final ProgressBar imgSpinner;

  /**
   * This is a nested binding for an included layout rather than a plain view, so it has variables
   * of its own, which the subclass fills from this binding's item, position and listener.
   */
  @NonNull
  public final ViewTripLocationBinding lastTrip;

  @NonNull
  public final ItemTripMapBinding mapLayout;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView txtBusinessMark;

  @NonNull
  public final TextView txtEvents;

  /**
   * The bindable inputs start as null, and the matching subclass setter writes each one. Any of
   * them may still be null when the layout is bound, so code reading them must allow for that.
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
   * The base class uses _localFieldCount as the number of observed objects the subclass tracks.
   * The view arguments arrive already found in the inflated hierarchy.
   */
  protected ItemNoBizMapModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerBusinessMark, LinearLayout containerEvents, CardView eventContainer,
      AppCompatImageView imgBusinessMark, ProgressBar imgSpinner, ViewTripLocationBinding lastTrip,
      ItemTripMapBinding mapLayout, RecyclerView rvList, TextView txtBusinessMark,
      TextView txtEvents) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerBusinessMark = containerBusinessMark;
    this.containerEvents = containerEvents;
    this.eventContainer = eventContainer;
    this.imgBusinessMark = imgBusinessMark;
    this.imgSpinner = imgSpinner;
    this.lastTrip = lastTrip;
    this.mapLayout = mapLayout;
    this.rvList = rvList;
    this.txtBusinessMark = txtBusinessMark;
    this.txtEvents = txtEvents;
  }

  public abstract void setViewModel(@Nullable TimelineHomeViewModel viewModel);

  @Nullable
  public TimelineHomeViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setItem(@Nullable ItemModel item);

  @Nullable
  public ItemModel getItem() {
    return mItem;
  }

  public abstract void setItemPosition(@Nullable Integer itemPosition);

  @Nullable
  public Integer getItemPosition() {
    return mItemPosition;
  }

  public abstract void setItemStateListener(
      @Nullable OnItemStateChangedListener itemStateListener);

  @Nullable
  public OnItemStateChangedListener getItemStateListener() {
    return mItemStateListener;
  }

  /**
   * This convenience overload supplies DataBindingUtil's default component and otherwise behaves
   * like the four-argument version.
   */
  @NonNull
  public static ItemNoBizMapModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNoBizMapModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemNoBizMapModeBinding>inflateInternal(inflater, R.layout.item_no_biz_map_mode, root, attachToRoot, component);
  }

  @NonNull
  public static ItemNoBizMapModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * It inflates with no parent and attachToRoot set to false, so the caller must add the returned
   * root view to a hierarchy itself.
   */
  @NonNull
  @Deprecated
  public static ItemNoBizMapModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemNoBizMapModeBinding>inflateInternal(inflater, R.layout.item_no_biz_map_mode, null, false, component);
  }

  public static ItemNoBizMapModeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNoBizMapModeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from item_no_biz_map_mode, the layout id handed to
    // the lookup.
    return (ItemNoBizMapModeBinding)bind(component, view, R.layout.item_no_biz_map_mode);
  }
}
