/*
 * Shows a single stored document image full screen. newInstance puts the document Uri into the
 * fragment arguments. onCreateView inflates the layout and turns that Uri into a link for the
 * current MojioClient environment. It then loads the link into the image view with Picasso, taking
 * both Picasso and MojioClient from Koin through get.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.glovebox.photo

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.data.MojioClient
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.util.imagesRetrievalApiUrl

import org.koin.android.ext.android.get

class DocumentFullScreenFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(io.moj.mobile.android.motion.R.layout.fragment_full_screen_document, container, false).apply {
            // May be null if the argument is absent; it is then passed on as a null string.
            val imageUri = requireArguments().getParcelable<Uri>(ARG_DOCUMENT_URI)

            findViewById<ImageView>(io.moj.mobile.android.motion.R.id.full_screen_document_image_view).let { imageView ->
                get<Picasso>().apply {
                    // Any pending Picasso request aimed at this ImageView is cancelled first, so
                    // an older load cannot replace the new image.
                    cancelRequest(imageView)
                    // With no context nothing is loaded. With no environment the link is null.
                    imageView.context?.let {
                        // Resolve the stored document link against the current environment's image API
                        val envSpecificLink = get<MojioClient>()
                            .environment
                            ?.imagesRetrievalApiUrl(imageUri?.toString(), it)
                        load(envSpecificLink).into(imageView)
                    }
                }
            }
        }

    companion object {

        fun newInstance(documentUri: Uri): DocumentFullScreenFragment =
            DocumentFullScreenFragment().apply {
                // The Uri is kept in the arguments Bundle so it survives the system recreating the
                // fragment.
                Bundle().also {
                    it.putParcelable(ARG_DOCUMENT_URI, documentUri)
                    arguments = it
                }
            }

        private const val ARG_DOCUMENT_URI = "ARG_DOCUMENT_URI"
    }
}
