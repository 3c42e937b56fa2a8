/*
 * Supplies a ViewPager with one fragment per card, each built from its card by
 * RepairpalPagerItemFragment.newInstance. Assigning cardList copies the new cards into the
 * adapter's own list, refreshes the pager, and then passes that list to the listener.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class PhotoMapCardsPagerAdapter(
    fm: FragmentManager,
    private val onCardsUpdatedListener: (List<PhotoMapCard>) -> Unit
) :
    FragmentStatePagerAdapter(fm) {

    /**
     * The setter casts the backing field to MutableList, so the field must stay the list created
     * here. The caller's list is copied, not kept.
     */
    var cardList: List<PhotoMapCard> = mutableListOf()
        set(value) {
            (field as MutableList<PhotoMapCard>).clear()
            (field as MutableList<PhotoMapCard>).addAll(value)
            notifyDataSetChanged()
            // The listener receives the adapter's own list, so a later assignment clears and
            // refills the same object it was given.
            onCardsUpdatedListener(field)
        }

    override fun getItem(position: Int): Fragment {
        return RepairpalPagerItemFragment.newInstance(cardList[position])
    }

    override fun getCount(): Int {
        return cardList.size
    }

    override fun getPageWidth(position: Int) : Float {
        // A PhotoURL page takes its own width fraction, which is 0.85 of the pager by default, so
        // the next page shows partly. Any other card uses the default width.
        return if (cardList[position] is PhotoURL) {
            (cardList[position] as PhotoURL).widthScale
        } else {
            return super.getPageWidth(position)
        }
    }

    // Forces every page to be recreated after notifyDataSetChanged()
    override fun getItemPosition(item: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
