/*
 * Drives the SOS screen for one vehicle. Tapping the send button runs syncData, which shows
 * progress and enqueues sendSos on the client's sfApi with a SendSosCallback that reports back
 * through onApiSendSosSuccess or onApiSendSosError. Success shows a short snackbar. Failure is
 * split by HTTP status: 400 and 404 bodies are parsed into a ModelStateError message dialog, 403
 * is shown as a jurisdiction error, and every other code gets a generic network error. Tapping the
 * contact list hands navigation to the hosting SosActivity.
 */
package io.moj.mobile.android.motion.ui.sos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.SendSosCallback
import io.moj.mobile.android.motion.ui.shared.AlertDialogFragment
import io.moj.mobile.android.motion.ui.shared.ThemedSnackbar
import io.moj.mobile.module.utility.android.extension.string
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.core.model.ModelStateError
import io.moj.motion.data.model.sos.SosErrorResponse
import java.io.IOException
import org.koin.android.ext.android.get
import retrofit2.Response

class SosFragment : BaseFragment(), View.OnClickListener, SendSosCallback.Listener {

    companion object {

        private const val REQUEST_CODE_API_SEND_SOS = 0

        private const val VEHICLE_ID_KEY = "vehicle_id_key"

        fun newInstance(vehicleId: String) : SosFragment {
            val fragment = SosFragment()
            val bundle = Bundle()
            bundle.putString(VEHICLE_ID_KEY, vehicleId)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Empty until onCreate reads it from the arguments set by newInstance.
     */
    private var vehicleId: String = ""

    val fragmentLayout: Int
        get() = R.layout.fragment_sos

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        vehicleId = arguments.string(VEHICLE_ID_KEY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            fragmentLayout,
            container,
            false
        ).apply {
            // The fragment itself handles both clicks; onClick dispatches on the view id.
            findViewById<View>(R.id.btn_send_sos).setOnClickListener(this@SosFragment)
            findViewById<View>(R.id.emergency_contact_list).setOnClickListener(this@SosFragment)

            // In SosActivity this title also reaches the toolbar through its setTitle override.
            activity?.title = getString(R.string.card_sos_setup_title)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.emergency_contact_list -> {
                // Throws ClassCastException if this fragment is hosted by any activity other than
                // SosActivity.
                val activity = activity as SosActivity
                activity.showSosList()
            }

            R.id.btn_send_sos -> syncData(REQUEST_CODE_API_SEND_SOS)
        }
    }

    override fun syncData(requestCode: Int) {
        when (requestCode) {

            REQUEST_CODE_API_SEND_SOS -> {
                dialogHelper!!.showProgress(R.string.sending)

                // The client is fetched from Koin on each send; the !! throws if sfApi is null.
                val sfApi = get<MojioClient>().sfApi!!
                sfApi.sendSos(vehicleId)
                    .enqueue(SendSosCallback(this, requestCode, true))
            }

            else -> super.syncData(requestCode)
        }
    }

    override fun onApiSendSosSuccess(requestCode: Int, response: Response<Void>) {
        dialogHelper!!.dismissProgress()

        // The view is null if the fragment's view was destroyed before the response arrived, in
        // which case no snackbar is shown.
        view?.also {
            ThemedSnackbar.DEFAULT.make(it, getString(R.string.sos_sent), Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun onApiSendSosError(requestCode: Int, response: Response<Void>) {
        dialogHelper!!.dismissProgress()

        if (response?.code() == 400 || response?.code() == 404) {

            // The error body is either a MessageResponse or a SosErrorResponse.
            val responseContent = try {
                // A failure while reading the body shows the generic network error and leaves the
                // method.
                response.errorBody()?.string()
            } catch (e: IOException) {
                dialogHelper!!.showNetworkError(true)
                return
            } catch (e: JsonSyntaxException) {
                dialogHelper!!.showNetworkError(true)
                return
            }

            // Example: a body {"message":"X"} yields "X" here. A body {"error":"Y"} parses as a
            // MessageResponse with a null message, so the thrown exception falls through to the
            // SosErrorResponse parse, which yields "Y".
            var modelStateString: String? = null
            try {
                val gson = Gson()
                val messageResponse = gson.fromJson<MessageResponse>(
                    responseContent,
                    MessageResponse::class.java
                )
                if (messageResponse?.message != null) {
                    modelStateString = messageResponse.message
                } else {
                    throw JsonSyntaxException("Could not parse response into a MessageResponse object")
                }
            } catch (e: JsonSyntaxException) {
                try {
                    val gson = Gson()
                    val messageResponse = gson.fromJson<SosErrorResponse>(
                        responseContent,
                        SosErrorResponse::class.java
                    )

                    // A null error field leaves modelStateString null, which ends in the generic
                    // network error below.
                    modelStateString = messageResponse?.error
                } catch (e: JsonSyntaxException) {
                    dialogHelper!!.showNetworkError(true)
                    return
                }
            }

            try {
                // With no context, as after detaching, nothing further is shown.
                context?.also {
                    val modelStateError = modelStateString?.let { ModelStateError.fromError(it) }

                    if (modelStateError == null) {
                        dialogHelper!!.showNetworkError(true)
                        // Because also is inline, this return leaves onApiSendSosError entirely.
                        return
                    }

                    val manager = parentFragmentManager

                    dialogHelper!!.dismissProgress()

                    val dialog = AlertDialogFragment.Builder(it)
                        .title(R.string.dialog_title_network_error)
                        .message(getString(modelStateError.resId))
                        .positiveButton(R.string.ok)
                        .build()

                    dialog.show(manager, "AlertDialogFragment")
                }

            } catch (e: JsonSyntaxException) {
                dialogHelper!!.showNetworkError(true)
            }

        } else if (response?.code() == 403) {
            dialogHelper!!.dismissProgress()

            val message = getString(R.string.sos_error_invalid_jurisdiction)
            dialogHelper!!.showErrorMessageDialog(R.string.dialog_title_network_error, message, true)
        } else {
            // Any other status, including server errors, gets the generic network error.
            dialogHelper!!.showNetworkError(true, 0)
        }
    }

}
