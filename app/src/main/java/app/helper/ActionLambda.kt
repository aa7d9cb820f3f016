/*
 * Packs a mode and two untyped references into one zero-argument function, so a single class can
 * serve as several different callbacks. invoke casts target and payload to the types the chosen
 * mode expects, so a mismatched pair only fails with ClassCastException when it is called, not
 * when it is built. Mode 2 returns a map and every other mode returns Unit.
 */
package app.helper

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import chat.ChatMessage
import chat.LabelKind
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Runs one of four actions picked by mode; target and payload are cast to the types that branch
 * expects.
 */
class ActionLambda(mode: Int, actor: Any?, binder: Any?) : Function0<Any> {
    val payload: Any? = binder
    @Suppress("UNCHECKED_CAST")
    val target: Any? = actor
    val kind: Int = mode

    override fun invoke(): Any {
        // Mode 1 has no branch of its own. Like any value other than 0, 2 or 3, it takes the else
        // branch.
        when (kind) {
            0 -> {
                // Mode 0 wraps the payload string in a HELPER-labelled message and hands it to the
                // target callback.
                val message = ChatMessage.create(LabelKind.HELPER, payload as String)
                @Suppress("UNCHECKED_CAST")
                val callback = target as (ChatMessage) -> Unit
                callback(message)
            }
            2 -> {
                // Builds the lookup map of alternative element names for a descriptor
                val map = LinkedHashMap<String, Int>()
                val json = payload as u5.c_2
                val descriptor = target as SerialDescriptor
                // When true, both annotation names and element names go in lowercased. When false,
                // only annotation names are added.
                val lowercaseNames = json.a.m && descriptor.kind == r5.f_2.o
                v5.j_2.j(descriptor, json)
                for (index in 0 until descriptor.elementsCount) {
                    // singleOrNull adds nothing when an element has zero annotations of that type,
                    // or more than one. For example, index 1 with names ["A","b"] and lowercasing
                    // yields "a"→1 and "b"→1.
                    descriptor.getElementAnnotations(index).filterIsInstance<u5.o_2>().singleOrNull()?.names?.forEach { name ->
                        v5.j_2.c(map, descriptor, if (lowercaseNames) name.lowercase() else name, index)
                    }
                    // With lowercasing, the element's own name is also added, such as "Title"
                    // becoming "title"→index.
                    val nameToPut = if (lowercaseNames) descriptor.getElementName(index).lowercase() else null
                    if (nameToPut != null) {
                        v5.j_2.c(map, descriptor, nameToPut, index)
                    }
                }
                // When no names were added, the empty map is returned instead of the new
                // LinkedHashMap.
                return if (map.isEmpty()) emptyMap<String, Int>() else map
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val fn = target as (Any?) -> Unit
                fn(payload)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val ownerList = target as SnapshotStateList<Any>
                @Suppress("UNCHECKED_CAST")
                val messageState = payload as MutableState<Any?>
                // Both are snapshot state, so composables reading the list or the value recompose
                // after this.
                ownerList.clear()
                messageState.value = null
            }
        }
        return Unit
    }
}
