/*
 * Collects static helpers for text layout, font files, bit-packed numbers, JSON settings, vector
 * icons and pointer input, plus an abstract segment iterator. The segment-iterator part works only
 * through the two abstract boundary finders, so subclasses decide what a boundary is and the
 * word-boundary methods are built on top of them. The icon getters share lazily filled companion
 * fields: the first call builds the icon and stores it, and later calls return that stored
 * instance. The file helpers feed into one another: copyRawResourceToFile opens a stream, hands it
 * to copyStreamToFile, and closes it through closeQuietly.
 */
package app.core

import android.content.Context
import android.content.res.Resources
import android.hardware.camera2.CameraDevice
import android.icu.text.DecimalFormatSymbols
import android.net.Uri
import android.os.Build
import android.os.Process
import android.os.StrictMode
import android.text.InputType
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import appcompat.CompatTextView
import callbacks.CombinedStateCallback
import callbacks.EmptyStateCallback
import clip.Clipping
import com.prilevel.android.overlay.PointerOverlayService
import control.UnexpectedBranchException
import coroutinecore.Scopes
import dispatchers.IoScheduler
import drawing.CanvasRestart
import font.FontWeights
import functions.Action0
import functions.Action1
import functions.Action2
import geometry.Bounds
import geometry.Position
import graphics.Colors
import graphics.Palette
import graphics.SolidBrush
import json.DiscriminatorMode
import json.JsonBuilder
import json.JsonFormat
import json.JsonInstance
import json.JsonSettings
import lambdas.ComposableBlock
import lambdas.ComposableBlocks
import layouts.Arrangements
import layouts.BoxPolicies
import layouts.RowPolicies
import layouts.RowWeights
import layouts.SpacedArrangement
import layouts.Spacers
import material.IconViews
import material.Texts
import messages.PointerMessage
import metrics.TextMetricsParams
import node.NodeOps
import platform.ViewConfig
import pointer.OverlayTask
import pointer.OverlayUpdate
import pointerinput.EventPass
import pointerinput.PointerChange
import chat.PointerEvent
import pointerinput.PointerInput
import pointerinput.PointerScope
import prefs.NoMigrations
import prefs.PreferenceStoreDelegate
import ranges.IntSpan
import ranges.IntStepRange
import runtime.ComposeContext
import runtime.Markers
import runtime.MutableFloat
import runtime.MutableValue
import runtime.RuntimeOps
import runtime.Slots
import screens.ZoomBoxRestart
import segments.SegmentIterator
import semantics.Semantics
import shape.Shapes
import shared.ComposeSupport
import shared.Contexts
import text.InclusionStrategies
import text.ParagraphLayout
import text.TextLayout
import text.TextRanges
import text.TextStyling
import textcompat.TextCompat28
import textfield.FieldState
import textrange.RangePacking
import ui.Alignments
import ui.Materializer
import ui.Modifier
import ui.Modifiers
import unitmath.Interpolation
import unitmath.TextUnits
import units.Empty
import vector.CloseNode
import vector.LineToNode
import vector.MoveToNode
import vector.PathBuilder
import vector.RelativeLineToNode
import vector.VectorBuilder
import vector.VectorIcon
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Locale
import kotlin.math.abs

/**
 * Subclasses supply findPreviousBoundary, findNextBoundary and reset; the SegmentIterator
 * overrides below reach boundaries only through the two finders, and -1 from a finder means there
 * is no boundary in that direction.
 */
abstract class AppHelpers : SegmentIterator {
    abstract fun findPreviousBoundary(offset: Int): Int

    abstract fun findNextBoundary(offset: Int): Int

    abstract fun reset()

    override fun previousBoundary(offset: Int): Int {
        return findPreviousBoundary(offset)
    }

    override fun nextBoundary(offset: Int): Int {
        return findNextBoundary(offset)
    }

    /**
     * Needs two boundaries in a row. The first one is returned only if a second boundary follows
     * it. With boundaries at 0, 5 and 10 and nothing after 10, offset 3 gives 5 (because 10
     * follows 5), while offset 7 gives -1 (because nothing follows 10).
     */
    override fun nextWordBoundary(offset: Int): Int {
        val startBoundary = findNextBoundary(offset)
        if (startBoundary == -1) return -1
        val endBoundary = findNextBoundary(startBoundary)
        return if (endBoundary == -1) -1 else startBoundary
    }

    /**
     * Mirrors nextWordBoundary going backwards. The boundary found before offset counts only if
     * yet another boundary lies before it; otherwise the result is -1.
     */
    override fun previousWordBoundary(offset: Int): Int {
        val startBoundary = findPreviousBoundary(offset)
        if (startBoundary == -1) return -1
        val endBoundary = findPreviousBoundary(startBoundary)
        return if (endBoundary == -1) -1 else startBoundary
    }

