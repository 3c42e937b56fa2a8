package io.moj.mobile.android.motion.start

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * The phone's toasts. Robolectric's never hide; on this phone a toast hides after its length, as Android's
 * notification service keeps it up (2 s short, 3.5 s long), on the main looper's clock, and the callbacks the app
 * added to it hear it shown and hidden.
 */
@Implements(Toast::class)
class PhoneToast : ShadowToast() {

    @RealObject
    private lateinit var toast: Toast

    @Implementation
    override fun show() {
        super.show()
        val callbacks = ReflectionHelpers.getField<List<Toast.Callback>>(toast, "mCallbacks")
        val main = Handler(Looper.getMainLooper())
        main.post { callbacks.toList().forEach { it.onToastShown() } }
        main.postDelayed({ callbacks.toList().forEach { it.onToastHidden() } }, if (duration == Toast.LENGTH_LONG) 3500L else 2000L)
    }
}
