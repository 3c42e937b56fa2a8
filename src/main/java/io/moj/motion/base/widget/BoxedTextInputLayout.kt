/*
 * TextInputLayout whose saved state is wrapped in its own SavedState type, and whose restore is
 * public so other code can hand it a state directly. Restore unwraps that type and passes any
 * other state to the base class unchanged.
 */
package io.moj.motion.base.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import com.google.android.material.textfield.TextInputLayout

/**
 * Text input layout of StickyTextInputLayout, whose saved state the sticky layout stores and
 * restores along with its own.
 */
class BoxedTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.textInputStyle
) : TextInputLayout(context, attrs, defStyleAttr) {

    override fun onSaveInstanceState(): Parcelable = SavedState(super.onSaveInstanceState())

    public override fun onRestoreInstanceState(state: Parcelable?) {
        // A state saved by a plain TextInputLayout is passed on as it is.
        super.onRestoreInstanceState(if (state is SavedState) state.superState else state)
    }

    /**
     * Wraps the input layout's own state.
     */
    class SavedState : View.BaseSavedState {
        constructor(superState: Parcelable?) : super(superState)

        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader)

        companion object {
            // A ClassLoaderCreator lets the nested base state be read with the caller's class
            // loader; the plain overload passes null.
            @JvmField val CREATOR: Parcelable.ClassLoaderCreator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader?) = SavedState(source, loader)
                override fun createFromParcel(source: Parcel) = SavedState(source, null)
                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}
