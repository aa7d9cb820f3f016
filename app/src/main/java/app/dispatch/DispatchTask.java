/*
 * Packs one of several deferred actions into a Runnable: the constructor stores an action selector
 * and up to three operands, and run later casts those operands to the types that action expects
 * and performs it. The actions include encoding and scheduling a transport event, picking between
 * two runnables by a flag, attaching a surface request to a surface view, starting emoji font
 * loading, forwarding renderer and camera session callbacks, registering observers and updating a
 * live-data observer. Tasks share no state beyond the objects passed in. Each instance must be
 * built with operands whose runtime types match its selector, or run throws ClassCastException.
 */
package app.dispatch;

import app.camera.ListenerExecutors;
import app.camera.PreviewView;
import app.camera.SurfaceViewImpl;
import app.camera.monitor.RequestMonitor;
import app.camera.request.RequestListener;
import app.camera.request.SessionHolder;
import app.camera.session.SurfacePreparedListener;
import app.compose.DebugUi;
import app.compose.SurfaceRequest;
import app.concurrent.ListenableFuture;
import app.emoji.EmojiInitializer;
import app.emoji.FontRequestWorker;
import app.emoji.ProviderCallback;
import app.emoji.ProviderHolder;
import app.gate.EventKey;
import app.gate.Gate;
import app.init.InitCallback;
import app.mirror.ui.LifecycleObserver;
import app.mirror.ui.Observer;
import app.persist.Saver;
import app.threading.ThreadGate;
import app.transport.TransportEvent;
import app.transport.TransportPayload;
import app.transport.backend.TransportBackend;
import app.transport.executor.SchedulerImpl;
import app.transport.factory.BackendFactory;
import app.transport.scheduling.Scheduler;
import app.util.EntryDispatcher;
import app.util.FontProviderLoader;

import android.hardware.camera2.CameraCaptureSession;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.lifecycle.B_2;
import androidx.lifecycle.D_2;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.h;

