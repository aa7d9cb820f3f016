/*
 * Holds one PeerConnectionFactory for the process, created on first request and returned unchanged
 * afterwards, together with the ICE configuration each new peer connection uses. Creation
 * initializes the WebRTC library with the application context and wires video encoders and
 * decoders to a lazily created shared EGL context. It also builds a Java audio device module.
 */
package app.call

import android.content.Context
import android.os.Build
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.audio.JavaAudioDeviceModule

object PeerConnections {
    private var factory: PeerConnectionFactory? = null
    private val eglBaseLazy = lazy { EglBase.create() }

    private fun getEglContext() = eglBaseLazy.value.eglBaseContext

    fun getOrCreateFactory(context: Context): PeerConnectionFactory {
        // Once a factory is cached, the context argument is ignored, so later callers get the
        // factory built from the first caller's application context.
        factory?.let { return it }

        val initOptions = PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
            .setEnableInternalTracer(false)
            .createInitializationOptions()
        PeerConnectionFactory.initialize(initOptions)

        val videoEncoderFactory = DefaultVideoEncoderFactory(getEglContext(), true, true)
        val videoDecoderFactory = DefaultVideoDecoderFactory(getEglContext())

        val isSamsung = Build.MANUFACTURER.lowercase() == "samsung"
        // Samsung devices turn off the hardware echo canceller and noise suppressor; every other
        // manufacturer uses the hardware versions.
        val hwProcessing = !isSamsung
        val audioDeviceModule = JavaAudioDeviceModule.builder(context.applicationContext)
            .setUseHardwareAcousticEchoCanceler(hwProcessing)
            .setUseHardwareNoiseSuppressor(hwProcessing)
            .createAudioDeviceModule()

        val newFactory = PeerConnectionFactory.builder()
            .setAudioDeviceModule(audioDeviceModule)
            .setVideoEncoderFactory(videoEncoderFactory)
            .setVideoDecoderFactory(videoDecoderFactory)
            .createPeerConnectionFactory()

        factory = newFactory
        return newFactory
    }

    fun createRtcConfiguration(): PeerConnection.RTCConfiguration {
        val iceServers = listOf(
            PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer()
        )

        return PeerConnection.RTCConfiguration(iceServers).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            // Continual gathering keeps collecting candidates after the first round, so new
            // network paths can appear for an ICE restart. The receiving timeout (5000) and backup
            // ping interval (2000) are in milliseconds.
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            iceConnectionReceivingTimeout = 5000
            iceBackupCandidatePairPingInterval = 2000
        }
    }
}
