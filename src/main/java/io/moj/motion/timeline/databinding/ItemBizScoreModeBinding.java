/*
 * Abstract binding for the score-mode item layout. It exposes its views as public final fields,
 * including two included bindings: the mode icons and a driver-score block. It holds four bindable
 * variables (item, position, state listener and view model), with getters here and setters left to
 * the subclass. Static inflate and bind methods create a binding for R.layout.item_biz_score_mode,
 * with the default binding component or an explicit one.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

/**
 * The view fields are set once in the constructor. The bindable fields change only through the
 * subclass setters.
 */
public abstract class ItemBizScoreModeBinding extends ViewDataBinding {

    // views
    @NonNull
    public final io.moj.motion.timeline.databinding.ItemModeBinding bizModeIcons;
    @NonNull
    public final android.view.View cardClickableAreaContainer;
    /**
     * A nested binding for the driver-score part of the card, not a plain view. It has its own
     * variables and pending bindings.
     */
    @NonNull
    public final io.moj.motion.timeline.databinding.ItemDriverScoreNoDriverBinding driverScoreContainerVehicleTimeline;
    @NonNull
    public final android.widget.TextView fromPlace;
    @NonNull
    public final android.widget.TextView fromTime;
    @NonNull
    public final io.moj.motion.base.widget.LineView line;
    /**
     * Both pins are AppCompatImageView, so tinting and compat image features apply to each.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView pinFrom;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView pinTo;
    @NonNull
    public final android.widget.Space space;
    @NonNull
    public final android.widget.TextView toPlace;
    @NonNull
    public final android.widget.TextView toTime;

    // variables
    @Bindable
    protected ItemModel mItem;
    @Bindable
    protected Integer mItemPosition;
    @Bindable
    protected OnItemStateChangedListener mItemStateListener;
    @Bindable
    protected TimelineHomeViewModel mViewModel;

    /**
     * _localFieldCount tells ViewDataBinding how many child fields are observed. Every view
     * argument comes from the subclass's mapped array, in this parameter order.
     */
    protected ItemBizScoreModeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , io.moj.motion.timeline.databinding.ItemModeBinding bizModeIcons
        , android.view.View cardClickableAreaContainer
        , io.moj.motion.timeline.databinding.ItemDriverScoreNoDriverBinding driverScoreContainerVehicleTimeline
        , android.widget.TextView fromPlace
        , android.widget.TextView fromTime
        , io.moj.motion.base.widget.LineView line
        , androidx.appcompat.widget.AppCompatImageView pinFrom
        , androidx.appcompat.widget.AppCompatImageView pinTo
        , android.widget.Space space
        , android.widget.TextView toPlace
        , android.widget.TextView toTime
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bizModeIcons = bizModeIcons;
        this.cardClickableAreaContainer = cardClickableAreaContainer;
        this.driverScoreContainerVehicleTimeline = driverScoreContainerVehicleTimeline;
        this.fromPlace = fromPlace;
        this.fromTime = fromTime;
        this.line = line;
        this.pinFrom = pinFrom;
        this.pinTo = pinTo;
        this.space = space;
        this.toPlace = toPlace;
        this.toTime = toTime;
    }

    /**
     * Implementations are expected to mark the binding dirty and request a rebind.
     */
    public abstract void setItem(@Nullable ItemModel Item);

    /**
     * Getters return the last stored value, null until it is set, and cause no rebind.
     */
    @Nullable
    public ItemModel getItem() {
        return mItem;
    }

    public abstract void setItemPosition(@Nullable Integer ItemPosition);

    @Nullable
    public Integer getItemPosition() {
        return mItemPosition;
    }

    public abstract void setItemStateListener(@Nullable OnItemStateChangedListener ItemStateListener);

    @Nullable
    public OnItemStateChangedListener getItemStateListener() {
        return mItemStateListener;
    }

    /**
     * The view model can be set apart from the item; either may be null.
     */
    public abstract void setViewModel(@Nullable TimelineHomeViewModel ViewModel);

    @Nullable
    public TimelineHomeViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ItemBizScoreModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemBizScoreModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding. attachToRoot decides
        // whether the view is added to root.
        return ViewDataBinding.<ItemBizScoreModeBinding>inflateInternal(inflater, R.layout.item_biz_score_mode, root, attachToRoot, component);
    }
    /**
     * No parent is used: root is null and attachToRoot is false, so layout params from a parent do
     * not apply.
     */
    @NonNull
    public static ItemBizScoreModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemBizScoreModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemBizScoreModeBinding>inflateInternal(inflater, R.layout.item_biz_score_mode, null, false, component);
    }
    public static ItemBizScoreModeBinding bind(@NonNull View view) {
        // Binds an existing view with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemBizScoreModeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from item_biz_score_mode.
        return (ItemBizScoreModeBinding)bind(component, view, R.layout.item_biz_score_mode);
    }
}
