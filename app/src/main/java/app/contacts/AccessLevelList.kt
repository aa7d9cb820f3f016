package app.contacts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class AccessLevelList(
    private val entries: ArrayList<AccessLevel>,
    private val enabled: Boolean,
    private val selected: AccessLevel?,
    private val onSelect: (AccessLevel) -> Unit,
    val kind: Int,
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        val level = entries[index]
        // This compares by reference. An equal but separate AccessLevel instance is not marked as
        // selected.
        val isSelected = selected === level
        // kind is not a remember key, so a changed kind keeps the old callback until onSelect or
        // level changes.
        val callback = remember(onSelect, level) { InvokeWithArgAction(onSelect, level, kind) }
        AccessLevelRow(
            level = level,
            enabled = enabled,
            isSelected = isSelected,
            onSelect = callback,
        )
    }
}
