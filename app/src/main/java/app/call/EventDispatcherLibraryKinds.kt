package app.call

import android.os.Build
import android.view.View
import c1.E0_2
import kotlinx.coroutines.flow.FlowCollector
import V1.P_2
import V1.Q_2

// EventDispatcher's kinds 1 to 4, moved out of EventDispatcher.kt: collectors of library internals that R8
// merged into it (an unidentified library internal, MotionDurationScale's scale factor, probably foundation's
// API 34 stylus handwriting, and Flow.first's collector). The libraries serve them; nothing in the app does.
class EventDispatcherLibraryKinds(val target: Any?, val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(state: Any?) {
        // Kinds other than 1 to 4 do nothing. Each kind casts the target, so a target of another
        // type throws.
        when (kind) {
            1 -> {
                val sheet = target as P_2
                // Once the state is Q_2, the call is not repeated.
                if (sheet.S.m() !is Q_2) {
                    P_2.d(sheet, true)
                }
            }
            // The state must be a Number and is passed on as a Float.
            2 -> (target as E0_2).a.g((state as Number).toFloat())
            3 -> {
                val node = target as h0.u_2
                // This call is made only on API level 34 and above; older devices skip it.
                if (Build.VERSION.SDK_INT >= 34) {
                    h0.i_2.a.a(node.z(), node.b as View)
                }
            }
            4 -> {
                (target as kotlin.jvm.internal.v_2).a = state
                // The value is stored before the throw, so the caller can read it after collection
                // ends early.
                throw k5.a_2(this)
            }
        }
    }
}
