package app.session;

import app.call.VoiceCallClient;

/**
 * Mute toggle that copies the track's enabled state into UI state. Both branches are the same, so
 * kind doesn't change what happens.
 */
public final class SyncValueAction implements V4.a_2 {
   public final int kind;
   public final VoiceCallClient voiceCall;
   public final q0.U_2 content;

   public SyncValueAction(VoiceCallClient voiceCall, q0.U_2 content, int kind) {
      this.kind = kind;
      this.voiceCall = voiceCall;
      this.content = content;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0: {
            VoiceCallClient voiceCall = this.voiceCall;
            voiceCall.toggleMute();
            // Read after the toggle, so UI state shows the new state, not the old one.
            Boolean enabled = (Boolean) voiceCall.trackEnabledState.getValue();
            this.content.setValue(enabled);
            return kotlin.Unit.INSTANCE;
         }
         default: {
            VoiceCallClient voiceCall = this.voiceCall;
            voiceCall.toggleMute();
            Boolean enabled = (Boolean) voiceCall.trackEnabledState.getValue();
            this.content.setValue(enabled);
            return kotlin.Unit.INSTANCE;
         }
      }
   }
}
