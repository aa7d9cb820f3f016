/*
 * Turns one Function1 into many small, unrelated callbacks, choosing the behaviour by kind and
 * casting the captured target to whatever that kind needs. Kinds 1, 2, 3 and 5 return strings. All
 * other kinds do their work through target or p0 and return Unit. Nothing is shared between calls
 * beyond the two constructor values, so one instance always behaves the same way.
 */
package app.call

import android.content.Context
import app.helper.MessageStore
import chat.ChatMessage
import app.settings.HelperInfo
import app.settings.ShareDiagnosticsStore
import com.prilevel.android.capture.ScreenCaptureService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.regex.Pattern

/**
 * target must be of the type that the chosen kind casts it to; a mismatch throws
 * ClassCastException when invoke runs, not when the object is built.
 */
class CallbackDispatcher(val target: Any?, val kind: Int) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        when (kind) {
            // Prints a placeholder instead of the collection itself, which would otherwise recurse
            // into its own toString; a null element prints "null".
            1 -> return (if (p0 === target) "(this Collection)" else p0.toString())
            2 -> {
                val it = p0 as Map.Entry<*, *>
                val map = target as J4.e_2
                // Key and value are checked separately, so an entry whose value is the map itself
                // prints as "k=(this Map)".
                return "${if (it.key === map) "(this Map)" else it.key.toString()}=${if (it.value === map) "(this Map)" else it.value.toString()}"
            }
            3 -> {
                val it = p0 as Int
                val descriptor = target as r5.e_2
                return descriptor.d[it] + ": " + descriptor.e[it].b()
            }
            4 -> {
                return kotlin.Unit
            }
            5 -> {
                val it = p0 as Int
                val descriptor = target as t5.M_2
                return descriptor.e[it] + ": " + descriptor.i(it).b()
            }
            6 -> {
                for (v in p0 as List<T3.a_2>) {
                    val vt = v.a.l()
                    val info = v.a
                    // l() is read twice from the same object, so an entry goes on only when l()
                    // returns 8 or 7.
                    if (vt != 8 && info.l() != 7) continue
                    val raw = info.k() ?: continue
                    val matchesScheme = raw.startsWith("mirrorapp://room/", ignoreCase = true)
                    // Otherwise accept a bare six-character room code
                    val pin6Match = Pattern.compile("[A-Za-z0-9]{6}").matcher(raw).matches()
                    if (matchesScheme || pin6Match) {
                        (target as kotlin.jvm.functions.Function1<String, kotlin.Unit>).invoke(raw)
                        // Only the first matching entry is handed on; later entries are not
                        // examined.
                        break
                    }
                }
                return kotlin.Unit
            }
            7 -> {
                (target as () -> kotlin.Unit).invoke()
                return kotlin.Unit
            }
            8 -> {
                // Uppercases first, then keeps only allowed characters, e.g. "ab-c0d1efg" gives
                // "AB-C0D1EFG", which filters to "ABCDEFG" and is cut to "ABCDEF".
                val filtered = (p0 as String).uppercase()
                    .filter { c -> c in "ABCDEFGHJKLMNPQRSTUVWXYZ23456789" }
                    .take(6)
                (target as kotlin.jvm.functions.Function1<String, kotlin.Unit>).invoke(filtered)
                return kotlin.Unit
            }
            9 -> {
                val `$this$semantics` = p0 as i1.j_2
                val member = target as MemberInfo
                i1.s_2.d(`$this$semantics`, member.name + ", " + member.relationship)
                return kotlin.Unit
            }
            10 -> {
                val `$this$semantics` = p0 as i1.j_2
                i1.s_2.d(`$this$semantics`, "Volume")
                val volume = target as q0.X_2
                // The percentage is truncated, so 0.456 is announced as "45 percent".
                i1.q_2.b.a(`$this$semantics`, "${(volume.f() * 100).toInt()} percent")
                i1.q_2.c.a(`$this$semantics`, i1.f_2(volume.f(), a5.d_2(0f, 1f), 0))
                return kotlin.Unit
            }
            11 -> {
                val result = p0 as e.a_2
                val resultCode = result.a
                // The service starts only for code -1 with a non-null b; any other code, or a null
                // b, does nothing.
                if (resultCode == -1) {
                    result.b?.let {
                        (target as Context).startForegroundService(
                            ScreenCaptureService.createStartIntent(target, resultCode, it)
                        )
                    }
                }
                return kotlin.Unit
            }
            12 -> {
                val msg = p0 as ChatMessage
                (target as MessageStore).addMessage(msg)
                return kotlin.Unit
            }
            13 -> {
                val enabled = p0 as Boolean
                (target as CoroutineScope).launch { ShareDiagnosticsStore.update(enabled) }
                return kotlin.Unit
            }
            else -> {
                // Every kind outside 1 to 13, including 0 and negatives, lands here and is built
                // like kind 9 from name and relationship.
                val `$this$semantics` = p0 as i1.j_2
                val helper = target as HelperInfo
                i1.s_2.d(`$this$semantics`, helper.name + ", " + helper.relationship)
                return kotlin.Unit
            }
        }
    }
}
