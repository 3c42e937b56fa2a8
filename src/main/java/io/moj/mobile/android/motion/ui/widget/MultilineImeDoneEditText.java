package io.moj.mobile.android.motion.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/*
 * Multiline edit text whose editor info is adjusted so that the IME shows a Done action:
 * any action sharing a bit with IME_ACTION_DONE is replaced by IME_ACTION_DONE, and the
 * no-enter-action flag is cleared.
 */
public class MultilineImeDoneEditText extends AppCompatEditText {
    public MultilineImeDoneEditText(Context context) {
        super(context);
    }

    public MultilineImeDoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineImeDoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // super must run first because it fills outAttrs; the adjustments below would otherwise be
        // overwritten.
        final InputConnection ic = super.onCreateInputConnection(outAttrs);

        int flags = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((flags & EditorInfo.IME_ACTION_DONE) != 0) {
            // XOR with the masked action bits clears exactly those bits, so the OR below leaves
            // IME_ACTION_DONE alone in the action field.
            outAttrs.imeOptions ^= flags;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }

        // Android's TextView sets this flag for multiline input, which makes Enter insert a
        // newline instead of showing the action.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        return ic;
    }
}
