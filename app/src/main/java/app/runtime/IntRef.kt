package app.runtime

internal class IntRef(@JvmField var element: Int) {
    override fun toString(): String {
        // The hex hash tells apart instances holding the same element.
        return "IntRef(element = $element)@${hashCode().toString(16)}"
    }
}
