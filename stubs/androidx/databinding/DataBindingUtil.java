/*
 * Stand-in for androidx.databinding.DataBindingUtil of databinding-runtime, which the registry does not
 * serve: inflates a layout and makes its binding through the app's merged
 * androidx.databinding.DataBinderMapperImpl.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DataBindingUtil {
  private static DataBinderMapper sMapper;
  /**
   * Nothing here assigns this field, so it stays null, while the library's setDefaultComponent can
   * replace it.
   */
  private static DataBindingComponent sDefaultComponent = null;

  private DataBindingUtil() {
  }

  /** The merged mapper is made for the application module, so it is found by name. */
  private static synchronized DataBinderMapper mapper() {
    if (sMapper == null) {
      try {
        sMapper = (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl")
            .getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("androidx.databinding.DataBinderMapperImpl is missing", e);
      }
    }
    return sMapper;
  }

  @Nullable
  public static DataBindingComponent getDefaultComponent() {
    return sDefaultComponent;
  }

  public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
  }

  public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
    boolean attached = parent != null && attachToParent;
    int before = attached ? parent.getChildCount() : 0;
    View view = inflater.inflate(layoutId, parent, attachToParent);
    if (!attached) {
      return bind(bindingComponent, view, layoutId);
    }
    int added = parent.getChildCount() - before;
    if (added == 1) {
      return bind(bindingComponent, parent.getChildAt(before), layoutId);
    }
    View[] roots = new View[added];
    for (int i = 0; i < added; i++) {
      roots[i] = parent.getChildAt(before + i);
    }
    return bind(bindingComponent, roots, layoutId);
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
    // Returns a binding already made for root before asking the mapper, while the library's
    // package-level bind always asks the mapper.
    ViewDataBinding existing = ViewDataBinding.getBinding(root);
    return (T) (existing != null ? existing : mapper().getDataBinder(bindingComponent, root, layoutId));
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View[] roots, int layoutId) {
    return (T) mapper().getDataBinder(bindingComponent, roots, layoutId);
  }
}
