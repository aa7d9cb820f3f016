package chat

import org.json.JSONObject

/** JSON wire parsing for pointer annotation events. */
object AnnotationParser {
    fun parse(json: String): PointerEvent? = try {
        val o = JSONObject(json)
        val tool = AnnotationTool.fromName(o.getString("t"))
        // An unknown tool name yields null, as does any missing or non-numeric coordinate.
        if (tool == null) null else PointerEvent(tool, o.getDouble("x"), o.getDouble("y"))
    } catch (e: Exception) {
        null
    }
}
