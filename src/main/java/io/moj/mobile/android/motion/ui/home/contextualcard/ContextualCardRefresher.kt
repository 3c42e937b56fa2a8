/*
 * Rebuilds the holder's card list from its data on the main thread and swaps it in only when the
 * cards differ. The holder is held weakly, so the refresher does not keep it alive. Repeated
 * invoke calls before a run collapse into one.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import android.os.Handler
import android.os.Looper
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard
import io.moj.motion.base.util.weak

class ContextualCardRefresher(cardsHolder: ContextualCardsHolder) : Runnable {

    /**
     * Reads null once the holder is collected, which makes run do nothing.
     */
    private val cardsHolder: ContextualCardsHolder? by weak(cardsHolder)
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun run() {
        cardsHolder?.let { h ->
            val fresh: List<ContextualCard>? = updatedCards(h)
            if (fresh != null) {
                cardsHolder?.cardList = fresh
            }
        }
    }

    fun invoke() {
        // Removing the pending post first means several calls before it runs produce a single
        // refresh.
        handler.removeCallbacks(this)
        // A zero delay still defers the refresh to a later main-loop pass instead of running it
        // inside invoke.
        handler.postDelayed(this, CONTEXTUAL_CARDS_REFRESH_DELAY)
    }

    /**
     * Null means leave the list as it is: no context, or regenerated cards equal to the current
     * ones in the same order, e.g. [A, B] rebuilt as [A, B].
     */
    private fun updatedCards(cardsHolder: ContextualCardsHolder): List<ContextualCard>? {
        var result: List<ContextualCard>? = null
        val context = cardsHolder.ctx
        if (context != null) {
            val actual = cardsHolder.cardList.toTypedArray()
            val fresh = cardsHolder.data?.let {
                it.currentAsset.first.generateContextualCards(context, it.currentAsset.second, it.trips, it.smartGasStation,
                        it.geofences, it.sosContacts, it.smartGasStationRecommendation)
            }
            // contentDeepEquals compares elements in order, so the same cards in a new order count
            // as a change.
            if (!actual.contentDeepEquals(fresh?.toTypedArray() ?: arrayOf(ContextualCard))) {
                result = fresh
            }
        }
        return result
    }

    companion object {
        private const val CONTEXTUAL_CARDS_REFRESH_DELAY = 0L
    }
}
