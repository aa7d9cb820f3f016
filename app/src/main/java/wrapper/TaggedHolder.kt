/*
 * Each instance serves one of many unrelated behaviours, chosen by the kind field and the object
 * stored in delegate. Every constructor fixes both, and every method casts delegate to the type
 * its behaviour needs, so calling a method on an instance built for another behaviour fails at
 * that cast. Some methods also branch on kind: the same interface method covers two cases, such as
 * two service calls or two future types. Shared state lives only in delegate, apart from the
 * companion's single preference-backed instance, which getInstance creates lazily.
 */
package wrapper

import access.SecretKeyAccess
import accessibility.NodeInfo
import accessibility.NodeProvider
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.profileinstaller.ProfileInstallReceiver
import animation.FloatSpec
import animation.FloatSpecs
import animation.SpringFloatSpec
import changes.ChangeMap
import checks.Checks
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.v_2
import com.google.android.gms.internal.base.zaa
import com.google.android.gms.internal.base.zac
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import crypto.EngineCreator
import crypto.EnginePolicy
import emoji.EditTextHelperImpl
import emojicore.EmojiRegistry
import emojiview.EmojiKeyWrapper
import emojiview.EmojiWatcher
import errors.RuntimeChecks
import events.PointerEventData
import extras.CreationExtras
import extras.EmptyExtras
import flow.ValueCollector
import flow.ValueFlow
import futures.ChainedFuture
import futures.CombinedFuture
import futures.ViewAction
import guard.GuardedCollector
import inject.InstanceValue
import inject.ValueProvider
import java.io.Serializable
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.NoSuchPaddingException
import keybytes.ImmutableBytes
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.ClassReference
import layout.Coordinates
import lookup.LookupClient
import menus.CascadingPopup
import menus.HoverRunnable
import menus.MenuEntry
import menus.MenuModel
import menus.PopupInfo
import pointer.PointerNode
import profile.InstallDiagnostics
import relay.RelayCollector
import reporting.ReportingClient
import reporting.ReportingService
import requests.RequestApi
import requests.RequestCallback
import requests.RequestClient
import requests.RequestService
import requests.ServiceRequest
import source.SourceFlow
import vectors.ItemVector
import viewmodel.ModelProviderCore
import widget.MenuHoverListener
import widget.StyledEditText

