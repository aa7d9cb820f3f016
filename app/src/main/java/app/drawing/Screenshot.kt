package app.drawing

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Captures the view at its current size and saves it. Returns true on success and false on any
 * Exception, so callers never see a throw.
 */
fun saveScreenshot(view: View, context: Context): Boolean {
    return try {
        // createBitmap throws when the view has zero width or height, e.g. before layout.
        // That failure and any save failure are caught and reported as false.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 2400 view needs about 10.4 MB.
        view.draw(Canvas(bitmap))
        saveBitmapToGallery(bitmap, context)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/**
 * Saves the bitmap as a PNG under Pictures/LinkView. Failures are thrown, and saveScreenshot turns
 * them into false.
 */
fun saveBitmapToGallery(bitmap: Bitmap, context: Context) {
    // The millisecond timestamp keeps names distinct between saves; two saves in the same
    // millisecond share a name.
    val filename = "LinkView_${System.currentTimeMillis()}.png"
    var outputStream: OutputStream? = null

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Android 10+ - use MediaStore
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/LinkView")
            // IS_PENDING = 1 keeps the entry hidden from other apps while the bytes are
            // written. It is cleared once writing has finished.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }

        val resolver = context.contentResolver
        // insert returns null when the provider refuses the entry. Throwing here ends the save
        // before any bytes are written.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: throw IllegalStateException("Failed to create MediaStore entry")

        outputStream = resolver.openOutputStream(uri)
        // openOutputStream may return null, in which case nothing is compressed. PNG is
        // lossless, so the quality value of 100 has no effect.
        outputStream?.use { stream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        }

        // The values are cleared so the update changes only IS_PENDING and does not
        // rewrite the name, type or path.
        contentValues.clear()
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
        resolver.update(uri, contentValues, null, null)
    } else {
        // Android 9 and below - use legacy external storage
        val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val appDir = File(picturesDir, "LinkView")
        if (!appDir.exists()) {
            // The result of mkdirs is not checked. If the folder cannot be made,
            // FileOutputStream below throws FileNotFoundException, which this method
            // declares.
            appDir.mkdirs()
        }

        val file = File(appDir, filename)
        outputStream = FileOutputStream(file)
        // use closes the file even when compress throws.
        outputStream.use { stream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        }

        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
        }
        // The DATA row registers the written file with the media store so it appears in
        // the gallery.
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
    }
}
