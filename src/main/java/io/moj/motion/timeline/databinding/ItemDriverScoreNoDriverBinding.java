/*
 * Declares the binding for the item_driver_score_no_driver layout. It has the same views as the
 * driver score item except the wasDriver switch. It holds final references to those five views and
 * four bindable variables, and leaves the setters to a subclass. Callers obtain instances through
 * static inflate and bind factories, which all end in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.item_driver_score_no_driver.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hookedonplay.decoviewlib.DecoView;

import io.moj.motion.base.core.adapterDelegate.ItemModel;
import io.moj.motion.timeline.R;
import io.moj.motion.timeline.view.adapterdelegate.OnItemStateChangedListener;
import io.moj.motion.timeline.viewmodel.TimelineHomeViewModel;

public abstract class ItemDriverScoreNoDriverBinding extends ViewDataBinding {
    /**
     * These four variables mirror those of ItemDriverScoreBinding, so item, itemPosition,
     * viewModel and itemStateListener can be set on either binding with the same setVariable ids.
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
    /**
     * The views come in already located; the subclass chooses which of them are filled from the
     * variables.
     */
    protected ItemDriverScoreNoDriverBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout containerVehicleTimelineDriverScore, TextView thisTripScore,
        RelativeLayout thisTripScoreLayout, TextView thisTripScoreText,
        DecoView thisTripScoreView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerVehicleTimelineDriverScore = containerVehicleTimelineDriverScore;
        this.thisTripScore = thisTripScore;
        this.thisTripScoreLayout = thisTripScoreLayout;
        this.thisTripScoreText = thisTripScoreText;
        this.thisTripScoreView = thisTripScoreView;
    }
    public abstract void setViewModel(@Nullable TimelineHomeViewModel viewModel);
    public TimelineHomeViewModel getViewModel() {
        return mViewModel;
    }
    /**
     * Implementations decide whether storing a new item also schedules a rebind of the score
     * views.
     */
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
    public static ItemDriverScoreNoDriverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, which is null unless
        // DataBindingUtil.setDefaultComponent was called.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemDriverScoreNoDriverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemDriverScoreNoDriverBinding>inflateInternal(inflater, R.layout.item_driver_score_no_driver, root, attachToRoot, component);
    }
    @NonNull
    public static ItemDriverScoreNoDriverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemDriverScoreNoDriverBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and attachToRoot set to false leave the root detached, so the caller must
        // attach it.
        return ViewDataBinding.<ItemDriverScoreNoDriverBinding>inflateInternal(inflater, R.layout.item_driver_score_no_driver, null, false, component);
    }
    public static ItemDriverScoreNoDriverBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemDriverScoreNoDriverBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build for the view, and the cast
        // expects that binding to be this class.
        return (ItemDriverScoreNoDriverBinding)bind(component, view, R.layout.item_driver_score_no_driver);
    }
}
