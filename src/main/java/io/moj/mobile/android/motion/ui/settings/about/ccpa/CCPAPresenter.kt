/*
 * Sets the titles of three option rows found under a root view and forwards taps on them to a
 * NavigationListener. All setup happens in init, so the root must already contain
 * container_do_not_sell, container_delete and container_access, each with a txt_title child.
 */
package io.moj.mobile.android.motion.ui.settings.about.ccpa

import android.view.View
import android.widget.TextView

import io.moj.mobile.android.motion.R

class CCPAPresenter(
    root: View, private val navigationListener: NavigationListener
) : View.OnClickListener {

    interface NavigationListener {

        fun onDoNotSellClicked()

        fun onDeletePIClicked()

        fun onAccessPIClicked()
    }

    init {
        val context = root.context

        initOption(
            root.findViewById(R.id.container_do_not_sell),
            context.getString(R.string.privacy_center_ccpa_do_not_sell)
        )

        initOption(root.findViewById(R.id.container_delete), context.getString(R.string.delete))

        initOption(
            root.findViewById(R.id.container_access),
            context.getString(R.string.privacy_center_ccpa_data_access)
        )
    }

    /**
     * The same listener instance serves every row; onClick tells the rows apart by their view id.
     */
    private fun initOption(container: View, title: String) {
        container.findViewById<TextView>(R.id.txt_title).text = title
        container.setOnClickListener(this)
    }

    /**
     * Ids other than the three rows fall through the when and are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.container_do_not_sell -> {
                navigationListener.onDoNotSellClicked()
            }

            R.id.container_delete -> {
                navigationListener.onDeletePIClicked()
            }

            R.id.container_access -> {
                navigationListener.onAccessPIClicked()
            }
        }
    }
}
