/*
 * Serves one ContextualCardFragment per card to a ViewPager through FragmentStatePagerAdapter, and
 * passes each newly assigned card list to the callback given in the constructor.
 */
package io.moj.mobile.android.motion.ui.home.contextualcard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import io.moj.mobile.android.motion.ui.home.contextualcard.card.ContextualCard

class ContextualCardsPagerAdapter(fm: FragmentManager, private val onCardsUpdatedListener: (List<ContextualCard>) -> Unit) :
    FragmentStatePagerAdapter(fm) {

    /**
     * The listener receives the adapter's own list rather than value, so a later assignment
     * changes the contents of the list it was handed.
     */
    var cardList: List<ContextualCard> = mutableListOf()
        set(value) {
            // The backing list is mutated in place rather than replaced
            (field as MutableList<ContextualCard>).apply {
                clear()
                addAll(value)
            }
            notifyDataSetChanged()
            onCardsUpdatedListener(cardList)
        }

    override fun getItem(position: Int): Fragment {
        return ContextualCardFragment.newInstance(cardList[position])
    }

    override fun getCount() = cardList.size

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged recreate every page, so the pages are
     * rebuilt from the new cards.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE

}
