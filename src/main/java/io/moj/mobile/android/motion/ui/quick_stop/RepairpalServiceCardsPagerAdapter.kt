/*
 * Pager adapter that turns each GasStationCard into a GasStationItemFragment, one page per card.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class RepairpalServiceCardsPagerAdapter(
    fm: FragmentManager,
    private val onCardsUpdatedListener: (List<io.moj.mobile.android.motion.ui.quick_stop.GasStationCard>) -> Unit
) : FragmentStatePagerAdapter(fm) {

    /**
     * Assignment copies value into the backing list, so later changes to the caller's list do not
     * reach the pager.
     */
    var cardList: List<GasStationCard> = arrayListOf()
        set(value) {
            (field as MutableList<GasStationCard>).clear()
            (field as MutableList<GasStationCard>).addAll(value)
            notifyDataSetChanged()
            onCardsUpdatedListener.invoke(cardList)
        }

    override fun getItem(position: Int): Fragment = GasStationItemFragment.newInstance(cardList[position])

    override fun getCount(): Int = cardList.size

    /**
     * POSITION_NONE makes the ViewPager rebuild every page after notifyDataSetChanged instead of
     * keeping old fragments.
     */
    override fun getItemPosition(item: Any) = PagerAdapter.POSITION_NONE
}
