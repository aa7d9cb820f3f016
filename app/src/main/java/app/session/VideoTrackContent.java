/*
 * Restart lambda for the main call screen: its twenty-one arguments and three flag words are
 * stored as fields, and invoke hands them back to CallScreens.calls, together with the composer,
 * in the order they were received.
 */
package app.session;

import app.drawing.ToolMode;
import n0.x2_2;
import org.webrtc.VideoTrack;

/**
 * Holds every argument of the call screen, so recomposition can call it again with the same
 * values.
 */
public final class VideoTrackContent implements V4.e_2 {
   public final String friendName;
   public final int duration;
   public final VideoTrack track;
   public final I0.c_2 remotePointer;
   public final A0.w_2 strokes;
   public final ToolMode toolMode;
   public final boolean isMuted;
   /**
    * Both levels are passed on as they are; no range is checked here.
    */
   public final float micLevel;
   public final float remoteLevel;
   public final V4.a_2 onToggleMute;
   public final V4.a_2 onOpenAudio;
   public final V4.c_2 onToolSelected;
   public final V4.a_2 onClear;
   public final V4.c_2 onGesture;
   public final V4.a_2 onHangUp;
   public final boolean drawMode;
   public final V4.a_2 onToggleDrawMode;
   public final V4.a_2 onScreenshot;
   public final boolean isRecording;
   public final V4.a_2 onToggleRecording;
   public final x2_2 snackbarHostState;
   /**
    * The three words carry the flags for the parameters and are passed back in this same order, so
    * they must stay aligned with the argument list.
    */
   public final int changed;
   public final int changed1;
   public final int changed2;

   /**
    * The constructor only assigns fields, so strokes, track and snackbarHostState are the same
    * instances the screen was first called with.
    */
   public VideoTrackContent(String friendName, int duration, VideoTrack track, I0.c_2 remotePointer, A0.w_2 strokes, ToolMode toolMode,
         boolean isMuted, float micLevel, float remoteLevel, V4.a_2 onToggleMute, V4.a_2 onOpenAudio, V4.c_2 onToolSelected,
         V4.a_2 onClear, V4.c_2 onGesture, V4.a_2 onHangUp, boolean drawMode, V4.a_2 onToggleDrawMode,
         V4.a_2 onScreenshot, boolean isRecording, V4.a_2 onToggleRecording, x2_2 snackbarHostState, int changed, int changed1, int changed2) {
      this.friendName = friendName;
      this.duration = duration;
      this.track = track;
      this.remotePointer = remotePointer;
      this.strokes = strokes;
      this.toolMode = toolMode;
      this.isMuted = isMuted;
      this.micLevel = micLevel;
      this.remoteLevel = remoteLevel;
      this.onToggleMute = onToggleMute;
      this.onOpenAudio = onOpenAudio;
      this.onToolSelected = onToolSelected;
      this.onClear = onClear;
      this.onGesture = onGesture;
      this.onHangUp = onHangUp;
      this.drawMode = drawMode;
      this.onToggleDrawMode = onToggleDrawMode;
      this.onScreenshot = onScreenshot;
      this.isRecording = isRecording;
      this.onToggleRecording = onToggleRecording;
      this.snackbarHostState = snackbarHostState;
      this.changed = changed;
      this.changed1 = changed1;
      this.changed2 = changed2;
   }

   @Override
   public final Object invoke(Object composerArg, Object force) {
      q0.o_2 composer = (q0.o_2) composerArg;
      // Only the first changed-flags word gets the force bit; the other two words are passed on
      // unchanged apart from normalising.
      int updated = q0.d_2.X(this.changed | 1);
      int updated1 = q0.d_2.X(this.changed1);
      int updated2 = q0.d_2.X(this.changed2);
      // The argument order must match CallScreens.calls exactly, because adjacent parameters share
      // types, such as micLevel and remoteLevel or onToggleMute and onOpenAudio. A swapped pair
      // would still compile but would wire the wrong value or handler.
      CallScreens.calls(friendName, duration, track, remotePointer, strokes, toolMode, isMuted, micLevel, remoteLevel, onToggleMute, onOpenAudio, onToolSelected, onClear, onGesture, onHangUp, drawMode, onToggleDrawMode, onScreenshot, isRecording, onToggleRecording, snackbarHostState, composer, updated, updated1, updated2);
      return kotlin.Unit.INSTANCE;
   }
}
