package app.runtime

/**
 * Node put and remove calls receive this builder, so they can report old values and size changes
 * through it.
 */
internal class TrieMapBuilder<K, V>(
    map: TrieMapSnapshot<K, V>
) : AbstractMutableMap<K, V>() {
    /**
     * Reset before each node put or remove, then read back as the previous value for the key.
     */
    var value: Any? = null

    var modCount: Int = 0

    var ownership = OwnershipToken()

    var root: TrieNode = map.root

    private var currentSize: Int = map.size

    private var builder: TrieMapSnapshot<K, V> = map

    /**
     * With an unchanged root the last snapshot is returned; otherwise a fresh token keeps later
     * edits from owning nodes the new snapshot shares.
     */
    fun build(): TrieMapSnapshot<K, V> {
        var copy = builder
        if (root !== copy.root) {
            ownership = OwnershipToken()
            copy = TrieMapSnapshot(root, currentSize)
        }
        builder = copy
        return copy
    }

    fun containsNode(key: K): Boolean {
        // Kotlin hashes a null key to 0.
        return root.contains(key, key.hashCode() ?: 0, 0)
    }

    fun lookup(key: K): V? {
        @Suppress("UNCHECKED_CAST")
        return root.get(key, key.hashCode() ?: 0, 0) as V?
    }

    override fun containsKey(key: K): Boolean {
        return containsNode(key)
    }

    override fun get(key: K): V? {
        return lookup(key)
    }

    override val size: Int
        get() = currentSize

    override fun put(key: K, value: V): V? {
        this.value = null
        root = root.put(key.hashCode() ?: 0, key, value, 0, this)
        @Suppress("UNCHECKED_CAST")
        return this.value as V?
    }

    override fun remove(key: K): V? {
        removeInternal(key)
        @Suppress("UNCHECKED_CAST")
        return this.value as V?
    }

    override fun remove(key: K, value: V): Boolean {
        val currentSize = size
        // Removing the last entry can leave no node, so the shared empty root replaces it; a size
        // change means the pair matched.
        root = root.remove(key.hashCode() ?: 0, key, value, 0, this) ?: TrieNode.EMPTY
        return currentSize != size
    }

    fun removeInternal(key: K): V? {
        this.value = null
        root = root.remove(key.hashCode() ?: 0, key, 0, this) ?: TrieNode.EMPTY
        @Suppress("UNCHECKED_CAST")
        return this.value as V?
    }

    override fun clear() {
        root = TrieNode.EMPTY
        updateSize(0)
    }

    /**
     * Every size change also bumps modCount.
     */
    fun updateSize(newSize: Int) {
        currentSize = newSize
        modCount++
    }

    override fun putAll(from: Map<out K, V>) {
        @Suppress("UNCHECKED_CAST")
        val incoming: PersistentTrieMap<K, V>? =
            from as? PersistentTrieMap<K, V> ?: (from as? TrieMapBuilder<K, V>)?.build()
        if (incoming != null) {
            val delta = IntCounter()
            delta.count = 0
            val prevSize = size
            @Suppress("UNCHECKED_CAST")
            root = root.putAll(incoming.root as TrieNode, 0, delta, this)
            // delta counts keys in both maps: 3 existing plus 4 incoming with 1 shared gives 6.
            val newSize = incoming.size + prevSize - delta.count
            if (prevSize != newSize) {
                updateSize(newSize)
            }
        } else {
            super.putAll(from)
        }
    }

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = EntrySet(0, this)

    override val keys: MutableSet<K>
        get() = EntrySet(1, this)

    override val values: MutableCollection<V>
        get() = ValuesCollection(this)
}
