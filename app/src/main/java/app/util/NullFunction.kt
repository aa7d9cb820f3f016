/*
 * A shared no-argument function object whose every call returns null.
 */
package app.util

internal object NullFunction : () -> Any? {
    override fun invoke() = null
}
