/*
 * Debounces text changes: each edit whose trimmed text differs from the last one cancels the
 * pending job and starts a new one on the main dispatcher. Subclasses receive the trimmed text
 * through afterTextChangedDebounced only after 500 ms without a further change.
 */
package io.moj.mobile.android.motion.ui.widget

import android.text.Editable
import android.text.TextWatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class QueueableTextWatcher : TextWatcher {

    private val debounceLength = 500L
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private var lastInput: String = ""
    private var debounceJob: Job? = null

    /**
     * Edits that only add or remove surrounding whitespace trim to the same input and start no new
     * delay.
     */
    override fun afterTextChanged(editable: Editable?) {
        editable?.let {
            val input = editable.toString().trim()
            if (lastInput != input) {
                lastInput = input
                debounceJob?.cancel()
                debounceJob = uiScope.launch {
                    delay(debounceLength)
                    if (lastInput == input) {
                        afterTextChangedDebounced(input)
                    }
                }
            }
        }
    }

    open fun afterTextChangedDebounced(input: String) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
