/*
 * Hides an activity's soft keyboard and sets the support action bar title or subtitle from a
 * fragment, doing nothing when the host is not an AppCompatActivity or has no action bar.
 */
package io.moj.mobile.module.utility.android.extension

import android.app.Activity
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

@Suppress("UNUSED")
fun Activity.hideKeyboard(): Boolean {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // The root view's window token is used, so no particular focused view is needed.
    return inputMethodManager.hideSoftInputFromWindow(window.decorView.rootView.windowToken, 0)
}

@Suppress("UNUSED")
fun Fragment.setTitleSupport(title: CharSequence?) {
    (activity as? AppCompatActivity)?.supportActionBar?.title = title
}

@Suppress("UNUSED")
fun Fragment.setSubtitle(subtitle: CharSequence?) {
    (activity as? AppCompatActivity)?.supportActionBar?.subtitle = subtitle
}
