package com.prilevel.android.overlay

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import app.cast.session.PointerOverlayState
import chat.PointerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pointer.OverlayTask
import pointer.OverlayUpdate

/**
 * Draws the helper's pointer (PointerOverlayState) over other apps while it runs; needs the overlay permission.
 * mode is the touch phase of the last message: 2 pressed, 1 moving, 0 lifted (drawn fainter).
 */
class PointerOverlayService : Service() {
    /**
     * On the main dispatcher, so the collector invalidates the view on the UI thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var overlay: View? = null
    val handler = Handler(Looper.getMainLooper())
    var visible = false
    var hideTask: Runnable? = null
    var mode = 0

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Registered before the permission check. Without permission visible stays false, so
        // messages reach this instance but are ignored.
        overlayService = this
        if (!Settings.canDrawOverlays(this)) return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
        val view = object : View(this) {
            override fun onDraw(canvas: Canvas) {
                // Nothing is drawn until a position exists.
                val (x, y) = PointerOverlayState.position.value ?: return
                paint.alpha = if (mode == 0) 128 else 255
                // The position is a fraction of the view. For example, (0.5, 0.25) on a 1080x2400
                // view draws at (540, 600).
                canvas.drawCircle(x * width, y * height, if (mode == 2) 32f else 24f, paint)
            }
        }
        // Not focusable or touchable, so touches pass through to the app beneath.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT,
        )
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(view, params)
        overlay = view
        visible = true
        // Each position change redraws; the collector ends when scope is cancelled in onDestroy.
        scope.launch { PointerOverlayState.position.collect { view.invalidate() } }
    }

    fun redraw() {
        overlay?.invalidate()
    }

    override fun onDestroy() {
        // Cleared only if it still points here, so a newer instance stays registered.
        if (overlayService === this) overlayService = null
        visible = false
        // Pending updates and hide tasks are dropped before the view is removed.
        handler.removeCallbacksAndMessages(null)
        scope.cancel()
        overlay?.let { (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it) }
        overlay = null
        super.onDestroy()
    }

    companion object {
        /**
         * sendPointerMessage does nothing while this is null.
         */
        @JvmField
        var overlayService: PointerOverlayService? = null

        /**
         * Does nothing while overlayService is null or the overlay is not visible. Ordinals 0, 1
         * and 2 post OverlayUpdate modes 2, 1 and 0 respectively. Once a service is set, any other
         * ordinal throws before anything is posted.
         */
        @JvmStatic
        fun sendPointerMessage(message: PointerEvent) {
            val service = overlayService ?: return

            val ordinal = message.tool.ordinal
            val handler = service.handler
            val y = message.y
            val x = message.x

            // Ordinal 0 is DOWN, 1 is MOVE and 2 is UP in AnnotationTool's declaration order.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw NoWhenBranchMatchedException()
                    }
                    // Coordinates are narrowed to Float for drawing.
                    val px = x.toFloat()
                    val py = y.toFloat()
                    if (service.visible) {
                        // Failures while posting are swallowed, so a posting error never escapes
                        // this call.
                        try {
                            handler.post(OverlayUpdate(service, px, py, 0))
                            // Only the latest hide task is kept: the pending one is removed before
                            // a new 2000 ms task is stored. The 5000 ms task is not stored, so
                            // later messages never remove it.
                            val hideTask = service.hideTask
                            if (hideTask != null) {
                                handler.removeCallbacks(hideTask)
                            }
                            val nextHideTask = OverlayTask(service, 0)
                            service.hideTask = nextHideTask
                            handler.postDelayed(nextHideTask, 2000L)
                            handler.postDelayed(OverlayTask(service, 1), 5000L)
                        } catch (ignored: Exception) {
                        }
                    }
                } else {
                    val px = x.toFloat()
                    val py = y.toFloat()
                    if (service.visible) {
                        try {
                            handler.post(OverlayUpdate(service, px, py, 1))
                            // For ordinals 0 and 1, the pending hide task is removed and no new
                            // one is scheduled here.
                            val hideTask = service.hideTask
                            if (hideTask != null) {
                                handler.removeCallbacks(hideTask)
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                }
            } else {
                val px = x.toFloat()
                val py = y.toFloat()
                if (service.visible) {
                    try {
                        handler.post(OverlayUpdate(service, px, py, 2))
                        val hideTask = service.hideTask
                        if (hideTask != null) {
                            handler.removeCallbacks(hideTask)
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }
}
