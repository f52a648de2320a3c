/*
 * A mutable key-set view over a MapBuilder. Membership, size, clear and removal go straight to the
 * builder, and adding keys through the view always throws UnsupportedOperationException.
 */
package collections.mapviews

import kotlin.collections.builders.MapBuilder

internal class MapBuilderKeySet<E>(private val backing: MapBuilder<E, *>) : AbstractMutableSet<E>() {

    override val size: Int
        get() = backing.size

    override fun add(element: E): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<E>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() {
        backing.clear()
    }

    override fun remove(element: E): Boolean {
        return backing.I(element) >= 0
    }

    override fun contains(element: E): Boolean {
        return backing.containsKey(element)
    }

    override fun isEmpty(): Boolean {
        return backing.isEmpty()
    }

    override fun iterator(): MutableIterator<E> {
        return backing.B()
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        // backing.j() runs before the inherited bulk removal, which then calls this view's
        // iterator or remove.
        backing.j()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        // backing.j() runs before the inherited retain logic removes keys through this view.
        backing.j()
        return super.retainAll(elements)
    }

}
