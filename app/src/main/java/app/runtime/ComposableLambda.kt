@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.runtime

import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImpl

// ---------------------------------------------------------------------------
// ComposableLambda — wraps the body of a composable lambda and records the
// recompose scopes that read it, so that replacing the body invalidates them.
// ---------------------------------------------------------------------------
class ComposableLambda(
    val key: Int,
    private var block: Any?,
    private val isTracking: Boolean
) : Function2<Composer, Int, Any?>,
    Function3<Any?, Composer, Int, Any?>,
    Function4<Any?, Any?, Composer, Int, Any?> {

    // Recompose scopes that have read this lambda.
    private var scope: RecomposeScopeImpl? = null
    /**
     * Most lambdas are read by one scope, so this list is created only when a second, incompatible
     * scope reads it.
     */
    private var scopes: ArrayList<RecomposeScopeImpl>? = null

    override fun invoke(p1: Composer, p2: Int): Any? {
        p1.startRestartGroup(key)
        recordScope(p1)
        // Slot 0 gets 2 shl 1 = 4 when this wrapper changed, else 1 shl 1 = 2, merged with the
        // caller's bits.
        val markedHash = p2 or (if (p1.changed(this)) encodeChangedBits(2, 0) else encodeChangedBits(1, 0))
        @Suppress("UNCHECKED_CAST")
        val result = (block as (Composer, Int) -> Any?)(p1, markedHash)
        @Suppress("UNCHECKED_CAST")
        p1.endRestartGroup()?.updateScope(this as (Composer, Int) -> Unit)
        return result
    }

    override fun invoke(p1: Any?, p2: Composer, p3: Int): Any? {
        p2.startRestartGroup(key)
        recordScope(p2)
        val markedHash = (if (p2.changed(this)) encodeChangedBits(2, 1) else encodeChangedBits(1, 1)) or p3
        @Suppress("UNCHECKED_CAST")
        val result = (block as (Any?, Composer, Int) -> Any?).invoke(p1, p2, markedHash)
        // The restart replays the captured argument and sets bit 0 on the caller's bits.
        p2.endRestartGroup()?.updateScope { nc, _ -> invoke(p1, nc, p3 or 1) }
        return result
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Composer, p4: Int): Any? {
        p3.startRestartGroup(key)
        recordScope(p3)
        val markedHash = (if (p3.changed(this)) encodeChangedBits(2, 2) else encodeChangedBits(1, 2)) or p4
        @Suppress("UNCHECKED_CAST")
        val result = (block as (Any?, Any?, Composer, Int) -> Any?)(p1, p2, p3, markedHash)
        p3.endRestartGroup()?.updateScope { nc, _ -> invoke(p1, p2, nc, p4 or 1) }
        return result
    }

    /**
     * Only tracking lambdas record readers, and a compatible entry is overwritten so the list does
     * not grow with repeated reads.
     */
    private fun recordScope(composer: Composer) {
        if (!isTracking) return
        val s = composer.recomposeScope as RecomposeScopeImpl? ?: return
        s.used = true
        if (isCompatibleScope(scope, s)) {
            scope = s
        } else {
            scopes = scopes?.apply {
                for (i in indices) {
                    if (isCompatibleScope(get(i), s)) {
                        set(i, s)
                        // This exits recordScope early; the list was changed in place, so skipping
                        // the assignment loses nothing.
                        return
                    }
                }
                add(s)
            } ?: arrayListOf(s)
        }
    }

    fun update(newLambda: Any?) {
        if (block == newLambda) return
        // Going from a null body means nothing has read it yet, so nothing is invalidated.
        val invalidate = block == null
        block = newLambda
        if (!invalidate && isTracking) {
            // Invalidate the scopes that read the previous body.
            val s = scope
            if (s != null) {
                s.invalidate()
                scope = null
            }
            val list = scopes
            if (list != null) {
                for (i in 0 until list.size) {
                    list[i].invalidate()
                }
                // Scopes drop out after invalidation and are recorded again only when they read
                // the lambda anew.
                list.clear()
            }
        }
    }
}