    companion object {
        @JvmField
        var cachedIconE: VectorIcon? = null

        @JvmField
        var cachedIconF: VectorIcon? = null

        @JvmField
        var cachedIconB: VectorIcon? = null

        @JvmField
        var cachedIconR: VectorIcon? = null

        @JvmField
        var verifiedUserIcon: VectorIcon? = null

        @JvmField
        var arrowUpwardIcon: VectorIcon? = null

        @JvmField
        var chevronRightIcon: VectorIcon? = null

        @JvmStatic
        fun getCombinedRange(
            layoutResult: FieldState,
            start: Bounds,
            end: Bounds,
            textLength: Int,
        ): Long {
            // Each rectangle is resolved to a packed text range on its own. If either range is
            // collapsed, the whole result is TextRanges.ZERO, so a caller cannot tell which
            // rectangle failed.
            val startRange = getLineRangeOf(layoutResult, start, textLength)
            if (TextRanges.isCollapsed(startRange)) {
                return TextRanges.ZERO
            }

            val endRange = getLineRangeOf(layoutResult, end, textLength)
            if (TextRanges.isCollapsed(endRange)) {
                return TextRanges.ZERO
            }

            // The start comes from the high 32 bits of the start rectangle's range, and the end
            // from the low 32 bits of the end rectangle's range; the two are packed again into a
            // single Long.
            val startIndex = (startRange shr 32).toInt()
            val combinedStart = minOf(startIndex, startIndex)
            val endIndex = (endRange and 0xffffffffL).toInt()
            val combinedEnd = maxOf(endIndex, endIndex)

            return RangePacking.pack(combinedStart, combinedEnd)
        }

        @JvmStatic
        fun getLineRangeOf(
            layoutResult: FieldState,
            offset: Bounds,
            textLength: Int,
        ): Long {
            // Both the multi-paragraph layout and the coordinates must be present. If either is
            // null the method returns TextRanges.ZERO, not an exception.
            val proxy = layoutResult.layoutProxy()
            val paragraphs = if (proxy != null) proxy.textLayout.multiParagraph else null
            val coordinates = layoutResult.coordinates()
            val strategy = InclusionStrategies.DEFAULT

            return if (paragraphs != null && coordinates != null) {
                // The rectangle is shifted by the position that coordinates reports for the packed
                // value 0L before the paragraphs are queried, so it is measured in the layout's
                // own space rather than the caller's.
                paragraphs.rangeForRect(
                    offset.translate(coordinates.positionOf(0L)),
                    textLength,
                    strategy,
                )
            } else {
                TextRanges.ZERO
            }
        }

        @JvmStatic
        fun statusCodeToString(code: Int): String {
            // Maps fixed integer codes to their names. Any code not listed, such as 1, 9, 11 or
            // 12, falls through to a message that contains the raw number.
            return when (code) {
                0 -> "SUCCESS"
                3 -> "SERVICE_DISABLED"
                -1 -> "SUCCESS_CACHE"
                2 -> "SERVICE_VERSION_UPDATE_REQUIRED"
                4 -> "SIGN_IN_REQUIRED"
                5 -> "INVALID_ACCOUNT"
                6 -> "RESOLUTION_REQUIRED"
                7 -> "NETWORK_ERROR"
                8 -> "INTERNAL_ERROR"
                10 -> "DEVELOPER_ERROR"
                13 -> "ERROR"
                14 -> "INTERRUPTED"
                15 -> "TIMEOUT"
                16 -> "CANCELED"
                17 -> "API_NOT_CONNECTED"
                18 -> "DEAD_CLIENT"
                19 -> "REMOTE_EXCEPTION"
                20 -> "CONNECTION_SUSPENDED_DURING_CALL"
                21 -> "RECONNECTION_TIMED_OUT_DURING_UPDATE"
                22 -> "RECONNECTION_TIMED_OUT"
                else -> "unknown status code: $code"
            }
        }

        @JvmStatic
        fun getArrowUpwardIcon(): VectorIcon {
            // Returns the stored icon when one exists. Otherwise it builds the icon once, writes
            // it to arrowUpwardIcon through also, and returns it.
            arrowUpwardIcon?.let {
                return it
            }

            val builder = VectorBuilder("Filled.ArrowUpward", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidBrush(Palette.BLACK)
            val path = PathBuilder()
            // Path coordinates are in the 24 by 24 viewport set on the builder. Relative segments
            // move from the current point, so the order of these calls decides the shape.
            path.moveTo(4.0f, 12.0f)
            path.lineToRelative(1.41f, 1.41f)
            path.lineTo(11.0f, 7.83f)
            path.verticalLineTo(20.0f)
            path.horizontalLineToRelative(2.0f)
            path.verticalLineTo(7.83f)
            path.lineToRelative(5.58f, 5.59f)
            path.lineTo(20.0f, 12.0f)
            path.lineToRelative(-8.0f, -8.0f)
            path.lineToRelative(-8.0f, 8.0f)
            path.close()
            VectorBuilder.addPath(builder, path.nodes, fill)
            return builder.build().also { arrowUpwardIcon = it }
        }

        @JvmStatic
        fun getChevronRightIcon(): VectorIcon {
            chevronRightIcon?.let {
                return it
            }

            val builder = VectorBuilder("Filled.ChevronRight", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidBrush(Palette.BLACK)
            // Builds the path nodes directly instead of going through PathBuilder; the list is
            // handed to VectorBuilder.addPath in the same way.
            val nodes = ArrayList<Any>(32)
            nodes.add(MoveToNode(10.0f, 6.0f))
            nodes.add(LineToNode(8.59f, 7.41f))
            nodes.add(LineToNode(13.17f, 12.0f))
            nodes.add(RelativeLineToNode(-4.58f, 4.59f))
            nodes.add(LineToNode(10.0f, 18.0f))
            nodes.add(RelativeLineToNode(6.0f, -6.0f))
            nodes.add(CloseNode.INSTANCE)
            VectorBuilder.addPath(builder, nodes, fill)
            return builder.build().also { chevronRightIcon = it }
        }

        @JvmStatic
        fun createStaticLayout(layoutInput: CompatTextView): TextMetricsParams {
            // On SDK 28 and above, the metrics come entirely from TextCompat28. Below 28, they are
            // built from a copy of the view's paint, its break strategy, its hyphenation frequency
            // and a text direction worked out here.
            return if (Build.VERSION.SDK_INT >= 28) {
                TextMetricsParams(
                    TextCompat28.textMetricsParams(layoutInput),
                )
            } else {
                // The TextPaint is a new object made from the view's paint, so the returned params
                // do not share that paint instance with the view.
                val builder =
                    TextPaint(layoutInput.paint)
                var textDirectionHeuristic: TextDirectionHeuristic =
                    TextDirectionHeuristics.FIRSTSTRONG_LTR

                val breakStrategy = layoutInput.breakStrategy
                val hyphenationFrequency =
                    layoutInput.hyphenationFrequency

                val isPassword =
                    layoutInput.transformationMethod is
                        PasswordTransformationMethod

                // A password transformation forces LTR ahead of every other rule, including the
                // view's own textDirection setting.
                if (isPassword) {
                    textDirectionHeuristic = TextDirectionHeuristics.LTR
                } else if (Build.VERSION.SDK_INT >= 28 &&
                    (layoutInput.inputType and 0x0000000F) ==
                    InputType.TYPE_CLASS_PHONE
                ) {
                    val digitStrings =
                        TextCompat28.digitStrings(
                            DecimalFormatSymbols.getInstance(layoutInput.textLocale),
                        )
                    val firstCodePoint = digitStrings[0].codePointAt(0)
                    val directionality =
                        Character.getDirectionality(firstCodePoint)

                    textDirectionHeuristic =
                        if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                            directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                        ) {
                            TextDirectionHeuristics.RTL
                        } else {
                            TextDirectionHeuristics.LTR
                        }
                } else {
                    // This flag is used only when textDirection matches none of the listed
                    // constants. In that case a layout direction equal to 1 picks FIRSTSTRONG_RTL,
                    // and any other value picks FIRSTSTRONG_LTR.
                    val isRtlCompat =
                        layoutInput.layoutDirection ==
                            1
                    textDirectionHeuristic =
                        when (layoutInput.textDirection) {
                            View.TEXT_DIRECTION_ANY_RTL ->
                                TextDirectionHeuristics.ANYRTL_LTR
                            View.TEXT_DIRECTION_LTR ->
                                TextDirectionHeuristics.LTR
                            View.TEXT_DIRECTION_RTL ->
                                TextDirectionHeuristics.RTL
                            View.TEXT_DIRECTION_LOCALE ->
                                TextDirectionHeuristics.LOCALE
                            View.TEXT_DIRECTION_FIRST_STRONG_LTR ->
                                TextDirectionHeuristics.FIRSTSTRONG_LTR
                            View.TEXT_DIRECTION_FIRST_STRONG_RTL ->
                                TextDirectionHeuristics.FIRSTSTRONG_RTL
                            else ->
                                if (isRtlCompat) {
                                    TextDirectionHeuristics.FIRSTSTRONG_RTL
                                } else {
                                    TextDirectionHeuristics.FIRSTSTRONG_LTR
                                }
                        }
                }

                TextMetricsParams(
                    builder,
                    textDirectionHeuristic,
                    breakStrategy,
                    hyphenationFrequency,
                )
            }
        }

        @JvmStatic
        fun isWordBoundary(
            textFieldCharSequence: TextLayout,
            offset: Int,
        ): Boolean {
            // At the first or last offset of a line, the result compares the paragraph direction
            // with the bidi direction at that offset. Inside a line, it compares the bidi
            // directions on either side of the offset. Either way it reports true only when a
            // direction changes.
            val cursorOffset = textFieldCharSequence.lineForOffset(offset)
            return if (offset == textFieldCharSequence.lineStart(cursorOffset) ||
                offset == textFieldCharSequence.lineEnd(cursorOffset, false)
            ) {
                textFieldCharSequence.paragraphDirection(offset) != textFieldCharSequence.bidiDirection(offset)
            } else {
                textFieldCharSequence.bidiDirection(offset) !=
                    textFieldCharSequence.bidiDirection(offset - 1)
            }
        }

        @JvmStatic
        fun findLineAtPosition(
            layoutResult: ParagraphLayout,
            position: Long,
            threshold: ViewConfig?,
        ): Int {
            // A null ViewConfig means no slop. The touch slop widens the accepted area on all four
            // sides of the chosen line.
            val touchSlop = if (threshold != null) threshold.touchSlop() else 0f
            // Only the y value picks the line. The checks below then reject points too far from
            // that line vertically, or outside the layout width horizontally.
            val line = layoutResult.lineForY(Position.yOf(position))
            val isInvalidY =
                Position.yOf(position) < layoutResult.lineTop(line) - touchSlop ||
                    Position.yOf(position) > layoutResult.lineBottom(line) + touchSlop
            val isInvalidX =
                Position.xOf(position) < -touchSlop ||
                    Position.xOf(position) > layoutResult.width + touchSlop

            // For example, with lineTop 100, lineBottom 140 and slop 8, a y of 95 still returns
            // the line, while a y of 90 returns -1.
            return if (isInvalidY || isInvalidX) {
                -1
            } else {
                line
            }
        }

        @JvmStatic
        fun createTempFontFile(context: Context): File? {
            // Returns null when there is no cache directory.
            val baseDir = context.cacheDir ?: return null
            // The process and thread ids go into the prefix so that separate threads and processes
            // try different names.
            val prefix =
                ".font" +
                    Process.myPid() +
                    "-" +
                    Process.myTid() +
                    "-"

            // Tries up to 100 names ending in 0 through 99. createNewFile returning false (the
            // name already exists) or throwing IOException both move on to the next number, and
            // null is returned once all 100 fail.
            for (i in 0 until 100) {
                val attemptedFile = File(baseDir, prefix + i)
                try {
                    if (attemptedFile.createNewFile()) {
                        return attemptedFile
                    }
                } catch (_: IOException) {
                }
            }
            return null
        }

        @JvmStatic
        fun setLastBaselineToBottom(
            textView: TextView,
            lastBaselineToBottomHeight: Int,
        ) {
            // Negative heights are rejected with IllegalArgumentException before any metrics are
            // read.
            if (lastBaselineToBottomHeight < 0) {
                throw IllegalArgumentException()
            }

            val metrics = textView.paint.fontMetricsInt
            // Uses the bottom metric when font padding is included and the descent otherwise, so
            // the distance matches what the view actually draws below the baseline.
            val currentDistance =
                if (textView.includeFontPadding) {
                    metrics.bottom
                } else {
                    metrics.descent
                }

            // Padding is only ever raised, never reduced. For example, with descent 7 and a
            // requested height of 20, the bottom padding becomes 13; a request of 5 leaves the
            // padding as it is.
            if (lastBaselineToBottomHeight > abs(currentDistance)) {
                textView.setPadding(
                    textView.paddingLeft,
                    textView.paddingTop,
                    textView.paddingRight,
                    lastBaselineToBottomHeight - currentDistance,
                )
            }
        }

        @JvmStatic
        fun setFirstBaselineToTop(
            textView: TextView, firstBaselineToTopHeight: Int,
        ) {
            if (firstBaselineToTopHeight < 0) {
                throw IllegalArgumentException()
            }

            // From API P onward the work is handed to TextCompat28. Older versions adjust the top
            // padding by hand below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TextCompat28.setFirstBaseline(
                    textView,
                    firstBaselineToTopHeight,
                )
            } else {
                // The top and ascent metrics lie above the baseline and are negative, which is why
                // the padding below adds currentDistance. For example, with ascent -28 and a
                // requested height of 40, the top padding becomes 12.
                val metrics = textView.paint.fontMetricsInt
                val currentDistance =
                    if (textView.includeFontPadding) {
                        metrics.top
                    } else {
                        metrics.ascent
                    }

                if (firstBaselineToTopHeight > abs(currentDistance)) {
                    textView.setPadding(
                        textView.paddingLeft,
                        firstBaselineToTopHeight + currentDistance,
                        textView.paddingRight,
                        textView.paddingBottom,
                    )
                }
            }
        }

