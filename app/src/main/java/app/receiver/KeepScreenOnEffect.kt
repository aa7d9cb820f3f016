/*
 * For every kind, adds FLAG_KEEP_SCREEN_ON to the activity's window and returns a
 * KeepScreenOnDisposable built with the same activity and kind.
 */
package app.receiver

import android.app.Activity
import android.view.WindowManager

class KeepScreenOnEffect(
    val activity: Activity?,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(effectScope: Any?): Any? {
        when (kind) {
            0 -> {
                // A null activity or window skips addFlags, yet a disposable is still returned;
                // effectScope is never read.
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                return KeepScreenOnDisposable(activity, 0)
            }
            1 -> {
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                return KeepScreenOnDisposable(activity, 1)
            }
            else -> {
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                return KeepScreenOnDisposable(activity, 2)
            }
        }
    }
}
