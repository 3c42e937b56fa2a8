/*
 * Stand-in for androidx.databinding.adapters.TextViewBindingAdapter of databinding-adapters, which the
 * registry does not serve: the android:text binding adapter (setText only).
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
  /** Leaves the view alone when the text is unchanged, so a rebind keeps selection and cursor. */
  public static void setText(TextView view, CharSequence text) {
    CharSequence old = view.getText();
    if (!TextUtils.equals(text == null ? "" : text, old == null ? "" : old)) {
      view.setText(text);
    }
  }
}
