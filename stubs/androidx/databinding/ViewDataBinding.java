/*
 * Stand-in for androidx.databinding.ViewDataBinding of databinding-runtime, which the registry does not
 * serve. Written from the generated binding classes in the tree: it maps the tagged views of a layout
 * (root "layout/<name>_0", "binding_N", ids, included layouts), keeps the observed fields of each binding
 * (Observable, ObservableList, LiveData) and re-runs executeBindings on the main looper when one changes.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {
  private static final String LAYOUT_TAG = "layout/";
  private static final String BINDING_TAG = "binding_";
  /** Root view -> the binding made for it, so that a view is bound once. */
  private static final Map<View, WeakReference<ViewDataBinding>> BOUND =
      Collections.synchronizedMap(new WeakHashMap<>());

  protected final DataBindingComponent mBindingComponent;
  private final View mRoot;
  private final Registration[] mRegistrations;
  private final Handler mMainHandler = new Handler(Looper.getMainLooper());
  private final Runnable mRebind = () -> {
    synchronized (this) {
      mRebindPosted = false;
    }
    executePendingBindings();
  };
  /** Held by the root view, so that the binding lives as long as its views do. */
  private final View.OnAttachStateChangeListener mKeptByRoot = new View.OnAttachStateChangeListener() {
    @Override public void onViewAttachedToWindow(View view) { }
    @Override public void onViewDetachedFromWindow(View view) { }
  };
  private ViewDataBinding mContainingBinding;
  private LifecycleOwner mLifecycleOwner;
  private LifecycleEventObserver mStartObserver;
  private boolean mRebindPosted;
  private boolean mExecuting;
  private boolean mRegistering;

  /**
   * Unlike the library, no check is made that the calling thread has a Looper; the library's
   * constructor throws IllegalStateException on a thread without one.
   */
  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mBindingComponent = (DataBindingComponent) bindingComponent;
    mRoot = root;
    mRegistrations = new Registration[localFieldCount];
  }

  protected abstract void executeBindings();

  public abstract void invalidateAll();

  public abstract boolean hasPendingBindings();

  public abstract boolean setVariable(int variableId, @Nullable Object value);

  /** True when the change of an observed field asks for a rebind; a layout that observes none may not override it. */
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @NonNull
  @Override
  public View getRoot() {
    return mRoot;
  }

  /**
   * The library stores the binding in the root view's own tag; here a weak map stands in for that
   * tag, and the do-nothing attach listener makes the view hold the binding.
   */
  protected void setRootTag(View view) {
    BOUND.put(view, new WeakReference<>(this));
    view.addOnAttachStateChangeListener(mKeptByRoot);
  }

  protected void setRootTag(View[] views) {
    for (View view : views) {
      setRootTag(view);
    }
  }

  static ViewDataBinding getBinding(View view) {
    WeakReference<ViewDataBinding> binding = view == null ? null : BOUND.get(view);
    return binding == null ? null : binding.get();
  }

  @Nullable
  public LifecycleOwner getLifecycleOwner() {
    return mLifecycleOwner;
  }

  /** LiveData fields are observed for this owner; rebinds wait until it is started. */
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    if (mLifecycleOwner == lifecycleOwner) {
      return;
    }
    if (mLifecycleOwner != null) {
      mLifecycleOwner.getLifecycle().removeObserver(mStartObserver);
    }
    mLifecycleOwner = lifecycleOwner;
    if (lifecycleOwner != null) {
      if (mStartObserver == null) {
        mStartObserver = (source, event) -> {
          if (event == Lifecycle.Event.ON_START) {
            executePendingBindings();
          }
        };
      }
      lifecycleOwner.getLifecycle().addObserver(mStartObserver);
    }
    for (Registration registration : mRegistrations) {
      if (registration != null) {
        registration.observeLiveData();
      }
    }
  }

  protected void setContainedBinding(ViewDataBinding included) {
    if (included != null) {
      included.mContainingBinding = this;
    }
  }

  protected void requestRebind() {
    if (mContainingBinding != null) {
      mContainingBinding.requestRebind();
      return;
    }
    if (mLifecycleOwner != null
        && !mLifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      return; // runs on ON_START
    }
    synchronized (this) {
      if (mRebindPosted) {
        return;
      }
      mRebindPosted = true;
    }
    // This posts to the main handler whether or not the root is attached; the library rebinds on a
    // Choreographer frame and, while the root is detached, waits until it is attached again.
    mMainHandler.post(mRebind);
  }

  public void executePendingBindings() {
    if (mContainingBinding != null) {
      mContainingBinding.executePendingBindings();
    } else {
      runBindings();
    }
  }

  private void runBindings() {
    if (mExecuting) {
      requestRebind();
      return;
    }
    if (!hasPendingBindings()) {
      return;
    }
    mExecuting = true;
    try {
      executeBindings();
    } finally {
      mExecuting = false;
    }
  }

  protected static void executeBindingsOn(ViewDataBinding other) {
    other.runBindings();
  }

  protected boolean updateRegistration(int localFieldId, Observable observable) {
    return register(localFieldId, observable);
  }

  protected boolean updateRegistration(int localFieldId, ObservableList<?> observable) {
    return register(localFieldId, observable);
  }

  protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
    return register(localFieldId, observable);
  }

  /** Points slot localFieldId at target (null: at nothing); true when the slot changed. */
  private boolean register(int localFieldId, Object target) {
    Registration current = mRegistrations[localFieldId];
    if (current != null && current.target == target) {
      return false;
    }
    if (current != null) {
      current.unregister();
      mRegistrations[localFieldId] = null;
    }
    if (target == null) {
      return current != null;
    }
    Registration registration = new Registration(localFieldId, target);
    mRegistrations[localFieldId] = registration;
    mRegistering = true;
    try {
      registration.register();
    } finally {
      mRegistering = false;
    }
    return true;
  }

  /** Watches one observed field and hands its changes to onFieldChange. */
  private final class Registration extends Observable.OnPropertyChangedCallback implements Observer<Object> {
    final int localFieldId;
    final Object target;
    private final ObservableList.OnListChangedCallback<ObservableList<?>> mListCallback =
        new ObservableList.OnListChangedCallback<ObservableList<?>>() {
          @Override public void onChanged(ObservableList<?> sender) { changed(0); }
          @Override public void onItemRangeChanged(ObservableList<?> sender, int start, int count) { changed(0); }
          @Override public void onItemRangeInserted(ObservableList<?> sender, int start, int count) { changed(0); }
          @Override public void onItemRangeMoved(ObservableList<?> sender, int from, int to, int count) { changed(0); }
          @Override public void onItemRangeRemoved(ObservableList<?> sender, int start, int count) { changed(0); }
        };

    Registration(int localFieldId, Object target) {
      this.localFieldId = localFieldId;
      this.target = target;
    }

    /**
     * The observable keeps this Registration, and through it the binding, by strong reference; the
     * library's listeners reach the binding through a weak reference.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void register() {
      if (target instanceof LiveData) {
        observeLiveData();
      } else if (target instanceof ObservableList) {
        ((ObservableList) target).addOnListChangedCallback(mListCallback);
      } else {
        ((Observable) target).addOnPropertyChangedCallback(this);
      }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void unregister() {
      if (target instanceof LiveData) {
        ((LiveData<Object>) target).removeObserver(this);
      } else if (target instanceof ObservableList) {
        ((ObservableList) target).removeOnListChangedCallback(mListCallback);
      } else {
        ((Observable) target).removeOnPropertyChangedCallback(this);
      }
    }

    @SuppressWarnings("unchecked")
    void observeLiveData() {
      if (target instanceof LiveData) {
        LiveData<Object> data = (LiveData<Object>) target;
        data.removeObserver(this);
        if (mLifecycleOwner != null) {
          data.observe(mLifecycleOwner, this);
        }
      }
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      changed(propertyId);
    }

    @Override
    public void onChanged(Object value) {
      changed(0);
    }

    private void changed(int fieldId) {
      // a LiveData that holds a value answers at once while executeBindings registers it
      if (!mRegistering && mRegistrations[localFieldId] == this && onFieldChange(localFieldId, target, fieldId)) {
        requestRebind();
      }
    }
  }

  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    mapView(bindingComponent, root, bindings, includes, viewsWithIds, true);
    return bindings;
  }

  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots, int numBindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    for (View root : roots) {
      mapView(bindingComponent, root, bindings, includes, viewsWithIds, true);
    }
    return bindings;
  }

  private static void mapView(DataBindingComponent component, View view, Object[] bindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
    if (getBinding(view) != null) {
      return;
    }
    String tag = view.getTag() instanceof String ? (String) view.getTag() : null;
    boolean layoutRoot = tag != null && tag.startsWith(LAYOUT_TAG);
    int index = -1;
    if (isRoot && layoutRoot) {
      index = parseIndex(tag, tag.lastIndexOf('_') + 1);
    } else if (tag != null && tag.startsWith(BINDING_TAG)) {
      index = parseIndex(tag, BINDING_TAG.length());
    }
    if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
      index = viewsWithIds.get(view.getId(), -1);
    }
    if (index >= 0 && index < bindings.length && bindings[index] == null) {
      bindings[index] = view;
    }
    if (!(view instanceof ViewGroup) || (layoutRoot && !isRoot)) {
      return; // another layout's views belong to its own binding
    }
    ViewGroup group = (ViewGroup) view;
    String[] included = includes != null && index >= 0 ? includes.layouts[index] : null;
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      // Each included layout is bound one view at a time; the library also gathers the several
      // root views of an included merge layout into one binding.
      if (included != null && bindInclude(component, child, bindings, includes, index)) {
        continue;
      }
      mapView(component, child, bindings, includes, viewsWithIds, false);
    }
  }

  /** Binds child as one of the layouts included under the view at parentIndex, if it is one. */
  private static boolean bindInclude(DataBindingComponent component, View child, Object[] bindings,
      IncludedLayouts includes, int parentIndex) {
    String tag = child.getTag() instanceof String ? (String) child.getTag() : null;
    if (tag == null || !tag.startsWith(LAYOUT_TAG) || tag.lastIndexOf('_') < LAYOUT_TAG.length()) {
      return false;
    }
    String name = tag.substring(LAYOUT_TAG.length(), tag.lastIndexOf('_'));
    String[] layouts = includes.layouts[parentIndex];
    for (int j = 0; j < layouts.length; j++) {
      int slot = includes.indexes[parentIndex][j];
      if (layouts[j].equals(name) && bindings[slot] == null) {
        bindings[slot] = DataBindingUtil.bind(component, child, includes.layoutIds[parentIndex][j]);
        return true;
      }
    }
    return false;
  }

  private static int parseIndex(String tag, int start) {
    try {
      return Integer.parseInt(tag.substring(start));
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater, int layoutId,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        (DataBindingComponent) bindingComponent);
  }

  protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
    return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
  }

  /** For each bound view index: the names, binding indexes and layout ids of the layouts included in it. */
  public static class IncludedLayouts {
    public final String[][] layouts;
    public final int[][] indexes;
    public final int[][] layoutIds;

    public IncludedLayouts(int bindingCount) {
      layouts = new String[bindingCount][];
      indexes = new int[bindingCount][];
      layoutIds = new int[bindingCount][];
    }

    public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
      this.layouts[index] = layouts;
      this.indexes[index] = indexes;
      this.layoutIds[index] = layoutIds;
    }
  }
}