        @JvmStatic
        fun mapFontFileFromUri(
            context: Context,
            uri: Uri,
        ): MappedByteBuffer? {
            val contentResolver = context.contentResolver
            return try {
                // A null descriptor from the resolver ends the method with null before any stream
                // is opened.
                val parcelFileDescriptor =
                    contentResolver.openFileDescriptor(uri, "r", null)
                        ?: return null

                // The use blocks close both the stream and the descriptor once mapping is done.
                // The returned buffer is a read-only mapping of the whole file, from 0 to its
                // size.
                parcelFileDescriptor.use { descriptor ->
                    FileInputStream(descriptor.fileDescriptor).use { fis ->
                        val fileChannel = fis.channel
                        val fileSize = fileChannel.size()
                        fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize)
                    }
                }
            } catch (_: IOException) {
                null
            }
        }

        @JvmStatic
        fun createStateCallback(callbacks: ArrayList<CameraDevice.StateCallback>): CameraDevice.StateCallback {
            // An empty list gets a callback from EmptyStateCallback, a single entry is returned
            // unchanged, and two or more are wrapped together in one CombinedStateCallback.
            return if (callbacks.isEmpty()) {
                EmptyStateCallback()
            } else if (callbacks.size == 1) {
                callbacks[0]
            } else {
                CombinedStateCallback(callbacks)
            }
        }

        @JvmStatic
        fun createDataStoreDelegate(name: String): PreferenceStoreDelegate {
            // Each call creates a fresh scope from the IO dispatcher and a new job, and sets up
            // the store with no migrations.
            val migrations = NoMigrations.INSTANCE
            val ioDispatcher = IoScheduler.DEFAULT
            val job = Scopes.newSupervisorJob()
            val scope = Scopes.newScope(Contexts.combine(ioDispatcher, job))
            return PreferenceStoreDelegate(name, migrations, scope)
        }

        @JvmStatic
        fun packFloats(
            val1: Float,
            val2: Float,
        ): Long {
            // The first float goes into the high 32 bits and the second into the low 32 bits.
            val v1Bits = val1.toRawBits()
            val v2Bits = val2.toRawBits()
            // The mask is needed because toLong sign-extends. Without it, the raw bits of a
            // negative float such as -1.0f would fill the high half with ones and overwrite the
            // first value.
            return (v1Bits.toLong() shl 32) or (v2Bits.toLong() and 0xFFFFFFFFL)
        }

        @JvmStatic
        fun interpolateFloatPair(
            a: Long,
            b: Long,
            fraction: Float,
        ): Long {
            // Each half is unpacked and passed to Interpolation.lerp on its own with the same
            // fraction, and the two results are packed back in the same high/low order as
            // packFloats.
            val val0 = Interpolation.lerp(Float.fromBits((a shr 32).toInt()), Float.fromBits((b shr 32).toInt()), fraction)
            val val1 = Interpolation.lerp(Float.fromBits((a and 0xFFFFFFFFL).toInt()), Float.fromBits((b and 0xFFFFFFFFL).toInt()), fraction)

            val val0Bits = val0.toRawBits()
            val val1Bits = val1.toRawBits()
            return (val0Bits.toLong() shl 32) or (val1Bits.toLong() and 0xFFFFFFFFL)
        }

        @JvmStatic
        fun checkRangeStartEnd(
            startIndex: Int,
            endIndex: Int,
            size: Int,
        ) {
            // Bounds are checked before order, so each failure has its own exception type. For
            // size 5, the pair (-1, 2) throws IndexOutOfBoundsException, while (3, 2) throws
            // IllegalArgumentException. The size itself is not checked.
            if (startIndex < 0 || endIndex > size) {
                throw IndexOutOfBoundsException("startIndex: $startIndex, endIndex: $endIndex, size: $size")
            }
            if (startIndex > endIndex) {
                throw IllegalArgumentException("startIndex: $startIndex > endIndex: $endIndex")
            }
        }

        @JvmStatic
        fun checkFromToIndex(
            fromIndex: Int,
            toIndex: Int,
            size: Int,
        ) {
            // Same rules and check order as checkRangeStartEnd; only the parameter names in the
            // messages differ.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        @JvmStatic
        fun isPunctuationCharType(codePoint: Int): Boolean {
            val type = Character.getType(codePoint)
            // Accepts the seven Unicode general categories that are punctuation. Symbols such as
            // math or currency signs do not count.
            return type == Character.CONNECTOR_PUNCTUATION.toInt() ||
                type == Character.DASH_PUNCTUATION.toInt() ||
                type == Character.END_PUNCTUATION.toInt() ||
                type == Character.FINAL_QUOTE_PUNCTUATION.toInt() ||
                type == Character.INITIAL_QUOTE_PUNCTUATION.toInt() ||
                type == Character.OTHER_PUNCTUATION.toInt() ||
                type == Character.START_PUNCTUATION.toInt()
        }

        @JvmStatic
        fun isWhitespaceChar(cp: Int): Boolean = Character.isWhitespace(cp) || cp == 0xA0

        @JvmStatic
        fun isPrintableWhitespace(cp: Int): Boolean {
            // Whitespace that is not a line or paragraph separator counts, except the newline
            // character. So a space, a tab, a carriage return and 0xA0 give true, while a newline
            // gives false.
            return if (isWhitespaceChar(cp)) {
                val type = Character.getType(cp)
                when (type) {
                    Character.PARAGRAPH_SEPARATOR.toInt(),
                    Character.LINE_SEPARATOR.toInt(),
                    -> false
                    else -> cp != '\n'.code
                }
            } else {
                false
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            try {
                // A null closeable is skipped. Only IOException is swallowed; any other exception
                // thrown by close still propagates.
                closeable?.close()
            } catch (ignored: IOException) {
            }
        }

        @JvmStatic
        fun copyRawResourceToFile(
            outFile: File,
            resources: Resources,
            id: Int,
        ): Boolean {
            var inputStream: InputStream? = null
            return try {
                // If openRawResource throws, inputStream stays null and closeQuietly does nothing.
                // Otherwise the finally block closes the stream whether or not the copy succeeds.
                inputStream = resources.openRawResource(id)
                copyStreamToFile(outFile, inputStream)
            } finally {
                closeQuietly(inputStream)
            }
        }

        @JvmStatic
        fun copyStreamToFile(
            outFile: File,
            inputStream: InputStream,
        ): Boolean {
            // Disk writes are allowed on this thread for the length of the copy. The outer finally
            // block puts the previous policy back even when the copy throws something other than
            // IOException.
            val oldPolicy = StrictMode.allowThreadDiskWrites()
            return try {
                var outputStream: FileOutputStream? = null
                try {
                    // Opening with append set to false truncates any existing file. A copy that
                    // fails partway leaves whatever was already written in place.
                    outputStream = FileOutputStream(outFile, false)
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    // Copies in 1024-byte chunks until read returns -1. The input stream is not
                    // closed here; closing it is up to the caller.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                    true
                } catch (e: IOException) {
                    Log.e(
                        "TypefaceCompatUtil",
                        "Error copying resource contents to temp file: ${e.message}",
                    )
                    false
                } finally {
                    closeQuietly(outputStream)
                }
            } finally {
                StrictMode.setThreadPolicy(oldPolicy)
            }
        }

        @JvmStatic
        fun containsLetters(text: String): Boolean {
            for (letter in text) {
                // Any character at or above 128 counts, even if it is not a letter. So "123" gives
                // false, "1€" gives true, and an empty string gives false.
                if (letter.code >= 128 || letter.isLetter()) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun createJsonConfig(
            builderAction: Action1,
        ): JsonInstance {
            // Starts the builder with every setting and the serializers module of
            // JsonFormat.DEFAULT, so the action only needs to change what differs.
            val defaults = JsonFormat.DEFAULT
            val builder = JsonBuilder()
            val settings = defaults.configuration
            builder.encodeDefaults = settings.encodeDefaults
            builder.explicitNulls = settings.explicitNulls
            builder.ignoreUnknownKeys = settings.ignoreUnknownKeys
            builder.isLenient = settings.isLenient
            var defaultPrettyPrint = settings.prettyPrint
            builder.prettyPrint = defaultPrettyPrint
            var defaultIndent = settings.prettyPrintIndent
            builder.prettyPrintIndent = defaultIndent
            builder.coerceInputValues = settings.coerceInputValues
            var defaultDiscriminator = settings.classDiscriminator
            builder.classDiscriminator = defaultDiscriminator
            var defaultMode = settings.classDiscriminatorMode
            builder.classDiscriminatorMode = defaultMode
            builder.useAlternativeNames = settings.useAlternativeNames
            builder.decodeEnumsCaseInsensitive = settings.decodeEnumsCaseInsensitive
            builder.allowTrailingComma = settings.allowTrailingComma
            builder.allowComments = settings.allowComments
            builder.allowSpecialFloatingPointValues = settings.allowSpecialFloatingPointValues
            builder.allowStructuredMapKeys = settings.allowStructuredMapKeys
            var defaultArrayPolymorphism = settings.useArrayPolymorphism
            builder.useArrayPolymorphism = defaultArrayPolymorphism
            builder.serializersModule = defaults.serializersModule
            builderAction.invoke(builder)
            defaultPrettyPrint = builder.prettyPrint
            defaultIndent = builder.prettyPrintIndent
            defaultDiscriminator = builder.classDiscriminator
            defaultMode = builder.classDiscriminatorMode
            defaultArrayPolymorphism = builder.useArrayPolymorphism

            // The checks below look at the values reread after builderAction ran.
            if (defaultArrayPolymorphism) {
                if (defaultDiscriminator != "type") {
                    throw IllegalArgumentException(
                        "Class discriminator should not be specified when array polymorphism is " +
                            "specified",
                    )
                }
                if (defaultMode != DiscriminatorMode.POLYMORPHIC) {
                    throw IllegalArgumentException("useArrayPolymorphism option can only be used if classDiscriminatorMode in a " +
                        "default POLYMORPHIC state.")
                }
            }
            // Without pretty printing, the indent must be exactly four spaces. With pretty
            // printing, a different indent may contain only spaces, tabs, carriage returns and
            // newlines. For example, "\t" is accepted and "--" throws. An empty indent passes,
            // because the loop body never runs.
            if (!defaultPrettyPrint) {
                if (defaultIndent != "    ") {
                    throw IllegalArgumentException("Indent should not be specified when default printing mode is used")
                }
            } else if (defaultIndent != "    ") {
                for (i in 0 until defaultIndent.length) {
                    val symbol = defaultIndent[i]
                    if (symbol != ' ' && symbol != '\t' && symbol != '\r' && symbol != '\n') {
                        throw IllegalArgumentException(
                            "Only whitespace, tab, newline and carriage return are allowed as pretty " +
                                "print symbols. Had " + defaultIndent,
                        )
                    }
                }
            }
            // The settings are read back from the builder after validation, so they reflect what
            // the action set.
            val conf =
                JsonSettings(
                    builder.encodeDefaults,
                    builder.ignoreUnknownKeys,
                    builder.isLenient,
                    builder.allowStructuredMapKeys,
                    builder.prettyPrint,
                    builder.explicitNulls,
                    builder.prettyPrintIndent,
                    builder.coerceInputValues,
                    builder.useArrayPolymorphism,
                    builder.classDiscriminator,
                    builder.allowSpecialFloatingPointValues,
                    builder.useAlternativeNames,
                    builder.decodeEnumsCaseInsensitive,
                    builder.allowTrailingComma,
                    builder.allowComments,
                    builder.classDiscriminatorMode,
                )
            val m =
                builder.serializersModule
            return JsonInstance(conf, m)
        }

        @JvmStatic
        fun createViewModel(modelClass: Class<*>): ViewModel =
            try {
                // Calls the public or private no-argument constructor by reflection. The three
                // listed reflection failures are wrapped in RuntimeException, while an exception
                // thrown by the constructor itself, or a failed cast to ViewModel, is not wrapped
                // here.
                modelClass.getDeclaredConstructor().newInstance() as ViewModel
            } catch (e: java.lang.NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: java.lang.InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }

        @JvmStatic
        fun getVerifiedUserIcon(): VectorIcon {
            // Same lazy caching as getArrowUpwardIcon, stored in verifiedUserIcon.
            verifiedUserIcon?.let {
                return it
            }

            val builder = VectorBuilder("Filled.VerifiedUser", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidBrush(Palette.BLACK)
            val path = PathBuilder()
            // Two subpaths, each ended by close. The second moveTo starts a separate shape inside
            // the first.
            path.moveTo(12.0f, 1.0f)
            path.lineTo(3.0f, 5.0f)
            path.verticalLineToRelative(6.0f)
            path.curveToRelative(0.0f, 5.55f, 3.84f, 10.74f, 9.0f, 12.0f)
            path.curveToRelative(5.16f, -1.26f, 9.0f, -6.45f, 9.0f, -12.0f)
            path.lineTo(21.0f, 5.0f)
            path.lineToRelative(-9.0f, -4.0f)
            path.close()
            path.moveTo(10.0f, 17.0f)
            path.lineToRelative(-4.0f, -4.0f)
            path.lineToRelative(1.41f, -1.41f)
            path.lineTo(10.0f, 14.17f)
            path.lineToRelative(6.59f, -6.59f)
            path.lineTo(18.0f, 9.0f)
            path.lineToRelative(-8.0f, 8.0f)
            path.close()
            VectorBuilder.addPath(builder, path.nodes, fill)
            return builder.build().also { verifiedUserIcon = it }
        }

        @JvmStatic
        fun maxFloat(
            val1: Float,
            val2: Float,
        ): Float = if (val1 < val2) val2 else val1

        @JvmStatic
        fun minFloat(
            val1: Float,
            val2: Float,
        ): Float = if (val1 > val2) val2 else val1

        @JvmStatic
        fun coerceInInt(
            value: Int,
            minimumValue: Int,
            maximumValue: Int,
        ): Int {
            // Equal bounds are allowed and give that single value. A minimum above the maximum
            // throws IllegalArgumentException before value is looked at.
            require(minimumValue <= maximumValue) {
                "Cannot coerce value to an empty range: maximum $maximumValue is less than minimum " +
                    "$minimumValue."
            }

            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue

            return value
        }

        @JvmStatic
        fun intsEqual(
            first: Int,
            second: Int,
        ): Boolean = first == second

        @JvmStatic
        fun coerceInFloat(
            value: Float,
            minimumValue: Float,
            maximumValue: Float,
        ): Float {
            // A NaN bound fails this require and throws. A NaN value passes both comparisons below
            // and is returned as it is.
            require(minimumValue <= maximumValue) {
                "Cannot coerce value to an empty range: maximum $maximumValue is less than minimum " +
                    "$minimumValue."
            }

            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue

            return value
        }

        @JvmStatic
        fun coerceInLong(
            value: Long,
            minimumValue: Long,
            maximumValue: Long,
        ): Long {
            require(minimumValue <= maximumValue) {
                "Cannot coerce value to an empty range: maximum $maximumValue is less than minimum " +
                    "$minimumValue."
            }

            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue

            return value
        }

        @JvmStatic
        fun coerceInDouble(
            value: Double,
            minimumValue: Double,
            maximumValue: Double,
        ): Double {
            require(minimumValue <= maximumValue) {
                "Cannot coerce value to an empty range: maximum $maximumValue is less than minimum " +
                    "$minimumValue."
            }

            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue

            return value
        }

        @JvmStatic
        fun isSpecifiedSize(packedSize: Long): Boolean {
            // The mask clears the top bit of each 32-bit half, so the compared halves match
            // whatever their sign bits are. This is the exact opposite of isUnspecifiedSize.
            return (packedSize and 0x7fffffff7fffffffL) != 0x7fc000007fc00000L
        }

        @JvmStatic
        fun isUnspecifiedSize(packedSize: Long): Boolean {
            return (packedSize and 0x7fffffff7fffffffL) == 0x7fc000007fc00000L
        }

        // True when neither packed float has an all-ones exponent.
        @JvmStatic
        fun isFiniteOffset(packedValue: Long): Boolean {
            // After the xor, a half becomes zero exactly when its masked bits were all set. The
            // next line tests for a zero half: 4294967297 is one in each 32-bit half, and
            // subtracting it borrows into the top bit of any half that was zero.
            val masked = packedValue and 0x7f8000007f800000L xor 0x7f8000007f800000L
            return (masked.inv() and (masked - 4294967297L) and -0x7fffffff80000000L) == 0L
        }

        @JvmStatic
        fun createIntRangeInclusive(
            first: Int,
            last: Int,
        ): IntSpan =
            when {
                // The result runs from first to last - 1 with step 1; for example, (2, 5) covers
                // 2, 3 and 4. A last of Int.MIN_VALUE returns EMPTY, because last - 1 would wrap
                // around to Int.MAX_VALUE.
                last <= Int.MIN_VALUE -> IntSpan.EMPTY
                else -> IntSpan(first, last - 0x1, 0x1)
            }

        @JvmStatic
        fun withStep(
            receiver: IntSpan,
            step: Int,
        ): IntStepRange {
            require(step > 0) { "Step must be positive, was: $step." }
            // The new step keeps the direction of the receiver: a receiver with step zero or below
            // gets the negated step, and the first and last values are copied unchanged.
            val signedStep = if (receiver.step <= 0) -step else step
            return IntStepRange(receiver.first, receiver.last, signedStep)
        }

        @JvmStatic
        fun drawCanvas(
            changed: Int,
            modifier: Modifier,
            onDraw: Action1,
            composer: ComposeContext,
        ) {
            composer.startRestartGroup(-932836462)
            // Each parameter has two bits in dirty. If the caller has not already set the
            // modifier's pair, it becomes 4 when the composer reports a change and 2 otherwise;
            // onDraw's pair works the same way with 32 or 16.
            var dirty = if ((changed and 6) == 0) (if (composer.changed(modifier)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changedInstance(onDraw)) 32 else 16)
            }
            // If neither argument changed and the caller passed none of the bits covered by 0x13,
            // dirty equals 2 | 16 = 18, and the body is skipped while the composer is skipping.
            if ((dirty and 0x13) == 18 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                Spacers.spacer(androidx.compose.ui.draw.a_2.a(modifier, onDraw), composer)
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The restart block stores the original arguments, so a recomposition of this
                // group calls the canvas again with the same modifier and onDraw.
                scope.block = CanvasRestart(modifier, changed, 1, onDraw)
            }
        }

        @JvmStatic
        suspend fun awaitFirstDown(scope: PointerScope): Any? {
            // Waits through events on the Main pass until one whose type matches the 0x42 mask has
            // every change pressed now, not pressed before, and not consumed. It then returns the
            // first change of that event; events that fail the test are dropped and the loop
            // continues.
            while (true) {
                val event = scope.awaitEvent(EventPass.Main) as PointerEvent
                if ((event.type and 0x42) != 0) {
                    val changes = event.changes as List<*>
                    var allPressed = true
                    for (index in 0 until changes.size) {
                        val change = changes[index] as PointerChange
                        if (change.isConsumed() || change.previousPressed || !change.pressed) {
                            allPressed = false
                            break
                        }
                    }
                    if (allPressed) {
                        return changes[0]
                    }
                }
            }
        }
    }
}
