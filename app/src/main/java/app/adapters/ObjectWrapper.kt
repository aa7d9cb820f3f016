/*
 * Wraps one untyped target and casts it at each call to the role the calling interface expects: an
 * image reader, a config, a billing activity, a consumer, a completable result or a descriptor
 * cache. Constructors either store the target as given or build one from a mode number.
 * Image-reader methods forward to ImageReaderHolder, and the two acquire methods rewrap each image
 * through wrapImage. A method called on a target built for another role throws at the cast.
 */
package app.adapters

import android.util.Size
import android.util.SparseArray
import android.view.Surface
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import async.CompletableResult
import cache.CacheKey
import callbacks.BoundListener
import camera.Config
import camera.ConfigHolder
import camera.DataObserver
import camera.ImageAvailableListener
import camera.ImageReaderProxy
import camera.TagBundle
import capture.CaptureResult
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.zze
import core.ImageProxy
import core.Logger
import core.WrappedImageProxy
import imaging.ImageReaderHolder
import info.CaptureImageInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import kotlinx.serialization.descriptors.SerialDescriptor
import quirks.DeviceQuirks
import result.ActivityResult
import result.ResultCallback
import tasks.TaskResult
import util.Consumer

/**
 * Adapter whose behaviour depends on the wrapped [target]: an image reader,
 * a config, a billing activity, a consumer, a completable result or a
 * descriptor cache.
 */
class ObjectWrapper : ResultCallback<ActivityResult>, ConfigHolder, ImageReaderProxy, DataObserver<Any?> {
    @JvmField
    var target: Any? = null

    constructor(target: Any?) {
        this.target = target
    }

    // 4: extra-cropping quirk, 5: descriptor cache, otherwise a sparse array.
    constructor(mode: Int) {
        // Mode 4 stores the ExtraCroppingQuirk from DeviceQuirks, or null if it is absent, because
        // the cast is to a nullable type. Any mode other than 4 or 5 falls to the SparseArray
        // branch.
        when (mode) {
            4 -> {
                val quirk = DeviceQuirks.quirks.get(ExtraCroppingQuirk::class.java) as ExtraCroppingQuirk?
                target = quirk
            }
            // getCached later reads this map, treating it as keyed by SerialDescriptor.
            5 -> target = ConcurrentHashMap<Any, Any>(16)
            else -> {
                val array = SparseArray<Any>(10)
                target = array
            }
        }
    }

    /**
     * The target stays null, so every role method throws until target is assigned.
     */
    constructor()

    /**
     * outcome!! throws on null before complete is reached.
     */
    fun complete(outcome: TaskResult?) {
        (target as CompletableResult).complete(outcome!!)
    }

    override fun close() {
        (target as ImageReaderHolder).close()
    }

    override fun getConfig(): Config {
        return target as Config
    }

    override fun getHeight(): Int {
        return (target as ImageReaderHolder).getHeight()
    }

    override fun getSurface(): Surface? {
        return (target as ImageReaderHolder).getSurface()
    }

    override fun getWidth(): Int {
        return (target as ImageReaderHolder).getWidth()
    }

    /**
     * The response code and extras are sent to receiver d only when it is set. A log line is
     * written unless resultCode is -1 (Activity.RESULT_OK) and responseCode is 0. The activity
     * then finishes on every path.
     */
    override fun onResult(result: ActivityResult) {
        val activity = target as ProxyBillingActivityV2
        val data = result.data
        // data may be null, in which case the extras sent below are null too.
        val responseCode = zze.zzf(data, "ProxyBillingActivityV2").a
        val receiver = activity.d
        if (receiver != null) {
            receiver.send(responseCode, data?.extras)
        }
        val resultCode = result.resultCode
        // For example, resultCode -1 with responseCode 0 logs nothing, while a cancelled result
        // (resultCode 0) is logged whatever the response code.
        if (resultCode != -1 || responseCode != 0) {
            zze.zzl("ProxyBillingActivityV2",
                "External offer dialog finished with resultCode: $resultCode and billing's responseCode: $responseCode")
        }
        activity.finish()
    }

    /**
     * A null image from the reader stays null through wrapImage.
     */
    override fun acquireLatestImage(): ImageProxy? {
        return wrapImage((target as ImageReaderHolder).acquireLatestImage())
    }

    override fun getImageFormat(): Int {
        return (target as ImageReaderHolder).getImageFormat()
    }

    override fun clearOnImageAvailableListener() {
        (target as ImageReaderHolder).clearOnImageAvailableListener()
    }

    /**
     * Errors are only logged and never reach the consumer used by onNewData.
     */
    override fun onError(error: Throwable) {
        Logger.error("ObserverToConsumerAdapter", "Unexpected error in Observable", error)
    }

    override fun getMaxImages(): Int {
        return (target as ImageReaderHolder).getMaxImages()
    }

    /**
     * The caller's listener is not registered directly. Instead, a BoundListener built from 13,
     * this wrapper and the listener goes to the underlying reader with the same executor.
     */
    override fun setOnImageAvailableListener(listener: ImageAvailableListener, executor: Executor) {
        val wrapped = BoundListener(13, this, listener)
        (target as ImageReaderHolder).setOnImageAvailableListener(wrapped, executor)
    }

    override fun acquireNextImage(): ImageProxy? {
        return wrapImage((target as ImageReaderHolder).acquireNextImage())
    }

    /**
     * The cast is unchecked, so a value of the wrong type fails inside accept rather than here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onNewData(value: Any?) {
        (target as Consumer<Any?>).accept(value)
    }

    @Suppress("UNCHECKED_CAST")
    fun getCached(descriptor: SerialDescriptor, key: CacheKey): Any? {
        // The lookup has two levels, descriptor then key, and yields null if either level is
        // missing. A target that is not a ConcurrentHashMap throws at the cast.
        val map = (target as ConcurrentHashMap<SerialDescriptor, Map<CacheKey, Any>>)[descriptor]
        return map?.get(key)
    }

    companion object {
        @JvmStatic
        fun wrapImage(image: ImageProxy?): WrappedImageProxy? {
            if (image == null) {
                return null
            }
            val tags = TagBundle.EMPTY
            return WrappedImageProxy(
                image,
                Size(image.getWidth(), image.getHeight()),
                CaptureImageInfo(CaptureResult(null, tags, image.getImageInfo().getTimestamp()))
            )
        }
    }
}
