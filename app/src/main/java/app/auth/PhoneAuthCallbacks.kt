/*
 * Runs one of several callbacks, chosen by the integer id fixed when the object is built. Each
 * constructor packs its arguments into five untyped slots, and invoke casts them back according to
 * id. Id 0 applies a country picked from a dropdown. Id 1 reacts to a boolean result by loading
 * contacts in a coroutine or raising a flag. Id 2 fills a lazy list with a search field, a title
 * and the contact rows.
 */
package app.auth

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.contacts.ActionItemContent
import app.contacts.ContactEntry
import app.contacts.ContactItemList
import app.family.NoContactsText
import app.family.PickerTitle
import app.theme.TextScaler
import app.ui.notifyPhoneChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PhoneAuthCallbacks : (Any?) -> Unit {
    /**
     * Selects the branch in invoke; the meaning of each value slot depends on it.
     */
    val id: Int
    val value0: Any?
    val value1: Any?
    val value2: Any?
    val value3: Any?
    val value4: Any?

    constructor(
        scope: CoroutineScope,
        target: Any?,
        state: MutableState<*>,
        flag: MutableState<*>,
        doneFlag: MutableState<*>,
        id: Int,
    ) {
        // Used for any id other than 0 and 2; id 1 loads contacts, every other id handles messages.
        this.id = id
        // Slots must match the casts in branch 1: value0 receives the loaded contacts, value1 and
        // value2 are Boolean flags, and value4 must be a Context or the cast fails when p0 is
        // true.
        this.value3 = scope
        this.value4 = target
        this.value0 = state
        this.value1 = flag
        this.value2 = doneFlag
    }

    constructor(
        entries: List<*>,
        query: String,
        onQueryChange: Function1<*, *>,
        textScaler: TextScaler,
        onEntryClick: Function1<*, *>,
    ) {
        // textScaler goes in value2 and onQueryChange in value3, the reverse of parameter order,
        // to match the casts in branch 2.
        this.id = 2
        this.value0 = entries
        this.value1 = query
        this.value3 = onQueryChange
        this.value2 = textScaler
        this.value4 = onEntryClick
    }

    constructor(
        country: MutableState<*>,
        expanded: MutableState<*>,
        onValueChange: Function1<*, *>,
        onValidChange: Function1<*, *>,
        number: MutableState<*>,
    ) {
        // The number state goes in value2, after the two callbacks, as branch 0 expects.
        this.id = 0
        this.value0 = country
        this.value1 = expanded
        this.value3 = onValueChange
        this.value4 = onValidChange
        this.value2 = number
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?) {
        when (this.id) {
            0 -> {
                val country = p0 as Country
                val selected = value0 as MutableState<Country>
                // The selection is written and the dropdown closed before notifyPhoneChange runs,
                // so the notification sees the new country.
                selected.value = country
                (value1 as MutableState<Boolean>).value = false
                val number = value2 as MutableState<String>
                notifyPhoneChange(value3 as (String) -> Unit, value4 as (Boolean) -> Unit, number, selected)
            }

            1 -> {
                // The contacts arrive later, when the launched coroutine finishes, while value2 is
                // set to true at once in both cases.
                if (p0 as Boolean) {
                    val context = value4 as Context
                    val state = value0 as MutableState<Any?>
                    (value3 as CoroutineScope).launch {
                        state.value = loadContacts(context)
                    }
                } else {
                    (value1 as MutableState<Boolean>).value = true
                }
                (value2 as MutableState<Boolean>).value = true
            }

            2 -> {
                val scope = p0 as LazyListScope
                val query = value1 as String
                val onQueryChange = value3 as (String) -> Unit
                val textScaler = value2 as TextScaler
                // Item order is fixed: search field, title, then either the empty notice or one
                // row per entry; three entries give five items, none gives three.
                scope.item {
                    ActionItemContent(0, query, onQueryChange)(this)
                }
                scope.item {
                    PickerTitle(textScaler)
                }
                val entries = value0 as List<*>
                if (entries.isEmpty()) {
                    scope.item {
                        NoContactsText(textScaler)
                    }
                } else {
                    val onEntryClick = value4 as (Any?) -> Unit
                    // Each row's key is its entry's toString, so row state follows the entry
                    // rather than its position.
                    scope.items(entries.size, key = { entries[it].toString() }) { index ->
                        ContactItemList(entries as List<ContactEntry>, onEntryClick, textScaler)(this, index)
                    }
                }
            }

            // (Every other id, the message kind, is handleMessage in PhoneAuthMessages.kt, out of the
            // build.)
        }
    }
}
