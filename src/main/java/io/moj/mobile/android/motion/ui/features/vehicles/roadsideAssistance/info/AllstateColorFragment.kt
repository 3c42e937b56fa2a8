/*
 * Shows a full-screen list of vehicle colors, leaving out DEFAULT, and marks the color the caller
 * passed in. A click returns the chosen color to the caller. newInstance stores the color's key in
 * the arguments, and onCreateView turns it back into selectedColor. The base dialog builds the
 * list with initAdapter and fills it through requestData. Each row is bound against selectedColor,
 * and a click reaches onItemSelected. That method wraps the color in a result Intent, which
 * callers unpack with getColorFromResultIntent.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.moj.mobile.android.motion.R
import io.moj.motion.base.analytics.Screen
import io.moj.motion.base.core.model.enums.DRAColors
import java.io.Serializable

class AllstateColorFragment: SingleSelectDialogFragment<DRAColors>() {

    companion object {
        const val EXTRA_SELECTED_COLOR = "EXTRA_SELECTED_COLOR"
        private const val EXTRA_RESULT = "EXTRA_RESULT"
        val TAG = AllstateColorFragment::class.java.simpleName

        /**
         * The key is written only for a non-null color, so a null selection leaves the arguments
         * empty and onCreateView passes null to DRAColors.fromString.
         */
        fun newArguments(selected: DRAColors?): Bundle {
            val args = Bundle()
            selected?.let { args.putString(EXTRA_SELECTED_COLOR, selected.key) }
            return args
        }

        fun newInstance(data: DRAColors?): AllstateColorFragment {
            val fragment = AllstateColorFragment()
            fragment.arguments = newArguments(data)
            return fragment
        }

        /**
         * Reads back the Serializable that onItemSelected stores under the private EXTRA_RESULT
         * key and casts it to DRAColors.
         */
        fun getColorFromResultIntent(intent: Intent?): DRAColors {
            return intent?.getSerializableExtra(EXTRA_RESULT) as DRAColors
        }
    }

    /**
     * Filled from the arguments in onCreateView. Row binding dereferences it with !!, so it has to
     * be set before the first row is bound.
     */
    private var selectedColor: DRAColors? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        selectedColor = DRAColors.fromString(arguments?.getString(EXTRA_SELECTED_COLOR))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // region Required instancing methods

    override fun initAdapter(): BaseSingleSelectDialogFragmentAdapter<DRAColors, BaseSingleSelectDialogFragmentAdapter.BaseHolder<DRAColors>> {
        return ColorSimpleLineItemAdapter()
    }

    override fun onItemSelected(item: DRAColors) {
        val data = Intent()
        // The cast picks the Serializable overload of putExtra, which is the form that
        // getColorFromResultIntent reads back.
        data.putExtra(EXTRA_RESULT,  item as Serializable)
        onResult(Activity.RESULT_OK, data)
        // The dialog closes only after the result has been passed to onResult.
        dismiss()
    }

    override fun requestData() {
        val colors = ArrayList<DRAColors>()
        colors.addAll(DRAColors.values().filter { it != DRAColors.DEFAULT }) // The default color is not offered as a choice
        setData(colors)
    }

    override val screen: Screen? = null
    override fun getTitleResId() = R.string.roadside_assistance_additional_info_select_color_screen_title

    // endregion
    
    // region Inner classes

    private inner class ColorSimpleLineItemAdapter : BaseSingleSelectDialogFragmentAdapter<DRAColors, BaseSingleSelectDialogFragmentAdapter.BaseHolder<DRAColors>>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<DRAColors> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_allstate_color, parent, false)
            return ColorHolder(view)
        }

        /**
         * Rows are always created as ColorHolder by onCreateViewHolder, which is why the cast
         * holds. Each bind marks the row that equals selectedColor.
         */
        override fun onBindViewHolder(holder: BaseHolder<DRAColors>, position: Int) {
            (holder as ColorHolder).bindHolder(context!!, getItem(position), selectedColor!!)
            // Copies the adapter's listener, which the base fragment sets to this fragment, so a
            // click on the row reaches onItemSelected.
            holder.listener = listener
        }
    }

    // endregion
}
