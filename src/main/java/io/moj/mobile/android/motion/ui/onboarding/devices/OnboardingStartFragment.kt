/*
 * Shows the first onboarding screen, which offers barcode scanning or manual entry and disables
 * the Next navigation action when the view is created. It also builds a notice line whose trailing
 * link is bold, link-coloured, not underlined, and opens the data-collection terms. Scanning
 * checks camera permission first. If permission is missing, it requests it and re-enters the same
 * check from onRequestPermissionsResult once access is granted.
 */
package io.moj.mobile.android.motion.ui.onboarding.devices

import android.Manifest
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.PermissionManager
import io.moj.mobile.android.motion.ui.shared.TermsActivity
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.os.PermissionUtils
import io.moj.motion.base.analytics.Event

import org.koin.android.ext.android.get

class OnboardingStartFragment : OnboardingDeviceFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = super.onCreateView(inflater, container, savedInstanceState)?.apply {
        // super.onCreateView may return null, in which case none of this setup runs.
        findViewById<View>(R.id.scan).setOnClickListener(this@OnboardingStartFragment)
        findViewById<View>(R.id.enter_manually).setOnClickListener(this@OnboardingStartFragment)

        onboardingActivity.navigationFragment?.onNextEnabled(false)

        val noticeTextView = findViewById<TextView>(R.id.notice_message).apply {
            movementMethod = LinkMovementMethod.getInstance()
        }

        val ssb = SpannableStringBuilder().apply {
            append(getString(R.string.onboarding_policy_notice_message))
            val colorAttr =
                requireContext().resolveColorAttr(R.attr.textLinkColor)

            val nonClickableSpan = ForegroundColorSpan(colorAttr)

            // Both offsets are taken right after the message is appended, so they are equal. The
            // link, bold and colour spans all cover the same range.
            val messageLength = length

            val bold = StyleSpan(Typeface.BOLD)

            // The link range starts at the space appended before the link text, so that space is
            // tappable and styled too.
            val linkLength = length
            append(
                " ${getString(R.string.onboarding_policy_notice_link)}"
            )

            // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the start of the range take the
            // span, while text at the end does not.
            setSpan(
                object : ClickableSpan() {

                    override fun updateDrawState(ds: TextPaint) {
                        // The link keeps the colour span's colour but draws without the default
                        // underline.
                        ds.isUnderlineText = false // this remove the underline

                    }

                    override fun onClick(widget: View) {
                        startActivity(
                            TermsActivity.newIntentForDataCollectionUsage(
                                requireContext(), false
                            )
                        )
                    }
                },
                linkLength,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(bold, messageLength, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(nonClickableSpan, messageLength, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // The builder is wrapped in an immutable SpannedString before display. LinkMovementMethod,
        // set above, is what makes the ClickableSpan respond to taps.
        noticeTextView.setText(SpannedString(ssb))
    }

    override fun onClick(v: View) {
        // The base class handles the click first; ids not matched below are left entirely to it.
        super.onClick(v)

        when (v.id) {
            R.id.enter_manually -> {
                trackEvent(Event.ADD_CAR_MANUAL_ENTRY_TAPPED)
                onboardingActivity.onManualEntry()
            }
            R.id.scan -> {
                trackEvent(Event.ADD_CAR_SCAN_TAPPED)
                openBarcodeScannerWithPermissions()
            }
        }
    }

    private fun openBarcodeScannerWithPermissions() {
        // Without camera access, the scanner is not opened here. A grant reported to
        // onRequestPermissionsResult calls this method again, and then the else branch runs.
        if (!PermissionUtils.hasCameraPermission(requireActivity())) {
            get<PermissionManager>()
                .forceRequest(
                    this,
                    RC_REQUEST_PERMISSIONS,
                    Manifest.permission.CAMERA
                )

        } else {
            onboardingActivity.onShowBarcodeScanner()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            // A grant re-runs the permission check rather than opening the scanner directly. A
            // denial is only tracked and leaves the user on this screen.
            RC_REQUEST_PERMISSIONS -> if (PermissionUtils.isPermissionGranted(grantResults)) {
                trackEvent(Event.ADD_CAR_CAMERA_ACCESS_YES_TAPPED)
                openBarcodeScannerWithPermissions()
            } else {
                trackEvent(Event.ADD_CAR_CAMERA_ACCESS_NO_TAPPED)
            }
            else -> {
                // Request codes this fragment did not issue are logged and passed to the base
                // class unchanged.
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_onboarding_start

    override fun getFragmentTitle(): Int = 0

    override fun getBackTappedEvent(): Event = Event.ADD_CAR_START_BACK_TAPPED

    companion object {
        /**
         * Must match the code tested in onRequestPermissionsResult, or a grant would be routed to
         * the base class.
         */
        private const val RC_REQUEST_PERMISSIONS = 0
        private const val TAG = "OnboardingStartFragment"

        fun newInstance() = OnboardingStartFragment()
    }
}
