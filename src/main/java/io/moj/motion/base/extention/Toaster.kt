/*
 * Shows short or long Android toasts. Fragment versions pass to the Context versions, and
 * resource-id versions resolve their text with getString before calling Toast.makeText.
 */
@file:JvmName("Toaster")

package io.moj.motion.base.extention

import android.content.Context
import android.widget.Toast

import androidx.fragment.app.Fragment

/**
 * Does nothing and returns null when the fragment has no context, as when it is not attached.
 */
fun Fragment.showToast(stringResource: Int) =
    context?.showToast(stringResource)

fun Fragment.showToast(message: String) =
    context?.showToast(message)

fun Context.showToast(stringResource: Int) =
    showToast(getString(stringResource))

fun Context.showToast(message: String) =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Fragment.showLongToast(stringResource: Int) =
    context?.showLongToast(stringResource)

fun Fragment.showLongToast(message: String) =
    context?.showLongToast(message)

fun Context.showLongToast(stringResource: Int) =
    showLongToast(getString(stringResource))

fun Context.showLongToast(message: String) =
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
