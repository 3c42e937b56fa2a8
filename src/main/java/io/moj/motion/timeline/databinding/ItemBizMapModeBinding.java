/*
 * Abstract binding for the map-mode item layout. It exposes the layout's views as public final
 * fields and holds four bindable variables: a view model, the item, its position and a state
 * listener. Getters return the stored values; the setters are left to the subclass, which also
 * marks the binding dirty. Static inflate and bind methods create a binding for
 * R.layout.item_biz_map_mode, either with the default binding component or with an explicit one.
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
 * The fields are filled once by the constructor from the subclass's mapped views. The bindable
 * fields are written only by the subclass setters.
 */
public abstract class ItemBizMapModeBinding extends ViewDataBinding {

    // views
    @NonNull
    public final io.moj.motion.timeline.databinding.ItemModeBinding bizModeIcons;
    @NonNull
    public final android.view.View cardClickableAreaContainer;
    @NonNull
    public final android.widget.TextView fromPlace;
    @NonNull
    public final android.widget.TextView fromTime;
    @NonNull
    public final io.moj.motion.base.widget.LineView line;
    /**
     * The Google Maps view in the layout. Nothing in this class feeds it data.
     */
    @NonNull
    public final com.google.android.gms.maps.MapView mapView;
    @NonNull
    public final android.widget.ImageView pinFrom;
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
    protected TimelineHomeViewModel mViewModel;
    /**
     * Read by the generated binding when it pushes data and when the card is clicked.
     */
    @Bindable
    protected ItemModel mItem;
    @Bindable
    protected Integer mItemPosition;
    @Bindable
    protected OnItemStateChangedListener mItemStateListener;

    /**
     * _localFieldCount is the number of observed child fields, passed on to ViewDataBinding. Every
     * view argument comes from the array the subclass maps.
     */
    protected ItemBizMapModeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , io.moj.motion.timeline.databinding.ItemModeBinding bizModeIcons
        , android.view.View cardClickableAreaContainer
        , android.widget.TextView fromPlace
        , android.widget.TextView fromTime
        , io.moj.motion.base.widget.LineView line
        , com.google.android.gms.maps.MapView mapView
        , android.widget.ImageView pinFrom
        , androidx.appcompat.widget.AppCompatImageView pinTo
        , android.widget.Space space
        , android.widget.TextView toPlace
        , android.widget.TextView toTime
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bizModeIcons = bizModeIcons;
        this.cardClickableAreaContainer = cardClickableAreaContainer;
        this.fromPlace = fromPlace;
        this.fromTime = fromTime;
        this.line = line;
        this.mapView = mapView;
        this.pinFrom = pinFrom;
        this.pinTo = pinTo;
        this.space = space;
        this.toPlace = toPlace;
        this.toTime = toTime;
    }

    /**
     * Implementations store the model and request a rebind.
     */
    public abstract void setViewModel(@Nullable TimelineHomeViewModel ViewModel);

    /**
     * Getters return the last stored value and trigger no rebind.
     */
    @Nullable
    public TimelineHomeViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setItem(@Nullable ItemModel Item);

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

    @NonNull
    public static ItemBizMapModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * inflateInternal inflates the layout and returns its binding. attachToRoot decides whether
     * the view is added to root.
     */
    @NonNull
    @Deprecated
    public static ItemBizMapModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemBizMapModeBinding>inflateInternal(inflater, R.layout.item_biz_map_mode, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and without attaching: root is null and attachToRoot is false.
     */
    @NonNull
    public static ItemBizMapModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemBizMapModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemBizMapModeBinding>inflateInternal(inflater, R.layout.item_biz_map_mode, null, false, component);
    }
    /**
     * Binds a view that is already inflated. The cast assumes the view came from
     * item_biz_map_mode.
     */
    public static ItemBizMapModeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemBizMapModeBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemBizMapModeBinding)bind(component, view, R.layout.item_biz_map_mode);
    }
}
