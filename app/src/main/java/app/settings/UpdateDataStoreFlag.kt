package app.settings

import I4.A_2
import M4.d_2
import N4.a_2
import O4.j_2
import X3.c_2
import g5.B_2
import storage.UpdateDataStoreEntry
import storage.dataStore

/**
 * A suspend lambda that writes the enabled flag to the data store; create gives each invocation a
 * fresh instance with its own label, so one object never runs twice.
 */
class UpdateDataStoreFlag(

    @JvmField val enabled: Boolean,

    d: d_2<Any?>?

) : j_2(2, d), V4.e_2<Any?, Any?, Any?> {

    // 0 before the first run, 1 after resuming from the data store update
    @JvmField
    var label: Int = 0

    override fun create(value: Any?, completion: d_2<*>): d_2<*> {

        return UpdateDataStoreFlag(enabled, completion as d_2<Any?>)

    }

    override fun invoke(p1: Any?, p2: Any?): Any? {

        return (create(p1 as B_2, p2 as d_2<*>) as UpdateDataStoreFlag).invokeSuspend(A_2.a)

    }

    public override fun invokeSuspend(value: Any?): Any? {

        val suspended = a_2.COROUTINE_SUSPENDED

        val unit = A_2.a

        when (label) {

            0 -> {

                // Rethrows if the resumed value carries a failure, before any work is started.
                c_2.L(value)

                // The label is set before the call so that, if it suspends, resumption goes to
                // branch 1 instead of writing the entry again.
                label = 1

                val store = dataStore

                val entry = UpdateDataStoreEntry(enabled, null)

                val result = store.t(Z1.f_2(entry, null), this)

                // Returning the marker hands control back to the caller; the write's result is
                // picked up later in branch 1.
                if (result == suspended) return suspended

            }

            1 -> c_2.L(value)

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")

        }

        return unit

    }

}
