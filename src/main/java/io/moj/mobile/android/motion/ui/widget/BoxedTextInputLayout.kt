/*
 * Text input layout that reads an EditText id from its styleable attributes when constructed, then
 * after inflation finds that view and attaches it through TextInputLayout's private setEditText. A
 * missing id makes onFinishInflate throw, while a failed reflective call is only logged.
 */
package io.moj.mobile.android.motion.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.EditText

import com.google.android.material.textfield.TextInputLayout

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R

/**
 * TextInputLayout that attaches the EditText referenced
 * by its editText id attribute.
 */
class BoxedTextInputLayout : TextInputLayout {
    var editTextReference = 0

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        var array: TypedArray? = null
        try {
            array = context.obtainStyledAttributes(attrs, R.styleable.BoxedTextInputLayout, defStyleAttr, 0)
            // Index 0 is the first styleable attribute; 0 comes back when it is absent, which
            // onFinishInflate rejects.
            editTextReference = array.getResourceId(0, 0)
        } finally {
            // Recycled in finally so the TypedArray is released even if reading it throws.
            array?.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (editTextReference != 0) {
            // Attaches only when the layout has no EditText yet, so one already attached is kept.
            if (getEditText() == null) {
                setEditText(findViewById<EditText>(editTextReference))
            }
        } else {
            throw IllegalArgumentException("pass editText id to view")
        }
    }

    /**
     * A null editText, as when findViewById finds no view with the id, is ignored.
     */
    fun setEditText(editText: EditText?) {
        if (editText != null) {
            // Call the private setEditText of TextInputLayout via reflection
            try {
                val method = TextInputLayout::class.java.getDeclaredMethod("setEditText", EditText::class.java)
                method.setAccessible(true)
                method.invoke(this, editText)
            } catch (e: Exception) {
                Log.w(TAG, "error while setting editText", e)
            }
        }
    }

    companion object {
        private const val TAG = "BoxedTextInputLayout"
    }
}
