package app.drawing

/** What a touch on the remote screen does: move the pointer, or draw a stroke. */
enum class ToolMode {
    POINTER,
    DRAW,
}
