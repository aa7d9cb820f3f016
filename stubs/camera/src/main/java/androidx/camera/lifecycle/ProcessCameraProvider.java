/*
 * Stand-in (stubs/camera) for CameraX (androidx.camera core, lifecycle and view), which gets no camera
 * frames under Robolectric: the camera2 shadows open no camera that streams into a capture surface. Only
 * the members the app calls. One back camera: binding an ImageAnalysis to a lifecycle starts a stream of
 * frames (every 100 ms) of the picture in stubs.camera.CameraScene, each handed to the analyzer on its
 * executor once the analyzer closed the frame before (keep only latest); with no picture no frames come.
 * unbindAll() or the owner's destruction ends the stream. Preview binds but shows nothing.
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import stubs.camera.CameraScene;

/** The process's camera provider: binds use cases to a lifecycle. */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private static final ScheduledExecutorService CAMERA = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-camera");
        t.setDaemon(true);
        return t;
    });

    private final List<ScheduledFuture<?>> streams = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    /** Completes at once: the stand-in camera needs no start-up. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    public synchronized void unbindAll() {
        for (ScheduledFuture<?> stream : streams) {
            stream.cancel(false);
        }
        streams.clear();
    }

    public synchronized void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (!(useCase instanceof ImageAnalysis)) {
                continue;
            }
            ImageAnalysis analysis = (ImageAnalysis) useCase;
            AtomicBoolean frameOpen = new AtomicBoolean();
            // Frames come from binding until ON_DESTROY or unbindAll, whatever the owner's state,
            // unlike CameraX, which streams only while the owner is at least started.
            ScheduledFuture<?> stream = CAMERA.scheduleWithFixedDelay(() -> {
                Bitmap picture = CameraScene.current();
                ImageAnalysis.Analyzer analyzer = analysis.getAnalyzer();
                Executor executor = analysis.getBackgroundExecutor();
                if (picture == null || analyzer == null || executor == null || !frameOpen.compareAndSet(false, true)) {
                    return;
                }
                Frame frame = new Frame(picture.copy(Bitmap.Config.ARGB_8888, false), frameOpen);
                executor.execute(() -> analyzer.analyze(frame));
            }, 0, 100, TimeUnit.MILLISECONDS);
            streams.add(stream);
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    stream.cancel(false);
                    synchronized (this) {
                        streams.remove(stream);
                    }
                }
            });
        }
    }

    /** One frame of the scene, upright. */
    private static final class Frame implements ImageProxy, ImageInfo {
        private final Bitmap bitmap;
        private final AtomicBoolean open;

        Frame(Bitmap bitmap, AtomicBoolean open) {
            this.bitmap = bitmap;
            this.open = open;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public int getRotationDegrees() {
            return 0;
        }

        @Override
        public Bitmap toBitmap() {
            return bitmap;
        }

        @Override
        public void close() {
            open.set(false);
        }
    }
}
