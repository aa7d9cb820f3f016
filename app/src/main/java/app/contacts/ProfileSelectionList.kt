package app.contacts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ProfileSelectionList(
    private val entries: ArrayList<AccountInfo>,
    private val enabled: Boolean,
    private val selected: AccountInfo?,
    private val onSelect: (AccountInfo) -> Unit,
    val kind: Int,
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        val account = entries[index]
        // This compares by reference. An equal but separate AccountInfo instance is not marked as
        // selected.
        val isSelected = selected === account
        // kind is not a remember key, so a changed kind keeps the old callback until onSelect or
        // account changes.
        val callback = remember(onSelect, account) { InvokeWithArgAction(onSelect, account, kind) }
        AccountRow(
            account = account,
            enabled = enabled,
            isSelected = isSelected,
            onSelect = callback,
        )
    }
}
