/*
 * Hosts the geofence screens in one content container and picks the first screen from intent
 * extras. A geofence ID opens the edit form; without one, the show-intro extra picks the intro or
 * a blank add form. Fragments call the public methods to swap the screen in that same container.
 * The activity also supplies the search history settings (capacity 5 and its preference key) used
 * by the address picker.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.AuthenticatedActivity
import io.moj.mobile.android.motion.ui.shared.addressPicker.SearchHistoryRepository
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.core.BaseFragment
import io.moj.motion.base.preferences.Preference
import io.moj.motion.base.util.setupActionBar

class GeofenceActivity : AuthenticatedActivity(), SearchHistoryRepository{

    // ui elements
    private lateinit var toolbar: Toolbar

    // extra data
    private var geofenceId: String? = null

    override val appCompatActivity: AppCompatActivity get() = this
    /**
     * The search history keeps at most HISTORY_QUEUE_CAPACITY (5) entries.
     */
    override val capacity get() = HISTORY_QUEUE_CAPACITY
    override val searchHistoryStoringPreference get() = Preference.GEOFENCE_SEARCH_HISTORY

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geofence)
        toolbar = findViewById(io.moj.motion.data.R.id.toolbar)

        // Null when the caller used newIntent or newIntentNoIntro, which put no ID.
        geofenceId = intent?.getStringExtra(EXTRA_GEOFENCE_ID)

        toolbar.setupActionBar(this, true, 0)

        // Only on first creation: on recreation the fragment manager restores the current
        // fragment, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            geofenceId?.let {
                addFragment(
                    FRAGMENT_CONTAINER_RES_ID,
                    GeofenceAddEditFragment.newInstanceForEditGeofence(geofenceId = it),
                    false,
                    false,
                )
            } ?: run {
                // No ID passed: we're in "new geofence" flow. Check whether we intro or to directly create
                // a new geofence.
                val shouldShowIntro = intent?.getBooleanExtra(
                    EXTRA_SHOW_INTRO_GEOFENCE,
                    true
                ) ?: true

                // The extra defaults to true, so newIntent shows the intro and only
                // newIntentNoIntro (which puts false) skips it.
                if (shouldShowIntro) {
                    launchIntroScreen()
                } else {
                    // Kept off the back stack because it is the first screen; back leaves nothing
                    // empty behind it.
                    onAddGeofence(isAddToBackStack = false)
                }
            }
        }
    }

    /**
     * Needs a BaseFragment in the container; the plain cast throws if the container is empty or
     * holds another type.
     */
    override fun getFragment(): BaseFragment =
        supportFragmentManager.findFragmentById(FRAGMENT_CONTAINER_RES_ID) as BaseFragment

    /**
     * The third addFragment argument is the back-stack flag. With the default true, going back
     * from the form returns to the screen that opened it, such as the intro.
     */
    fun onAddGeofence(isOnboarding: Boolean = false, isAddToBackStack: Boolean = true) {
        trackEvent(Event.CREATE_SAFE_ZONE_TAPPED)
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            GeofenceAddEditFragment.newInstanceForAddGeofence(geofenceOnboarding = isOnboarding),
            isAddToBackStack,
            false,
        )
    }

    /**
     * Always added to the back stack, so back from the edit form returns to the screen that opened
     * it.
     */
    fun onEditGeofence(geofenceId: String) {
        trackEvent(Event.GEOFENCES_EDIT_TAPPED)
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            GeofenceAddEditFragment.newInstanceForEditGeofence(geofenceId),
            true,
            false,
        )
    }

    fun launchIntroScreen() {
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            GeofenceIntroFragment.newInstance(),
            false,
            false
        )
    }

    /**
     * Not added to the back stack, so back from the list does not go to the intro.
     */
    fun launchGeofenceList() {
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            GeofenceListFragment.newInstance(),
            false,
            false
        )
    }

    /**
     * backEnabled is passed as the back-stack flag; false leaves no earlier screen to return to.
     */
    fun onSetupOnboardingGeofence(backEnabled: Boolean) {
        addFragment(
            FRAGMENT_CONTAINER_RES_ID,
            GeofenceAddEditFragment.newInstanceForAddGeofence(geofenceOnboarding = true),
            backEnabled,
            false,
        )
    }

    companion object {
        private val FRAGMENT_CONTAINER_RES_ID = R.id.container_content
        private const val HISTORY_QUEUE_CAPACITY = 5
        private const val EXTRA_SHOW_INTRO_GEOFENCE = "EXTRA_SHOW_INTRO_GEOFENCE"
        private const val EXTRA_HAS_GEOFENCES = "EXTRA_HAS_GEOFENCES"
        private const val EXTRA_GEOFENCE_ID = "EXTRA_GEOFENCE_ID"

        /**
         * Puts no show-intro extra, so onCreate shows the intro.
         */
        fun newIntent(context: Context, hasGeofence: Boolean?): Intent =
            Intent(context,GeofenceActivity::class.java).apply { putExtra(EXTRA_HAS_GEOFENCES, hasGeofence) }

        fun newIntentNoIntro(context: Context, hasGeofence: Boolean?): Intent =
            Intent(context, GeofenceActivity::class.java).apply {
                putExtra(EXTRA_HAS_GEOFENCES, hasGeofence)
                putExtra(EXTRA_SHOW_INTRO_GEOFENCE, false)
            }

        /**
         * With this ID, onCreate opens the edit form and ignores the intro flag.
         */
        fun newIntentForEdit(context: Context, geofenceId: String): Intent =
            Intent(context, GeofenceActivity::class.java).apply {
                putExtra(EXTRA_GEOFENCE_ID, geofenceId)
            }
    }
}
