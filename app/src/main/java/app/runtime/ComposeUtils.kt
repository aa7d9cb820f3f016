@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.runtime

import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImpl

// ---------------------------------------------------------------------------
// encodeChangedBits / isCompatibleScope — low-level helpers used by both this
// file and ComposableLambda.kt.
// ---------------------------------------------------------------------------
@JvmField
val emptyLongKeyedMap = LongKeyedMap(0, LongArray(0), arrayOf<Any?>())

/**
 * Three bits per parameter after a one-bit offset, wrapping every 10 slots: flags 2 at count 1
 * give 2 shl 4 = 32.
 */
internal fun encodeChangedBits(flags: Int, count: Int): Int {
    val shift = (count % 10) * 3 + 1
    return flags shl shift
}

/**
 * One wrapper per remembered slot; later calls only swap the body, invalidating readers when it
 * differs.
 */
internal fun rememberComposableLambda(key: Int, block: Function<*>, composer: Composer): ComposableLambda {
    var remembered = composer.rememberedValue()
    if (remembered === Composer.Empty) {
        remembered = ComposableLambda(key, block, true)
        composer.updateRememberedValue(remembered)
    }
    val lambda = remembered as ComposableLambda
    lambda.update(block)
    return lambda
}

/**
 * A null or no-longer-valid scope may be replaced; a matching anchor means the same group.
 */
internal fun isCompatibleScope(left: RecomposeScopeImpl?, right: RecomposeScopeImpl): Boolean {
    return left == null || (!left.valid || left == right || left.anchor == right.anchor)
}
