/*
 * Receives Firebase Cloud Messaging pushes and turns vehicle activity payloads into Android
 * notifications, while refreshing local vehicle and device data. onMessageReceived drops a message
 * when no account of the app's type exists. It hands Intercom pushes to the Intercom client and
 * routes the rest by their "observer" field to either the ignition handler or the activity
 * handler. The activity path parses an ActivityObject, maps it to an ActivityMotionStreamType,
 * queues data syncs and builds a type-specific tap intent. It then posts the notification, plays a
 * separate sound and, on Android O and later, posts a per-vehicle group summary. A token refresh
 * only logs the token and starts a task on the application context.
 */
package io.moj.mobile.android.motion.service.fcm

import android.accounts.AccountManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.intercom.android.sdk.push.IntercomPushClient
import io.moj.java.sdk.Query
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.stream.ActivityObject
import io.moj.java.sdk.model.stream.IconType
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.DataPersistingCallback
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.data.callback.GetVehiclesDataPersistingCallback
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.model.activity_streams.ActivityMotionStreamType
import io.moj.mobile.android.motion.ui.ToolbarActivity
import io.moj.mobile.android.motion.ui.ecall.CrashCallActivity
import io.moj.mobile.android.motion.ui.ecall.countdown.CancelECallBroadcastReceiver
import io.moj.mobile.android.motion.ui.featureNavigation.VinVerificationActivityFeatureNavigator
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.ui.home.HomeActivity
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.ui.shared.NotificationSound
import io.moj.mobile.android.motion.util.AccountUtils
import io.moj.mobile.android.motion.util.ActivityObjectUtils
import io.moj.mobile.android.motion.util.NotificationUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.extension.TAG
import io.moj.mobile.module.utility.android.extension.resolveColorRes
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.analytics.Event
import io.moj.motion.base.helper.FlavourManager
import io.moj.motion.base.util.ContentUtils
import io.moj.motion.base.util.LocalTimeUtils
import io.moj.motion.data.datasource.TimelineDataSource
import io.moj.motion.timeline.view.activities.TripDetailsActivity
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import retrofit2.Call

/**
 * Keeps no mutable fields, so each push is handled on its own. Lasting effects go to the account
 * store, the notification manager, analytics events and the data layer reached through Koin's
 * get().
 */
