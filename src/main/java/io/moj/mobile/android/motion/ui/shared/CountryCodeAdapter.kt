/*
 * Backs a list of countries sorted by CountryUtils.CountryComparator, binding each row to its
 * localized name and formatted code, and tracks one selected country. Each bound row stores its
 * position in a view tag and sends clicks back to the adapter. The adapter then selects that
 * country, tells the listener and rebinds so the activated highlight moves.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.CountryUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils
import java.util.Collections

class CountryCodeAdapter(private val context: Context) : BaseAdapter(), View.OnClickListener {

    private var selectedCountry: Country? = null
    private val allCountries: MutableList<Country> = ArrayList()

    /**
     * indexOf uses Country equality; -1 when nothing is selected or the selected country is not in
     * the list.
     */
    val selectedCountryPosition: Int
        get() = allCountries.indexOf(selectedCountry)

    var onCountrySelectedListener: OnCountrySelectedListener? = null

    override fun getCount(): Int {
        return allCountries.size
    }

    override fun getItem(position: Int): Country = allCountries[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Recycled rows reuse the holder kept in the view's tag; only new rows are inflated.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_country_code, parent, false).apply {
                tag = CountryViewHolder(this)
            }
        }
        val viewHolder = view!!.tag as CountryViewHolder
        bindCountryView(position, viewHolder)
        return view
    }

    override fun onClick(view: View) {
        // Position saved by bindCountryView; a view without an Int tag gives null, which
        // onCountrySelected ignores.
        val index = view.getTag(R.id.tag_index) as? Int
        onCountrySelected(index)
    }

    /**
     * Replaces the whole list, and null clears it. Sorting happens here, so row positions match
     * getItem until the next call.
     */
    fun setData(countries: Collection<Country>?) {
        val comparator = CountryUtils.CountryComparator(context)
        allCountries.clear()
        if (countries != null) {
            allCountries.addAll(countries)
            Collections.sort(allCountries, comparator)
        }
        notifyDataSetChanged()
    }

    /**
     * Does not notify; the highlight appears on the next bind.
     */
    fun setSelectedCountry(country: Country?) {
        selectedCountry = country
    }

    private fun onCountrySelected(position: Int?) {
        if (position == null) return
        val country = getItem(position)
        setSelectedCountry(country)
        onCountrySelectedListener?.onCountrySelected(country)
        notifyDataSetChanged()
    }

    private fun bindCountryView(position: Int, holder: CountryViewHolder) {
        val context: Context = holder.root.context
        val country: Country = getItem(position)
        // Highlights the row through its activated state when it equals the selected country.
        holder.root.isActivated = country == selectedCountry
        holder.nameTextView.text = CountryUtils.getLocalizedName(context, country)
        holder.codeTextView.text = PhoneUtils.formatCountryCode(country.code)
        holder.root.setTag(R.id.tag_index, position)
        holder.root.setOnClickListener(this)
    }

    /**
     * View holder for rows in country code picker list.
     */
    class CountryViewHolder(val root: View) {
        val nameTextView: TextView = root.findViewById(R.id.txt_title)
        val codeTextView: TextView = root.findViewById(R.id.txt_code)
    }

    interface OnCountrySelectedListener {
        fun onCountrySelected(country: Country?)
    }
}
