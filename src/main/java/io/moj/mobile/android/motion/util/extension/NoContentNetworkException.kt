package io.moj.mobile.android.motion.util.extension

import java.io.IOException

/**
 *   Represents a network exception due to a response without content.
 */
class NoContentNetworkException: IOException()
