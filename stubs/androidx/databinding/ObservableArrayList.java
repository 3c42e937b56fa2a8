/*
 * Stand-in for androidx.databinding.ObservableArrayList of databinding-runtime, which the registry does not
 * serve: an ArrayList whose add and remove tell the bindings that watch it.
 */
package androidx.databinding;

import java.util.ArrayList;

/**
 * Only add(T) and remove(Object) notify callbacks here; set, clear, addAll, and adding or removing
 * at an index fall through to ArrayList without notifying, while the library's list reports each
 * of these changes.
 */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {
  private static final int INSERTED = 1;
  private static final int REMOVED = 2;

  private transient CallbackRegistry<OnListChangedCallback, ObservableList<T>, Integer> mCallbacks;

  @Override
  public synchronized void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
    if (mCallbacks == null) {
      mCallbacks = new CallbackRegistry<>(new CallbackRegistry.NotifierCallback<OnListChangedCallback, ObservableList<T>, Integer>() {
        @SuppressWarnings("unchecked")
        @Override
        public void onNotifyCallback(OnListChangedCallback callback, ObservableList<T> sender, int change, Integer index) {
          if (change == INSERTED) {
            callback.onItemRangeInserted(sender, index, 1);
          } else {
            callback.onItemRangeRemoved(sender, index, 1);
          }
        }
      });
    }
    mCallbacks.add(callback);
  }

  @Override
  public synchronized void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
    if (mCallbacks != null) {
      mCallbacks.remove(callback);
    }
  }

  @Override
  public boolean add(T element) {
    super.add(element);
    notify(INSERTED, size() - 1);
    return true;
  }

  @Override
  public boolean remove(Object element) {
    int index = indexOf(element);
    if (index < 0) {
      return false;
    }
    super.remove(index);
    notify(REMOVED, index);
    return true;
  }

  private void notify(int change, int index) {
    CallbackRegistry<OnListChangedCallback, ObservableList<T>, Integer> callbacks;
    synchronized (this) {
      callbacks = mCallbacks;
    }
    if (callbacks != null) {
      callbacks.notifyCallbacks(this, change, index);
    }
  }
}
