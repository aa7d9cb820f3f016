package com.prilevel.android.overlay

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.os.IBinder
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import app.cast.session.PointerOverlayState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Draws the helper's pointer (PointerOverlayState) over other apps while it runs; needs the overlay permission. */
class PointerOverlayService : Service() {
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var overlay: View? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        if (!Settings.canDrawOverlays(this)) return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
        val view = object : View(this) {
            override fun onDraw(canvas: Canvas) {
                val (x, y) = PointerOverlayState.position.value ?: return
                canvas.drawCircle((x * width).toFloat(), (y * height).toFloat(), 24f, paint)
            }
        }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT,
        )
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(view, params)
        overlay = view
        scope.launch { PointerOverlayState.position.collect { view.invalidate() } }
    }

    override fun onDestroy() {
        scope.cancel()
        overlay?.let { (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it) }
        overlay = null
        super.onDestroy()
    }
}
