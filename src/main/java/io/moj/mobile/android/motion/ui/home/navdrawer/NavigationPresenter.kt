/*
 * Builds a navigation drawer list inside the given root view. A vertical RecyclerView gets a
 * NavigationAdapter filled from NavigationItem.getNavigationItems, with taps sent to the supplied
 * listener. The powered-by logo is shown or hidden once, from a boolean resource.
 */
package io.moj.mobile.android.motion.ui.home.navdrawer

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moj.mobile.android.motion.util.extension.getBoolean
import io.moj.motion.base.R

class NavigationPresenter(
    root: View,
    navListener: NavigationAdapter.OnNavigationListener,
    menu: Int
) {

    private val recyclerView: RecyclerView = root.findViewById(R.id.recycler)
    private val poweredByView: ImageView =
        root.findViewById(io.moj.mobile.android.motion.R.id.powered_by_logo)
    private val adapter: NavigationAdapter

    init {
        recyclerView.layoutManager = LinearLayoutManager(root.context)
        // Declares that changes to the adapter's items do not change the list's own size, so
        // RecyclerView can skip a full re-layout for them.
        recyclerView.setHasFixedSize(true)
        adapter = NavigationAdapter(root.context,
            NavigationItem.getNavigationItems(root.context), menu)
        adapter.setOnNavigationListener(navListener)
        recyclerView.adapter = adapter
        poweredByView.visibility =
            if (root.context.getBoolean(io.moj.mobile.android.motion.R.bool.menu_powered_by_enabled)) View.VISIBLE else View.GONE
    }

    fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }
}
