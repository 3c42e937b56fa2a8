/*
 * Declares the binding for the item_driver_score layout. It keeps final references to the six
 * views of that layout and four bindable variables, and it offers static inflate and bind
 * factories. A subclass supplies the setters. Callers create an instance through a factory, assign
 * variables through the setters or setVariable, and read them back through the getters. Every
 * factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.item_driver_score, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hookedonplay.decoviewlib.DecoView;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public abstract class ItemDriverScoreBinding extends ViewDataBinding {
    /**
     * The variables are protected so the implementing subclass assigns them; each getter below
     * only returns what was last stored, which is null until a setter runs.
     */
    @Bindable
    protected TimelineHomeViewModel mViewModel;
    @Bindable
    protected ItemModel mItem;
    @Bindable
    protected Integer mItemPosition;
    @Bindable
    protected OnItemStateChangedListener mItemStateListener;
    public final RelativeLayout containerVehicleTimelineDriverScore;
    public final TextView thisTripScore;
    public final RelativeLayout thisTripScoreLayout;
    public final TextView thisTripScoreText;
    public final DecoView thisTripScoreView;
    public final SwitchCompat wasDriver;
    /**
     * The views arrive already located in the inflated layout; _localFieldCount, the number of
     * observable fields the subclass tracks, goes unchanged to ViewDataBinding.
     */
    protected ItemDriverScoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout containerVehicleTimelineDriverScore, TextView thisTripScore,
        RelativeLayout thisTripScoreLayout, TextView thisTripScoreText, DecoView thisTripScoreView,
        SwitchCompat wasDriver) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerVehicleTimelineDriverScore = containerVehicleTimelineDriverScore;
        this.thisTripScore = thisTripScore;
        this.thisTripScoreLayout = thisTripScoreLayout;
        this.thisTripScoreText = thisTripScoreText;
        this.thisTripScoreView = thisTripScoreView;
        this.wasDriver = wasDriver;
    }
    /**
     * Abstract so the subclass decides whether storing a new value also marks the binding dirty
     * and schedules a rebind.
     */
    public abstract void setViewModel(@Nullable TimelineHomeViewModel viewModel);
    public TimelineHomeViewModel getViewModel() {
        return mViewModel;
    }
    public abstract void setItem(@Nullable ItemModel item);
    public ItemModel getItem() {
        return mItem;
    }
    public abstract void setItemPosition(@Nullable Integer itemPosition);
    public Integer getItemPosition() {
        return mItemPosition;
    }
    public abstract void setItemStateListener(
        @Nullable OnItemStateChangedListener itemStateListener);
    public OnItemStateChangedListener getItemStateListener() {
        return mItemStateListener;
    }
    @NonNull
    public static ItemDriverScoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the library's default component, which is null if
        // DataBindingUtil.setDefaultComponent was never called.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemDriverScoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemDriverScoreBinding>inflateInternal(inflater, R.layout.item_driver_score, root, attachToRoot, component);
    }
    @NonNull
    public static ItemDriverScoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemDriverScoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The parent is null and attachToRoot is false, so the returned root is detached and the
        // caller must add it to a hierarchy itself.
        return ViewDataBinding.<ItemDriverScoreBinding>inflateInternal(inflater, R.layout.item_driver_score, null, false, component);
    }
    public static ItemDriverScoreBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemDriverScoreBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding class to build for the view, and the cast
        // relies on that class being this type.
        return (ItemDriverScoreBinding)bind(component, view, R.layout.item_driver_score);
    }
}
