/*
 * Collects the repository flow with a kind 0 DispatchCollector, so helpersState is true while any
 * hover Enter stays unmatched; load suspends until that flow ends.
 */
package app.room

import androidx.compose.runtime.MutableState
import java.util.ArrayList

class HelpListLoader(
    private val repository: HelpRepository,
    private val helpersState: MutableState<Any?>
) {
    suspend fun load() {
        val list = ArrayList<Any?>()
        val collector = DispatchCollector(kind = 0, target = list, holder = helpersState)
        repository.flow.collect(collector)
    }
}
