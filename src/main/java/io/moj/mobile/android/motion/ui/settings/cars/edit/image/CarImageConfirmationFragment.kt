/*
 * Shows a vehicle image fetched from a URL passed in the fragment arguments. newInstance packs the
 * URL and hex string into the arguments bundle, and the lazy properties read them back on first
 * use. onCreateView inflates the confirmation layout, wires the next button to the fragment itself
 * and wraps the image view in a RemoveVehicleImageApiSignatureTarget. It then asks the Picasso
 * instance from the app's Koin default scope to load the URL into that target.
 */
package io.moj.mobile.android.motion.ui.settings.cars.edit.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.RemoveVehicleImageApiSignatureTarget
import io.moj.mobile.android.motion.util.extension.app
import io.moj.motion.base.core.BaseFragment

import org.koin.android.ext.android.getDefaultScope

class CarImageConfirmationFragment : BaseFragment(), View.OnClickListener {

        /**
         * Read lazily from the arguments, so the fragment must be built through newInstance;
         * requireArguments throws if no bundle was set.
         */
        private val imageUrl by lazy { requireArguments().getString(ARG_IMAGE_URL) }
        private val imageHex by lazy { requireArguments().getString(ARG_IMAGE_HEX) }

        /** Kept as a field because Picasso holds its target only weakly. */
        private var imageTarget: RemoveVehicleImageApiSignatureTarget? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view =
                inflater.inflate(R.layout.fragment_car_image_confirmation, container, false)
        val imageView = view.findViewById<ImageView>(R.id.image_vehicle)
        view.findViewById<Button>(R.id.btn_next).setOnClickListener(this)

            // Picasso delivers the loaded image to this target rather than to the ImageView
            // directly.
            val target = RemoveVehicleImageApiSignatureTarget(imageView)
            imageTarget = target
        view.context.app.getDefaultScope().get<Picasso>().load(imageUrl).into(target)

        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    companion object {
        private const val ARG_IMAGE_URL = "IMAGE_URL"
        private const val ARG_IMAGE_HEX = "IMAGE_HEX"

        /**
         * The only shown way to supply both argument keys; the keys stay private to this class.
         */
        fun newInstance(imageUrl: String, imageHex: String) = CarImageConfirmationFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_IMAGE_URL, imageUrl)
                putString(ARG_IMAGE_HEX, imageHex)
            }
        }
    }
}
