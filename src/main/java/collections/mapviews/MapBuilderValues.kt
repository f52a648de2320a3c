/*
 * A mutable collection view over a MapBuilder's values. It is not a set, so equal values stored
 * under different keys each appear here. Removal and iteration go through the builder, and adding
 * always throws UnsupportedOperationException.
 */
package collections.mapviews

import kotlin.collections.builders.MapBuilder

internal class MapBuilderValues<V>(private val backing: MapBuilder<*, V>) : AbstractMutableCollection<V>() {

    override val size: Int
        get() = backing.size

    override fun add(element: V): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<V>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() {
        backing.clear()
    }

    override fun remove(element: V): Boolean {
        // The builder's K method decides which entry holding an equal value is removed, and what
        // result is returned.
        return backing.K(element)
    }

    override fun contains(element: V): Boolean {
        return backing.containsValue(element)
    }

    override fun isEmpty(): Boolean {
        return backing.isEmpty()
    }

    override fun iterator(): MutableIterator<V> {
        return backing.L()
    }

    override fun removeAll(elements: Collection<V>): Boolean {
        // backing.j() runs before the inherited bulk removal, which then works through this view's
        // iterator or remove.
        backing.j()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backing.j()
        return super.retainAll(elements)
    }

}
