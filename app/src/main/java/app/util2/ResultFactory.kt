package app.util2

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.Trace
import android.provider.MediaStore
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AllInclusive
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import chat.ChatThread
import com.android.billingclient.api.ProductDetails
import com.google.android.gms.common.internal.Preconditions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import messaging.MessageSender
import app.ui.PhoneNumberField
import store.SubscriptionManager
import theme.AppBackground
import theme.AppPrimary
import theme.AppSecondary
import theme.AppTextMuted
import theme.AppTextPrimary
import theme.AppTextSecondary
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Objects
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.math.abs
import kotlin.math.min
import kotlin.reflect.KClass

abstract class ResultFactory(val kind: Int) {

    companion object {
        var composeContent: ((Any?, Any?) -> Any?)? = null
        var clickAction: (() -> Any?)? = null

        var firstCachedIcon: ImageVector? = null
        var checkCircleIcon: ImageVector? = null
        var fiberManualRecordIcon: ImageVector? = null
        var panToolIcon: ImageVector? = null
        var secondCachedIcon: ImageVector? = null
        var thirdCachedIcon: ImageVector? = null
        var fourthCachedIcon: ImageVector? = null

        // Filled in through reflection from Trace.TRACE_TAG_APP
        var traceTagApp: Long = 0L

        var isTagEnabledMethod: Method? = null
        var traceCounterMethod: Method? = null

        fun traceCounterValue(value: Int, name: String) {
            // API 29 and above use the public counter call; older releases reach
            // Trace.traceCounter through reflection.
            if (Build.VERSION.SDK_INT >= 29) {
                q2.a_2.b(value, truncateTraceName(name))
            } else {
                val truncated = truncateTraceName(name)
                try {
                    // The method is looked up once and cached. If the lookup fails it stays null
                    // and is tried again on the next call.
                    if (traceCounterMethod == null) {
                        val clsArr = arrayOf<Class<*>>(java.lang.Long.TYPE, String::class.java, Integer.TYPE)
                        traceCounterMethod = Trace::class.java.getMethod("traceCounter", *clsArr)
                    }
                    // traceTagApp is set only by isTraceEnabled, so until that has run once the
                    // counter is written with tag 0.
                    traceCounterMethod!!.invoke(null, traceTagApp, truncated, value)
                } catch (exception: Exception) {
                    logReflectionError("traceCounter", exception)
                }
            }
        }

        fun isTraceEnabled(): Boolean {
            if (Build.VERSION.SDK_INT >= 29) {
                return q2.a_2.a()
            }
            var z = false
            try {
                if (isTagEnabledMethod == null) {
                    // The tag is read before the method lookup, so a failed lookup keeps the tag
                    // and only the method is retried.
                    traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    val clsArr = arrayOf<Class<*>>(java.lang.Long.TYPE)
                    isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", *clsArr)
                }
                // Any reflection failure other than an exception thrown inside isTagEnabled leaves
                // the result false.
                z = (isTagEnabledMethod as Method).invoke(null,traceTagApp) as Boolean
            } catch (exception: Exception) {
                logReflectionError("isTagEnabled", exception)
            }
            return z
        }

        fun logReflectionError(methodName: String, exception: Exception?) {
            // An exception thrown by the invoked method itself is rethrown unwrapped: a
            // RuntimeException as it is, anything else wrapped in one. Only lookup and access
            // failures are swallowed and logged at verbose level.
            if (exception is InvocationTargetException) {
                val cause = exception.cause
                throw if (cause is RuntimeException) cause else RuntimeException(cause)
            } else {
                Log.v("Trace", "Unable to call $methodName via reflection", exception)
            }
        }

        fun setInitialSurroundingText(editorInfo: EditorInfo, text: CharSequence?) {
            val sdkInt = Build.VERSION.SDK_INT
            // API 30 and above hand the text to the platform call instead of writing the compat
            // extras.
            if (sdkInt >= 30) {
                A.d_2.l(editorInfo,text)
                return
            }
            // Below API 30 the text must be non-null; requireNonNull throws a NullPointerException
            // otherwise.
            Objects.requireNonNull(text)
            if (sdkInt >= 30) {
                A.d_2.l(editorInfo,text)
                return
            }
            val selEnd = editorInfo.initialSelEnd
            val selStart = editorInfo.initialSelStart
            // Start and end are swapped for a backwards selection, so start is never above end
            // from here on.
            val selStartPosition = if (selStart > selEnd) selEnd else selStart
            val selEndPosition = if (selStart > selEnd) selStart else selEnd
            val textLength = text!!.length
            // A selection outside the text (negative or past its end) clears the surrounding text
            // rather than sending offsets that do not fit it.
            if (selStartPosition < 0 || selEndPosition > textLength) {
                putSurroundingText(editorInfo, null, 0, 0)
                return
            }
            // Password-style inputs (text, web and numeric password variations) never expose their
            // contents; they fall through to the empty surrounding text at the end.
            val type = editorInfo.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)
            if (type != (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) &&
                type != (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) &&
                type != (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                // Up to 2048 chars are sent whole, with the selection unchanged.
                if (textLength <= 2048) {
                    putSurroundingText(editorInfo, text, selStartPosition, selEndPosition)
                    return
                }
                val selectionLength = selEndPosition - selStartPosition
                // A long selection is left out of the surrounding text
                val keptSelectionLength = if (selectionLength > 1024) 0 else selectionLength
                val availableAfterLength = (text.length - selEndPosition)
                val remainingLength = 2048 - keptSelectionLength
                // Worked example: 5000 chars with selection 3000..3010 keeps the 10 selected
                // chars, leaving 2038. After gets min(1990, 2038 - min(3000, 1630)) = 408 and
                // before gets min(3000, 2038 - 408) = 1630, so 1630 + 10 + 408 = 2048 chars are
                // sent. The 0.8 factor leaves at least a fifth of the budget for text after the
                // selection when enough text lies before it.
                var afterLength = min(availableAfterLength, remainingLength - min(selStartPosition, (remainingLength * 0.8).toInt()))
                // Text before the selection gets whatever the after part left unused, so a
                // selection near the end moves the budget backwards.
                var beforeLength = min(selStartPosition, remainingLength - afterLength)
                var start = selStartPosition - beforeLength
                // Steps past a low surrogate so the window never begins halfway through a
                // surrogate pair; the before length shrinks by one to match.
                if (Character.isLowSurrogate(text[start])) {
                    start++
                    beforeLength--
                }
                // Likewise drops a trailing high surrogate so the window never ends halfway
                // through a pair.
                if (Character.isHighSurrogate(text[selEndPosition + afterLength - 1])) {
                    afterLength--
                }
                // When the selection was dropped, the reported selection collapses to a cursor at
                // beforeLength, between the joined before and after parts.
                val newSelEnd = beforeLength + keptSelectionLength
                // A dropped selection means the text is stitched from the part before and the part
                // after. Otherwise one contiguous slice from start covers before, selection and
                // after.
                val targetText = if (keptSelectionLength != selectionLength) TextUtils.concat(text.subSequence(start, start + beforeLength), text.subSequence(selEndPosition, selEndPosition + afterLength)) else text.subSequence(start, start + newSelEnd + afterLength)
                putSurroundingText(editorInfo, targetText, beforeLength, newSelEnd)
                return
            }
            putSurroundingText(editorInfo, null, 0, 0)
        }

        fun putSurroundingText(editorInfo: EditorInfo, text: CharSequence?, selStart: Int, selEnd: Int) {
            // extras may be null, so the bundle is created before the first put.
            if (editorInfo.extras == null) {
                editorInfo.extras = Bundle()
            }
            // The text is copied into a SpannableStringBuilder, so the stored value keeps its
            // spans but does not follow later changes to the caller's text. A null text stores
            // null, which is how empty surrounding text is written.
            editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", text?.let { SpannableStringBuilder(it) })
            editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selStart)
            editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEnd)
        }

        fun isOnMainThread(): Boolean { return Looper.getMainLooper().thread == Thread.currentThread() }

        fun isPointWithinBounds(nodeCoordinates: j0.K_2, includeEdges: Boolean): Boolean {
            val coordinates = nodeCoordinates.d?.c()
            // Without coordinates the point is never inside.
            if (coordinates == null) { return false }
            val bounds = B.l_2.U(coordinates)
            val nodePosition = nodeCoordinates.i(includeEdges)
            // Both ranges are inclusive, so a point on an edge counts as inside.
            return I0.c_2.e(nodePosition) in bounds.a_3..bounds.c && I0.c_2.f(nodePosition) in bounds.b..bounds.d
        }

        fun runOnMainThread(runnable: Runnable) {
            // On the main thread the runnable runs at once, before this call returns. On any other
            // thread it runs later.
            if (isOnMainThread()) {
                runnable.run()
            } else {
                // post returns false when the main looper is quitting; checkState turns that into
                // an IllegalStateException instead of dropping the runnable silently.
                Preconditions.checkState(
                    Handler(Looper.getMainLooper()).post(runnable),
                    "Unable to post to main thread"
                )
            }
        }

        @Throws(FileNotFoundException::class)
        fun throwOnFailure(result: Any?) {
            // A value of type I4.l_2 is turned back into its exception a and thrown; any other
            // value, including null, passes through.
            if (result is I4.l_2) {
                throw result.a
            }
        }

        /**
         * Keeps names at 127 chars or fewer, the longest section name android.os.Trace accepts; a
         * 200-char name keeps its first 127.
         */
        fun truncateTraceName(name: String): String { return if (name.length > 127) name.substring(0, 127) else name }

        fun packFloats(x: Float, y: Float): Long {
            val high = x.toRawBits().toLong()
            // The mask is needed because toLong() sign-extends, so a negative y would fill the top
            // 32 bits and overwrite x. Example: x = 1f (0x3F800000) and y = -1f (0xBF800000) pack
            // to 0x3F800000BF800000.
            return (y.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
        }

        @Composable
        fun IncomingMessageBanner(thread: ChatThread, modifier: Modifier) {
            val latest = thread.latestMessage.value
            // Keyed on the message text, so a new message with different text restarts the
            // four-second timer.
            LaunchedEffect(latest?.text) {
                if (latest != null) {
                    delay(4_000)
                    // The banner is cleared only if the same message is still showing, so a
                    // message that arrived during the delay is not wiped.
                    if (thread.latestMessage.value == latest) {
                        thread.latestMessage.value = null
                    }
                }
            }
            AnimatedVisibility(
                visible = latest != null,
                modifier = modifier,
                enter = fadeIn() + slideInVertically { -it },
                exit = fadeOut() + slideOutVertically { -it }
            ) {
                Surface(shape = RoundedCornerShape(10.dp), color = Color(0xFF4F46E5)) {
                    Text(latest?.text ?: "", modifier = Modifier.padding(12.dp), color = Color.White)
                }
            }
        }

        @Composable
        fun TextSelectionHandle(isStartHandle: Boolean, direction: v1.h, manager: j0.K_2) {
            val observer = remember(isStartHandle, manager) { j0.J_2(manager, isStartHandle) }
            val offsetProvider = remember(manager, isStartHandle) { j0.L_2(manager, isStartHandle) }
            val handlesCrossed = k1.H_2.f(manager.j().b)
            f3.a_2.e(
                offsetProvider,
                isStartHandle,
                direction,
                handlesCrossed,
                0L,
                Modifier.pointerInput(observer) {
                    awaitPointerEventScope { awaitPointerEvent() }
                }
            )
        }

        fun isPointInLayout(node: F0.g_2, offset: Long): Boolean {
            // Both X_3 flags must be set before any bounds are read; otherwise the point counts as
            // outside.
            if ((node as C0.n_2).a_3.X_3) {
                val coordinator = b1.f_2.t(node).h0.c as b1.t_2
                if (coordinator.u0.X_3) {
                    val size = coordinator.c
                    val position = coordinator.T(0L); val left = I0.c_2.e(position) ; val top = I0.c_2.f(position)
                    val bottom = (size and 0xFFFFFFFFL).toInt() + top
                    val offsetLeft = I0.c_2.e(offset)
                    // size holds the width in its high 32 bits and the height in its low 32 bits.
                    // Both edges count as inside.
                    if (left <= offsetLeft && offsetLeft <= (size shr 32).toInt() + left) {
                        val offsetTop = I0.c_2.f(offset)
                        if (top <= offsetTop && offsetTop <= bottom) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        fun addBackCallback(backPressedCallback: b.x_2, owner: b.o_2, onBackPressed: Function1<Any?, Unit>) {
            backPressedCallback.a(owner, androidx.fragment.app.w_2(onBackPressed, true))
        }

        fun isSpreadTight(positionInfos: ArrayList<*>): Boolean {
            // Fewer than two items leave no gaps to measure and count as tight.
            if (positionInfos.size < 2) { return true }
            val distances = if (positionInfos.size == 0 || positionInfos.size == 1) { emptyList() }
            else {
                val distanceList = mutableListOf<I0.c_2>(); var lastItem: Any? = positionInfos[0]
                for (item in 1..positionInfos.lastIndex) {
                    val currentItem = positionInfos[item]
                    // Each gap is the absolute x and y difference between neighbouring items, so
                    // the direction of travel does not matter.
                    val distanceX = abs(I0.c_2.e((lastItem as i1.n_2).e().a()) - I0.c_2.e((currentItem as i1.n_2).e().a()))
                    val distanceY = abs(I0.c_2.f(lastItem.e().a()) - I0.c_2.f(currentItem.e().a()))
                    distanceList.add(I0.c_2(a.a_2.e(distanceX, distanceY))); lastItem = currentItem
                }; distanceList
            }
            val sumOfDistances = if (distances.size == 1) { distances.first().a_3 }
            else {
                if (distances.isEmpty()) { throw UnsupportedOperationException("Empty collection can't be reduced.") }
                var accumulator: I0.c_2 = distances.first()
                for (index in 1..distances.lastIndex) {
                    val nextValue = distances[index].a_3
                    val addedVector: Long = I0.c_2.i(accumulator.a_3, nextValue)
                    accumulator = I0.c_2(addedVector)
                }; accumulator.a_3
            }
            val sumX = I0.c_2.e(sumOfDistances); val sumY = I0.c_2.f(sumOfDistances)
            // True when the gaps add up to more horizontal than vertical distance; equal totals
            // give false.
            return sumY < sumX
        }

        /**
         * Throws IllegalStateException when called off the main thread.
         */
        fun checkMainThread() { Preconditions.checkState(isOnMainThread(), "Not in application's main thread") }

        @Composable
        fun rememberFlag(interactionSource: InteractionSource): MutableState<Boolean> {
            // The flag is true from a press until its release or cancel; other interactions leave
            // it unchanged.
            val flag = remember { mutableStateOf(false) }
            LaunchedEffect(interactionSource) {
                interactionSource.interactions.collect { interaction ->
                    when (interaction) {
                        is PressInteraction.Press -> flag.value = true
                        is PressInteraction.Release, is PressInteraction.Cancel -> flag.value = false
                    }
                }
            }
            return flag
        }

        fun compareNullable(first: Comparable<Any>?, second: Comparable<Any>?): Int {
            // The same reference, including two nulls, compares equal. Otherwise null sorts before
            // any value.
            if (first === second) {
                return 0
            }
            if (first == null) {
                return -1
            }
            if (second == null) {
                return 1
            }
            return first.compareTo(second)
        }

        fun wrapFailure(exception: Throwable): I4.l_2 { return I4.l_2(exception) }

        fun unmarshallParcelable(data: ByteArray, creator: Parcelable.Creator<*>): V2.b_2 {
            // A null creator fails here with a NullPointerException before any parcel is taken.
            Preconditions.checkNotNull(creator)
            val parcel = Parcel.obtain()
            parcel.unmarshall(data, 0, data.size)
            // unmarshall leaves the read position at the end of the data, so it must be reset
            // before the creator reads.
            parcel.setDataPosition(0)
            // The cast throws ClassCastException if the creator produces anything other than
            // V2.b_2.
            val value = creator.createFromParcel(parcel) as V2.b_2
            parcel.recycle()
            return value
        }

        fun checkCircleIcon(): ImageVector {
            // The icon is built on first use and kept in checkCircleIcon, so later calls return
            // the same instance.
            val cached = checkCircleIcon
            if (cached != null) {
                return cached
            }
            val icon = ImageVector.Builder(
                name = "Filled.CheckCircle",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                path(fill = SolidColor(Color.Black)) {
                    moveTo(12.0f, 2.0f)
                    curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                    reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
                    reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
                    reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
                    close()
                    moveTo(10.0f, 17.0f)
                    lineToRelative(-5.0f, -5.0f)
                    lineToRelative(1.41f, -1.41f)
                    lineTo(10.0f, 14.17f)
                    lineToRelative(7.59f, -7.59f)
                    lineTo(19.0f, 8.0f)
                    lineToRelative(-9.0f, 9.0f)
                    close()
                }
            }.build()
            checkCircleIcon = icon
            return icon
        }

        fun emojiConsistencySet(): Set<*> {
            return try {
                // Reflection is used because EmojiConsistency is not present on every platform
                // release. A missing class or method, or any other failure, yields an empty set.
                val clazz = Class.forName("android.text.EmojiConsistency")
                val method = clazz.getMethod("getEmojiConsistencySet")
                val result = method.invoke(null) as? Set<*>

                // The set is returned only if every element is an IntArray; otherwise it is
                // replaced by an empty set.
                result?.let { set ->
                    if (set.all { it is IntArray }) set else emptySet<Int>()
                } ?: emptySet<Int>()
            } catch (e: Throwable) {
                emptySet<Int>()
            }
        }

        fun fiberManualRecordIcon(): ImageVector {
            // The icon is built on first use and kept in fiberManualRecordIcon, so later calls
            // return the same instance.
            val cached = fiberManualRecordIcon
            if (cached != null) {
                return cached
            }
            val icon = ImageVector.Builder(
                name = "Filled.FiberManualRecord",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                path(fill = SolidColor(Color.Black)) {
                    moveTo(12.0f, 12.0f)
                    // The path starts at the left edge (4, 12). Two half arcs of radius 8, to (20,
                    // 12) and back, draw a full circle centred at (12, 12).
                    moveToRelative(-8.0f, 0.0f)
                    arcToRelative(8.0f, 8.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = true, 16.0f, 0.0f)
                    arcToRelative(8.0f, 8.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = true, -16.0f, 0.0f)
                }
            }.build()
            fiberManualRecordIcon = icon
            return icon
        }

        fun javaClassOf(container: ClassBasedDeclarationContainer): Class<*> {
            return container.jClass
        }

        fun <T : Any> wrapperClassOf(kClass: KClass<T>): Class<T> {
            // The cast throws ClassCastException for a KClass that is not a
            // ClassBasedDeclarationContainer.
            val jClass = (kClass as ClassBasedDeclarationContainer).jClass
            // Non-primitive classes come back unchanged. A primitive such as Int::class (Java int)
            // is mapped to its boxed class, here java.lang.Integer.
            if (!jClass.isPrimitive) {
                @Suppress("UNCHECKED_CAST")
                return jClass as Class<T>
            }

            @Suppress("UNCHECKED_CAST")
            return when (jClass.name) {
                "boolean" -> java.lang.Boolean::class.java
                "byte" -> java.lang.Byte::class.java
                "char" -> java.lang.Character::class.java
                "short" -> java.lang.Short::class.java
                "int" -> java.lang.Integer::class.java
                "float" -> java.lang.Float::class.java
                "long" -> java.lang.Long::class.java
                "double" -> java.lang.Double::class.java
                "void" -> java.lang.Void::class.java
                else -> jClass
            } as Class<T>
        }

        fun lookupValue(config: i1.j_2, key: i1.t_2): Any? { return config.a[key] }

        fun panToolIcon(): ImageVector {
            // The icon is built on first use and kept in panToolIcon, so later calls return the
            // same instance.
            val cached = panToolIcon
            if (cached != null) {
                return cached
            }
            val icon = ImageVector.Builder(
                name = "Filled.PanTool",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                path(fill = SolidColor(Color.Black)) {
                    moveTo(23.0f, 5.5f)
                    verticalLineTo(20.0f)
                    curveToRelative(0.0f, 2.2f, -1.8f, 4.0f, -4.0f, 4.0f)
                    horizontalLineToRelative(-7.3f)
                    curveToRelative(-1.08f, 0.0f, -2.1f, -0.43f, -2.85f, -1.19f)
                    lineTo(1.0f, 14.83f)
                    curveToRelative(0.0f, 0.0f, 1.26f, -1.23f, 1.3f, -1.25f)
                    curveToRelative(0.22f, -0.19f, 0.49f, -0.29f, 0.79f, -0.29f)
                    curveToRelative(0.22f, 0.0f, 0.42f, 0.06f, 0.6f, 0.16f)
                    curveTo(3.73f, 13.46f, 8.0f, 15.91f, 8.0f, 15.91f)
                    verticalLineTo(4.0f)
                    curveToRelative(0.0f, -0.83f, 0.67f, -1.5f, 1.5f, -1.5f)
                    reflectiveCurveTo(11.0f, 3.17f, 11.0f, 4.0f)
                    verticalLineToRelative(7.0f)
                    horizontalLineToRelative(1.0f)
                    verticalLineTo(1.5f)
                    curveTo(12.0f, 0.67f, 12.67f, 0.0f, 13.5f, 0.0f)
                    reflectiveCurveTo(15.0f, 0.67f, 15.0f, 1.5f)
                    verticalLineTo(11.0f)
                    horizontalLineToRelative(1.0f)
                    verticalLineTo(2.5f)
                    curveTo(16.0f, 1.67f, 16.67f, 1.0f, 17.5f, 1.0f)
                    reflectiveCurveTo(19.0f, 1.67f, 19.0f, 2.5f)
                    verticalLineTo(11.0f)
                    horizontalLineToRelative(1.0f)
                    verticalLineTo(5.5f)
                    curveTo(20.0f, 4.67f, 20.67f, 4.0f, 21.5f, 4.0f)
                    reflectiveCurveTo(23.0f, 4.67f, 23.0f, 5.5f)
                    close()
                }
            }.build()
            panToolIcon = icon
            return icon
        }
    }

    override fun hashCode(): Int {
        return when (kind) {
            // For kind 26 the hash follows the class name, so it stays consistent with toString
            // and is equal for all instances of one class.
            26 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (kind) {
            // simpleName is null for anonymous classes, so for kind 26 the !! throws for them.
            26 -> this::class.simpleName!!
            else -> super.toString()
        }
    }

    abstract fun setEnabledState(enabled: Boolean)

    abstract fun setSelectedState(selected: Boolean)

    abstract fun applyInputFilters(inputFilters: Array<InputFilter>): Array<InputFilter>
}
