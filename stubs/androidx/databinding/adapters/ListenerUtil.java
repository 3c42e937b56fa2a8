/*
 * Stand-in for androidx.databinding.adapters.ListenerUtil of databinding-runtime, which the registry does
 * not serve: keeps the listener a binding adapter set on a view, under a resource id.
 */
package androidx.databinding.adapters;

import android.view.View;

public class ListenerUtil {
  /** Stores listener on view under listenerResourceId and returns the one stored before, or null. */
  @SuppressWarnings("unchecked")
  public static <T> T trackListener(View view, T listener, int listenerResourceId) {
    T previous = (T) view.getTag(listenerResourceId);
    view.setTag(listenerResourceId, listener);
    return previous;
  }
}