open class TaggedHolder : CallbackToFutureAdapter.Resolver<Any?>, ValueProvider, EnginePolicy,
    OnCompleteListener<Any?>, FloatSpecs, ValueFlow, SuccessContinuation<Any?, Any?>,
    RemoteCall<Any?, Any?>, MenuHoverListener, InstallDiagnostics {

    // Selects which of the combined behaviours this instance performs.
    @JvmField
    var kind: Int

    /**
     * Never reassigned after construction; its runtime type depends on the constructor used and,
     * for some, on kind.
     */
    @JvmField
    val delegate: Any?

    constructor(source: LookupClient?, ignoredFirst: Int, ignoredSecond: Int) {
        // The two Int parameters are never read; only the lookup client is kept.
        kind = 13
        delegate = source
    }

    /**
     * The api argument is dropped; accept later sends only the stored request.
     */
    constructor(api: RequestApi?, request: ServiceRequest?) {
        kind = 16
        delegate = request
    }

    /**
     * Generic form: callers pick kind themselves and must pass a delegate whose type matches the
     * methods they will call.
     */
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    constructor(context: Context) {
        kind = 0
        // Loading stored account and options happens in the constructor, so getInstance pays this
        // cost once per process.
        val storage = PreferenceStorage.getInstance(context)
        delegate = storage
        storage.readStoredAccount()
        storage.readStoredOptions()
    }

    /**
     * Uses EmptyExtras as the default creation extras.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory?) : this(store, factory, EmptyExtras)

    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory?, defaultCreationExtras: CreationExtras) {
        kind = 17
        delegate = ModelProviderCore(store, factory, defaultCreationExtras)
    }

    constructor(editText: StyledEditText?, kind: Int) {
        this.kind = kind
        delegate = when (kind) {
            // Kind 22 wraps a second holder built with kind 18, whose delegate becomes an
            // EditTextHelperImpl; setEnabled relies on this two-level shape.
            22 -> TaggedHolder(editText, 18)
            else -> EditTextHelperImpl(editText)
        }
    }

    constructor(kind: Int) {
        this.kind = kind
        delegate = when (kind) {
            // Kind 11 holds pointer nodes, starting with 16 empty slots; dispatchMainPass,
            // removeEmptyNodes and removeDetachedNodes expect it. Kind 27's list backs the
            // add/takeMax heap; any kind not listed gets a NodeProvider given this holder.
            11 -> ItemVector(arrayOfNulls<PointerNode>(16))
            15 -> AtomicBoolean(false)
            26 -> Any()
            27 -> ArrayList<Int>()
            else -> NodeProvider(this)
        }
    }

    constructor(block: suspend (ValueCollector) -> Unit) {
        kind = 21
        delegate = block
    }

    constructor(dampingRatio: Float, stiffness: Float) {
        kind = 10
        // The third spring argument is fixed, so only damping ratio and stiffness vary.
        delegate = SpringFloatSpec(dampingRatio, stiffness, 0.01f)
    }

    /**
     * Needs delegate to be an InstanceValue wrapping a Context; a null package name becomes a
     * NullPointerException.
     */
    override fun get(): Any {
        val packageName = ((delegate as InstanceValue).instance as Context).packageName
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return packageName
    }

    /**
     * The index is ignored: every index yields the same spring spec.
     */
    override fun get(index: Int): FloatSpec {
        return delegate as SpringFloatSpec
    }

    /**
     * Codes outside the table, including 9, give an empty message.
     */
    override fun onResult(code: Int, data: Serializable?) {
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are logged as errors with data passed as the throwable, so data must be
        // a Throwable or null there; all others log at debug level.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (delegate as ProfileInstallReceiver).setResultCode(code)
    }

    override fun accept(client: Any?, source: TaskCompletionSource<Any?>) {
        when (kind) {
            // Kind 14 sends the stored v_2 value and completes source with null right after
            // sending, without waiting for a reply.
            14 -> {
                val gmsClient = client as ReportingClient
                val service: zaa = gmsClient.service as ReportingService
                val parcel = service.zaa()
                zac.zac(parcel, delegate as v_2)
                service.zad(1, parcel)
                source.setResult(null)
            }
            else -> {
                // Other kinds send the stored request with a RequestCallback that holds source, so
                // completion comes from the callback.
                val gmsClient = client as RequestClient
                val callback = RequestCallback(source, 0)
                val service: zaa = gmsClient.service as RequestService
                val parcel = service.zaa()
                zac.zad(parcel, callback)
                zac.zac(parcel, delegate as ServiceRequest)
                service.zac(1, parcel)
            }
        }
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            1 -> {
                val chain = delegate as ChainedFuture
                // A second attachCompleter on the same chain fails this check rather than
                // replacing the first completer.
                Checks.checkState(chain.completer == null, "The result can only set once!")
                chain.completer = completer
                return "FutureChain[$chain]"
            }
            else -> {
                val future = delegate as CombinedFuture
                Checks.checkState(future.completer == null, "The result can only set once!")
                future.completer = completer
                // The returned string is only a debug tag; kind 1 names the chain, other kinds
                // name this holder.
                return "ListFuture[$this]"
            }
        }
    }

    /**
     * Removes only the pending hover runnable posted with this menu as its token.
     */
    override fun onHoverExit(menu: MenuModel?, item: MenuEntry?) {
        (delegate as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun onHoverEnter(menu: MenuModel?, item: MenuEntry?) {
        val popup = delegate as CascadingPopup
        // A null token removes every pending callback, so any earlier delayed hover action is
        // cancelled before a new one is scheduled.
        popup.handler.removeCallbacksAndMessages(null)
        val shown = popup.shownMenus
        val size = shown.size
        var index = 0
        // Linear scan for the menu's position among shown popups; -1 marks a menu that is not
        // shown, and then nothing is scheduled.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (shown[index] as PopupInfo).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        // The popup after the hovered menu, or null when the hovered menu is the last one, goes to
        // the runnable.
        index++
        val next = if (index < shown.size) shown[index] as PopupInfo else null
        val runnable = HoverRunnable(this, next, item, menu)
        // Posting with the menu as token is what lets onHoverExit cancel exactly this runnable; it
        // runs 200 ms from now.
        val uptime = SystemClock.uptimeMillis() + 200L
        popup.handler.postAtTime(runnable, menu, uptime)
    }

    override suspend fun collect(collector: ValueCollector) {
        when (kind) {
            // Kind 12 relays an upstream flow through a RelayCollector; other kinds run the stored
            // suspend block.
            12 -> (delegate as SourceFlow).collect(RelayCollector(collector, 0))
            else -> {
                // The block sees a GuardedCollector bound to the caller's coroutine context, not
                // the raw collector.
                val safeCollector = GuardedCollector(collector, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    (delegate as suspend (ValueCollector) -> Unit).invoke(safeCollector)
                } finally {
                    // In finally so the guard is released even when the block throws or is
                    // cancelled.
                    safeCollector.releaseIntercepted()
                }
            }
        }
    }

    // Inserts into a max-heap kept in the delegate list; a value equal to either end is skipped.
    fun add(value: Int) {
        // Heap lives in the delegate list (kind 27) with its maximum at index 0; example: [9,5,7]
        // plus 8 appends at index 3, swaps with parent 5, stops under 9, giving [9,8,7,5].
        @Suppress("UNCHECKED_CAST")
        val list = delegate as MutableList<Int>
        if (list.isNotEmpty() && (list[0] == value || list[list.size - 1] == value)) {
            return
        }
        var index = list.size
        list.add(value)
        while (index > 0) {
            // Parent index is (index - 1) / 2, written as ((index + 1) ushr 1) - 1.
            val parent = ((index + 1) ushr 1) - 1
            val parentValue = list[parent]
            if (value <= parentValue) {
                break
            }
            list[index] = parentValue
            index = parent
        }
        // The value is written once at its final slot; parents that moved down were already
        // shifted in the loop.
        list[index] = value
    }

    override fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    open fun addExtraData(virtualViewId: Int, info: NodeInfo?, extraDataKey: String?, arguments: Bundle?) {}

    /**
     * Dispatches to every child in order and reports whether any child returned true.
     */
    fun dispatchMainPass(changes: ChangeMap?, coordinates: Coordinates?, event: PointerEventData?, isInBounds: Boolean): Boolean {
        val children = delegate as ItemVector
        val size = children.size
        var changed = false
        if (size > 0) {
            val content = children.content
            var index = 0
            do {
                // The call comes before || so a true result does not short-circuit the remaining
                // children.
                changed = (content[index] as PointerNode).dispatchMainPass(changes, coordinates, event, isInBounds) || changed
            } while (++index < size)
        }
        return changed
    }

    fun removeEmptyNodes(event: PointerEventData?) {
        val children = delegate as ItemVector
        // Walks backwards so removing an entry does not shift children that are still to be
        // checked.
        for (index in children.size - 1 downTo 0) {
            if ((children.content[index] as PointerNode).pointerIds.size == 0) {
                children.removeAt(index)
            }
        }
    }

    open fun createNodeInfo(virtualViewId: Int): NodeInfo? {
        return null
    }

    open fun findFocusedNode(): NodeInfo? {
        return null
    }

    /**
     * Local and anonymous classes have no qualified name and are rejected.
     */
    fun getViewModel(modelClass: ClassReference): ViewModel {
        val canonicalName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key is the default-key prefix plus the class name, so each class maps to one key in
        // the provider.
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".plus(canonicalName)
        return (delegate as ModelProviderCore).getViewModel(modelClass, key)
    }

    /**
     * Releases one count of the latch the delegate holds, whether the task succeeded or failed.
     */
    override fun onComplete(task: Task<Any?>) {
        (delegate as CountDownLatch).countDown()
    }

    fun getKeyListener(listener: KeyListener?): KeyListener? {
        var result = listener
        // Null and NumberKeyListener pass through unchanged; an existing EmojiKeyWrapper is not
        // wrapped twice.
        if (result !is NumberKeyListener && result !is EmojiKeyWrapper && result != null) {
            result = EmojiKeyWrapper(result)
        }
        return result
    }

    // Tries the preferred providers in order and falls back to the default provider.
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun obtain(algorithm: String?): Any? {
        // Only the named providers installed in this process are tried, in this order.
        val names = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL")
        val providers = ArrayList<Provider>()
        for (i in 0 until 2) {
            val provider = Security.getProvider(names[i])
            if (provider != null) {
                providers.add(provider)
            }
        }
        val iterator = providers.iterator()
        var failure: Exception? = null
        // Each provider is tried in turn and the first successful create wins; when none remain,
        // create runs with a null provider. Example: if neither name is installed, the list is
        // empty and the first pass goes straight to the null-provider call.
        while (true) {
            val hasNext = iterator.hasNext()
            val creator = delegate as EngineCreator
            if (!hasNext) {
                return creator.create(algorithm, null)
            }
            val provider = iterator.next()
            // Exceptions from a named provider are caught so the next one can be tried; only the
            // final null-provider call can throw to the caller.
            try {
                return creator.create(algorithm, provider)
            } catch (e: Exception) {
                if (failure == null) {
                    failure = e
                }
            }
        }
    }

    fun hideKeyboard() {
        // A null delegate makes this a no-op; otherwise the input method service hides the
        // keyboard for the view's window.
        val view = delegate as View?
        if (view != null) {
            (view.context.getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    open fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    /**
     * Recursively drops children whose modifier node is no longer attached, cancelling each before
     * removal.
     */
    fun removeDetachedNodes() {
        var index = 0
        while (true) {
            val children = delegate as ItemVector
            if (index >= children.size) {
                return
            }
            val child = children.content[index] as PointerNode
            if (!child.modifierNode.isAttached) {
                child.cancel()
                children.removeAt(index)
                // Index stays put after removal, because the next child has shifted into this
                // slot.
                continue
            }
            index++
            child.removeDetachedNodes()
        }
    }

    /**
     * Expects the incoming result to be a List and wraps it in an already-completed task.
     */
    override fun then(result: Any?): Task<Any?> {
        return Tasks.forResult<Any?>(result as List<*>)
    }

    fun setEnabled(enabled: Boolean) {
        // Only works on a holder built with kind 22, whose delegate is the inner holder around the
        // EditTextHelperImpl.
        val watcher = ((delegate as TaggedHolder).delegate as EditTextHelperImpl).textWatcher as EmojiWatcher
        // Nothing happens when the state is unchanged.
        if (watcher.enabled != enabled) {
            val callback = watcher.initCallback
            if (callback != null) {
                val registry = EmojiRegistry.get()
                Checks.checkNotNull(callback, "initCallback cannot be null")
                val lock = registry.lock
                // The registry's init callback set is changed only under its write lock, released
                // in finally even if removal throws.
                lock.writeLock().lock()
                try {
                    registry.initCallbacks.remove(callback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            watcher.enabled = enabled
            // On enable, the edit text is processed against the registry's current load state.
            if (enabled) {
                val loadState = EmojiRegistry.get().getLoadState()
                EmojiWatcher.processOnEnable(watcher.editText, loadState)
            }
        }
    }

    fun showKeyboard() {
        val view = delegate as View? ?: return
        var target: View?
        if (!view.isInEditMode && !view.onCheckIsTextEditor()) {
            // A view that is not a text editor passes the keyboard to whatever currently holds
            // focus in its hierarchy; an editor, or a view in edit mode, takes focus itself.
            target = view.rootView.findFocus()
        } else {
            view.requestFocus()
            target = view
        }
        // With no focused view, the window's content view becomes the target.
        if (target == null) {
            target = view.rootView.findViewById(android.R.id.content)
        }
        // The action is posted only when the target's window has focus.
        if (target != null && target.hasWindowFocus()) {
            target.post(ViewAction(target, 12))
        }
    }

    // Removes and returns the largest value of the max-heap, dropping its duplicates too.
    fun takeMax(): Int {
        @Suppress("UNCHECKED_CAST")
        val list = delegate as MutableList<Int>
        // An empty heap is reported through RuntimeChecks before index 0 is read.
        if (list.size <= 0) {
            RuntimeChecks.fail("Set is empty")
        }
        val value = list[0]
        // Repeats while the root still equals the removed maximum, so duplicates go too. Example:
        // [9,9,5] becomes [9,5], then [5], and 9 is returned.
        while (list.isNotEmpty() && list[0] == value) {
            // The last element moves to the root and then sinks down.
            list[0] = list.last()
            list.removeAt(list.size - 1)
            val size = list.size
            // Only indices below size / 2 have a left child, so the sift stops there.
            val max = list.size ushr 1
            var index = 0
            while (index < max) {
                val indexValue = list[index]
                // Children of index are 2 * index + 1 (left) and 2 * index + 2 (right).
                val right = (index + 1) * 2
                val left = right - 1
                val leftValue = list[left]
                // When the right child is larger it is the only swap candidate; if it does not
                // beat the parent, the heap is already in order.
                if (right < size) {
                    val rightValue = list[right]
                    if (rightValue > leftValue) {
                        if (rightValue > indexValue) {
                            list[index] = rightValue
                            list[right] = indexValue
                            index = right
                            continue
                        }
                        break
                    }
                }
                // Otherwise the left child is compared and swapped when larger.
                if (leftValue <= indexValue) {
                    break
                }
                list[index] = leftValue
                list[left] = indexValue
                index = left
            }
        }
        return value
    }

    /**
     * Synchronized on this holder and also under the storage's own lock.
     */
    @Synchronized
    fun clear() {
        val storage = delegate as PreferenceStorage
        val lock = storage.lock
        lock.lock()
        try {
            // apply() commits the cleared preferences asynchronously, so a read right after may
            // still see old values.
            storage.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    companion object {
        /**
         * Shared instance created on first use by getInstance.
         */
        @JvmField
        var instance: TaggedHolder? = null

        @JvmStatic
        fun copyFrom(bytes: ByteArray?, access: SecretKeyAccess?): TaggedHolder {
            // A missing access object is rejected before any bytes are copied.
            if (access == null) {
                throw NullPointerException("SecretKeyAccess required")
            }
            // The bytes are copied into an ImmutableBytes and stored with kind 5.
            return TaggedHolder(ImmutableBytes.copyFrom(bytes), 5)
        }

        @JvmStatic
        fun getInstance(context: Context): TaggedHolder {
            // The class lock makes concurrent first calls create only one instance.
            synchronized(TaggedHolder::class.java) {
                val applicationContext = context.applicationContext
                var current = instance
                // Built from the application context, so the shared instance does not keep a
                // caller's short-lived context.
                if (current == null) {
                    current = TaggedHolder(applicationContext)
                    instance = current
                }
                return current
            }
        }
    }
}
