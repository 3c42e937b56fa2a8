/*
 * Fills the Alexa information layout with text built from string resources. The app name and a
 * legal name, made of company name and app name, are inserted into format strings for the title,
 * setup steps, spoken phrase and section headings. Only the setup steps string is parsed as HTML,
 * so only it can carry markup; the others are shown as plain text.
 */
package io.moj.mobile.android.motion.ui.alexa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.moj.mobile.android.motion.R
import io.moj.mobile.module.utility.android.os.HtmlUtils
import io.moj.motion.base.core.BaseFragment

class AlexaInfoFragment : BaseFragment() {

    val fragmentLayout: Int
        get() = R.layout.fragment_alexa_info

    companion object {
        fun newInstance() = AlexaInfoFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(fragmentLayout, container, false)

        // Looked up once and reused in three of the format strings below.
        val appName = resources.getString(R.string.app_name)
        view.findViewById<TextView>(R.id.dialog_title_text).text = resources.getString(
            R.string.alexa_skills_info_dialog_title,
            appName)

        // Joins the two resources with one space, so company "X" and app "Y" give "X Y".
        val appLegalName = resources.getString(R.string.app_company_name) + " " + appName
        // The formatted string is passed through HtmlUtils.fromHtml, so tags in the resource show
        // as styled text rather than literal markup.
        view.findViewById<TextView>(R.id.alexa_skills_app_steps_text_view).text = HtmlUtils.fromHtml(resources.getString(
            R.string.alexa_skills_info_app_setup_steps,
            appLegalName))

        view.findViewById<TextView>(R.id.alexa_skills_say_text_view).text =
            resources.getString(R.string.alexa_skills_info_say_text, appLegalName)

        view.findViewById<TextView>(R.id.alexa_skills_text_alexa_app).text = resources.getString(
            R.string.alexa_skills_info_app_setup_title,
            appName)

        view.findViewById<TextView>(R.id.alexa_skills_text_view_enable).text = resources.getString(
            R.string.alexa_skills_info_first_text,
            appName)

        return view
    }
}
