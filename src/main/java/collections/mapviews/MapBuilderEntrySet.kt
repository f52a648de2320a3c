/*
 * A mutable entry-set view over a MapBuilder. Size, emptiness and clear read or change the builder
 * directly, while lookups, removal and the iterator are handed to builder methods. Adding entries
 * through the view is refused.
 */
package collections.mapviews

import kotlin.collections.builders.MapBuilder

internal class MapBuilderEntrySet<K, V>(private val backing: MapBuilder<K, V>) : AbstractEntrySet<MutableMap.MutableEntry<K, V>, K, V>() {

    override val size: Int
        get() = backing.size

    /**
     * Both add and addAll throw UnsupportedOperationException, so this view can only shrink the
     * map or leave it as it is.
     */
    override fun add(element: MutableMap.MutableEntry<K, V>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() {
        backing.clear()
    }

    override fun addEntry(element: Map.Entry<K, V>): Boolean {
        return backing.m(element)
    }

    override fun removeEntry(element: Map.Entry<*, *>): Boolean {
        return backing.G(element)
    }

    override fun containsAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        return backing.l(elements)
    }

    override fun isEmpty(): Boolean {
        return backing.isEmpty()
    }

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> {
        return backing.q()
    }

    /**
     * backing.j() runs first. The inherited bulk logic then works through this view's own iterator
     * and remove, so every removal still reaches the builder.
     */
    override fun removeAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backing.j()
        return super.removeAll(elements)
    }

    /**
     * Same order as removeAll: backing.j() runs before the inherited retain logic walks the view.
     */
    override fun retainAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backing.j()
        return super.retainAll(elements)
    }

}
