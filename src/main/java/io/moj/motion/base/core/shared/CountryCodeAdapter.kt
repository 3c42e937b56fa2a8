/*
 * Backs a list of countries in which each row shows a localized name and a formatted dialing code,
 * and the selected country is drawn activated. setData replaces and sorts the list. Each bound row
 * stores its position as a tag and sends clicks back to this adapter, which records the selection,
 * tells the listener and redraws every row. Rows are recycled, with a view holder kept in each
 * view's tag.
 */
package io.moj.motion.base.core.shared

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import io.moj.motion.base.R
import io.moj.motion.base.util.CountryUtils

class CountryCodeAdapter(private val context: Context) : BaseAdapter(), View.OnClickListener {

    private val allCountries = mutableListOf<Country>()

    var selectedCountry: Country? = null
    var onCountrySelectedListener: OnCountrySelectedListener? = null

    /**
     * This is -1 when selectedCountry is null or not in the list, for example before setData has
     * run.
     */
    val selectedCountryPosition get() = allCountries.indexOf(selectedCountry)

    override fun getCount() = allCountries.size

    override fun getItem(position: Int) = allCountries[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row already carries its holder, so only a freshly inflated row needs one
        // attached.
        val view = convertView ?: getView(position, parent).apply {
            tag = CountryViewHolder(this)
        }

        val viewHolder = view.tag as CountryViewHolder

        bindCountryView(position, viewHolder)

        return view
    }

    /**
     * The position comes from the tag set in bindCountryView; a missing or non-Int tag makes the
     * click do nothing.
     */
    override fun onClick(v: View) = onCountrySelected(v.getTag(R.id.tag_index) as? Int)

    /**
     * A null collection leaves the list empty rather than keeping the old entries.
     */
    fun setData(countries: Collection<Country>?) {
        val comparator = CountryUtils.CountryComparator(context)

        with(allCountries) {
            clear()

            if (countries != null) {
                addAll(countries)
                sortWith(comparator)
            }
        }

        notifyDataSetChanged()
    }

    private fun onCountrySelected(position: Int?) {
        position?.let {
            selectedCountry = getItem(it)
            onCountrySelectedListener?.onCountrySelected(selectedCountry!!)

            // Redrawing moves the activated state from the old row to the new one.
            notifyDataSetChanged()
        }
    }

    private fun getView(position: Int, parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(R.layout.item_country_code, parent, false)

    private fun bindCountryView(position: Int, holder: CountryViewHolder) {
        val holderContext = holder.root.context

        val country = getItem(position)

        with(holder) {
            root.isActivated = (country == selectedCountry)
            nameTextView.text = CountryUtils.getLocalizedName(holderContext, country)
            codeTextView.text = PhoneUtils.formatCountryCode(country.code)

            // The position is re-tagged on every bind because a recycled row may now show a
            // different country.
            root.setTag(R.id.tag_index, position)
            root.setOnClickListener(this@CountryCodeAdapter)
        }
    }

    class CountryViewHolder(val root: View) {
        val nameTextView: TextView = root.findViewById(R.id.txt_title)
        val codeTextView: TextView = root.findViewById(R.id.txt_code)
    }

    interface OnCountrySelectedListener {
        fun onCountrySelected(country: Country?)
    }
}
