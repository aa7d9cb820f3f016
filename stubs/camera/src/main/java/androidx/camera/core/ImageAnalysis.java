/* Stand-in (stubs/camera) for CameraX, which gets no camera frames under Robolectric: only the members the app calls. See ProcessCameraProvider.java. */
package androidx.camera.core;

import android.util.Size;
import java.util.concurrent.Executor;

/** The frame-analysis use case: the bound camera hands frames to the analyzer on the analyzer's executor. */
public final class ImageAnalysis extends UseCase {
    /** A new frame is handed on only after the analyzer closed the last one; frames in between are dropped. */
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    /** Receives each frame; it must close the frame for the next one to come. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Frames that come after this go to no analyzer. */
    public void clearAnalyzer() {
        this.executor = null;
        this.analyzer = null;
    }

    /**
     * Gives the executor passed to setAnalyzer, unlike CameraX, which gives the builder's
     * background executor.
     */
    public Executor getBackgroundExecutor() {
        return executor;
    }

    public Analyzer getAnalyzer() {
        return analyzer;
    }

    /** The stand-in's frames keep the scene's size, and it always keeps only the latest frame. */
    public static final class Builder {
        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
