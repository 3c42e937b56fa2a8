/*
 * Shows one gas station card as its own fragment, built from a GasStationCard passed in the
 * arguments. newInstance stores the card and onCreate reads it back. onCreateView then inflates
 * the card's own layout and hands both the view and the card to GasStationCardPresenter.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.motion.base.core.BaseFragment

class GasStationItemFragment : BaseFragment() {

    private var presenter: GasStationCardPresenter? = null
    private var cardPresentationModel: GasStationCard? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cardPresentationModel = arguments?.getParcelable(EXTRA_CARD)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment was created without the card argument that newInstance supplies.
        val card = cardPresentationModel!!
        // The card chooses its layout, so different cards can use different layouts.
        val view = inflater.inflate(card.layoutRes, container, false)
        presenter = GasStationCardPresenter(view)
        presenter!!.displayCard(card)
        return view
    }

    companion object {

        private const val EXTRA_CARD = "EXTRA_CARD"

        fun newInstance(repairpalCard: GasStationCard): GasStationItemFragment {
            val fragment = GasStationItemFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_CARD, repairpalCard)
            fragment.arguments = args
            return fragment
        }
    }
}
