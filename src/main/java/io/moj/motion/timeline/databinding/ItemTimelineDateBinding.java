/*
 * Gives typed access to the single title TextView of the item_timeline_date layout and declares no
 * bindable variables for callers to set. Its static inflate and bind methods each resolve to the
 * item_timeline_date resource, either through the default component or through one passed in.
 */
package io.moj.motion.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.timeline.R;

/**
 * The only member is the final title view, assigned once in the constructor and fixed for the life
 * of the binding.
 */
public abstract class ItemTimelineDateBinding extends ViewDataBinding {
  @NonNull
  public final TextView txtTimelineTitle;

  protected ItemTimelineDateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView txtTimelineTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtTimelineTitle = txtTimelineTitle;
  }

  @NonNull
  public static ItemTimelineDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTimelineDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated root is added to root right away; with false, root
    // only supplies layout parameters.
    return ViewDataBinding.<ItemTimelineDateBinding>inflateInternal(inflater, R.layout.item_timeline_date, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTimelineDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTimelineDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // It inflates with no parent, so the caller must attach the returned root view itself.
    return ViewDataBinding.<ItemTimelineDateBinding>inflateInternal(inflater, R.layout.item_timeline_date, null, false, component);
  }

  public static ItemTimelineDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTimelineDateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from item_timeline_date, the layout id handed to the
    // lookup.
    return (ItemTimelineDateBinding)bind(component, view, R.layout.item_timeline_date);
  }
}
