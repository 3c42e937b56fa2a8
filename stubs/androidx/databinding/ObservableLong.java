/*
 * Stand-in for androidx.databinding.ObservableLong of databinding-runtime, which the registry does not
 * serve: a long whose change tells the bindings that watch it.
 */
package androidx.databinding;

public class ObservableLong extends BaseObservable {
  private long mValue;

  public ObservableLong(long value) {
    mValue = value;
  }

  public long get() {
    return mValue;
  }

  public void set(long value) {
    if (value != mValue) {
      mValue = value;
      notifyChange();
    }
  }
}
