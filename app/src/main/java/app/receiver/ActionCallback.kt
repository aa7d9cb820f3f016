/*
 * Routes one incoming value to a behaviour chosen by kind, casting the four untyped slots to
 * whatever that branch expects. Kinds 0 and 4 handle an activity result, kind 2 handles edited
 * phone text, kind 3 handles country rows for a lazy list, and the else branch handles ICE
 * connection states. The secondary constructors fix the kind and place their arguments into the
 * slots in their own order, so each branch's casts depend on which constructor built the instance.
 */
package app.receiver

import android.app.Activity
import android.content.Intent
import app.auth.Country
import app.auth.CountryListLambda
import app.auth.CountryRowContent
import app.call.CallStateNotifier
import app.call.PeerConnectionWrapper
import app.common.IndexedItemLambda
import app.drawing.ActivityResultHandler
import app.ui.notifyPhoneChange
import app.session.RecordingStartedNotifier
import app.session.setFlagValue
import app.theme.TextScaler
import app.signaling.IceEvent
import app.signaling.OfferEvent
import app.signaling.SignalingClient
import app.signaling.SignalingMessage
import app.util.KeySelectorLambda
import kotlin.jvm.internal.Ref
import n0.x2_2
import org.webrtc.PeerConnection
import q0.U_2

// Single-argument callback shared by several screens; kind selects the behaviour.
class ActionCallback(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * Kind 2: phoneState goes to first, onChange to second, countryState to third and onUpdate to
     * fourth.
     */
    constructor(
        onChange: (Any?) -> Any?,
        onUpdate: (Any?) -> Any?,
        countryState: U_2<Any?>,
        phoneState: U_2<Any?>,
    ) : this(phoneState, onChange, countryState, onUpdate, 2)

    /**
     * Kind 5 reaches the else branch; wasConnected is stored in third and isActive in second,
     * which reverses their parameter order.
     */
    constructor(
        stateNotifierRef: Ref.ObjectRef<*>,
        wasConnected: U_2<Any?>,
        isActive: U_2<Any?>,
        disconnectedFlag: U_2<Any?>,
    ) : this(stateNotifierRef, isActive, wasConnected, disconnectedFlag, 5)

    /**
     * Kind 1: peerConnection goes to first, scope to second, signaling to third and roomId to
     * fourth.
     */
    constructor(
        scope: l5.c_2,
        peerConnection: PeerConnectionWrapper,
        signaling: SignalingClient,
        roomId: String,
    ) : this(peerConnection, scope, signaling, roomId, 1)

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val result = arg as e.a_2
                val resultCode = result.a
                // A result code other than RESULT_OK, or a result without data, leaves third
                // untouched and starts nothing.
                if (resultCode == Activity.RESULT_OK) {
                    val resultData: Intent? = result.b
                    if (resultData != null) {
                        // third receives the handler's boolean before the check, so a refusal is
                        // recorded as false; only true passes ShowRecordingStarted, built from
                        // fourth, to g5.D_2.w along with second.
                        val isGranted: Boolean = (first as ActivityResultHandler).handleResult(resultData, resultCode)
                        (third as U_2<Any?>).value = isGranted
                        if (isGranted) {
                            g5.D_2.w(second as l5.c_2, null, null, ShowRecordingStarted(fourth as x2_2, null), 3)
                        }
                    }
                }
            }
            2 -> {
                // Non-digit characters are removed before the number is cut to the selected
                // country's nationalDigits, so "(555) 12" becomes "55512".
                val phone: String = (arg as String).filter { it.isDigit() }
                val countryState = third as U_2<Any?>
                // countryState.value must hold a Country or the cast throws; an empty digit string
                // is still passed on.
                val trimmed = d5.l_2.r0((countryState.value as Country).nationalDigits, phone)
                val phoneState = first as U_2<Any?>
                phoneState.value = trimmed
                // phoneState is written first, so notifyPhoneChange sees the new value through it.
                notifyPhoneChange(
                    second as (Any?) -> Any?,
                    fourth as (Any?) -> Any?,
                    phoneState,
                    countryState
                )
            }
            3 -> {
                val lazyList = arg as a0.f_2
                val keySelector = KeySelectorLambda(19)
                val countries = first as List<*>
                // size is read once here, and the key, type and row lambdas all capture the same
                // list object.
                val size = countries.size
                val itemKey = IndexedItemLambda(18, keySelector, countries)
                val itemType = CountryListLambda(0, countries)
                val selectedCountry = third as Country
                val textScaleConfig = fourth as TextScaler
                val onSelect = second as (Any?) -> Any?
                val rowContent = CountryRowContent(countries, onSelect, selectedCountry, textScaleConfig)
                val itemContent = y0.a_2(-632812321, rowContent, true)
                val interval = B.e_2(itemKey, itemType, itemContent)
                lazyList.a.a(size, interval)
            }
            4 -> {
                // This follows the same flow as kind 0, except that second is cast to g5.B_2 and
                // RecordingStartedNotifier is passed instead of ShowRecordingStarted.
                val result = arg as e.a_2
                val resultCode = result.a
                if (resultCode == Activity.RESULT_OK) {
                    val resultData: Intent? = result.b
                    if (resultData != null) {
                        val isGranted: Boolean = (first as ActivityResultHandler).handleResult(resultData, resultCode)
                        (third as U_2<Any?>).value = isGranted
                        if (isGranted) {
                            g5.D_2.w(second as g5.B_2, null, null, RecordingStartedNotifier(fourth as x2_2, null), 3)
                        }
                    }
                }
            }
            else -> {
                val state: PeerConnection.IceConnectionState = arg as PeerConnection.IceConnectionState
                val isConnected = third as U_2<Any?>
                if (state == PeerConnection.IceConnectionState.CONNECTED ||
                    state == PeerConnection.IceConnectionState.COMPLETED
                ) {
                    isConnected.value = true
                }
                // The notifier is read from the ref on every call, so it can be set after this
                // callback exists; while it is null, the state is not forwarded.
                val notifier = (first as Ref.ObjectRef<*>).element as CallStateNotifier?
                if (notifier != null) {
                    notifier.onIceConnectionStateChanged(state)
                }
                // A CLOSED that arrives before any CONNECTED or COMPLETED changes nothing; after
                // one, second becomes false and fourth is flagged true. Nothing here resets the
                // connected flag.
                if ((isConnected.value as Boolean) && state == PeerConnection.IceConnectionState.CLOSED) {
                    (second as U_2<Any?>).value = false
                    setFlagValue(fourth as U_2<Any?>, true)
                }
            }
        }
        return Unit
    }
}
