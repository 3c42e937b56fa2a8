package io.moj.mobile.android.motion.ui.home

import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The home map's buttons come and go with the sliding panel, each with its own animation.
 */
fun hideFab(fab: FloatingActionButton) = fab.hide()

fun showFab(fab: FloatingActionButton) = fab.show()
