package app.session;

import app.drawing.ToolMode;
import n0.x2_2;
import org.webrtc.VideoTrack;

/**
 * Holds every argument of the call screen, so recomposition can call it again with the same
 * values.
 */
public final class VideoTrackContent implements V4.e_2 {
   public final String title;
   public final int id;
   public final VideoTrack track;
   public final I0.c_2 renderer;
   public final A0.w_2 layout;
   public final ToolMode overlay;
   public final boolean mirrored;
   public final float width;
   public final float height;
   public final V4.a_2 startAction;
   public final V4.a_2 stopAction;
   public final V4.c_2 onSwitch;
   public final V4.a_2 retryAction;
   public final V4.c_2 onSelect;
   public final V4.a_2 closeAction;
   public final boolean interactive;
   public final V4.a_2 muteAction;
   public final V4.a_2 unmuteAction;
   public final boolean visible;
   public final V4.a_2 toggleAction;
   public final x2_2 extra;
   public final int label;
   public final int content;
   public final int onClose;

   public VideoTrackContent(String title, int id, VideoTrack track, I0.c_2 renderer, A0.w_2 layout, ToolMode overlay,
         boolean mirrored, float width, float height, V4.a_2 startAction, V4.a_2 stopAction, V4.c_2 onSwitch,
         V4.a_2 retryAction, V4.c_2 onSelect, V4.a_2 closeAction, boolean interactive, V4.a_2 muteAction,
         V4.a_2 unmuteAction, boolean visible, V4.a_2 toggleAction, x2_2 extra, int label, int content, int onClose) {
      this.title = title;
      this.id = id;
      this.track = track;
      this.renderer = renderer;
      this.layout = layout;
      this.overlay = overlay;
      this.mirrored = mirrored;
      this.width = width;
      this.height = height;
      this.startAction = startAction;
      this.stopAction = stopAction;
      this.onSwitch = onSwitch;
      this.retryAction = retryAction;
      this.onSelect = onSelect;
      this.closeAction = closeAction;
      this.interactive = interactive;
      this.muteAction = muteAction;
      this.unmuteAction = unmuteAction;
      this.visible = visible;
      this.toggleAction = toggleAction;
      this.extra = extra;
      this.label = label;
      this.content = content;
      this.onClose = onClose;
   }

   @Override
   public final Object invoke(Object composerArg, Object force) {
      q0.o_2 composer = (q0.o_2) composerArg;
      // Only the first changed-flags word gets the force bit; the other two words are passed on
      // unchanged apart from normalising.
      int updated = q0.d_2.X(this.label | 1);
      int updated1 = q0.d_2.X(this.content);
      int updated2 = q0.d_2.X(this.onClose);
      CallScreens.calls(title, id, track, renderer, layout, overlay, mirrored, width, height, startAction, stopAction, onSwitch, retryAction, onSelect, closeAction, interactive, muteAction, unmuteAction, visible, toggleAction, extra, composer, updated, updated1, updated2);
      return I4.A_2.a;
   }
}