class FcmMessagingService : FirebaseMessagingService() {
    /**
     * Called by the Firebase library when it issues a new registration token. The token is logged
     * here and not passed to the task.
     */
    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        Log.i(TAG, "Refreshed token: $newToken")
        // Uses the application context rather than the service, so the task can keep that context
        // after the service is gone.
        GetFirebaseTokensTask(this.applicationContext).execute()
    }

    /**
     * Entry point for each push. The login check comes first, so a signed-out user gets neither an
     * Intercom notification nor an app notification.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val from = message.getFrom()
        val data = message.getData()
        Log.i(TAG, "Received FCM message\tfrom=$from\tdata=$data")
        // Don't send out notification if user isn't even logged in
        val accounts = AccountManager.get(this.app).getAccountsByType(AccountUtils.getMojioAccountType(this.app))
        if (accounts.isEmpty()) {
            Log.w(TAG, "User not logged in, suppressing notification")
            return
        }


        // The Intercom client exists only when the analytics resource flag is true. When it is
        // null, the safe call yields null, "== true" is false, and every message goes to
        // handleFcmMessage.
        val intercomClient = if (resources.getBoolean(R.bool.app_analytics_enabled)) IntercomPushClient() else null
        if (intercomClient?.isIntercomPush(data) == true) {
            // Intercom messaging notification data map
            intercomClient.handlePush(this.application, data)
        } else {
            // The message id and sent time are passed down only for delay tracking in the
            // analytics events.
            handleFcmMessage(data, message.messageId, message.sentTime)
        }
    }

    /**
     * Routes a data map by its observer value. Both the "observer" and "entity" keys must be
     * present, or the message is dropped with no log. Example: {observer=activities-all,
     * entity={...}} goes to onVehicleNotification, and {observer=ignition-all, ...} goes to
     * onIgnitionObserver. Any other observer value is ignored, and the handlers' Boolean results
     * are discarded.
     */
    private fun handleFcmMessage(data: Map<String, String>?, messageId: String?, messageSentTime: Long) {
        if (data == null) return
        if (!data.containsKey(FCM_OBSERVER_KEY) || !data.containsKey(FCM_OBSERVER_ENTITY)) {
            return
        }

        val observer = data[FCM_OBSERVER_KEY]
        val entity = data[FCM_OBSERVER_ENTITY]

        if (KEY_OBSERVER_ACTIVITIES == observer) {
            // containsKey alone does not rule out a null value in a map coming from Java, so the
            // entity is checked again before the call.
            if (entity != null) {
                onVehicleNotification(entity, messageId, messageSentTime)
            }
        } else if (KEY_OBSERVER_IGNITION == observer) {
            if (entity != null) {
                onIgnitionObserver(entity, messageId, messageSentTime)
            }
        }
    }

    /**
     * Handles an ignition push. It may record delivery delay, then validates the vehicle payload
     * and re-fetches that vehicle by id. Only the id is taken from the payload. It returns false
     * for invalid input and true otherwise.
     */
    private fun onIgnitionObserver(entity: String?, messageId: String?, messageSentTime: Long): Boolean {
        // Delay is the device's local time minus FCM's sent time, in milliseconds. Example: sent
        // at 1,000,000 and received at 1,020,000 gives 20,000, which meets the 15,000 threshold
        // and is tracked. A 10,000 gap is not tracked.
        val receivedLocalTime = LocalTimeUtils.getCurrentLocalTime(this)
        val timeDiff = receivedLocalTime - messageSentTime
        // A negative difference, from a device clock running behind the sender, never reaches the
        // threshold, so it is never reported.
        if(timeDiff >= MIN_DELAY_THRESHOLD) { // Check if notification was delayed by Fcm service by more than X ms
            Event.trackDelayedNotification(this,
                KEY_GOOGLE_MESSAGE_ID to messageId.orEmpty(), /* fcm message id*/
                KEY_GOOGLE_SENT_EPOCH to messageSentTime.toString(), /* epoch of fcm message sent*/
                KEY_DEVICE_NOW_EPOCH to receivedLocalTime.toString(), /* current epoch on device */
                KEY_TIME_DIF to timeDiff.toString() /*delay time*/
            )
        }
        val gson = Gson()
        // Gson yields null for empty input and throws for malformed JSON. Both cases are
        // rejected here.
        val vehicle = try {
            gson.fromJson(entity, Vehicle::class.java)
        } catch (e: JsonParseException) {
            Log.w(TAG, "Vehicle $entity is invalid")
            return false
        }
        // A payload must carry a non-empty id and a non-null ignitionState, even though only the
        // id is used afterwards.
        if (vehicle == null || TextUtils.isEmpty(vehicle.id) || SanityUtils.isNull(vehicle.ignitionState)) {
            // Invalid payloads are logged and dropped.
            Log.w(TAG, "Vehicle $entity is invalid")
            return false
        }

        // The local copy is refreshed from the server and not from the push payload.
        // DataPersistingCallback stores whatever the request returns.
        val id = vehicle.id
        val app = this.application as App
        val mojioApi = get<MojioClient>().v2Api!!
        // The request is queued asynchronously, so the true returned below means "queued", not
        // "updated".
        mojioApi.getVehicle(id).enqueue(DataPersistingCallback<Vehicle>(app, TAG, "GetVehicle"))
        return true
    }

    /**
     * Handles an activity push from start to finish. It returns false when the JSON is malformed
     * or empty, the type is unknown, no tap intent can be built, or the summary or vehicle id is
     * missing. It returns true after posting, and also when the user turned notifications off for
     * that vehicle. Analytics and data syncs run before the intent check, so they still happen
     * when a later step returns false.
     */
    private fun onVehicleNotification(entity: String?, messageId: String?, messageSentTime: Long): Boolean {
        val gson = Gson()
        val activityObject = try {
            // Unlike the ignition path, parse failures here return false without logging.
            gson.fromJson(entity, ActivityObject::class.java)
        } catch (e: JsonParseException) {
            return false
        }
        if (activityObject == null) {
            return false
        }

        // Payloads whose type cannot be mapped stop here, before any analytics event is sent.
        val type = ActivityMotionStreamType.fromActivityObject(this, activityObject) ?: return false
        val published = activityObject.published
        val receivedLocalTime = LocalTimeUtils.getCurrentLocalTime(this)
        // Delay is measured from the activity's published time, not from FCM's sent time, so it
        // also covers time spent before the push was sent. Example: published at 500,000 and
        // received at 530,000 gives 30,000, which is tracked with both epochs and the type.
        val timeDiff = receivedLocalTime - published
        if(timeDiff >= MIN_DELAY_THRESHOLD) {  // Check if notification was delayed by Fcm service by more than X ms
            Event.trackDelayedNotification(this,
                KEY_GOOGLE_MESSAGE_ID to messageId.orEmpty(), /* fcm message id*/
                KEY_PUBLISHED_EPOCH to published.toString(),
                KEY_GOOGLE_SENT_EPOCH to messageSentTime.toString(), /* epoch of fcm message sent*/
                KEY_DEVICE_NOW_EPOCH to receivedLocalTime.toString(), /* current epoch on device */
                KEY_NOTIFICATION_TYPE to type.toString(), /* notification type */
                KEY_NOTIFICATION_ID to activityObject.id, /* notification id */
                KEY_USER_ID to activityObject.actor.id, /* user id */
                KEY_TIME_DIF to timeDiff.toString() /* delay time */
            )
        }
        // Recorded for every recognised activity, whether or not a notification is posted
        // afterwards.
        Event.trackOriginOfApplicationLaunchFromNotification(this, activityObject.id, type.toString(),
                activityObject.actor.id, false)

        //a vehicle was updated, sync back any changes since we last checked.
        val app = this.application as App
        // The page sizes for the sync requests come from integer resources, which caps how many
        // vehicles and mojios each refresh asks for.
        val vehicleSync = Query().top(resources.getInteger(R.integer.update_service_vehicles_to_sync))
        val mojioSync = Query().top(resources.getInteger(R.integer.update_service_mojios_to_sync))

        // Sync depends on the type. CAR_ADDED and DEVICE_UNPLUGGED refresh both vehicles and
        // mojios. The warning types refresh only vehicles. All other types trigger no sync. The
        // requests are asynchronous, so the notification below is built from the payload and not
        // from refreshed data.
        when (type) {
            ActivityMotionStreamType.CAR_ADDED -> {
                val mojioApi = get<MojioClient>().v2Api!!
                mojioApi.getVehicles(vehicleSync).enqueue(GetVehiclesDataPersistingCallback(this.baseContext, EmptyCallback(this.baseContext, TAG, "GetVehiclesData")))
                // The mojio list goes through OnGetMojiosCallback, wrapped in the persisting
                // callback, and is configured with withDelete for the Mojio class.
                mojioApi.getMojios(mojioSync).enqueue(DataPersistingCallback.wrap(app, OnGetMojiosCallback(applicationContext, TAG)).withDelete(Mojio::class.java))
                // HomeActivity is started only when the base context is a HomeActivity that
                // reports a single asset. Otherwise nothing is launched.
                val activity = this.baseContext as? HomeActivity
                if (activity != null && !activity.hasMultipleAssets()) {
                    startActivity(HomeActivity.newNormalStateIntent(this, ActivityObjectUtils.getVehicleId(this, activityObject)))
                }
            }
            ActivityMotionStreamType.DEVICE_UNPLUGGED -> {
                val mojioApi = get<MojioClient>().v2Api!!
                mojioApi.getVehicles(vehicleSync).enqueue(GetVehiclesDataPersistingCallback(this.baseContext, EmptyCallback(this.baseContext, TAG, "GetVehiclesData")))
                mojioApi.getMojios(mojioSync).enqueue(DataPersistingCallback.wrap(app, OnGetMojiosCallback(applicationContext, TAG)).withDelete(Mojio::class.java))
            }

            ActivityMotionStreamType.TIRE_PRESSURE,
            ActivityMotionStreamType.OIL_LEVEL,
            ActivityMotionStreamType.OIL_TEMPERATURE,
            ActivityMotionStreamType.OIL_PRESSURE,
            ActivityMotionStreamType.LOW_BRAKE_FLUID_WARNING,
            ActivityMotionStreamType.MAINTENANCE_REMINDER -> {
                val mojioApi = get<MojioClient>().v2Api!!
                mojioApi.getVehicles(vehicleSync).enqueue(GetVehiclesDataPersistingCallback(this.baseContext, EmptyCallback(this.baseContext, TAG, "GetVehiclesData")))
            }

            else -> {
            }
        }

        // A null intent means the type has no branch or a field that branch needs is missing. In
        // that case no notification or sound follows.
        val intent = getVehicleNotificationIntent(activityObject, type) ?: return false

        // Setting the activity id as data makes each intent differ under Intent.filterEquals,
        // which PendingIntent uses together with the request code to tell intents apart.
        intent.setData(Uri.parse(activityObject.getId()))
        // One random number serves as the notification id, the content PendingIntent's request
        // code and the cancel action's request code. It may be negative. An id equal to one
        // already shown is treated by the notification manager as an update of that notification.
        val notificationId = Random.nextInt()
        val firstAction = notificationFirstAction(type, notificationId, activityObject)
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent. FLAG_IMMUTABLE
        // satisfies the mutability flag that recent Android versions require.
        val pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // When the payload has no name map string, the title falls back to the placeholder string
        // filled with the app name. Either way it is then customised per type.
        val titleTemplate = ActivityObjectUtils.getNameMapString(this, activityObject)
        val title: String = NotificationUtils.customizeNotificationTitle(
            this,
            titleTemplate ?: getString(
                R.string.settings_notifications_placeholder_title,
                getString(R.string.app_name)
            ),
            type
        )

        // Once an intent exists, the summary map string is required. A payload without it returns
        // false here.
        val summary = ActivityObjectUtils.getSummaryMapString(this, activityObject) ?: return false

        // The vehicle id is checked after the intent is built. That makes it non-null for
        // getSoundResId's vehicleId!! calls below.
        val vehicleId = ActivityObjectUtils.getVehicleId(this, activityObject) ?: return false
        // Returns true without posting or playing anything, so a muted vehicle counts as handled.
        if (!NotificationUtils.areNotificationsEnabled(this, Gson(), vehicleId)) {
            return true //just don't show the notification
        }

        // The same channel id is passed to the item notification and to the group summary.
        val channelId = "2131363155"
        // Two separate lookups of the user's per-vehicle settings: a raw resource id, and whether
        // the saved choice is the system default sound.
        val soundResId = getSoundResId(this, activityObject, type)
        val useAndroidSoundResId = useDefaultAndroidSound(this, activityObject, type)

        // takeUnless yields null only for HIGH_SPEED, so the elvis operator swaps in the formatted
        // speed-limit text. Every other type shows the summary unchanged.
        val summaryText = summary.takeUnless { type == ActivityMotionStreamType.HIGH_SPEED } ?: (ContentUtils.getFormattedSpeedLimitTitle(this, summary))
        // Passes the random content intent, the optional cancel action, and auto-cancel, which is
        // true only for EMERGENCY_INCIDENT.
        val notification = NotificationUtils.buildNotification(this, title, summaryText, vehicleId,
                                                               channelId, false, 0, pendingIntent,
                                                               firstAction, isAutoCancel(type))

        val notificationMgr = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        notificationMgr.notify(notificationId, notification)

        // The sound is played outside the notification. It is skipped when the user has blocked
        // the app's notifications at system level.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            playStandAloneSound(useAndroidSoundResId, soundResId)
        }

        // On Android O and later, one summary per vehicle is posted with id
        // abs(vehicleId.hashCode()). Each push re-posts it, replacing the previous summary.
        // Example: a hash of -5 gives id 5. Math.abs(Int.MIN_VALUE) stays negative.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val vehicleName = ActivityObjectUtils.getVehicleName(this, activityObject)
            val intent = HomeActivity.newNormalStateIntentForSummaryNotification(this, vehicleId)
            intent.setData(Uri.parse(activityObject.getId())) //differentiate the intents, so we don't collide with the ones already created for notifications
            // This request code is random and independent of the item notification's id, so the
            // two PendingIntents are tracked separately.
            val pendingIntent = PendingIntent.getActivity(this, Random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val summaryNotification = buildSummaryNotification(channelId, vehicleName, vehicleId, pendingIntent)
            notificationMgr.notify(Math.abs(vehicleId.hashCode()), summaryNotification) // this is the title for the whole group
        }

        return true
    }

    /**
     * Only EMERGENCY_INCIDENT gets an action, a cancel-call broadcast. It receives the incident
     * object's id, the published time and this notification's id, and the same id is its request
     * code. Every other type returns null, and the notification then has no extra action.
     */
    private fun notificationFirstAction(type: ActivityMotionStreamType, notificationId: Int, activityObject: ActivityObject): NotificationCompat.Action? {
        when (type) {
            ActivityMotionStreamType.EMERGENCY_INCIDENT -> {
                val callCanceledIntent = CancelECallBroadcastReceiver.newIntent(this, activityObject.`object`.id, activityObject.published, notificationId)
                val callCanceledPendingIntent = PendingIntent.getBroadcast(this, notificationId, callCanceledIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                return NotificationCompat.Action(
                    null,
                    getString(R.string.crash_e_call_cancel_call),
                    callCanceledPendingIntent
                )
            }

            else -> return null
        }
    }

    /**
     * Only emergency incident notifications are dismissed when tapped.
     */
    private fun isAutoCancel(type: ActivityMotionStreamType) = type == ActivityMotionStreamType.EMERGENCY_INCIDENT

    /**
     * Returns the raw resource id to play, or 0 for no standalone sound. CAR_ADDED always uses the
     * alarm sound, and SERVICE_MESSAGE and DEVICE_UNPLUGGED always use normal3. The remaining
     * listed types read the user's per-vehicle sound choice through the Koin Gson. vehicleId!!
     * relies on the caller having already returned when the id is null.
     */
    private fun getSoundResId(context: Context, activityObject: ActivityObject, type: ActivityMotionStreamType): Int {
        val vehicleId = ActivityObjectUtils.getVehicleId(context, activityObject)
        return when (type) {
            // Alarm sounds
            ActivityMotionStreamType.CAR_ADDED
                -> R.raw.push_notification_alarm

            // Normal sounds
            ActivityMotionStreamType.SERVICE_MESSAGE,
            ActivityMotionStreamType.DEVICE_UNPLUGGED
                -> R.raw.normal3


            ActivityMotionStreamType.TIRE_PRESSURE
                -> NotificationUtils.getTirePressureSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.OIL_LEVEL
                -> NotificationUtils.getOilLevelSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.OIL_TEMPERATURE
                -> NotificationUtils.getOilTemperatureSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.OIL_PRESSURE
                -> NotificationUtils.getOilPressureSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.LOW_BRAKE_FLUID_WARNING
                -> NotificationUtils.getLowBrakeFluidSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.MAINTENANCE_REMINDER
                -> NotificationUtils.getMaintenanceReminderSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.TRIP_STARTED
                -> NotificationUtils.getTripStartSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.TRIP_ENDED
                -> NotificationUtils.getTripEndedSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.LOW_FUEL, ActivityMotionStreamType.SMART_FUEL
                -> NotificationUtils.getLowFuelSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.HIGH_SPEED
                -> NotificationUtils.getSpeedSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.SEATBELT
                -> NotificationUtils.getSeatbeltSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.TOW_ALERT
                -> NotificationUtils.getTowAlertSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.DISTURBANCE_ALERT
                -> NotificationUtils.getDisturbanceSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.CHECK_ENGINE
                -> NotificationUtils.getEngineLightSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.LOW_BATTERY
                -> NotificationUtils.getLowBatterySoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.DTC
                -> NotificationUtils.getDtcSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            ActivityMotionStreamType.RECALL
                -> NotificationUtils.getRecallSoundNotification(context, get<Gson>(), vehicleId!!).soundResId

            // Geofence sounds are keyed by the geofence object id rather than the vehicle id.
            ActivityMotionStreamType.ENTER_GEOFENCE,
            ActivityMotionStreamType.EXIT_GEOFENCE -> {
                val geofenceId = ActivityObjectUtils.getObjectId(activityObject)
                NotificationUtils.getGeofenceSoundNotification(context, get<Gson>(), geofenceId!!).soundResId
            }

            else -> 0
        }
    }

    /**
     * Returns true when the user's saved sound for this type equals NotificationSound.DEFAULT. It
     * returns false when the vehicle id is missing, and for types not listed, such as CAR_ADDED,
     * TRIP_STARTED, LOW_BRAKE_FLUID_WARNING and SERVICE_MESSAGE. Those types play the raw id from
     * getSoundResId instead. A fresh Gson is created per call here, not taken from Koin.
     */
    private fun useDefaultAndroidSound(context: Context, activityObject: ActivityObject, type: ActivityMotionStreamType): Boolean {
        val vehicleId = ActivityObjectUtils.getVehicleId(context, activityObject)
        if (vehicleId == null) {
            return false
        }
        return when (type) {
            ActivityMotionStreamType.TIRE_PRESSURE
                -> NotificationUtils.getTirePressureSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.OIL_LEVEL
                -> NotificationUtils.getOilLevelSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.OIL_TEMPERATURE
                -> NotificationUtils.getOilTemperatureSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.OIL_PRESSURE
                -> NotificationUtils.getOilPressureSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.MAINTENANCE_REMINDER
                -> NotificationUtils.getMaintenanceReminderSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.TRIP_ENDED
                -> NotificationUtils.getTripEndedSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.LOW_FUEL, ActivityMotionStreamType.SMART_FUEL
                -> NotificationUtils.getLowFuelSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.HIGH_SPEED
                -> NotificationUtils.getSpeedSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.SEATBELT
                -> NotificationUtils.getSeatbeltSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.TOW_ALERT
                -> NotificationUtils.getTowAlertSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.DISTURBANCE_ALERT
                -> NotificationUtils.getDisturbanceSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.CHECK_ENGINE
                -> NotificationUtils.getEngineLightSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.LOW_BATTERY
                -> NotificationUtils.getLowBatterySoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.DTC
                -> NotificationUtils.getDtcSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.RECALL
                -> NotificationUtils.getRecallSoundNotification(context, Gson(), vehicleId) == NotificationSound.DEFAULT

            ActivityMotionStreamType.ENTER_GEOFENCE,
            ActivityMotionStreamType.EXIT_GEOFENCE -> {
                val geofenceId = ActivityObjectUtils.getObjectId(activityObject)
                // A geofence push without an object id falls back to the raw sound id path.
                if (geofenceId != null) {
                    NotificationUtils.getGeofenceSoundNotification(context, Gson(), geofenceId) == NotificationSound.DEFAULT
                } else {
                    false
                }
            }

            else -> false
        }
    }

    /**
     * Reads every payload field once, then picks a destination by type. Each branch checks the
     * fields it needs and returns null when any is missing. Types without a branch, such as
     * OIL_TEMPERATURE, also return null. Most detail intents carry the type string, the activity
     * id and the actor id for tracking.
     */
    private fun getVehicleNotificationIntent(activityObject: ActivityObject, type: ActivityMotionStreamType): Intent? {
        val ctx: Context = this
        val vehicleId = ActivityObjectUtils.getVehicleId(ctx, activityObject)
        val vehicleName = ActivityObjectUtils.getVehicleName(ctx, activityObject)
        val resultId = ActivityObjectUtils.getResultId(activityObject)
        val targetId = ActivityObjectUtils.getTargetId(activityObject)
        val resultLocation = ActivityObjectUtils.getResultLocation(activityObject)
        val summaryName = ActivityObjectUtils.getNameFromSummaryMap(ctx, activityObject)
        val nameFromActivityObject: String? = ActivityObjectUtils.getNameMapString(ctx, activityObject)
        val objectName = ActivityObjectUtils.getObjectName(activityObject)
        val geofenceName = ActivityObjectUtils.getNameFromObjectSummaryMap(ctx, activityObject)
        val geofenceLocation = ActivityObjectUtils.getObjectLocation(activityObject)
        // SEATBELT uses the actor's location and address. The other map events use the activity's
        // location.
        val location = ActivityObjectUtils.getLocation(activityObject)
        val actorLocation = ActivityObjectUtils.getActorLocation(activityObject)
        val locationAddress = ActivityObjectUtils.getLocationAddress(activityObject)
        val actorLocationAddress = ActivityObjectUtils.getActorLocationAddress(activityObject)

        val timestamp = ActivityObjectUtils.getTimestamp(ctx, activityObject)
        val summaryMap = ActivityObjectUtils.getSummaryMapString(ctx, activityObject)

        return when (type) {
            ActivityMotionStreamType.CAR_ADDED -> {
                if (vehicleId != null) {
                    NotificationDetailActivity.newIntentForNewCar(
                        ctx,
                        vehicleId,
                        getString(R.string.notification_details_new_car_screen_title),
                        vehicleName,
                        timestamp,
                        getString(R.string.vehicle_timeline_type_car_added),
                        getString(R.string.add_car_notification_success_content),
                        type.toString(),
                        activityObject.getId(),
                        activityObject.actor.id,
                        true
                    )
                } else null
            }

            ActivityMotionStreamType.DEVICE_UNPLUGGED -> {
                // An unplugged-device notification needs a location to place the map pin. Without
                // one, no notification is posted.
                if (vehicleId != null && location != null) {
                    NotificationDetailActivity.newIntentForMapEvent(
                        ctx, vehicleId, getString(R.string.vehicle_timeline_type_device_unplugged),
                        vehicleName, LatLng(location.lat.toDouble(), location.lng.toDouble()), timestamp, getString(R.string.notification_details_device_unplugged_title),
                        null, false, locationAddress, getString(R.string.notification_details_device_unplugged_content),
                        false, true, type.toString(), activityObject.getId(), activityObject.actor.id
                    )
                } else null
            }

            ActivityMotionStreamType.TIRE_PRESSURE -> {
                // nameFromActivityObject is required and also shown as the detail text.
                if (vehicleId != null && nameFromActivityObject != null) {
                    NotificationDetailActivity.newIntentForTirePressureEvent(ctx, vehicleId, getString(R.string.vehicle_timeline_type_tire_pressure),
                        vehicleName, timestamp, nameFromActivityObject, true, type.toString(), activityObject.getId(), activityObject.actor.id)
                } else null
            }

            ActivityMotionStreamType.OIL_LEVEL -> {
                if (vehicleId != null && nameFromActivityObject != null) {
                    // The oil branches require the name but display a fixed warning-type string
                    // instead of it.
                    NotificationDetailActivity.newIntentForOilEvent(ctx, vehicleId, getString(R.string.vehicle_timeline_type_oil_level), vehicleName,
                        timestamp, getString(OilWarningType.LEVEL_LOW.keyResId), true, type.toString(), activityObject.getId(), activityObject.actor.id)
                } else null
            }

            ActivityMotionStreamType.OIL_PRESSURE -> {
                if (vehicleId != null && nameFromActivityObject != null) {
                    NotificationDetailActivity.newIntentForOilEvent(ctx, vehicleId, getString(R.string.vehicle_timeline_type_oil_pressure), vehicleName,
                        timestamp, getString(OilWarningType.PRESSURE_LOW.keyResId), true, type.toString(), activityObject.getId(), activityObject.actor.id)
                } else null
            }

            ActivityMotionStreamType.LOW_BRAKE_FLUID_WARNING -> {
                if (vehicleId != null && nameFromActivityObject != null) {
                    // The object name is shown when present. Otherwise the screen title repeats as
                    // the detail text.
                    NotificationDetailActivity.newIntentForBrakeFluidEvent(ctx, vehicleId,
                        getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title), vehicleName, timestamp,
                        objectName ?: getString(R.string.vehicle_timeline_type_brake_fluid_level_screen_title),
                        true, type.toString(), activityObject.getId(), activityObject.actor.id)
                } else null
            }

            ActivityMotionStreamType.MAINTENANCE_REMINDER -> {
                if (vehicleId != null) {
                    // Needs only the vehicle id. The payload's timestamp is not passed.
                    NotificationDetailActivity.newIntentForMaintenanceReminderEvent(ctx, vehicleId, getString(R.string.service_schedule), vehicleName, true)
                } else null
            }

            ActivityMotionStreamType.EMERGENCY_INCIDENT -> {
                // The only branch with no null check, so an emergency incident always yields an
                // intent.
                CrashCallActivity.newIntent(ctx, activityObject.`object`.id, activityObject.published)
            }

            ActivityMotionStreamType.TRIP_STARTED -> {
                // Trip start uses the result location, not the activity location, for the map pin.
                if (vehicleId != null && resultLocation != null) {
                    NotificationDetailActivity.newIntentForMapEvent(
                        ctx, vehicleId, getString(R.string.settings_notifications_trip_start),
                        vehicleName, LatLng(resultLocation.lat.toDouble(), resultLocation.lng.toDouble()), timestamp,
                        getString(R.string.notification_details_trip_started_title),
                        null, false, locationAddress, null, true,
                        true, type.toString(), activityObject.getId(), activityObject.actor.id)
                } else null
            }

            ActivityMotionStreamType.TRIP_ENDED -> {
                // Requires both the target id and the result id. This branch also queues a trip
                // fetch and starts a timeline load, even if a later step returns false. The fetch
                // is skipped when sfApi is null.
                if (targetId != null && resultId != null) {
                    get<MojioClient>().sfApi?.getVehicleTrip(resultId)?.enqueue(DataPersistingCallback(app, TAG, "GetTrip"))
                    // GlobalScope is not tied to the service, so the load can outlive it. Only a
                    // Success result with non-null nested data is saved, under the target id.
                    GlobalScope.launch(Dispatchers.IO) {
                        val dataSource = get<TimelineDataSource>()
                        // ENTITIES_TO_LOAD_NUM is 1, so only one timeline entity is requested.
                        val timeLineEntitiesResult = dataSource.getTimelineEntities(targetId, ENTITIES_TO_LOAD_NUM)
                        if (timeLineEntitiesResult is BaseResult.Success) {
                            timeLineEntitiesResult.data?.entities?.data?.let {
                                dataSource.timelinePersist.save(it, targetId)
                            }
                        }
                    }
                    // Null activity and actor ids become empty strings for this screen.
                    ToolbarActivity.asNotification(
                        TripDetailsActivity.newIntent(
                            this,
                            targetId,
                            vehicleName,
                            resultId,
                            type.toString(),
                            activityObject.getId() ?: "",
                            activityObject.actor.id ?: ""
                        )
                    )
                } else null
            }

            // LOW_FUEL and SMART_FUEL build identical intents. The name is required but not passed
            // on.
            ActivityMotionStreamType.LOW_FUEL -> {
                if (vehicleId != null && nameFromActivityObject != null) {
                    GasStationsActivityV2.newIntentForSmartFuel(
                        ctx,
                        vehicleId,
                        vehicleName,
                        null,
                        GasStationsActivityV2.NotificationMeta(
                            activityObject.getId(),
                            type.toString(),
                            activityObject.actor.id
                        )
                    )
                } else null
            }

            ActivityMotionStreamType.SMART_FUEL -> {
                if (vehicleId != null && nameFromActivityObject != null) {
                    GasStationsActivityV2.newIntentForSmartFuel(
                        ctx,
                        vehicleId,
                        vehicleName,
                        null,
                        GasStationsActivityV2.NotificationMeta(
                            activityObject.getId(),
                            type.toString(),
                            activityObject.actor.id
                        )
                    )
                } else null
            }


            ActivityMotionStreamType.HIGH_SPEED -> {
                // The detail title is the name run through the same speed-limit formatting used
                // for the summary text.
                if (vehicleId != null && location != null && nameFromActivityObject != null) {
                    NotificationDetailActivity.newIntentForMapEvent(
                        ctx, vehicleId, getString(R.string.vehicle_timeline_type_speed_limit_exceeded),
                        vehicleName, LatLng(location.lat.toDouble(), location.lng.toDouble()), timestamp, ContentUtils.getFormattedSpeedLimitTitle(this, nameFromActivityObject), null,
                        false, locationAddress, null, true, true,
                        type.toString(), activityObject.getId(), activityObject.actor.id)
                } else null
            }

            ActivityMotionStreamType.SEATBELT -> {
                // Both the pin and the address come from the actor.
                if (vehicleId != null && actorLocation != null && nameFromActivityObject != null) {
                    NotificationDetailActivity.newIntentForMapEvent(
                        ctx, vehicleId, getString(R.string.settings_notifications_seatbelt_alert),
                        vehicleName, LatLng(actorLocation.lat.toDouble(), actorLocation.lng.toDouble()), timestamp, nameFromActivityObject,
                        null, false, actorLocationAddress, null, true, true,
                        type.toString(), activityObject.getId(), activityObject.actor.id)
                } else null
            }

            ActivityMotionStreamType.TOW_ALERT -> {
                // Tow alerts also pass the summary map name as the secondary text.
                if (vehicleId != null && location != null && nameFromActivityObject != null) {
                    NotificationDetailActivity.newIntentForMapEvent(
                        ctx, vehicleId, getString(R.string.settings_notifications_towing),
                        vehicleName, LatLng(location.lat.toDouble(), location.lng.toDouble()), timestamp, nameFromActivityObject,
                        summaryName, false, locationAddress, null,
                        true, true, type.toString(), activityObject.getId(), activityObject.actor.id)
                } else null
            }

            ActivityMotionStreamType.DISTURBANCE_ALERT -> {
                // Disturbance alerts pass the raw summary map string together with a true flag,
                // and need only a vehicle id and a location.
                if (vehicleId != null && location != null) {
                    NotificationDetailActivity.newIntentForMapEvent(
                        ctx, vehicleId, getString(R.string.settings_notifications_vehicle_disturbance),
                        vehicleName, LatLng(location.lat.toDouble(), location.lng.toDouble()), timestamp,
                        getString(R.string.notification_details_disturbance_title), summaryMap, true,
                        locationAddress, null, true, true, type.toString(), activityObject.getId(), activityObject.actor.id)
                } else null
            }

            ActivityMotionStreamType.CHECK_ENGINE -> {
                if (vehicleId != null) {
                    NotificationDetailActivity.newIntentForBasicEvent(ctx, vehicleId, getString(R.string.settings_notifications_check_engine),
                        vehicleName, timestamp, getString(R.string.notification_details_engine_light_title), null,
                        getString(R.string.notification_details_engine_light_content), type.toString(), activityObject.getId(), activityObject.actor.id, true)
                } else null
            }

            ActivityMotionStreamType.LOW_BATTERY -> {
                if (vehicleId != null) {
                    NotificationDetailActivity.newIntentForLowBattery(ctx, vehicleId, getString(R.string.settings_notifications_low_battery),
                        vehicleName, timestamp, getString(R.string.notification_details_low_battery_title),
                        getString(R.string.notification_details_low_battery_content), type.toString(), activityObject.getId(), activityObject.actor.id, true)
                } else null
            }

            ActivityMotionStreamType.DTC -> {
                // Severity comes from the icon key. WARNING gives MEDIUM and ALERT gives HIGH. Any
                // other result, including an icon with another name, gives LOW.
                val riskSeverity = when(IconType.fromKey(activityObject.icon?.name)) {
                    IconType.WARNING -> RiskSeverity.MEDIUM
                    IconType.ALERT -> RiskSeverity.HIGH
                    else -> RiskSeverity.LOW
                }
                // DTC and recall need the object name. The value read from the object summary map
                // is passed as their extra text.
                if (vehicleId != null && objectName != null) {
                    NotificationDetailActivity.newIntentForDtc(ctx, vehicleId, getString(R.string.notification_details_dtc_screen_title),
                        vehicleName, timestamp, objectName, riskSeverity, geofenceName, type.toString(), activityObject.getId(), activityObject.actor.id, true)
                } else null
            }

            ActivityMotionStreamType.RECALL -> {
                if (vehicleId != null && objectName != null) {
                    NotificationDetailActivity.newIntentForRecall(ctx, vehicleId, getString(R.string.notification_details_recall_screen_title),
                        vehicleName, timestamp, objectName, geofenceName, null, type.toString(), activityObject.getId(), activityObject.actor.id, false)
                } else null
            }

            ActivityMotionStreamType.ENTER_GEOFENCE -> {
                // Entering and exiting a geofence need the vehicle position, the geofence centre
                // and the summary name. The radius's baseValue is passed as a double, and the
                // title uses the geofence name or the default name.
                if (vehicleId != null && location != null && geofenceLocation != null && summaryName != null) {
                    NotificationDetailActivity.newIntentForGeofenceEvent(
                        ctx, vehicleId, getString(R.string.settings_notifications_geofence_enter),
                        vehicleName, LatLng(location.lat.toDouble(), location.lng.toDouble()), LatLng(geofenceLocation.lat.toDouble(), geofenceLocation.lng.toDouble()),
                        geofenceLocation.radius.baseValue.toDouble(), null, timestamp,
                        getString(R.string.settings_notifications_geofence_enter_title, objectName ?: getString(R.string.geofence_default_name)),
                        locationAddress, true, type.toString(), activityObject.getId(), activityObject.actor.id)
                } else null
            }

            ActivityMotionStreamType.EXIT_GEOFENCE -> {
                if (vehicleId != null && location != null && geofenceLocation != null && summaryName != null) {
                    NotificationDetailActivity.newIntentForGeofenceEvent(
                        ctx, vehicleId, getString(R.string.settings_notifications_geofence_exit),
                        vehicleName, LatLng(location.lat.toDouble(), location.lng.toDouble()), LatLng(geofenceLocation.lat.toDouble(), geofenceLocation.lng.toDouble()),
                        geofenceLocation.radius.baseValue.toDouble(), null, timestamp,
                        getString(R.string.settings_notifications_geofence_exit_title, objectName ?: getString(R.string.geofence_default_name)),
                        locationAddress, true, type.toString(), activityObject.getId(), activityObject.actor.id)
                } else null
            }

            // Service messages use the same title twice, with an empty string when the object
            // summary text is missing.
            ActivityMotionStreamType.SERVICE_MESSAGE -> {
                if (vehicleId != null) {
                    NotificationDetailActivity.newIntentForBasicEvent(ctx, vehicleId, getString(R.string.notification_details_service_message_title),
                        vehicleName, timestamp, getString(R.string.notification_details_service_message_title),
                        summaryName, geofenceName ?: "", type.toString(), activityObject.getId(), activityObject.actor.id, true)
                } else null
            }


            ActivityMotionStreamType.BATTERY_PREDICTION -> {
                if (vehicleId != null) {
                    NotificationDetailActivity.newIntentForBatteryPrediction(
                        context = ctx, assetId = vehicleId, assetName = vehicleName, timestamp = timestamp,
                        isNotification = true, notificationType = type.toString(),
                        notificationId = activityObject.getId(), userId = activityObject.actor.id)
                } else null
            }

            ActivityMotionStreamType.AIR_FILTER_PREDICTION -> {
                if (vehicleId != null) {
                    NotificationDetailActivity.newIntentForAirFilterPrediction(
                        context = ctx, assetId = vehicleId, assetName = vehicleName, timestamp = timestamp,
                        isNotification = true, notificationType = type.toString(),
                        notificationId = activityObject.getId(), userId = activityObject.actor.id)
                } else null
            }

            ActivityMotionStreamType.ROADSIDE_SERVICE -> {
                // Roadside service needs the summary name, which is passed as the body text.
                if (vehicleId != null && summaryName != null) {
                    NotificationDetailActivity.newIntentForBasicEvent(ctx, vehicleId,
                        getString(R.string.notification_details_roadside_assistance_title), vehicleName, timestamp,
                        getString(R.string.notification_details_roadside_assistance_title), null,
                        summaryName, type.toString(), activityObject.getId(), activityObject.actor.id, true)
                } else null
            }

            ActivityMotionStreamType.VIN_VERIFICATION -> {
                if(vehicleId != null) {
                    // VIN verification goes through the feature navigator rather than a detail
                    // screen.
                    VinVerificationActivityFeatureNavigator(ctx, vehicleId).newIntent()
                } else null
            }

            else -> null
        }
    }

    /**
     * Builds the group header. groupId is the vehicle id, so child notifications posted with that
     * group key are collected under it. The inbox summary text is the vehicle name, which may be
     * null, and the header is dismissed when tapped.
     */
    private fun buildSummaryNotification(channelId: String, summaryTitle: String?, groupId: String, summaryPendingIntent: PendingIntent): Notification {
        return NotificationCompat.Builder(this, channelId)
            .setContentTitle(getString(R.string.app_push_notification_name))
            .setSmallIcon(R.drawable.ic_mojio_notification)
            .setColor(this.resolveColorRes(R.color.pushNotificationIconColor))
            .setColorized(true)
            .setStyle(NotificationCompat.InboxStyle().setSummaryText(summaryTitle))
            .setContentIntent(summaryPendingIntent)
            .setGroup(groupId)
            .setGroupSummary(true)
            .setAutoCancel(true)
            .build()
    }

    /**
     * Plays nothing when the id is 0 and the default flag is false. The default flag wins over a
     * raw id. Example: id 0 with the flag true plays the system notification sound. getRingtone
     * can return null, which the safe call skips.
     */
    private fun playStandAloneSound(useAndroidSoundResId: Boolean, soundResId: Int) {
        if (soundResId != 0 || useAndroidSoundResId) {
            val uri =
                if (useAndroidSoundResId) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                else Uri.parse("android.resource://io.moj.mobile.android.motion/$soundResId")

            RingtoneManager.getRingtone(applicationContext, uri)?.play()
        }
    }

    /**
     * Holds the application context passed in by the service. On a successful response it hands
     * the body's mojio list, possibly null, to the flavour manager's version tracker.
     */
    private class OnGetMojiosCallback(private val context: Context, tag: String) : LoggingCallback<ListResponse<Mojio>>(context, tag) {

        override fun onCallbackResponse(call: Call<ListResponse<Mojio>>, response: retrofit2.Response<ListResponse<Mojio>>) {
            // Unsuccessful HTTP responses are ignored without logging. Only transport failures
            // reach onCallbackFailure.
            if (response.isSuccessful) {
                context.app.get<FlavourManager>().mojioMR1Manager.addOrUpdateMojiosVersions(response.body()?.data)
            }
        }

        override fun onCallbackFailure(call: Call<ListResponse<Mojio>>, throwable: Throwable) {
            Log.e(TAG, "Error retrieving mojios list", throwable)
        }
    }

    /**
     * Analytics event keys, the delay threshold and the push data keys. KEY_NOTIFICATION_TYPE is
     * the only public one.
     */
    companion object {
        const val KEY_NOTIFICATION_TYPE = "Notif_Type"
        private const val TAG = "FcmMessagingService"
        private const val ENTITIES_TO_LOAD_NUM = 1
        private const val KEY_USER_ID = "User_Id"
        private const val KEY_NOTIFICATION_ID = "Notif_Id"
        private const val KEY_GOOGLE_MESSAGE_ID = "Notif_MessageId"
        private const val KEY_PUBLISHED_EPOCH = "Platform_Notif_Published"
        private const val KEY_GOOGLE_SENT_EPOCH = "PushSrvc_Notif_Sent"
        private const val KEY_DEVICE_NOW_EPOCH = "App_Notif_Received"
        private const val KEY_TIME_DIF = "Notif_TimeDif"
        /**
         * In milliseconds. The comparison is >=, so a delay of exactly 15,000 is tracked.
         */
        private const val MIN_DELAY_THRESHOLD = 15000L // 15s

        /**
         * Data map keys read by handleFcmMessage, and the two observer values it routes. Any other
         * value is ignored.
         */
        private const val FCM_OBSERVER_KEY = "observer"
        private const val FCM_OBSERVER_ENTITY = "entity"
        private const val KEY_OBSERVER_IGNITION = "ignition-all"
        private const val KEY_OBSERVER_ACTIVITIES = "activities-all"
    }
}
