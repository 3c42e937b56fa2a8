/*
 * Presents a full-screen dialog that lists notification sounds for a geofence, plays a preview of
 * each sound as it is picked, and returns the chosen one to the caller. newInstance packs the
 * geofence id and the starting sound into arguments, and onCreate reads them back. onCreateDialog
 * hands the starting sound to GeofenceNotificationSoundsAdapter, which calls onItemSelected on
 * each pick. The Done menu item sends adapter.selectedSound back through onResult under
 * EXTRA_RESULT, and getSoundFromResult reads it out again. Only one MediaPlayer is held at a time,
 * and it is released both when another sound is picked and when the fragment pauses.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import io.moj.motion.base.core.shared.ResultDialogFragment
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.motion.base.analytics.Screen
import io.moj.motion.base.util.setupBackNavigationForAccessibility

class GeofenceNotificationSoundFragment : ResultDialogFragment(), GeofenceNotificationSoundsAdapter.OnItemSelectedListener {
    private lateinit var adapter: GeofenceNotificationSoundsAdapter
    private var geofenceId: String? = null
    /**
     * Sound preselected when the dialog opens; onCreate must set it before onCreateDialog reads
     * it.
     */
    private lateinit var setting: NotificationSound
    /**
     * Preview player for the current pick; null when nothing is playing or after it has been
     * released.
     */
    private var player: MediaPlayer? = null

    override val screen: Screen? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        geofenceId = requireArguments().getString(ARG_GEOFENCE_ID)
        // The cast throws if the argument is missing or has another type, so the fragment must be
        // created through newInstance.
        setting = requireArguments().getSerializable(ARG_INITIAL_SOUND) as NotificationSound
        adapter = GeofenceNotificationSoundsAdapter(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view =
            LayoutInflater.from(context).inflate(R.layout.fragment_geofence_notification_sounds, null, false)
        val recycler: RecyclerView = view.findViewById(io.moj.motion.base.R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        // Marks the starting sound as selected, so Done returns it unchanged if the user picks
        // nothing else.
        adapter.populateSelectedSound(setting)
        val toolbar: Toolbar = view.findViewById(io.moj.motion.data.R.id.toolbar)
        toolbar.title = getString(R.string.geofence_sound_title)
        toolbar.inflateMenu(R.menu.menu_done)
        // Any menu item click counts as Done and returns the adapter's current selection with
        // RESULT_OK before closing.
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            val data = Intent()
            data.putExtra(EXTRA_RESULT, adapter.selectedSound)
            onResult(Activity.RESULT_OK, data)
            dismiss()
            true
        }
        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        // Back navigation dismisses without calling onResult, so no sound is returned.
        toolbar.setNavigationOnClickListener {
            dismiss()
        }
        return AlertDialog.Builder(requireContext(), R.style.AppTheme_Dialog_Fullscreen)
            .setView(view)
            .create()
    }

    override fun onPause() {
        super.onPause()
        // Stops and frees the preview so it does not keep playing or hold the player once the
        // screen leaves the foreground.
        player?.let {
            it.stop()
            it.release()
            player = null
        }
    }

    companion object {
        private const val ARG_GEOFENCE_ID = "ARG_GEOFENCE_ID"
        private const val ARG_INITIAL_SOUND = "ARG_INITIAL_SOUND"
        private const val EXTRA_RESULT = "EXTRA_RESULT"
        fun newInstance(geofenceId: String?, setting: NotificationSound): GeofenceNotificationSoundFragment {
            val fragment = GeofenceNotificationSoundFragment()
            val args = Bundle()
            args.putString(ARG_GEOFENCE_ID, geofenceId)
            args.putSerializable(ARG_INITIAL_SOUND, setting)
            fragment.arguments = args
            return fragment
        }

        /**
         * Returns null for a null intent, a missing extra or any value that is not a
         * NotificationSound.
         */
        fun getSoundFromResult(result: Intent?): NotificationSound? {
            val sound: Any? = result?.getSerializableExtra(EXTRA_RESULT)
            if (sound is NotificationSound) {
                return sound
            }
            return null
        }
    }

    override fun onItemSelected(sound: NotificationSound) {
        // The previous preview is released first, so only one player exists at a time.
        player?.let {
            it.stop()
            it.release()
            player = null
        }
        // DEFAULT plays the system notification tone. NO_SOUND leaves player null so nothing
        // starts. Any other value plays its bundled resource. The safe call below also skips a
        // create call that returned null.
        if (sound == NotificationSound.DEFAULT) {
            player = MediaPlayer.create(context, Settings.System.DEFAULT_NOTIFICATION_URI)
        } else if (sound != NotificationSound.NO_SOUND) {
            player = MediaPlayer.create(context, sound.soundResId)
        }
        player?.start()
    }
}