/** Runnable whose action is selected by {@code kind}; the other fields are that action's operands. */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run: 0 through 10 each pick a specific case, and any other value goes
     * to the default branch.
     */
    public final int kind;
    public final Object target;
    public final Object arg;
    public final Object extra;

    /**
     * Builds a kind 0 task. The service, event and payload become target, arg and extra.
     */
    public DispatchTask(TransportService transportService, TransportEvent transportEvent, h result, TransportPayload encodedPayload) {
        this.kind = 0;
            this.target = transportService;
            this.arg = transportEvent;
            this.extra = encodedPayload;
    }

    /**
     * The caller passes kind last and must supply target, arg and extra in the types the matching
     * case casts them to.
     */
    public DispatchTask(Object target, Object arg, Object extra, int i) {
        this.kind = i;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Arrow cases do not fall through, so each call runs exactly one branch.
        switch (kind) {
            case 0 -> {
                TransportEvent transportEvent = (TransportEvent) arg;
                String receiver = transportEvent.backendName;
                TransportPayload transportPayload = (TransportPayload) extra;

                TransportService transportService = (TransportService) target;
                // getClass is called here only so that a null service throws NullPointerException
                // before the backend lookup.
                transportService.getClass();
                Logger log = TransportService.log;
                try {
                    // The backend is found by the event's backend name. If none is registered, a
                    // warning is logged and nothing is scheduled for this event.
                    TransportBackend transportBackend = transportService.backends.find(receiver);
                    if (transportBackend == null) {
                        String s = "Transport backend '" + receiver + "' is not registered";
                        log.warning(s);
                        new IllegalArgumentException(s);
                    } else {
                        // The encoded result, not the original payload, goes into the
                        // SessionCallback that the scheduler runs later.
                        TransportPayload result = ((BackendFactory) transportBackend).encode(transportPayload);

                        Scheduler scheduler = transportService.scheduler;
                        SessionCallback task = new SessionCallback(
                                transportService, transportEvent, result, 0);
                        ((SchedulerImpl) scheduler).schedule(task);
                    }
                } catch (Exception e2) {
                    // Any exception from lookup, encoding or scheduling is logged with its message
                    // and not rethrown, so the executor running this task does not see it.
                    log.warning("Error scheduling event " + e2.getMessage());
                }
            }
            case 1 -> {
                // Runs arg when the gate is open and extra otherwise, so exactly one of the two
                // runnables executes.
                if (((Gate) target).open) {
                    ((Runnable) arg).run();
                } else {
                    ((Runnable) extra).run();
                }
            }
            case 2 -> {
                EntryDispatcher entryDispatcher = (EntryDispatcher) target;
                entryDispatcher.dispatch(
                        (EventKey) arg, (Map.Entry) extra);
            }
            case 3 -> {
                // Same choice as kind 1, but the flag read is ThreadGate.mainThread.
                if (((ThreadGate)target).mainThread) {
                    ((Runnable) arg).run();
                } else {
                    ((Runnable) extra).run();
                }
            }
            case 4 -> {
                PreviewView previewView = (PreviewView) target;
                SurfaceViewImpl surfaceViewImpl = previewView.impl;
                // reset runs before waitingForRelease is read, so both branches below start from a
                // reset view.
                surfaceViewImpl.reset();
                boolean waitingForRelease = surfaceViewImpl.waitingForRelease;
                SurfaceRequest surfaceRequest = (SurfaceRequest) arg;
                // When the view was waiting for a release, the flag is cleared and the request is
                // completed at once with a null result instead of being attached.
                if (waitingForRelease) {
                    surfaceViewImpl.waitingForRelease = false;
                    surfaceRequest.markComplete();
                    surfaceRequest.completer.set(null);
                } else {
                    SessionCallback repeatingCaptureCallback = (SessionCallback) extra;
                    surfaceViewImpl.request = surfaceRequest;
                    surfaceViewImpl.callback = repeatingCaptureCallback;
                    Size size = surfaceRequest.resolution;
                    surfaceViewImpl.size = size;
                    surfaceViewImpl.surfaceCreated = false;
                    // With no surface yet, the holder is given the request's resolution as its
                    // fixed size. For example, a 1920x1080 request calls setFixedSize(1920, 1080),
                    // and the task then waits for the surface to be created.
                    if (!surfaceViewImpl.hasSurface()) {
                        DebugUi.logDebug("SurfaceViewImpl", "Wait for new Surface creation.");
                        SurfaceHolder holder = surfaceViewImpl.container.surface.getHolder();
                        holder.setFixedSize(size.getWidth(), size.getHeight());
                    }
                }
            }
            case 5 -> {
                EmojiInitializer emojiInitializer = (EmojiInitializer) target;
                InitCallback initCallback = (InitCallback) arg;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) extra;
                try {
                    // A null provider is turned into an exception, so it takes the same failure
                    // path as any other error below.
                    ProviderHolder load = FontProviderLoader.load(emojiInitializer.context);
                    if (load == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontRequestWorker fontRequestWorker = (FontRequestWorker) load.worker;
                    // The worker's executor is set while holding the worker's lock. The same pool
                    // is also handed to the ProviderCallback for the load.
                    synchronized (fontRequestWorker.lock) {
                        fontRequestWorker.executor = threadPoolExecutor;
                    }
                    load.worker.load(new ProviderCallback(initCallback, threadPoolExecutor));
                } catch (Throwable th) {
                    // On failure the callback is told first, and then the pool is shut down, after
                    // which it accepts no new tasks.
                    initCallback.onFailed(th);
                    threadPoolExecutor.shutdown();
                }
            }
            case 6 -> {
                CountDownLatch countDownLatch = (CountDownLatch) arg;
                EglRenderer.FrameListener frameListener = (EglRenderer.FrameListener) extra;
                EglRenderer eglRenderer = (EglRenderer) target;
                EglRenderer.e(eglRenderer, countDownLatch, frameListener);
            }
            case 7 -> {
                VideoFrame.I420Buffer unscaledBuffer = (VideoFrame.I420Buffer) arg;
                VideoFrame frame = (VideoFrame) extra;
                VideoFileRenderer videoFileRenderer = (VideoFileRenderer) target;
                VideoFileRenderer.d(videoFileRenderer, unscaledBuffer, frame);
            }
            case 8 -> {
                // Adds the observer to the holder's set and maps it to the executor in arg. Adding
                // an observer again leaves the set unchanged, and put replaces its mapped
                // executor.
                ListenerExecutors listenerExecutors = ((SessionHolder) target).listeners;
                HashSet observers = (HashSet) listenerExecutors.observers;
                Observer observer = (Observer) extra;
                observers.add(observer);
                ((ArrayMap) listenerExecutors.executors).put(observer, (Executor) arg);
            }
            case 9 -> {
                SurfacePreparedListener surfacePreparedListener = (SurfacePreparedListener) target;
                // Forwards the session and surface to the wrapped listener on whatever thread runs
                // this task.
                surfacePreparedListener.listener.onSurfacePrepared((CameraCaptureSession) arg, (Surface) extra);
            }
            case 10 -> {
                RequestMonitor requestMonitor = (RequestMonitor) target;
                // As in kind 0, getClass makes a null monitor throw before anything is logged.
                requestMonitor.getClass();
                Log.d("RequestMonitor", "RequestListener " +
                        (RequestListener) arg + " done " + requestMonitor);
                ((List) requestMonitor.pending).remove(
                        (ListenableFuture) extra);
            }
            // Reached for every kind outside 0 through 10.
            default -> {
                Saver saverVar = (Saver) target;
                B_2 liveData = (D_2) saverVar.liveData;
                LifecycleObserver lifecycleObserver = (LifecycleObserver) arg;
                // A non-null observer in arg is passed to i first, and extra is then always passed
                // to f. A null arg skips only the first call.
                if (lifecycleObserver != null) {
                    liveData.i(lifecycleObserver);
                }
                liveData.f((LifecycleObserver) extra);
            }
        }
    }
}
