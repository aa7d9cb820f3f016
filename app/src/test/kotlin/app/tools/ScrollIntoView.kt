package app.tools

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.MainTestClock
import androidx.compose.ui.test.SemanticsNodeInteraction

/**
 * performScrollTo for a rule with StandardTestDispatcher as its effect context. A scroll container's ScrollBy launches
 * its scroll as a coroutine, which runs only once the test clock moves; performScrollTo waits for the node to move
 * without moving the clock, and never returns. This asks the closest scrollable parent for the same vertical scroll,
 * then lets one frame pass so that the scroll starts; the next wait for idle runs it to its end.
 */
fun SemanticsNodeInteraction.scrollIntoView(clock: MainTestClock): SemanticsNodeInteraction {
    val node = fetchSemanticsNode()
    var container = node.parent
    // Walks up from the parent to the nearest node with ScrollBy. The node itself is never tried.
    while (container != null && SemanticsActions.ScrollBy !in container.config) container = container.parent
    val viewport = checkNotNull(container) { "no scrollable parent" }.boundsInRoot
    val top = node.positionInRoot.y
    val bottom = top + node.size.height
    // A negative value scrolls up by the overhang above the viewport, a positive one down by the
    // overhang below. For example, top 500, height 50 and viewport bottom 400 give dy 150.
    val dy = when {
        top < viewport.top -> top - viewport.top
        bottom > viewport.bottom -> bottom - viewport.bottom
        else -> return this
    }
    container.config[SemanticsActions.ScrollBy].action!!(0f, dy)
    clock.advanceTimeByFrame()
    return this
}
