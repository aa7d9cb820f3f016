package app.call

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes a suspended SDP step: with the SessionDescription for create, with Unit for set, or with
 * the failure. [kind] only tags the failure message.
 */
open class ContinuationSdpObserver<T>(private val cont: Continuation<T>, private val kind: Int) : SdpObserver {
    @Suppress("UNCHECKED_CAST")
    override fun onCreateSuccess(sdp: SessionDescription) = cont.resume(sdp as T)

    @Suppress("UNCHECKED_CAST")
    override fun onSetSuccess() = cont.resume(Unit as T)

    override fun onCreateFailure(error: String?) = cont.resumeWithException(IllegalStateException("SDP create failed ($kind): $error"))

    override fun onSetFailure(error: String?) = cont.resumeWithException(IllegalStateException("SDP set failed ($kind): $error"))
}

class OfferSdpObserver<T>(cont: Continuation<T>, kind: Int = 0) : ContinuationSdpObserver<T>(cont, kind)

class AnswerSdpObserver<T>(cont: Continuation<T>, kind: Int = 0) : ContinuationSdpObserver<T>(cont, kind)

class LocalSdpObserver<T>(cont: Continuation<T>, kind: Int = 0) : ContinuationSdpObserver<T>(cont, kind)

class SetRemoteObserver<T>(cont: Continuation<T>, kind: Int = 0) : ContinuationSdpObserver<T>(cont, kind)
