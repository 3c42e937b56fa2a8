/*
 * Finds a BLE device by its advertised name, keeps its MAC address, then connects, discovers
 * services and reads five characteristics into one MdiInfo passed to a BleCallback. The singleton
 * holds the shared state: the client, the chosen address, one shared connection observable and a
 * disposable for each stage. initialize must run before startBleScan, and pullMdiStatusFromDevice
 * does nothing until a scan match has set bleMacAddress. Each stage starts the next through a
 * Handler post delayed by DELAY_TIMEOUT, and a successful read ends with disconnect.
 */
package io.moj.mobile.android.motion.service.ble.drive

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import com.jakewharton.rx.ReplayingShare
import com.polidea.rxandroidble2.LogOptions
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanSettings
import io.moj.java.sdk.logging.Log
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function5
import io.reactivex.subjects.PublishSubject
import java.util.UUID

@SuppressLint("CheckResult")
object SyncUpDriveLeManager {
    private val TAG = javaClass.simpleName

    private val UUID_SQUISH_VIN = UUID.fromString("0000ed71-0000-1000-8000-ff805f9b34fb")

    private val UUID_LTE_STATUS = UUID.fromString("0000ed72-0000-1000-8000-ff805f9b34fb")

    private val UUID_WIFI_STATUS = UUID.fromString("0000ed79-0000-1000-8000-ff805f9b34fb")

    private val UUID_SYNCUP_DRIVE_STATUS = UUID.fromString("0000ed78-0000-1000-8000-ff805f9b34fb")

    private val UUID_GPS_STATUS = UUID.fromString("0000ed82-0000-1000-8000-ff805f9b34fb")

    private const val DEVICE_PREFIX = "SD-7000T_"

    private const val DEVICE_PREFIX_ALIAS = "C4DONGLE_"

    private lateinit var rxBleClient: RxBleClient

    private var bleDevice: RxBleDevice? = null

    var bleMacAddress: String? = null

    var bleDeviceIMEI: String? = null

    var failureTimes: Int = 0

    private var scanDisposable: Disposable? = null
    private var discoverDisposable: Disposable? = null
    private var readCharacteristicDisposable: Disposable? = null
    private var connectionObservable: Observable<RxBleConnection>? = null

    private const val DELAY_TIMEOUT = 200L

    fun initialize(context: Context) {
        // Later calls return here, so the client and log options are set up only once.
        if (::rxBleClient.isInitialized) return
        Log.d(TAG, "initialize RxBleClient")
        // log level INFO, full MAC addresses and UUIDs
        RxBleClient.updateLogOptions(
            LogOptions.Builder()
                .setLogLevel(4)
                .setMacAddressLogSetting(2)
                .setUuidsLogSetting(2)
                .setShouldLogAttributeValues(true)
                .build()
        )
        rxBleClient = RxBleClient.create(context)
    }

    /**
     * Builds the connection only when none exists and an address is known. takeUntil ends it when
     * disconnectTriggerSubject emits, and ReplayingShare lets connect, discoverServices and
     * readCharacteristic share one link, each getting the last connection when it subscribes.
     */
    private fun prepareConnection() {
        if (connectionObservable == null) {
            if (bleMacAddress == null) return
            bleDevice = rxBleClient.getBleDevice(bleMacAddress!!)
            bleDevice?.apply {
                Log.d(TAG, "prepareConnection for $name")
                connectionObservable = establishConnection(false)
                    .takeUntil(disconnectTriggerSubject)
                    .compose(ReplayingShare.instance())
            }
        }
    }

