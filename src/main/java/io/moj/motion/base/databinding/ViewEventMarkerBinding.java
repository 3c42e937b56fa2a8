/*
 * Holds typed references to the views of the event-marker layout: an anchor, a pin image, and a
 * bubble holding three images and an info text. The static factories either inflate that layout or
 * attach to a view already inflated from it. Every factory routes through ViewDataBinding with
 * R.layout.view_event_marker, so the concrete binding picked by the library's mapper supplies the
 * field values through the protected constructor. The overloads without a component argument pass
 * the default binding component.
 */
package io.moj.motion.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moj.motion.base.R;
import io.moj.motion.base.widget.DynamicImageView;

public abstract class ViewEventMarkerBinding extends ViewDataBinding {
  @NonNull
  public final View anchor;

  @NonNull
  public final FrameLayout bubble;

  @NonNull
  public final ConstraintLayout imgContainer;

  @NonNull
  public final DynamicImageView imgLeft;

  @NonNull
  public final DynamicImageView imgMarkerPin;

  @NonNull
  public final DynamicImageView imgMid;

  @NonNull
  public final DynamicImageView imgRight;

  @NonNull
  public final TextView txtInfo;

  /**
   * The int passed to the parent is the number of observable local fields the binding tracks. The
   * view arguments arrive already looked up by the subclass, so this constructor only stores them.
   */
  protected ViewEventMarkerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View anchor, FrameLayout bubble, ConstraintLayout imgContainer, DynamicImageView imgLeft,
      DynamicImageView imgMarkerPin, DynamicImageView imgMid, DynamicImageView imgRight,
      TextView txtInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anchor = anchor;
    this.bubble = bubble;
    this.imgContainer = imgContainer;
    this.imgLeft = imgLeft;
    this.imgMarkerPin = imgMarkerPin;
    this.imgMid = imgMid;
    this.imgRight = imgRight;
    this.txtInfo = txtInfo;
  }

  @NonNull
  public static ViewEventMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component registered with DataBindingUtil, which is null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewEventMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the returned binding's
    // root view is not added to it.
    return ViewDataBinding.<ViewEventMarkerBinding>inflateInternal(inflater, R.layout.view_event_marker, root, attachToRoot, component);
  }

  @NonNull
  public static ViewEventMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewEventMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the inflated root gets no layout parameters from a container and is not
    // attached to one.
    return ViewDataBinding.<ViewEventMarkerBinding>inflateInternal(inflater, R.layout.view_event_marker, null, false, component);
  }

  public static ViewEventMarkerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ViewEventMarkerBinding bind(@NonNull View view, @Nullable Object component) {
    // Inflates nothing: it binds to a view already inflated from view_event_marker. The cast
    // throws if the mapper returns a binding of another type.
    return (ViewEventMarkerBinding)bind(component, view, R.layout.view_event_marker);
  }
}
