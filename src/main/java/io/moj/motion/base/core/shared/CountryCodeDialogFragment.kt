/*
 * Shows a full-screen list of countries with the chosen one highlighted, and returns the tapped
 * country as a result. onCreateDialog builds the toolbar, the list and the adapter, then starts a
 * background task that parses the countries asset. When the task finishes, the data goes to the
 * adapter and a layout listener calls onListViewLayout so the selected row is scrolled toward the
 * middle. Picking a country posts RESULT_OK with it under EXTRA_COUNTRY_CODE and dismisses; the
 * toolbar's navigation button only dismisses.
 */
package io.moj.motion.base.core.shared

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.R
import io.moj.motion.base.analytics.Screen
import io.moj.motion.base.util.setupBackNavigationForAccessibility
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import java.lang.ref.WeakReference

class CountryCodeDialogFragment : ResultDialogFragment(),
    View.OnClickListener,
    ViewUtils.ListLayoutListener,
    CountryCodeAdapter.OnCountrySelectedListener {

    private var adapter: CountryCodeAdapter? = null
    private var listView: ListView? = null

    override val screen: Screen? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        val view = LayoutInflater.from(context).inflate(R.layout.fragment_country_code, null, false)

        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.title_country_codes)
            setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
            setNavigationOnClickListener(this@CountryCodeDialogFragment)
        }

        listView = view.findViewById(R.id.list)

        adapter = CountryCodeAdapter(context).also { adapter ->
            adapter.onCountrySelectedListener = this

            listView!!.adapter = adapter

            arguments?.let {
                // The selection is set before loading, so the first bind after setData already
                // highlights it.
                adapter.selectedCountry = it.getSerializable(EXTRA_SELECTED_COUNTRY) as? Country
            }
        }

        // The task holds only a weak reference, so a fragment destroyed mid-load is not kept alive
        // and the loaded result is dropped.
        LoadCountriesTask(this).execute()

        return AlertDialog.Builder(context, R.style.AppTheme_Dialog_Fullscreen)
            .setView(view)
            .create()
    }

    override fun onClick(v: View) = dismiss()

    override fun onCountrySelected(country: Country?) {
        country?.let {
            onResult(
                Activity.RESULT_OK,
                Intent().putExtra(EXTRA_COUNTRY_CODE, it as Serializable)
            )

            dismiss()
        }
    }

    override fun onListViewLayout() {
        val listViewHeight = listView!!.height
        // The second visible child's height is taken as the row height. For example, a 1000 px
        // list with 100 px rows gives a 450 px top offset, which centres the selected row.
        val selectedItemHeight = listView!!.getChildAt(1).height
        val itemPadding = (listViewHeight - selectedItemHeight) / 2

        listView!!.setSelectionFromTop(adapter!!.selectedCountryPosition, itemPadding)
    }

    fun onCountriesLoaded(countries: Collection<Country>) {
        adapter!!.setData(countries)

        // Centring waits for this listener because heights are zero until the list has laid out
        // the new rows.
        val layoutListener = ViewUtils.ListViewLayoutListener(listView!!, this@CountryCodeDialogFragment)

        val viewTreeObserver = listView!!.viewTreeObserver

        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private class LoadCountriesTask(parent: CountryCodeDialogFragment) :
        AsyncTask<Void, Void, Collection<Country>>() {

        private val parentRef = WeakReference(parent)

        override fun doInBackground(vararg params: Void?): Collection<Country>? {
            // This returns null when the fragment or its context is gone, or when the asset cannot
            // be read; otherwise it returns the values of a JSON object, and the keys are
            // discarded.
            return parentRef.get()?.context?.let {
                try {
                    val assetStream = it.assets.open(COUNTRIES_ASSET)
                    // use closes the reader, and with it the asset stream, on every exit,
                    // including the early return.
                    JsonReader(InputStreamReader(assetStream)).use { reader ->

                    val packageTypeToken =
                        object : TypeToken<Map<String, Country>>() {}.type

                    val countriesMap =
                        Gson().fromJson<Map<String, Country>>(reader, packageTypeToken)
                    
                    return countriesMap.values
                    }
                } catch (e: IOException) {
                    Log.e(TAG, "Could not open countries.json", e)
                }

                return null
            } ?: run {
                Log.w(TAG, "Parent context cleaned up before countries.json could be loaded!")

                return null
            }
        }

        /**
         * This runs on the main thread; a null result is skipped, so the list stays empty.
         */
        override fun onPostExecute(countries: Collection<Country>?) {
            if (countries != null) {
                parentRef.get()?.onCountriesLoaded(countries)
            }
        }
    }

    companion object {

        val TAG: String = CountryCodeDialogFragment::class.java.simpleName

        private const val COUNTRIES_ASSET = "countries.json"

        const val EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE"
        private const val EXTRA_SELECTED_COUNTRY = "EXTRA_SELECTED_COUNTRY"

        /**
         * Arguments are set only when there is a selection; otherwise they stay null and
         * onCreateDialog restores nothing.
         */
        fun newInstance(selected: Country?) = CountryCodeDialogFragment().also {
            if (selected != null) {
                it.arguments = Bundle().apply {
                    putSerializable(EXTRA_SELECTED_COUNTRY, selected)
                }
            }
        }
    }
}
