/*
 * Turns JSON with keys t, x and y into a PointerEvent; an unknown tool name or any parse exception
 * yields null.
 */
package chat

import org.json.JSONObject

/** JSON wire parsing for pointer annotation events. */
object AnnotationParser {
    fun parse(json: String): PointerEvent? = try {
        val obj = JSONObject(json)
        val tool = AnnotationTool.fromName(obj.getString("t"))
        if (tool == null) null else PointerEvent(tool, obj.getDouble("x"), obj.getDouble("y"))
    } catch (e: Exception) {
        null
    }
}
