/*
 * Shows a full-screen dialog listing countries, marks an optional pre-selected one, and returns
 * the country the user taps. newInstance stores the pre-selection in the arguments. onCreateDialog
 * builds the toolbar, list and adapter, then starts LoadCountriesTask to parse the countries asset
 * off the main thread. If parsing succeeds and the fragment still exists, onCountriesLoaded fills
 * the adapter and waits for the list's layout so onListViewLayout can scroll the selected row to
 * the middle. A tap comes back through onCountrySelected, which reports the country with RESULT_OK
 * and closes the dialog, while the toolbar's navigation button closes it without calling onResult.
 */
package io.moj.mobile.android.motion.ui.shared

import io.moj.motion.base.core.shared.ResultDialogFragment
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.view.ViewUtils
import io.moj.motion.base.analytics.Screen
import io.moj.motion.base.util.setupBackNavigationForAccessibility
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import java.lang.ref.WeakReference

class CountryCodeDialogFragment : ResultDialogFragment(), View.OnClickListener,
    ViewUtils.ListLayoutListener, CountryCodeAdapter.OnCountrySelectedListener {
    /**
     * Both adapter and listView are created in onCreateDialog, and onCountriesLoaded and
     * onListViewLayout dereference them with !!, so those calls rely on the dialog having been
     * built first.
     */
    private var adapter: CountryCodeAdapter? = null
    private var listView: ListView? = null
    override val screen: Screen? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val dialogView: View = inflater.inflate(R.layout.fragment_country_code, null, false)
        val toolbar = dialogView.findViewById<Toolbar>(io.moj.motion.data.R.id.toolbar)
        toolbar.setTitle(R.string.title_country_codes)
        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        // The fragment is the navigation click listener, so the back arrow reaches onClick and
        // only dismisses.
        toolbar.setNavigationOnClickListener(this)
        listView = dialogView.findViewById(R.id.list)
        adapter = CountryCodeAdapter(requireContext())
        adapter!!.onCountrySelectedListener = this
        listView!!.adapter = adapter
        var selectedCountry: Country? = null
        val args: Bundle? = arguments
        // newInstance only attaches arguments when a country was given, so with no pre-selection
        // this block, including setSelectedCountry, is skipped entirely.
        if (args != null) {
            val serializable: Serializable? = args.getSerializable(EXTRA_SELECTED_COUNTRY)
            // Any stored value that is not a Country leaves selectedCountry null, and that null is
            // still passed to the adapter.
            if (serializable is Country) {
                selectedCountry = serializable as Country?
            }
            adapter!!.setSelectedCountry(selectedCountry)
        }
        // Loading starts after the adapter is attached, so the list stays empty until the task's
        // onPostExecute delivers the countries.
        LoadCountriesTask(this).execute()
        return AlertDialog.Builder(requireContext(), R.style.AppTheme_Dialog_Fullscreen)
            .setView(dialogView)
            .create()
    }

    override fun onClick(v: View) {
        dismiss()
    }

    /**
     * A null country is ignored and the dialog stays open; otherwise the country goes into the
     * result Intent under EXTRA_COUNTRY_CODE, which callers read back, before the dialog is
     * dismissed.
     */
    override fun onCountrySelected(country: Country?) {
        if (country == null) {
            return
        }
        val data = Intent()
        data.putExtra(CountryCodeDialogFragment.EXTRA_COUNTRY_CODE, country)
        onResult(Activity.RESULT_OK, data)
        dismiss()
    }

    /**
     * Runs on the main thread from onPostExecute. The layout listener is handed this fragment as
     * its ListLayoutListener, so the scroll to the selection waits until the list has been laid
     * out with its new rows.
     */
    fun onCountriesLoaded(countries: Collection<Country>) {
        adapter!!.setData(countries)
        val vto: ViewTreeObserver = listView!!.viewTreeObserver
        vto.addOnGlobalLayoutListener(ViewUtils.ListViewLayoutListener(listView!!, this))
    }

    override fun onListViewLayout() {
        // Centres the selected row by putting half of the leftover space above it, with the row
        // height taken from the second child. For a 1000 px list with 120 px rows, the offset is
        // (1000 - 120) / 2 = 440.
        val offset: Int = (listView!!.height - listView!!.getChildAt(1).height) / 2
        listView!!.setSelectionFromTop(adapter!!.selectedCountryPosition, offset)
    }

    /**
     * The fragment is held only through a WeakReference, so a pending task does not keep a
     * dismissed fragment from being collected.
     */
    private class LoadCountriesTask(parent: CountryCodeDialogFragment) :
        AsyncTask<Void, Void, Collection<Country>>() {
        private val parentRef: WeakReference<CountryCodeDialogFragment?>

        init {
            parentRef = WeakReference(parent)
        }

        /**
         * Reads the asset as a JSON object whose values are countries, drops the keys and returns
         * only the map's values. A collected parent or an IOException both give null, which
         * onPostExecute ignores.
         */
        override fun doInBackground(vararg params: Void): Collection<Country>? {
            val parent: CountryCodeDialogFragment? = parentRef.get()
            if (parent == null) {
                Log.w(
                    TAG, "Parent context cleaned up before " +
                            COUNTRIES_ASSET + " could be loaded!"
                )
                return null
            }
            var result: Collection<Country>? = null
            try {
                val json: InputStreamReader = InputStreamReader(
                    parent.requireContext().getAssets().open(
                        COUNTRIES_ASSET
                    )
                )
                val gson: Gson = Gson()
                val reader = JsonReader(json)
                val listType = object : TypeToken<Map<String, Country>>() {}
                // use closes the reader, and with it the asset stream, even when parsing throws.
                val countryMap: Map<String, Country> = reader.use { gson.fromJson(it, listType.type) }
                result = countryMap.values
            } catch (e: IOException) {
                Log.e(TAG, "Could not open $COUNTRIES_ASSET", e)
            }
            return result
        }

        override fun onPostExecute(countries: Collection<Country>?) {
            val parent: CountryCodeDialogFragment? = parentRef.get()
            // Results are dropped if the fragment has been collected in the meantime or nothing was read.
            if (parent != null && countries != null) {
                parent.onCountriesLoaded(countries)
            }
        }
    }

    companion object {
        val TAG: String = CountryCodeDialogFragment::class.java.simpleName

        /**
         * [Country] having IDD code which should be pre-selected (optional)
         */
        private const val EXTRA_SELECTED_COUNTRY: String = "EXTRA_SELECTED_COUNTRY"

        /**
         * [Country] having IDD code selected by the user
         */
        const val EXTRA_COUNTRY_CODE: String = "EXTRA_COUNTRY_CODE"

        /**
         * Asset file containing list of countries
         */
        private const val COUNTRIES_ASSET: String = "countries.json"

        /**
         * Factory method
         *
         * @param selected [Country] having IDD code to be pre-selected (optional)
         * @return new dialog instance
         */
        fun newInstance(selected: Country?): CountryCodeDialogFragment {
            val f: CountryCodeDialogFragment = CountryCodeDialogFragment()
            val args = Bundle()
            // With no selection the Bundle is never attached, so arguments stays null in
            // onCreateDialog.
            if (selected != null) {
                args.putSerializable(EXTRA_SELECTED_COUNTRY, selected)
                f.arguments = args
            }
            return f
        }
    }
}