    /**
     * The subscription is not stored. It ends when the shared connection completes after a
     * disconnect trigger, and connection errors reach the callback as BleState.CONNECT.
     */
    private fun connect(callback: BleCallback?) {
        connectionObservable?.apply {
            observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    Log.d(TAG, "connection finished")
                }
                .subscribe({
                    // Handler() binds to the current thread's looper, which is the main thread
                    // because of the observeOn above.
                    Handler().postDelayed({ discoverServices(callback) }, DELAY_TIMEOUT)
                    Log.d(TAG, "${bleDevice?.name} is connected")
                }) {
                    Log.w(TAG, "connection failure")
                    callback?.onBleError(BleState.CONNECT, it)
                }
        }
    }

    /**
     * The stage subscriptions are disposed first. The subject then completes the shared
     * connection, and clearing the field makes the next prepareConnection build a new one.
     */
    fun disconnect() {
        Log.d(TAG, "disconnect ${bleDevice?.name}")
        discoverDisposable?.dispose()
        readCharacteristicDisposable?.dispose()
        disconnectTriggerSubject.onNext(Unit)
        connectionObservable = null
    }

    private fun discoverServices(callback: BleCallback?) {
        Log.d(TAG, "discoverServices on ${bleDevice?.name}")
        discoverDisposable?.dispose()
        // Returns when disconnect ran before this delayed post fired.
        val connection = connectionObservable ?: return
        discoverDisposable = connection.flatMapSingle { it.discoverServices() }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { Log.d(TAG, "discoverServices onFinish") }
            .subscribe({
                Log.d(TAG, "discoverServices onNext")
                Handler().postDelayed({ readCharacteristic(callback) }, DELAY_TIMEOUT)
            }, {
                Log.w(TAG, "discoverServices onBleError")
                callback?.onBleError(BleState.DISCOVER, it)
            })
    }

    private fun readCharacteristic(callback: BleCallback?) {
        Log.d(TAG, "readCharacteristic from ${bleDevice?.name}")
        readCharacteristicDisposable?.dispose()
        val connection = connectionObservable ?: return
        // firstOrError takes the replayed live connection. The zip emits only after all five reads
        // succeed, and any single failure is reported once as BleState.READ.
        readCharacteristicDisposable = connection.firstOrError()
            .flatMap {
                Single.zip(
                        it.readCharacteristic(UUID_SQUISH_VIN),
                        it.readCharacteristic(UUID_LTE_STATUS),
                        it.readCharacteristic(UUID_WIFI_STATUS),
                        it.readCharacteristic(UUID_SYNCUP_DRIVE_STATUS),
                        it.readCharacteristic(UUID_GPS_STATUS),
                        combineMdiStatus()
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { Log.d(TAG, "readCharacteristic onFinish") }
            .subscribe({
                callback?.onBleDataReceived(it)
                // The link is released after each delivery, so every pull reconnects from scratch.
                disconnect()
            }) { callback?.onBleError(BleState.READ, it) }
    }

    /**
     * Each value is turned into a String with the platform default charset. gps, lte and syncUp
     * are parsed as integers and compared with 1, and wifi must equal the text "4.0". For example,
     * lte "1" with wifi "4.0" gives true for the third argument, while wifi "3.0" gives false. A
     * non-numeric value throws inside the zip and reaches the READ error path.
     */
    private fun combineMdiStatus() = Function5<ByteArray, ByteArray, ByteArray,
        ByteArray, ByteArray, MdiInfo> { vin, lte, wifi, syncUp, gps ->
        MdiInfo(
                String(vin),
                String(gps).toInt() == 1,
                String(lte).toInt() == 1 && String(wifi) == "4.0",
                String(syncUp).toInt() == 1
        )
    }

    /**
     * Emitting Unit completes every connection observable built with takeUntil on this subject.
     */
    private val disconnectTriggerSubject = PublishSubject.create<Unit>()

    fun stopBleScan() {
        Log.d(TAG, "stopBleScan")
        scanDisposable?.dispose()
        scanDisposable = null
    }

    fun startBleScan(callback: BleCallback?) {
        // Returns silently when initialize has not run.
        if (!::rxBleClient.isInitialized) return
        // Clears the old address, so a pull made before a new match finds no device.
        bleMacAddress = null
        Log.d(TAG, "startBleScan")
        val scanSettings = ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build()
        // The empty filter matches every device, and name matching happens in onNext.
        val scanFilter = ScanFilter.Builder().build()
        scanDisposable?.dispose()
        scanDisposable = rxBleClient.scanBleDevices(scanSettings, scanFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    Log.d(TAG, "startBleScan onFinish")
                }
                .subscribe({ result ->
                    Log.d(TAG, "startBleScan onNext")
                    result.bleDevice.name?.let {
                        // Matches a substring anywhere in the name, and devices without a name are
                        // skipped. The first match stops the scan, so later matches are ignored.
                        if (it.contains(DEVICE_PREFIX) || it.contains(DEVICE_PREFIX_ALIAS)) {
                            stopBleScan()
                            bleMacAddress = result.bleDevice.macAddress
                            callback?.onBleFound()
                        }
                    }
                }, {
                    Log.w(TAG, "startBleScan onBleError")
                    callback?.onBleError(BleState.SCAN, it)
                })
    }

    fun pullMdiStatusFromDevice(callback: BleCallback?) {
        // If no address is known, prepareConnection returns and connect has no observable, so no
        // callback is made.
        Handler().postDelayed({
            prepareConnection()
            connect(callback)
        }, DELAY_TIMEOUT)
    }

    interface BleCallback {
        fun onBleError(state: BleState, throwable: Throwable)
        fun onBleFound()
        fun onBleDataReceived(mdiInfo: MdiInfo)
    }
}
