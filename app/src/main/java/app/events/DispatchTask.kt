/*
 * Routes several kinds of callback through one object: `kind` and the runtime types of `target`
 * and `payload` decide which branch runs. `applyDatabase` loads a batch of persisted events and
 * attaches their metadata rows, and `execute` deletes events or records dropped counts. `apply`
 * either opens a capture session or checks the results of fetching its surfaces. `attachCompleter`
 * hands a future's completer to camera-init, preview-surface or surface-recreation work and
 * returns a label string. `onCaptureResult` and `applyConfig` forward capture results and switch
 * the GL renderer's input format.
 */
package app.events

import adapters.AsyncFunctionAdapter
import adapters.InitFunction
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.view.Surface
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.concurrent.ListenableFuture
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import callbacks.CompleterCallback
import camera.CameraInitTask
import camera.CameraLog
import camera.CameraRuntime
import camera.ClosableImageReader
import camera.SessionHook
import camera.SurfaceRequest
import camera.TransformationInfo
import camera.TransformationListener
import capture.ImageReaderAdapter
import executors.CameraExecutors
import futures.AsyncTransform
import futures.CallbackListener
import futures.FutureChain
import futures.FutureUtils
import futures.ImmediateFuture
import gl.GlChecks
import gl.InputFormat
import imaging.CaptureResultListener
import imaging.CaptureSource
import imaging.DeferrableSurface
import imaging.SurfaceClosedException
import metrics.DropReason
import model.EventContext
import persistence.EventStore
import persistence.GuardedSection
import persistence.Metadata
import persistence.PersistedEvent
import preview.TextureViewImpl
import processing.CompleterConsumer
import processing.SurfaceProcessor
import provider.CameraProvider
import scheduling.Priority
import session.SessionOpener
import session.SyncCaptureSessionBase
import storage.DatabaseFunction
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

