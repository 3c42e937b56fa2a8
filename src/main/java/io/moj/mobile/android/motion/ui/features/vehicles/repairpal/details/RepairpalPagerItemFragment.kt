/*
 * Shows a single PhotoMapCard as one pager page. newInstance stores the card as a Parcelable
 * argument, and onCreate reads it back. onCreateView inflates the layout named by the card itself
 * and hands that view to a RepairpalCardPresenter to render it. The analytics screen suffix comes
 * from the card's runtime class.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.moj.motion.base.core.BaseFragment

/**
 * A simple [Fragment] subclass.
 * Use the [RepairpalPagerItemFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RepairpalPagerItemFragment : BaseFragment() {

    /**
     * Set in onCreate. onCreateView and getScreenSuffix both rely on onCreate having run first.
     */
    private lateinit var cardPresentationModel: PhotoMapCard
    private var presenter: RepairpalCardPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no arguments or no card under EXTRA_CARD. Instances therefore
        // need to come from newInstance.
        cardPresentationModel = requireArguments().getParcelable(EXTRA_CARD)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(cardPresentationModel.layoutRes, container, false)
        // A fresh presenter is bound each time the view is recreated, so the card is rendered
        // again on every view creation.
        presenter = RepairpalCardPresenter(view).apply {
            displayCard(cardPresentationModel)
        }

        return view
    }

    override fun getScreenSuffix(): String {
        // A MapLocation card, for example, yields the suffix "MapLocation".
        return cardPresentationModel::class.java.simpleName
    }

    companion object {
        private const val EXTRA_CARD = "EXTRA_CARD"
        fun newInstance(repairpalCard: PhotoMapCard) =
            RepairpalPagerItemFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CARD, repairpalCard)
                }
            }
    }
}