// One callback object for several call sites; [kind] selects the behaviour.
class DispatchTask(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : DatabaseFunction,
    GuardedSection,
    TransformationListener,
    CallbackToFutureAdapter.Resolver<Any?>,
    AsyncTransform,
    CaptureResultListener {
    /**
     * Fills one batch of at most config.loadBatchSize events, taking the payload context's own
     * priority first and then the other priorities in Priority.values() order. Example: with a
     * batch size of 10, if the first load returns 6, the next priority may add up to 4; if it
     * returns 4, the loop stops at the following priority.
     */
    override fun applyDatabase(o: Any): Any {
        val sQLiteDatabase = o as SQLiteDatabase
        val store = target as EventStore
        val config = store.config
        val events: MutableList<PersistedEvent> =
            store.loadEvents(
                sQLiteDatabase,
                payload as EventContext,
                config.loadBatchSize,
            )
        // Fill the remaining batch with events of the other priorities
        val it = Priority.values().iterator()
        while (it.hasNext()) {
            val next = it.next()
            // The payload's own priority was already loaded above, so it is skipped here to avoid
            // loading it twice.
            if (next != (payload as EventContext).priority) {
                val remaining = config.loadBatchSize - events.size
                // remaining is recomputed before every extra load, so the batch never grows past
                // loadBatchSize.
                if (remaining <= 0) {
                    break
                }
                // The new context copies the backend name and extras but carries the other
                // priority.
                val builder = EventContext.builder()
                builder.setBackendName(
                    (
                        payload as EventContext
                    ).backendName,
                )
                if (next == null) {
                    throw NullPointerException("Null priority")
                }
                builder.priority = next
                builder.extras = (payload as EventContext).extras
                events.addAll(
                    store.loadEvents(sQLiteDatabase, builder.build(), remaining),
                )
            }
        }
        // Metadata rows are grouped into a set per event id, so several rows for one event land
        // together.
        val hashMap = HashMap<Long, MutableSet<Metadata>>()
        // Builds the selection from the loaded ids. Example: ids 3, 7 and 9 give "event_id IN
        // (3,7,9)"; the comma is left off after the last id.
        val sb = StringBuilder("event_id IN (")
        for (i in events.indices) {
            sb.append(events[i].id)
            if (i < events.size - 1) {
                sb.append(',')
            }
        }
        sb.append(')')
        val query =
            sQLiteDatabase.query(
                "event_metadata",
                arrayOf("event_id", "name", "value"),
                sb.toString(),
                null,
                null,
                null,
                null,
            )
        // The finally block closes the cursor even when reading a row throws.
        try {
            while (query.moveToNext()) {
                val eventId = query.getLong(0)
                var hashSet: MutableSet<Metadata>? =
                    hashMap.get(eventId)
                if (hashSet == null) {
                    hashSet = HashSet<Metadata>()
                    hashMap.put(eventId, hashSet)
                }
                hashSet.add(Metadata(query.getString(1), query.getString(2)))
            }
        } finally {
            query.close()
        }
        // A list iterator replaces events in place, so batch order is kept; events without
        // metadata rows stay as loaded.
        val listIterator = events.listIterator()
        while (listIterator.hasNext()) {
            val persisted = listIterator.next()
            if (!hashMap.containsKey(persisted.id)) continue
            val eventBuilder = persisted.event.toBuilder()
            val eventId = persisted.id
            for (metadata in hashMap.get(eventId)!!) {
                eventBuilder.addMetadata(metadata.name, metadata.value)
            }
            // The rebuilt event keeps the original id and context and only gains the metadata.
            listIterator.set(PersistedEvent(eventId, persisted.context, eventBuilder.build()))
        }
        return events
    }

    /**
     * Kind 7 opens a session; any other kind receives the resolved list of session surfaces and
     * turns it into a future.
     */
    override fun apply(o: Any?): ListenableFuture<*> {
        val surfaces = o as List<*>?
        when (kind) {
            7 -> {
                val opener =
                    target as SessionOpener
                // The opener is prepared before the hook runs, and only then is its open future
                // requested.
                opener.prepare()
                (payload as SessionHook).run()
                return opener.openFuture()
            }

            else -> {
                val session =
                    target as SyncCaptureSessionBase
                CameraLog.debug(
                    "SyncCaptureSessionBase",
                    "[" + session + "] getSurface done with results: " + surfaces,
                )
                // An empty list fails at once with IllegalArgumentException instead of opening a
                // session without surfaces.
                if (surfaces!!.isEmpty()) {
                    val illegalArgumentException =
                        IllegalArgumentException("Unable to open capture session without surfaces")
                    return ImmediateFuture(illegalArgumentException, 1)
                } else if (surfaces.contains(null)) {
                    val indexOf =
                        surfaces.indexOf(null)
                    val surface =
                        (
                            payload as ArrayList<*>
                        ).get(
                            indexOf,
                        ) as DeferrableSurface
                    val surfaceClosedException = SurfaceClosedException("Surface closed", surface)
                    return ImmediateFuture(surfaceClosedException, 1)
                } else {
                    // All surfaces are present, so the list is passed on unchanged as an already
                    // completed future.
                    return FutureUtils.immediate(surfaces)
                }
            }
        }
    }

    /**
     * The incoming source is not used; `target` is passed to the payload listener instead, as a
     * ClosableImageReader for kind 11 and as an ImageReaderAdapter otherwise.
     */
    override fun onCaptureResult(source: CaptureSource) {
        when (kind) {
            11 ->
                (payload as CaptureResultListener).onCaptureResult(target as ClosableImageReader)
            else ->
                (payload as CaptureResultListener).onCaptureResult(target as ImageReaderAdapter)
        }
    }

    /**
     * Each branch passes the completer to work that finishes it later and returns a descriptive
     * string for the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val str: String
        when (kind) {
            5 -> {
                val cameraRuntime = payload as CameraRuntime
                val provider = target as CameraProvider
                // The init chain is built and its listener attached while provider.lock is held.
                synchronized(provider.lock) {
                    val initial =
                        FutureChain.from(
                            ImmediateFuture.EMPTY,
                        )
                    val initChain =
                        FutureUtils.transformAsync(
                            initial,
                            AsyncFunctionAdapter(
                                InitFunction(
                                    cameraRuntime,
                                    5,
                                ),
                                7,
                            ),
                            CameraExecutors.directExecutor(),
                        )
                    // The listener forwards the chain's outcome to the completer through
                    // CompleterCallback.
                    initChain.addListener(
                        CallbackListener(
                            0,
                            initChain,
                            CompleterCallback(
                                7,
                                completer,
                                cameraRuntime,
                            ),
                        ),
                        CameraExecutors.directExecutor(),
                    )
                }
                str = "ProcessCameraProvider-initializeCameraX"
            }

            6 -> {
                val view = target as TextureViewImpl
                CameraLog.debug(
                    "TextureViewImpl",
                    "Surface set on Preview.",
                )
                val request = view.surfaceRequest
                val directExecutor = CameraExecutors.directExecutor()
                // The consumer given to provideSurface completes the completer once the request
                // reports back.
                val consumer =
                    CompleterConsumer(
                        completer,
                        2,
                    )
                val surface = payload as Surface
                request
                    .provideSurface(
                        surface,
                        directExecutor,
                        consumer,
                    )
                str = "provideSurface[request=" + view.surfaceRequest + " surface=" + surface + "]"
            }

            10 -> {
                val cameraRuntime = target as CameraRuntime
                val context = payload as Context
                // The start time is read before the task is queued and passed to it with the
                // completer.
                val startTime = SystemClock.elapsedRealtime()
                val executor = cameraRuntime.executor
                executor.execute(
                    CameraInitTask(
                        cameraRuntime,
                        context,
                        executor,
                        1,
                        completer,
                        startTime,
                    ),
                )
                str = "CameraX initInternal"
            }

            else -> {
                val request = target as SurfaceRequest
                // The completer is only stored in the shared reference here, so whoever holds that
                // reference must complete it later.
                val atomicReference = payload as AtomicReference<CallbackToFutureAdapter.Completer<Any?>>
                atomicReference.set(completer)
                str = "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
        }
        return str
    }

    /**
     * Picks YUV input only when the request's camera has a transform and the info reports a camera
     * transform; otherwise the default format is used.
     */
    override fun applyConfig(info: TransformationInfo) {
        val processor = target as SurfaceProcessor
        var format = InputFormat.DEFAULT
        val useYuv = (
            payload as SurfaceRequest
        ).camera.hasTransform() && info.hasCameraTransform
        if (useYuv) {
            format = InputFormat.YUV
        }
        val renderer = processor.renderer
        // The renderer must be initialized and this call must run on its GL thread before its
        // program is touched.
        GlChecks.checkInitialized(renderer.initialized as AtomicBoolean, true)
        GlChecks.checkThread(renderer.glThread as Thread)
        // The program is rebuilt only when the format actually changes, so repeated calls with the
        // same format do nothing.
        if ((renderer.inputFormat as InputFormat) != format) {
            renderer.inputFormat = format
            renderer.configureProgram(renderer.textureId)
        }
    }

    /**
     * Kind 0 deletes the events whose ids are in the payload; any other kind records dropped-event
     * counts.
     */
    override fun execute(): Any? {
        when (kind) {
            0 -> {
                val iterable = payload as Iterable<*>?
                val store = (target as Uploader).eventStore as EventStore
                val it = iterable!!.iterator()
                // An empty id collection runs no statement at all.
                if (it.hasNext()) {
                    val str =
                        "DELETE FROM events WHERE _id in " + EventStore.toIdList(iterable)
                    store.getDatabase().compileStatement(str).execute()
                }
                return null
            }

            else -> {
                val uploader = target as Uploader
                // Each entry maps a string key to an Int count, which is widened to Long and
                // recorded with the INVALID_PAYLOD reason.
                for (entry in (payload as HashMap<*, *>).entries) {
                    (uploader.metricsStore as EventStore).recordDropped(
                        (entry.value as Int).toLong(),
                        DropReason.INVALID_PAYLOD,
                        entry.key as String,
                    )
                }
                return null
            }
        }
    }
}
